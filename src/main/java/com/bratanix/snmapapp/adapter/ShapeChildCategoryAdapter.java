/*
 * Binds layer category rows. Each row shows a name, a small sample of its point icon, line color
 * or fill color taken from the row's JSON style, and either a selection checkbox or a right arrow
 * depending on the mode fixed at construction. In checkbox mode the selection lives in a map keyed
 * by category ID. setHasSelectCategoryIdListAndRefreshUi or selectCurrentAllShowData seed that
 * map, onCheckedChanged updates it, and getCurrentSelectShapeCategoryBeanList reads it back as
 * beans. An optional group label names the shape type on the first row of each run of equal shape
 * types, so it reads as a header only when the data arrives grouped by type.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ShapeChildCategoryAdapter
 * @Description 用于显示类型图层信息列表的适配器
 */
public class ShapeChildCategoryAdapter extends BaseQuickAdapter<ShapeCategoryBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {

    /**
     * A single Gson instance is reused to parse every row's style JSON in convert.
     */
    private Gson mGson = new Gson();

    //标记当前是否是勾选选择模式。如果是true，则会在item内显示一个checkbox，如果不是true，则显示右侧跳转标记
    private boolean mIsCurrentCheckSelectMode;
    /**
     * Keys are category IDs, and every put stores true while unchecking removes the key, so key
     * presence means selected.
     */
    private Map<String,Boolean> mSelectShapeCategoryIdCheckBoxMap = new HashMap<>();
    //此标记用于是否在每组同类型条目的第一项上显示大类型（点、线、面）中文名称
    private boolean mIsShowBigTypeCnName;

    public ShapeChildCategoryAdapter(int layoutResId) {
        // The one-argument form uses jump mode with no group labels.
        this(layoutResId, false, false);
    }

    public ShapeChildCategoryAdapter(int layoutResId, boolean isCurrentCheckSelectMode, boolean isShowBigTypeCnName) {
        super(layoutResId);
        mIsCurrentCheckSelectMode = isCurrentCheckSelectMode;
        mIsShowBigTypeCnName = isShowBigTypeCnName;
        mSelectShapeCategoryIdCheckBoxMap.clear();
    }

    /**
     * 设置列表内已选择的图层类型ID，会存到map里，并刷新界面
     * @param hasSelectShapeCategoryIdList 已选择的地图元素的图层类型ID列表
     */
    public void setHasSelectCategoryIdListAndRefreshUi(List<String> hasSelectShapeCategoryIdList) {
        if (hasSelectShapeCategoryIdList == null){
            hasSelectShapeCategoryIdList = new ArrayList<>();
        }
        // This replaces the map rather than merging into it; a null or empty list clears every
        // selection.
        mSelectShapeCategoryIdCheckBoxMap.clear();
        for (String tempCategoryId :
                hasSelectShapeCategoryIdList) {
            mSelectShapeCategoryIdCheckBoxMap.put(tempCategoryId,true);
        }
        //设置完之后就刷新界面，这样id在map中的图层类型，其checkbox就默认选中了
        notifyDataSetChanged();
    }

