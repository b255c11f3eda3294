/*
 * Binds the category tree, shown as a flat list, one row per category. Each row is indented by its
 * level and shows an expand arrow for a parent category, or a point, line or polygon style sample
 * for a last-level one. It also shows one control, chosen by the select mode given to the
 * constructor. In checkbox mode the selection is a map from category id to true.
 * setHasSelectCategoryIdListAndRefreshUi seeds the map, onCheckedChanged updates it (a parent
 * toggles itself and every descendant found through its child list), and
 * getCurrentSelectShapeCategoryBeanList turns the ids back into beans from the adapter data.
 * convert reads the map each time a row is bound, so a change reaches the screen only when rows
 * are rebound.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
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
import java.util.Set;

/**
 * 分级分类适配器
 */
public class ShowTreeCategoryAdapter extends BaseQuickAdapter<ShapeCategoryBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {
    //序列化工具类
    private Gson mGson = new Gson();

    //当前模式(默认：列表展示)----------------
    //列表展示
    public static final int MODE_分类配置_列表展示 = 1;
    //移动到这个分类下
    public static final int MODE_移动到其他分级下 = 2;
    //有多选框能选则本分类
    public static final int MODE_CHECKBOX_选择分类 = 3;

    //当前选择模式（默认普通模式）
    private int mCurrentSelectMode = MODE_分类配置_列表展示;

    //存选择的数据id
    private Map<String, Boolean> mSelectShapeCategoryIdCheckBoxMap = new HashMap<>();


    //获取当前有效被选择的分类集合----------------
    public List<ShapeCategoryBean> getCurrentSelectShapeCategoryBeanList() {
        // Only keys whose value is true are used, and the Boolean is null-checked before unboxing.
        // An id whose bean is not in the current adapter data is dropped, so the result can be
        // shorter than the map.
        List<ShapeCategoryBean> resultList = new ArrayList<>();
        Set<String> keySet = this.mSelectShapeCategoryIdCheckBoxMap.keySet();
        // The result follows the HashMap's key order, not the order of the rows in the list.
        for (String id : keySet) {
            Boolean isChecked = this.mSelectShapeCategoryIdCheckBoxMap.get(id);
            if (isChecked != null && isChecked) {
                //find shapeCategoryBean
                ShapeCategoryBean shapeCategoryBean = this.findCategoryBeanFromCurrentShowListById(id);
                if (shapeCategoryBean != null) {
                    resultList.add(shapeCategoryBean);
                }
            }
        }

        return resultList;
    }

    /**
     * Scans the adapter data and returns the first item whose id equals the given one, or null
     * when no shown item matches. It is called once per selected id, so the total cost grows with
     * both counts.
     */
    private ShapeCategoryBean findCategoryBeanFromCurrentShowListById(String id) {
        List<ShapeCategoryBean> data = getData();
        for (ShapeCategoryBean shapeCategoryBean : data) {
            if (shapeCategoryBean.getId().equals(id)) {
                return shapeCategoryBean;
            }
        }

        return null;
    }


    //通过的是所有最后级id----------------
    public void setHasSelectCategoryIdListAndRefreshUi(List<String> lastCategoryIdList) {
        // A null list is treated as empty, which clears every selection.
        if (lastCategoryIdList == null) {
            lastCategoryIdList = new ArrayList<>();
        }

        // The given ids replace the selection rather than adding to it. Earlier entries, including
        // parent ids added by onCheckedChanged, are dropped before the given ids are marked true.
        this.mSelectShapeCategoryIdCheckBoxMap.clear();
        for (String lastCategoryId : lastCategoryIdList) {
            this.mSelectShapeCategoryIdCheckBoxMap.put(lastCategoryId, true);
        }

        // Rebinding every row is what makes the checkboxes show the new map, since convert reads
        // it on bind.
        this.notifyDataSetChanged();
    }

    //当前是否可以编辑----------------
    private boolean mIsCurrentCanEdit = true;

