/*
 * Binds one ShapeBean per list row: its name, the name of its category looked up in the local
 * database, and a small style sample for its geometry. The shape type code picks which of three
 * sample views is shown, a point icon, a line colour bar or a polygon fill block, and unknown
 * codes are drawn as a point. The sample first gets a default look; then, if the category has a
 * style JSON, Gson parses it and its colour or icon file replaces the default. A row whose
 * category is missing gets a placeholder category name and keeps the default sample.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;

import java.io.File;

public class ShowProjectShapeInfoAdapter extends BaseQuickAdapter<ShapeBean, BaseViewHolder> {

    /**
     * One Gson instance is reused for every category style parsed during binding.
     */
    private Gson mGson = new Gson();

    public ShowProjectShapeInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShapeBean item) {
        String shapeName = item.getName();
        /*设置矢量名称*/
        helper.setText(R.id.tv_show_project_shape_record_name, TextUtils.isEmpty(shapeName) ? "暂无名称" : shapeName);

        /*设置矢量所属的分类*/
        String shapeCategoryId = item.getCategoryId();
        // The category is read from the database on every bind, on the calling thread; detachAll
        // clears the DAO's attached entities first, so load reads the row as stored rather than
        // returning an earlier attached copy.
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        ShapeCategoryBean shapeCategoryBean = shapeCategoryBeanDao.load(shapeCategoryId);
        String shapeCategoryName = shapeCategoryBean != null ? shapeCategoryBean.getName() : "暂无分类";
        helper.setText(R.id.tv_show_project_shape_category_name, shapeCategoryName);

        /*点线面样例处理*/
        /*先都设置为隐藏*/
        helper.setGone(R.id.iv_tag_example_for_point, true);
        helper.setGone(R.id.view_tag_example_for_line, true);
        helper.setGone(R.id.view_tag_example_for_polygon, true);

        /*确定当前绘制的图形是属于点线面哪个类型*/
        String shapeType = item.getShapeType();//类型：点(0)/线(1)/面(2)
        /*通过看线面数据来设置具体的点线面样例*/
        int whichShape = -1;//1：点样式，2：线样式，3：面样式，其余按点样式处理
        // A missing shapeType is drawn like an unknown code, as a point.
        switch (shapeType == null ? "" : shapeType) {
            case "0":
                whichShape = 1;
                break;
            case "1":
                whichShape = 2;
                break;
            case "2":
                whichShape = 3;
                break;
        }
        // whichShape 2 draws a line and 3 a polygon, while 1 and the unmatched -1 both fall to the
        // point default.
        switch (whichShape) {
            case 2:
                /*线样式*/
                //显示区域
                helper.setGone(R.id.view_tag_example_for_line, false);
                //设置默认颜色
                helper.setBackgroundColor(R.id.view_tag_example_for_line, getContext().getResources().getColor(R.color.map_draw_line_default_line_color));
                //开始绘制
                String lineStyle = shapeCategoryBean != null ? shapeCategoryBean.getStyle() : null;
                if (!TextUtils.isEmpty(lineStyle)) {
                    MapStyleForPointLinePolygonBean newShapeStyle = mGson.fromJson(lineStyle, MapStyleForPointLinePolygonBean.class);
                    if (newShapeStyle != null) {
                        String lineColor = newShapeStyle.getCOLOR();//线颜色
                        // Colours are accepted in three forms: a value starting with # goes to
                        // Color.parseColor as is, an rgba value in any letter case goes through
                        // MyRgbaColorUtils.rgba2Color, and a bare hex string of 3, 6 or 8
                        // characters goes through ColorUtil.expandShortHex and gets a # prefix.
                        // Any other value leaves the default line colour.
                        if (!TextUtils.isEmpty(lineColor) && lineColor.startsWith("#")) {
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor(lineColor));
                        } else if (!TextUtils.isEmpty(lineColor) && lineColor.toLowerCase().startsWith("rgba")) {
                            int argb = MyRgbaColorUtils.rgba2Color(lineColor);
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, argb);
                        } else if (!TextUtils.isEmpty(lineColor)
                                && !lineColor.startsWith("#") && (lineColor.length() == 3 || lineColor.length() == 6 || lineColor.length() == 8)) {
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor("#" + ColorUtil.expandShortHex(lineColor)));
                        }
                    }
                }
                break;
            case 3:
                /*面样式*/
                //显示区域
                helper.setGone(R.id.view_tag_example_for_polygon, false);
                //设置默认颜色
                helper.setBackgroundColor(R.id.view_tag_example_for_polygon, getContext().getResources().getColor(R.color.map_draw_polygon_default_fill_color));
                //开始绘制
                String polygonStyle = shapeCategoryBean != null ? shapeCategoryBean.getStyle() : null;
                if (!TextUtils.isEmpty(polygonStyle)) {
                    MapStyleForPointLinePolygonBean newShapeStyle = mGson.fromJson(polygonStyle, MapStyleForPointLinePolygonBean.class);
                    if (newShapeStyle != null) {
                        // Polygons take FILLCOLOR instead of COLOR and go through the same three
                        // colour forms as lines; an unmatched value keeps the default fill.
                        String polygonColor = newShapeStyle.getFILLCOLOR();//面颜色
                        if (!TextUtils.isEmpty(polygonColor) && polygonColor.startsWith("#")) {
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor(polygonColor));
                        } else if (!TextUtils.isEmpty(polygonColor) && polygonColor.toLowerCase().startsWith("rgba")) {
                            int argb = MyRgbaColorUtils.rgba2Color(polygonColor);
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, argb);
                        } else if (!TextUtils.isEmpty(polygonColor)
                                && !polygonColor.startsWith("#") && (polygonColor.length() == 3 || polygonColor.length() == 6 || polygonColor.length() == 8)) {
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor("#" + ColorUtil.expandShortHex(polygonColor)));
                        }
                    }
                }
                break;
            default:
                /*点样式*/
                //显示区域
                helper.setGone(R.id.iv_tag_example_for_point, false);
                //设置默认图标
                helper.setImageResource(R.id.iv_tag_example_for_point, R.drawable.ic_map_draw_point_default_marker);
                //开始绘制
                String pointStyle = shapeCategoryBean != null ? shapeCategoryBean.getStyle() : null;
                if (!TextUtils.isEmpty(pointStyle)) {
                    MapStyleForPointLinePolygonBean newShapeStyle = mGson.fromJson(pointStyle, MapStyleForPointLinePolygonBean.class);
                    if (newShapeStyle != null) {
                        String pointIconImgName = newShapeStyle.getIMAGEPATH_EX();//这里用IMAGEPATH_EX代替SELECTIMAGEPATH_EX
                        if (!TextUtils.isEmpty(pointIconImgName)) {
                            // The icon name is a file name resolved in the point icon directory,
                            // and Glide loads it over the default marker only when that file
                            // exists.
                            File file = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, pointIconImgName);
                            if (file.exists()) {
                                ImageView imageView = helper.getView(R.id.iv_tag_example_for_point);
                                GlideApp.with(getContext()).load(file).into(imageView);
                            }
                        }
                    }
                }
                break;
        }
    }
}