    /**
     * 用于将当前列表中的所有元素重新加入map中，来使全部元素被选中。调用这个方法，等于在界面上选择了全部元素
     */
    public void selectCurrentAllShowData(){
        List<ShapeCategoryBean> shapeCategoryBeanList = getData();
        // Clearing first drops IDs that were selected before but are not in the current data, so
        // afterwards the map holds exactly the IDs being shown.
        mSelectShapeCategoryIdCheckBoxMap.clear();
        for (ShapeCategoryBean tempShapeCategoryBean :
                shapeCategoryBeanList) {
            String tempLayerType = tempShapeCategoryBean.getId();
            mSelectShapeCategoryIdCheckBoxMap.put(tempLayerType,true);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取当前被选中的图层类型，只返回当前显示列表中能找到的项
     * @return 返回此时的被选中了的类型的实例列表
     */
    public List<ShapeCategoryBean> getCurrentSelectShapeCategoryBeanList() {
        List<ShapeCategoryBean> data = new ArrayList<>();
        // Result order follows the HashMap, not the list. IDs not found in getData() are skipped
        // but stay in the map.
        for (String typeCode:
                mSelectShapeCategoryIdCheckBoxMap.keySet()) {
            Boolean isCheck = mSelectShapeCategoryIdCheckBoxMap.get(typeCode);
            //如果map内存储的checkbox的选中状态为true的话，就代表我们需要它
            if (isCheck != null && isCheck){
                //在这里，需要根据图层类型id从当前显示的列表中取出来bean对象
                ShapeCategoryBean optionalBean = findCategoryBeanFromCurrentShowListById(typeCode);
                if (optionalBean != null){
                    data.add(optionalBean);
                }
            }
        }
        return data;
    }

    private ShapeCategoryBean findCategoryBeanFromCurrentShowListById(String typeCode) {
        // Linear search by ID that returns the first match, or null when none matches.
        List<ShapeCategoryBean> shapeCategoryBeanList = getData();
        for (ShapeCategoryBean tempShapeCategoryBean :
                shapeCategoryBeanList) {
            if (tempShapeCategoryBean.getId().equals(typeCode)){
                return tempShapeCategoryBean;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShapeCategoryBean item) {
        helper.setText(R.id.tv_shape_category_name,item.getName());
        //设置完以后，把所有的示例标志view都隐藏了，根据不同的类型再设置对应的示例view显示
        helper.setGone(R.id.iv_tag_example_for_point,true);
        helper.setGone(R.id.view_tag_example_for_line,true);
        helper.setGone(R.id.view_tag_example_for_polygon,true);
        String shapeType = item.getShapeType();
        if (TextUtils.isEmpty(shapeType)){
            // An empty shape type returns before the selection-mode and big-type label sections
            // run, so the checkbox and big-type label are hidden for this row.
            helper.setGone(R.id.cb_shape_category_check_select_tag, true);
            helper.setGone(R.id.tv_shape_category_big_type_cn_name, true);
            return;
        }
        String bigTypeCodeCnDesc = "\u70b9";
        // Maps the stored code to a branch: 0 is point, 1 is line and 2 is polygon. Any other code
        // leaves -1 and falls to the default case, so a code of 5 is drawn as a point.
        int typeIndex = -1;
        switch (shapeType){
            case "0":
                typeIndex = 1;//点
                break;
            case "1":
                typeIndex = 2;//线
                break;
            case "2":
                typeIndex = 3;//面
                break;
        }
        switch (typeIndex){
            case 1:
            default:
                //点类型的示例显示，未知类型也按点处理
                bigTypeCodeCnDesc = "\u70b9";
                helper.setGone(R.id.iv_tag_example_for_point,false);
                // The default marker is set first and stays when the style is empty, has no
                // IMAGEPATH_EX, or names a file that does not exist; only an existing file
                // replaces it through Glide.
                helper.setImageResource(R.id.iv_tag_example_for_point,R.drawable.ic_map_draw_point_default_marker);

                //根据style中配置的图标来显示
                String pointStyle = item.getStyle();
                if (!TextUtils.isEmpty(pointStyle)){
                    // A non-empty style is parsed into MapStyleForPointLinePolygonBean. The point,
                    // line and polygon branches read IMAGEPATH_EX, COLOR and FILLCOLOR from it
                    // respectively.
                    MapStyleForPointLinePolygonBean pointStyleBean = mGson.fromJson(pointStyle, MapStyleForPointLinePolygonBean.class);
                    if (pointStyleBean != null){
                        String iconFilePathEx = pointStyleBean.getIMAGEPATH_EX();
                        if (!TextUtils.isEmpty(iconFilePathEx)){
                            File iconFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, iconFilePathEx);
                            if(iconFile.exists()){
                                //如果存在对应的物理icon文件，那么就显示它
                                ImageView imageView = helper.getView(R.id.iv_tag_example_for_point);
                                GlideApp.with(super.getContext())
                                        .load(iconFile)
                                        .into(imageView);

                            }
                        }
                    }
                }

                break;
            case 2:
                //线类型的示例显示
                bigTypeCodeCnDesc = "\u7ebf";
                helper.setGone(R.id.view_tag_example_for_line,false);
                // The default line color is applied first, so a missing or unmatched COLOR still
                // leaves a visible sample.
                helper.setBackgroundColor(R.id.view_tag_example_for_line, super.getContext().getResources().getColor(R.color.map_draw_line_default_line_color));

                //根据style中配置的线颜色来显示
                String lineStyle = item.getStyle();
                if (!TextUtils.isEmpty(lineStyle)){
                    MapStyleForPointLinePolygonBean lineStyleBean = mGson.fromJson(lineStyle, MapStyleForPointLinePolygonBean.class);
                    if (lineStyleBean != null){
                        String lineColor = lineStyleBean.getCOLOR();
                        // The checks run in order. A leading # goes straight to Color.parseColor.
                        // Otherwise a case-insensitive rgba prefix, as in RGBA(255,0,0,0.5), goes
                        // to MyRgbaColorUtils.rgba2Color. Otherwise a value of length 3, 6 or 8,
                        // such as ff0000, is passed through ColorUtil.expandShortHex and prefixed
                        // with #. Any other value keeps the default color.
                        if (!TextUtils.isEmpty(lineColor) && lineColor.startsWith("#")){
                            //如果当前线的颜色不为空，且第一个字符是#的话，则使用默认的解析来处理
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor(lineColor));
                        }else if (!TextUtils.isEmpty(lineColor) && lineColor.toLowerCase().startsWith("rgba")){
                            //如果当前线的颜色不为空，且以rgba开头的话，则使用自定义的解析来处理
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, MyRgbaColorUtils.rgba2Color(lineColor));
                        }else if (!TextUtils.isEmpty(lineColor) && !lineColor.startsWith("#") && (lineColor.length() == 3 || lineColor.length() == 6 || lineColor.length() == 8)){
                            //如果当前线的颜色不为空，且第一个字符不是#，且长度是3、6或8位的话，就当作16进制颜色，在前面补一个#来解析
                            helper.setBackgroundColor(R.id.view_tag_example_for_line, Color.parseColor("#"+ColorUtil.expandShortHex(lineColor)));
                        }
                    }
                }
                break;
            case 3:
                //面类型的示例显示
                bigTypeCodeCnDesc = "\u9762";
                helper.setGone(R.id.view_tag_example_for_polygon, false);
                // The default fill color is applied first, then FILLCOLOR overrides it using the
                // same three checks, in the same order, as the line branch.
                helper.setBackgroundColor(R.id.view_tag_example_for_polygon, super.getContext().getResources().getColor(R.color.map_draw_polygon_default_fill_color));

                //根据style中配置的填充颜色来显示
                String polygonStyle = item.getStyle();
                if (!TextUtils.isEmpty(polygonStyle)){
                    MapStyleForPointLinePolygonBean polygonStyleBean = mGson.fromJson(polygonStyle, MapStyleForPointLinePolygonBean.class);
                    if (polygonStyleBean != null){
                        String polygonFillColor = polygonStyleBean.getFILLCOLOR();
                        if (!TextUtils.isEmpty(polygonFillColor) && polygonFillColor.startsWith("#")){
                            //如果当前面的填充颜色不为空，且第一个字符是#的话，则使用默认的解析来处理
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor(polygonFillColor));
                        }else if (!TextUtils.isEmpty(polygonFillColor) && polygonFillColor.toLowerCase().startsWith("rgba")){
                            //如果当前面的填充颜色不为空，且以rgba开头的话，则使用自定义的解析来处理
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, MyRgbaColorUtils.rgba2Color(polygonFillColor));
                        }else if (!TextUtils.isEmpty(polygonFillColor) && !polygonFillColor.startsWith("#") && (polygonFillColor.length() == 3 || polygonFillColor.length() == 6 || polygonFillColor.length() == 8)){
                            //如果当前面的填充颜色不为空，且第一个字符不是#，且长度是3、6或8位的话，就当作16进制颜色，在前面补一个#来解析
                            helper.setBackgroundColor(R.id.view_tag_example_for_polygon, Color.parseColor("#"+ColorUtil.expandShortHex(polygonFillColor)));
                        }
                    }
                }

                break;
        }
        //如果当前是勾选选择模式，那么显示checkbox，不显示右侧跳转标记
        if (mIsCurrentCheckSelectMode){
            // In checkbox mode the arrow is hidden and the row background is transparent.
            helper.setGone(R.id.cb_shape_category_check_select_tag, false);
            helper.setGone(R.id.iv_shape_category_right_tag,true);
            //勾选模式下把item背景设置为透明
            helper.setBackgroundResource(R.id.ll_shape_category_item_parent_layout, R.drawable.item_bg_transparent);
            CheckBox cbShapeCategoryCheckSelectTag = helper.getView(R.id.cb_shape_category_check_select_tag);
            String layerType = item.getId();
            //先把原有的OnCheckedChangeListener设置为null，避免设置tag和监听前触发回调
            cbShapeCategoryCheckSelectTag.setOnCheckedChangeListener(null);
            // setChecked runs while the listener is detached, so binding never writes to the map;
            // only user taps after setOnCheckedChangeListener(this) do.
            cbShapeCategoryCheckSelectTag.setChecked(mSelectShapeCategoryIdCheckBoxMap.containsKey(layerType));
            //设置当前checkbox的tag为当前图层类型的id，这样就可以在select changed的时候，根据当前View取出来id，从而确定是哪条信息id
            cbShapeCategoryCheckSelectTag.setTag(layerType);
            //设置完参数之后，给当前checkbox设置onCheckedChangedListener，之前已经移除掉了。这里是把当前的adapter作为监听
            cbShapeCategoryCheckSelectTag.setOnCheckedChangeListener(this);
        }else{
            //是点击跳转模式，因此就不显示cb选择tag了，显示最右侧跳转图，并使用可点击的背景
            helper.setGone(R.id.cb_shape_category_check_select_tag,true);
            // In jump mode the selection map is neither read nor changed here.
            helper.setGone(R.id.iv_shape_category_right_tag,false);
            helper.setBackgroundResource(R.id.ll_shape_category_item_parent_layout, R.drawable.selector_layout_center_pressed_gray);
        }