    /**
     * This only affects rows bound afterwards. No refresh is triggered here, so rows already on
     * screen keep their old state until the adapter rebinds them.
     */
    public void setCurrentCanEdit(boolean currentCanEdit) {
        this.mIsCurrentCanEdit = currentCanEdit;
    }

    //构造器----------------
    /**
     * @param layoutResId 条目布局
     * @param selectMode  选择模式（用于表示是普通查看模式，有多选框选择模式）
     */
    public ShowTreeCategoryAdapter(int layoutResId, int selectMode) {
        super(layoutResId);
        // The mode is fixed for the adapter's life because no setter changes it; convert picks the
        // row control from it on every bind.
        this.mCurrentSelectMode = selectMode;
        this.mSelectShapeCategoryIdCheckBoxMap.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, ShapeCategoryBean item) {
        //赋值分类名字
        helper.setText(R.id.tv_tree_category_name, item.getName());

        // Every optional view is hidden first because row views are recycled. The branches below
        // show again only what this item needs, so a row reused from another item keeps no stale
        // arrow, sample or control.
        helper.setGone(R.id.cb_tree_category_child_select_tag, true);
        helper.setGone(R.id.iv_show_tree_category_more_operation, true);
        helper.setGone(R.id.tv_click_to_choose_this_tree_category, true);
        helper.setGone(R.id.iv_tree_category_parent_expand_tag, true);
        helper.setGone(R.id.iv_tree_category_child_tag_example_for_point, true);
        helper.setGone(R.id.view_tree_category_child_tag_example_for_line, true);
        helper.setGone(R.id.view_tree_category_child_tag_example_for_polygon, true);

        //赋值是否是最后一级分类
        String isLast = item.getIsLast();
        String shapeType = item.getShapeType();
        // A row counts as last-level only when isLast is exactly "1" and shapeType is non-empty.
        // Anything else, for example isLast "0" or a missing shapeType with isLast "1", gets the
        // parent arrow.
        if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
            //不是最后一级分类(显示父分类标记(向右或者向下的箭头))
            helper.setGone(R.id.iv_tree_category_parent_expand_tag, false);
            // The arrow points down for an expanded parent and right for a collapsed one; the
            // expansion state is read from the bean.
            if (item.isExpanded()) {
                helper.setImageResource(R.id.iv_tree_category_parent_expand_tag, R.drawable.ic_down_black);
            } else {
                helper.setImageResource(R.id.iv_tree_category_parent_expand_tag, R.drawable.ic_arrow_right_gray);
            }
        } else {
            //是最后一级分类(显示分类样式标记(图片或者线或者面))
            //赋值分类样式标记
            switch (shapeType) {
                // Point type "0" and any unrecognised shapeType share this branch, so a value such
                // as "5" is shown as a point.
                case "0"://点
                default:
                    //赋值展示的点标记图片
                    helper.setGone(R.id.iv_tree_category_child_tag_example_for_point, false);
                    // The default marker is set first, so it stays when the style is empty, has no
                    // image name, or names a file that does not exist.
                    helper.setImageResource(R.id.iv_tree_category_child_tag_example_for_point, R.drawable.ic_map_draw_point_default_marker);
                    String style_forPoint = item.getStyle();
                    if (!TextUtils.isEmpty(style_forPoint)) {
                        // The style is a JSON object mapped onto the shared point, line and
                        // polygon style bean; the point branch uses only its image file name.
                        MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = this.mGson.fromJson(style_forPoint, MapStyleForPointLinePolygonBean.class);
                        if (mapStyleForPointLinePolygonBean != null) {
                            String iMAGEPATH_EX = mapStyleForPointLinePolygonBean.getIMAGEPATH_EX();
                            if (!TextUtils.isEmpty(iMAGEPATH_EX)) {
                                // The image name is resolved as a file under the point icon
                                // directory, and only an existing file is loaded into the sample
                                // view with Glide.
                                File pointIconFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, iMAGEPATH_EX);
                                if (pointIconFile.exists()) {
                                    ImageView iv_tree_category_child_tag_example_for_point = helper.getView(R.id.iv_tree_category_child_tag_example_for_point);
                                    GlideApp.with(getContext()).load(pointIconFile).into(iv_tree_category_child_tag_example_for_point);
                                }
                            }
                        }
                    }

                    break;

                case "1"://线
                    //赋值展示的线标记颜色
                    helper.setGone(R.id.view_tree_category_child_tag_example_for_line, false);
                    // The default line color is applied first and is replaced only when the style
                    // gives a color in one of the three accepted forms below.
                    helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_line, getContext().getResources().getColor(R.color.map_draw_line_default_line_color));

