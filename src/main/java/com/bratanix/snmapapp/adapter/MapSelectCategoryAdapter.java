/*
 * Binds each shape category row in a selection list. Each row shows the category name, one preview
 * that matches the category's shape type (a point icon, a line colour strip or a polygon fill
 * swatch), and a highlighted background when the row's id equals the stored selection. The preview
 * style comes from the bean's JSON style string, which a shared Gson parses on each bind.
 * setCurrentSelectCategoryIdAndRefreshUi changes the selection, saves it through SpUtil and
 * redraws every row, so the highlight moves from one row to another.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;
import com.bratanix.snmapapp.utils.SpUtil;

import java.io.File;

public class MapSelectCategoryAdapter extends BaseQuickAdapter<ShapeCategoryBean, BaseViewHolder> {

    /**
     * One Gson instance is reused for every bind rather than being created per row.
     */
    private Gson mGson = new Gson();
    /**
     * Null until setCurrentSelectCategoryIdAndRefreshUi is called; while it is null or empty no
     * row is highlighted, because both background checks require a non-empty id.
     */
    private String mCurrentSelectCategoryId;

    public MapSelectCategoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    public String getCurrentSelectCategoryId() {
        return mCurrentSelectCategoryId;
    }

    /**
     * The id is kept in memory for binding and also written to shared preferences under a fixed
     * key; notifyDataSetChanged then rebinds all rows, so the old row loses its highlight and the
     * new one gains it.
     */
    public void setCurrentSelectCategoryIdAndRefreshUi(String mCurrentSelectCategoryId) {
        this.mCurrentSelectCategoryId = mCurrentSelectCategoryId;
        SpUtil.setString(getContext(), "SP_FLAG_CURRENT_SELECT_CATEGORY_ID_TO_MAP_ADD_NEW_SHAPE", this.mCurrentSelectCategoryId);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ShapeCategoryBean item) {
        // Rows are recycled, so after the name is set every bind hides all three previews and then
        // shows only the one for this item's shape; otherwise a row could keep the preview of the
        // item it showed before.
        holder.setText(R.id.tv_show_map_category_tag_name, item.getName());

        //默认点、线、面形态示例全部隐藏
        holder.setGone(R.id.iv_tag_example_for_point, true);//点形态
        holder.setGone(R.id.view_tag_example_for_line, true);//线形态
        holder.setGone(R.id.view_tag_example_for_polygon, true);//面形态

//        1	点
//        2	线
//        3	面
        String shapeType = item.getShapeType();
        // Stays -1 for any shape type other than "0", "1" or "2", e.g. "5", and -1 falls into the
        // default branch below, which draws the point preview.
        int shapeTypeInt = -1;
        // An empty shape type returns here. All previews stay hidden, and the selection background
        // is set for this row before returning.
        if (TextUtils.isEmpty(shapeType)) {
            holder.setBackgroundResource(R.id.ll_item_map_select_category_tag_parent_layout, !TextUtils.isEmpty(mCurrentSelectCategoryId) && mCurrentSelectCategoryId.equals(item.getId()) ? R.drawable.bg_point_icon_selected : R.drawable.item_bg_transparent);
            return;
        }
        // The stored codes start at zero, while the switch below uses 1 for point, 2 for line and
        // 3 for polygon: "0" maps to 1, "1" to 2 and "2" to 3.
        switch (shapeType) {
            case "0"://点形态
                shapeTypeInt = 1;
                break;
            case "1"://线形态
                shapeTypeInt = 2;
                break;
            case "2"://面形态
                shapeTypeInt = 3;
                break;
        }

        switch (shapeTypeInt) {
            case 1://点
            default://未知形态按点显示
                // The default marker is set before any custom icon is looked up, so a missing
                // style, a style without IMAGEPATH_EX or an icon file that isn't on disk all leave
                // the default marker showing.
                holder.setGone(R.id.iv_tag_example_for_point, false);
                holder.setImageResource(R.id.iv_tag_example_for_point, R.drawable.ic_map_draw_point_default_marker);
                String point_style = item.getStyle();//返回的json就是MapStyleForPointLinePolygonBean类型
                if (!TextUtils.isEmpty(point_style)) {
                    MapStyleForPointLinePolygonBean mapStylePointBean = mGson.fromJson(point_style, MapStyleForPointLinePolygonBean.class);
                    if (mapStylePointBean != null) {
                        String point_icon_name = mapStylePointBean.getIMAGEPATH_EX();
                        if (!TextUtils.isEmpty(point_icon_name)) {
                            // IMAGEPATH_EX is a file name resolved against the local point icon
                            // directory; Glide loads it only if that file already exists.
                            File file = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, point_icon_name);
                            if (file.exists()) {
                                ImageView ivExample = holder.getView(R.id.iv_tag_example_for_point);
                                GlideApp.with(getContext())
                                        .load(file)
                                        .into(ivExample);
                            }
                        }
                    }
                }
                break;
            case 2://线
                holder.setGone(R.id.view_tag_example_for_line, false);
                // The default line colour is applied first and is overwritten only when COLOR
                // matches one of the accepted forms below.
                holder.setBackgroundColor(R.id.view_tag_example_for_line, getContext().getResources().getColor(R.color.map_draw_line_default_line_color));
                String line_style = item.getStyle();//返回的json就是MapStyleForPointLinePolygonBean类型
                if (!TextUtils.isEmpty(line_style)) {
                    MapStyleForPointLinePolygonBean mapStyleLineBean = mGson.fromJson(line_style, MapStyleForPointLinePolygonBean.class);
                    if (mapStyleLineBean != null) {
                        String line_color = mapStyleLineBean.getCOLOR();
                        // Accepted forms: a string starting with "#" is parsed as is; one starting
                        // with "rgba" (any case) goes through MyRgbaColorUtils; bare hex of length
                        // 3, 6 or 8 gets "#" added, e.g. "FF0000" becomes "#FF0000" and "F00" becomes
                        // "#FF0000". Anything else keeps the default.
                        if (!TextUtils.isEmpty(line_color) && line_color.startsWith("#")) {
                            holder.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor(line_color));
                        } else if (!TextUtils.isEmpty(line_color) && line_color.toLowerCase().startsWith("rgba")) {
                            holder.setBackgroundColor(R.id.view_tag_example_for_line, MyRgbaColorUtils.rgba2Color(line_color));
                        } else if (!TextUtils.isEmpty(line_color) && !line_color.startsWith("#") && (line_color.length() == 3 || line_color.length() == 6 || line_color.length() == 8)) {
                            // Color.parseColor reads eight hex digits as alpha first, so bare
                            // "80FF0000" becomes "#80FF0000", a half-transparent red.
                            holder.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor("#" + ColorUtil.expandShortHex(line_color)));
                        }
                    }
                }
                break;
            case 3://面
                holder.setGone(R.id.view_tag_example_for_polygon, false);
                // Same fallback as the line preview: the default fill stays unless FILLCOLOR is a
                // "#"-prefixed value, an rgba string, or bare hex of length 3, 6 or 8.
                holder.setBackgroundColor(R.id.view_tag_example_for_polygon, getContext().getResources().getColor(R.color.map_draw_polygon_default_fill_color));
                String polygon_style = item.getStyle();//返回的json就是MapStyleForPointLinePolygonBean类型
                if (!TextUtils.isEmpty(polygon_style)) {
                    MapStyleForPointLinePolygonBean mapStylePolygonBean = mGson.fromJson(polygon_style, MapStyleForPointLinePolygonBean.class);
                    if (mapStylePolygonBean != null) {
                        String polygon_fill_color = mapStylePolygonBean.getFILLCOLOR();
                        if (!TextUtils.isEmpty(polygon_fill_color) && polygon_fill_color.startsWith("#")) {
                            holder.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor(polygon_fill_color));
                        } else if (!TextUtils.isEmpty(polygon_fill_color) && polygon_fill_color.toLowerCase().startsWith("rgba")) {
                            holder.setBackgroundColor(R.id.view_tag_example_for_polygon, MyRgbaColorUtils.rgba2Color(polygon_fill_color));
                        } else if (!TextUtils.isEmpty(polygon_fill_color) && !polygon_fill_color.startsWith("#") && (polygon_fill_color.length() == 3 || polygon_fill_color.length() == 6 || polygon_fill_color.length() == 8)) {
                            holder.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor("#" + ColorUtil.expandShortHex(polygon_fill_color)));
                        }
                    }
                }
                break;
        }

        // Every non-empty shape type reaches this check; the background is set in both branches,
        // so a recycled row never keeps a stale highlight.
        if (!TextUtils.isEmpty(mCurrentSelectCategoryId) && mCurrentSelectCategoryId.equals(item.getId())) {
            holder.setBackgroundResource(R.id.ll_item_map_select_category_tag_parent_layout, R.drawable.bg_point_icon_selected);
        } else {
            holder.setBackgroundResource(R.id.ll_item_map_select_category_tag_parent_layout, R.drawable.item_bg_transparent);
        }

    }


}