        //是否显示大类型中文名称：只有当前条目与前一个条目的大类型不同（或当前是第一个条目）时才显示
        if (mIsShowBigTypeCnName) {
            // The row index comes from data.indexOf(item). Shape types 0, 0, 1 put labels on rows
            // 0 and 2 only. The comparison uses the raw code, so two adjacent unknown codes such
            // as 5 and 6 each get the point label.
            List<ShapeCategoryBean> data = getData();
            // 获取到当前bean在列表中的索引值
            int itemIndex = data.indexOf(item);
            // 判断前一个条目和当前条目的大类型是否相同
            if (itemIndex > 0 && !TextUtils.isEmpty(data.get(itemIndex - 1).getShapeType()) && data.get(itemIndex - 1).getShapeType().equals(shapeType)) {
                // 如果前一个条目的大类型是相同的，那么就把当前的大类型显示隐藏掉
                helper.setGone(R.id.tv_shape_category_big_type_cn_name, true);
            } else {
                // 如果前一个条目是不同的大类型或者没有前一个条目，那么就显示出当前条目的大类型信息
                helper.setGone(R.id.tv_shape_category_big_type_cn_name, false);
                // bigTypeCodeCnDesc holds the label chosen by the switch branch above.
                helper.setText(R.id.tv_shape_category_big_type_cn_name, bigTypeCodeCnDesc);
            }
        } else {
            // 如果不显示，那么默认隐藏掉大类型名称的显示
            helper.setGone(R.id.tv_shape_category_big_type_cn_name, true);
        }
    }

    /**
     * 当用户改变checkbox的选中状态时，需要把对应的tag信息（图层类型id）存到map内或从map内移除
     * @param buttonView 当前状态改变的checkbox
     * @param isChecked 当前选择的状态是否为选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the category checkbox is handled. Its tag is the category ID attached in convert,
        // so the map update targets the row's current item even after recycling.
        switch (buttonView.getId()) {
            case R.id.cb_shape_category_check_select_tag:
                String shapeTypeValue = (String) buttonView.getTag();
                //如果当前的checkbox是选择图层类型的checkbox，就在map里面记下以图层类型的id和对应的checkbox的选择状态为真
                if (isChecked){
                    mSelectShapeCategoryIdCheckBoxMap.put(shapeTypeValue,true);
                }else{
                    mSelectShapeCategoryIdCheckBoxMap.remove(shapeTypeValue);
                }
                break;
        }
    }
}