                    String style_forLine = item.getStyle();
                    if (!TextUtils.isEmpty(style_forLine)) {
                        MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = this.mGson.fromJson(style_forLine, MapStyleForPointLinePolygonBean.class);
                        if (mapStyleForPointLinePolygonBean != null) {
                            String COLOR_forLine = mapStyleForPointLinePolygonBean.getCOLOR();
                            // The forms are tried in order. A value starting with "#" goes
                            // straight to Color.parseColor. A value starting with "rgba", in any
                            // letter case, goes through MyRgbaColorUtils.rgba2Color. A value
                            // without "#" whose length is 3, 6 or 8 is passed through
                            // ColorUtil.expandShortHex and prefixed with "#". Any other value
                            // keeps the default color.
                            if (!TextUtils.isEmpty(COLOR_forLine) && COLOR_forLine.startsWith("#")) {
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_line, Color.parseColor(COLOR_forLine));
                            } else if (!TextUtils.isEmpty(COLOR_forLine) && COLOR_forLine.toLowerCase().startsWith("rgba")) {
                                int rgbaColor = MyRgbaColorUtils.rgba2Color(COLOR_forLine);
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_line, rgbaColor);
                            } else if (!TextUtils.isEmpty(COLOR_forLine) && !COLOR_forLine.startsWith("#") && (COLOR_forLine.length() == 3 || COLOR_forLine.length() == 6 || COLOR_forLine.length() == 8)) {
                                // Only lengths 3, 6 and 8 reach this branch; the expanded text
                                // gets a leading "#" before Color.parseColor reads it.
                                COLOR_forLine = "#" + ColorUtil.expandShortHex(COLOR_forLine);
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_line, Color.parseColor(COLOR_forLine));
                            }
                        }
                    }

                    break;

                case "2"://面
                    //赋值展示的面标记颜色
                    helper.setGone(R.id.view_tree_category_child_tag_example_for_polygon, false);
                    // The default polygon fill color is applied first so that it stays when the
                    // style is missing or its fill color matches none of the forms below.
                    helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_polygon, getContext().getResources().getColor(R.color.map_draw_polygon_default_fill_color));

                    String style_forPolygon = item.getStyle();
                    if (!TextUtils.isEmpty(style_forPolygon)) {
                        MapStyleForPointLinePolygonBean mapStyleForPointLinePolygonBean = this.mGson.fromJson(style_forPolygon, MapStyleForPointLinePolygonBean.class);
                        if (mapStyleForPointLinePolygonBean != null) {
                            String FILLCOLOR_forPolygon = mapStyleForPointLinePolygonBean.getFILLCOLOR();
                            // Same three-form color handling as the line branch, but it reads
                            // FILLCOLOR and paints the polygon sample.
                            if (!TextUtils.isEmpty(FILLCOLOR_forPolygon) && FILLCOLOR_forPolygon.startsWith("#")) {
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_polygon, Color.parseColor(FILLCOLOR_forPolygon));
                            } else if (!TextUtils.isEmpty(FILLCOLOR_forPolygon) && FILLCOLOR_forPolygon.toLowerCase().startsWith("rgba")) {
                                int rgbaColor = MyRgbaColorUtils.rgba2Color(FILLCOLOR_forPolygon);
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_polygon, rgbaColor);
                            } else if (!TextUtils.isEmpty(FILLCOLOR_forPolygon) && !FILLCOLOR_forPolygon.startsWith("#")
                                    && (FILLCOLOR_forPolygon.length() == 3 || FILLCOLOR_forPolygon.length() == 6 || FILLCOLOR_forPolygon.length() == 8)) {
                                FILLCOLOR_forPolygon = "#" + ColorUtil.expandShortHex(FILLCOLOR_forPolygon);
                                helper.setBackgroundColor(R.id.view_tree_category_child_tag_example_for_polygon, Color.parseColor(FILLCOLOR_forPolygon));
                            }
                        }
                    }

                    break;

            }
        }

        //设置左边空白格----------------
        int leftSpaceDp;
        /**
         * 逻辑：
         * 1级不需要空白
         * 2级需要空出一个图片大小的空闲
         * 3级需要空出两个图片大小的空闲
         * 4级需要空出三个图片大小的空闲
         * 公式：24dp*(level-1)
         */
        int currentLevel = item.getLevel();
        // Worked numbers: level 1 gives 0dp, level 2 gives 24dp and level 3 gives 48dp. A level of
        // 0 or below would give a negative width, so it is clamped to 0.
        leftSpaceDp = 24 * (currentLevel - 1);
        if (leftSpaceDp < 0) {
            leftSpaceDp = 0;
        }
        // The width is converted to pixels only after the clamp, so the dp rule holds on every
        // screen density.
        leftSpaceDp = SizeUtils.dp2px(leftSpaceDp);
        //左1
        View view_tree_category_left_space1 = helper.getView(R.id.view_tree_category_left_space_1);
        // Both spacer views get the same width. Writing the params back with setLayoutParams makes
        // the new width take effect on the recycled view.
        ViewGroup.LayoutParams layoutParams_left1 = view_tree_category_left_space1.getLayoutParams();
        layoutParams_left1.width = leftSpaceDp;
        view_tree_category_left_space1.setLayoutParams(layoutParams_left1);
        //左2
        View view_tree_category_left_space2 = helper.getView(R.id.view_tree_category_left_space_2);
        ViewGroup.LayoutParams layoutParams_left2 = view_tree_category_left_space2.getLayoutParams();
        layoutParams_left2.width = leftSpaceDp;
        view_tree_category_left_space2.setLayoutParams(layoutParams_left2);

        //操作按钮状态控制
        switch (this.mCurrentSelectMode) {
            // Any unknown mode value falls into this case and is treated like the list display
            // mode.
            case MODE_分类配置_列表展示:
            default:
                //显示更多操作
                helper.setGone(R.id.iv_show_tree_category_more_operation, false);
                // In list and move modes the mode's control is hidden entirely when editing is
                // off; in checkbox mode it stays visible but disabled.
                if (!this.mIsCurrentCanEdit) {
                    //...不能编辑
                    helper.setGone(R.id.iv_show_tree_category_more_operation, true);
                }

                break;

            case MODE_移动到其他分级下:
                //显示点击(选择这个分类)
                helper.setGone(R.id.tv_click_to_choose_this_tree_category, false);
                if (!this.mIsCurrentCanEdit) {
                    //...不能编辑
                    helper.setGone(R.id.tv_click_to_choose_this_tree_category, true);
                }

                break;

            case MODE_CHECKBOX_选择分类:
                //显示多选框
                helper.setGone(R.id.cb_tree_category_child_select_tag, false);
                //获取多选框并添加选择状态
                CheckBox cb_tree_category_child_select_tag = helper.getView(R.id.cb_tree_category_child_select_tag);
                String currentCategoryBeanId = item.getId();
                //先去掉监听
                cb_tree_category_child_select_tag.setOnCheckedChangeListener(null);
                // A row is checked whenever its id is a key in the map. Unchecking always removes
                // the key instead of storing false, so presence alone means selected.
                cb_tree_category_child_select_tag.setChecked(this.mSelectShapeCategoryIdCheckBoxMap.containsKey(currentCategoryBeanId));
                //赋值关联的分类Bean对象
                cb_tree_category_child_select_tag.setTag(item);
                //再设置监听
                cb_tree_category_child_select_tag.setOnCheckedChangeListener(this);
                cb_tree_category_child_select_tag.setEnabled(this.mIsCurrentCanEdit);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the category checkbox id is handled; changes from any other button fall through the
        // switch without effect.
        int id = buttonView.getId();

        switch (id) {
            case R.id.cb_tree_category_child_select_tag:
                // The bean comes from the tag set in convert, which always tags the checkbox
                // before attaching this listener.
                ShapeCategoryBean shapeCategoryBean = (ShapeCategoryBean) buttonView.getTag();
                String currentCategoryBeanId = shapeCategoryBean.getId();
                String isLast = shapeCategoryBean.getIsLast();
                String shapeType = shapeCategoryBean.getShapeType();
                // This is the same parent test as in convert: an empty shapeType or an isLast
                // other than "1" marks a parent row.
                if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                    //父级分类
                    //获取父分类自己和所有子级分类做同样的取值操作
                    List<ShapeCategoryBean> selfAndAllChildCategoryBeanListBy递归 = this.getSelfAndAllChildCategoryBeanListBy递归(shapeCategoryBean);
                    // The parent and all its descendants get the same state. Example: parent P has
                    // children A and B, and B has child C. The list is A, C, B, P, and all four
                    // ids are added or removed together. The full refresh that follows shows the
                    // new state on every affected row.
                    for (ShapeCategoryBean shapeCategoryBean_item : selfAndAllChildCategoryBeanListBy递归) {
                        String id_item = shapeCategoryBean_item.getId();
                        if (isChecked) {
                            this.mSelectShapeCategoryIdCheckBoxMap.put(id_item, true);
                        } else {
                            this.mSelectShapeCategoryIdCheckBoxMap.remove(id_item);
                        }
                    }

                    //刷新当前列表
                    this.notifyDataSetChanged();
                } else {
                    //最终级分类
                    if (isChecked) {
                        // A leaf changes only its own entry, and no refresh is made because only
                        // this checkbox changed. Unchecking a leaf leaves its parent's id in the
                        // map.
                        this.mSelectShapeCategoryIdCheckBoxMap.put(currentCategoryBeanId, true);
                    } else {
                        this.mSelectShapeCategoryIdCheckBoxMap.remove(currentCategoryBeanId);
                    }
                }

                break;

        }
    }

    /**
     * 获取当前分级分类自己和所有子级分类对象集合
     *
     * @param currentShapeCategoryBean 当前的分级分类对象
     * @return 当前分级分类自己和所有子级分类对象集合（不可能为 null）
     */
    private List<ShapeCategoryBean> getSelfAndAllChildCategoryBeanListBy递归(ShapeCategoryBean currentShapeCategoryBean) {
        // Collects the nodes depth-first in post-order: each child's subtree is added before the
        // node itself. A node with a null or empty child list yields just itself, so a node with
        // childless children A and B gives A, B, node. Recursion depth equals the tree depth, and
        // the result is never null.
        List<ShapeCategoryBean> childCategoryBeanList = currentShapeCategoryBean.getChildCategoryBeanList();

        List<ShapeCategoryBean> resultList = new ArrayList<>();
        //这是递归基线条件(为空时，说明这个分类没有子分类)
        if (childCategoryBeanList == null || childCategoryBeanList.isEmpty()) {
            resultList.add(currentShapeCategoryBean);
            return resultList;
        } else {
            for (ShapeCategoryBean shapeCategoryBean : childCategoryBeanList) {
                List<ShapeCategoryBean> list_shapeCategoryBean = this.getSelfAndAllChildCategoryBeanListBy递归(shapeCategoryBean);
                resultList.addAll(list_shapeCategoryBean);
            }
            //自己
            resultList.add(currentShapeCategoryBean);
            return resultList;
        }
    }
}
