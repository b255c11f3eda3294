/*
 * Provides the screen that creates or edits one map feature category of a project: a point, line
 * or polygon category with its name, attribute fields and display style. Two static launchers pass
 * the shape type code and project id, and the edit launcher also passes the category bean;
 * onCreate reads them, shows only the style panel for that shape type and fills the form from the
 * bean's name, stored attribute rows and style JSON. Attribute fields are edited in
 * AddOrEditAttributeActivity, and the results come back as EventBus messages that patch the
 * attribute list in place. Saving sends category, fields and style to the server in one JSON
 * upload, and only after a successful reply writes the category and its attribute rows to the
 * local database and posts a refresh event. Deleting first checks local shapes that use the
 * category, then calls the server, and the page closes when the completion event arrives.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SelectPointIconAdapter;
import com.bratanix.snmapapp.adapter.ShowTableAttributeItemAdapter;
import com.bratanix.snmapapp.bean.dbbean.PointCustomIconInfoBean;
import com.bratanix.snmapapp.bean.dbbean.PointDefaultIconInfoBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.MapStyleForPointLinePolygonBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadAddOrEditProjectTypeJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.PointCustomIconInfoBeanDao;
import com.bratanix.snmapapp.dao.PointDefaultIconInfoBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;
import com.bratanix.snmapapp.ui.widget.MyColorPicker;
import com.bratanix.snmapapp.ui.widget.nicespinner.NiceSpinner;
import com.bratanix.snmapapp.utils.ColorUtil;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.MyRgbaColorUtils;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.bratanix.tablebuildtool.db.TableItemSqlManager;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//新增或编辑分类页面
public class AddOrEditShapeCategoryActivity extends BaseActivity {
    /**
     * Extra key for the Bundle that wraps the serialized category; only openActivityToEdit sets
     * it, so its absence is what puts the screen in add mode.
     */
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    /**
     * One picker instance serves all three colour rows; each row's click installs its own listener
     * before showing it, so a pick always goes to the row that opened the picker last.
     */
    private MyColorPicker mMyColorPicker;
    private static final String INTENT_CURRENT_SELECT_SHAPE_TYPE = "INTENT_CURRENT_SELECT_SHAPE_TYPE";
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    /**
     * Key of the serialized ShapeCategoryBean inside the INTENT_BUNDLE bundle.
     */
    private static final String BUNDLE_SHAPE_CATEGORY_BEAN = "BUNDLE_SHAPE_CATEGORY_BEAN";
    // 图形类型（0点 1线 2面）和当前项目ID
    private String mCurrentShapeType, mCurrentViewProjectId;
    @BindView(R.id.et_input_shape_category_name)
    EditText mEtInputShapeCategoryName;
    @BindView(R.id.rv_show_attribute_config_list_view)
    RecyclerView mRvShowAttributeConfigListView;
    /**
     * Of the three style panels, initSpecialViewByShapeType leaves at most one visible, matching
     * the shape type code.
     */
    @BindView(R.id.ll_point_special_attribute_parent_layout)
    LinearLayout mLlPointSpecialAttributeParentLayout;
    @BindView(R.id.ll_linestring_special_attribute_parent_layout)
    LinearLayout mLlLinestringSpecialAttributeParentLayout;
    @BindView(R.id.ll_polygon_special_attribute_parent_layout)
    LinearLayout mLlPolygonSpecialAttributeParentLayout;
    /// 点属性部分
    @BindView(R.id.nice_spinner_for_select_icon_type)
    NiceSpinner mNiceSpinnerForSelectIconType;
    @BindView(R.id.rv_select_point_icon_view)
    RecyclerView mRvSelectPointIconView;
    @BindView(R.id.rg_point_select_icon_size)
    RadioGroup mRgPointSelectIconSize;
    @BindView(R.id.rg_point_select_icon_position)
    MultiLineRadioGroup mRgPointSelectIconPosition;
    @BindView(R.id.tv_default_no_icon_data_tag)
    TextView mTvDefaultNoIconDataTag;
    /// 线属性部分
    @BindView(R.id.view_linestring_color_example)
    View mViewLinestringColorExample;
    @BindView(R.id.tv_linestring_color_text)
    TextView mTvLinestringColorText;
    @BindView(R.id.rg_select_line_form)
    RadioGroup mRgSelectLineForm;
    @BindView(R.id.et_input_line_string_width)
    EditText mEtInputLineStringWidth;
    /// 面属性部分
    @BindView(R.id.sb_polygon_select_opacity)
    SeekBar mSbPolygonSelectOpacity;
    @BindView(R.id.tv_polygon_opacity_show_percent)
    TextView mTvPolygonOpacityShowPercent;
    @BindView(R.id.view_polygon_fill_color_example)
    View mViewPolygonFillColorExample;
    @BindView(R.id.tv_polygon_fill_color_text)
    TextView mTvPolygonFillColorText;
    @BindView(R.id.view_polygon_stroke_color_example)
    View mViewPolygonStrokeColorExample;
    @BindView(R.id.tv_polygon_stroke_color_text)
    TextView mTvPolygonStrokeColorText;
    /// 列表部分
    @BindView(R.id.tv_default_no_attribute_data_tag)
    TextView mTvDefaultNoAttributeDataTag;

    /**
     * Holds icons for the type chosen in the spinner and remembers the selected icon by its
     * PATH_EX, which the save step reads back.
     */
    private SelectPointIconAdapter mSelectPointIconAdapter;
    /**
     * Its data list is the working copy of the category's attribute fields: EventBus messages edit
     * it, and saving uploads it and writes it to the local table.
     */
    private ShowTableAttributeItemAdapter mShowTableAttributeItemAdapter;
    /**
     * Null in add mode; when set it selects the edit title, the delete button, keeping the style
     * ID and deleting old attribute rows after a successful save.
     */
    private ShapeCategoryBean mToEditShapeCategoryBean;

    //新增地物分类
    public static void openActivityToAdd(Activity context, String currentSelectMapType, String currentViewProjectId) {
        // Sends no bundle, so initIntentData leaves mToEditShapeCategoryBean null and the screen
        // runs in add mode.
        Intent intent = new Intent(context, AddOrEditShapeCategoryActivity.class);
        intent.putExtra(INTENT_CURRENT_SELECT_SHAPE_TYPE, currentSelectMapType);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentViewProjectId);
        context.startActivity(intent);
    }

    //编辑地物分类
    public static void openActivityToEdit(Activity context, String currentSelectMapType, String currentViewProjectId, ShapeCategoryBean toEditShapeCategoryBean) {
        // The category travels as a Serializable inside a nested Bundle under INTENT_BUNDLE;
        // initIntentData reads it back with the same two keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_SHAPE_CATEGORY_BEAN, toEditShapeCategoryBean);
        Intent intent = new Intent(context, AddOrEditShapeCategoryActivity.class);
        intent.putExtra(INTENT_CURRENT_SELECT_SHAPE_TYPE, currentSelectMapType);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentViewProjectId);
        intent.putExtra(INTENT_BUNDLE, bundle);
        context.startActivity(intent);

    }

    /**
     * The order of steps matters: both adapters are created before the fill methods call into
     * them, the seek bar listener is set before initFillPolygonData sets progress, and the default
     * icon type and list are loaded before initFillAllPointData can replace them with the saved
     * values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_shape_category);
        ButterKnife.bind(this);
        // Registration happens before the early return below, so onDestroy must unregister even
        // when the page finishes at once; the guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //修复全屏模式下软键盘弹出时布局无法调整的问题
        KeyboardUtils.fixAndroidBug5497(this);

        // 获取携带数据
        initIntentData();
        // 缺少必要参数时页面已关闭，不再继续初始化
        if (isFinishing()) {
            // Stopping here matters because initTitle switches on mCurrentShapeType, and a switch
            // on a null String throws a NullPointerException.
            return;
        }
        // 初始化标题
        initTitle();
        // 根据图形类型初始化视图
        initSpecialViewByShapeType();
        // 初始化单选框
        initMultiLineRadioGroupView();
        // 配置Icon列表
        initPointIconRv();
        // 配置Spinner
        initPointSpinner();
        // 配置选择面拖动条
        initPolygonSeekBar();
        // 配置通用属性列表
        initCommonAttributeRv();
        // 配置颜色选择器
        initColorPicker();

        // 填写通用数据
        initFillCommonData();
        // 填写通用属性列表数据
        initFillCommonAttributeData();

        // 初始化图标类型spinner数据
        mNiceSpinnerForSelectIconType.setSelectedIndex(0);
        // 初始化图标列表
        initOrReplacePointShowIconData(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_基础图标.getCode());
        // 填写点数据
        initFillAllPointData();
        // 填写线数据
        initFillLineStringData();
        // 填写面数据
        initFillPolygonData();

    }

    /**
     * Center is the preset position; in edit mode initFillAllPointData may check another button
     * afterwards.
     */
    private void initMultiLineRadioGroupView() {
        mRgPointSelectIconPosition.check(R.id.rb_icon_position_center);
    }

    /**
     * Reloads the icon grid for one icon type code and selects its first icon. Custom icons come
     * from the current project's custom table and are wrapped as PointDefaultIconInfoBean with the
     * custom type code so one adapter shows both kinds; other types are read from the default
     * table by CHILDTYPE. Both lists are sorted by MC, so for example switching to a type whose
     * first name by MC is icon A preselects A's PATH_EX. An empty list shows the no-icon tag and
     * clears the selection.
     */
    private void initOrReplacePointShowIconData(String iconType) {
        // Non-point categories never fill the grid; this also covers calls from the spinner
        // listener. onCreate has already finished the page when the type is missing, so equals is
        // not reached with null here.
        if (!mCurrentShapeType.equals("0")) {
            return;
        }

        List<PointDefaultIconInfoBean> showIconList = new ArrayList<>();
        if (iconType.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_自定义图标.getCode())) {
            PointCustomIconInfoBeanDao beanDao = ActDaoManager.getInstance(this).getDaoSession().getPointCustomIconInfoBeanDao();
            // detachAll empties greenDAO's identity scope so the query returns rows as stored, not
            // entities cached from an earlier query.
            beanDao.detachAll();
            List<PointCustomIconInfoBean> customIconInfoBeanList = beanDao.queryBuilder()
                    .where(PointCustomIconInfoBeanDao.Properties.PROJECTID.eq(mCurrentViewProjectId))
                    .orderAsc(PointCustomIconInfoBeanDao.Properties.MC)
                    .list();
            // 自定义图标转换为统一的图标对象显示
            for (PointCustomIconInfoBean customIconInfoBean : customIconInfoBeanList) {
                // Each custom icon keeps its ID, name, paths, sort and creation time, and is
                // tagged with the custom icon type code so it looks like any other entry to the
                // adapter.
                PointDefaultIconInfoBean pointDefaultIconInfoBean = new PointDefaultIconInfoBean(
                        customIconInfoBean.getID(),
                        customIconInfoBean.getMC(),
                        customIconInfoBean.getPATH(),
                        customIconInfoBean.getPATH_EX(),
                        null,
                        MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_自定义图标.getCode(),
                        customIconInfoBean.getSORT(),
                        "0",
                        customIconInfoBean.getCREATETIME()
                );
                showIconList.add(pointDefaultIconInfoBean);
            }
        } else {
            PointDefaultIconInfoBeanDao beanDao = ActDaoManager.getInstance(this).getDaoSession().getPointDefaultIconInfoBeanDao();
            beanDao.detachAll();
            // Only default icons whose CHILDTYPE equals the requested code are returned; the
            // custom type code is handled by the branch above.
            showIconList = beanDao.queryBuilder()
                    .where(PointDefaultIconInfoBeanDao.Properties.CHILDTYPE.eq(iconType))
                    .orderAsc(PointDefaultIconInfoBeanDao.Properties.MC)
                    .list();
        }
        // Every type switch resets the selection to the first icon, discarding an icon chosen
        // under the previous type.
        mSelectPointIconAdapter.setList(showIconList);
        mTvDefaultNoIconDataTag.setVisibility(showIconList.isEmpty() ? View.VISIBLE : View.GONE);
        if (!showIconList.isEmpty()) {
            mSelectPointIconAdapter.setCurrentSelectIconFilePathAndRefreshUi(showIconList.get(0).getPATH_EX());
        } else {
            mSelectPointIconAdapter.setCurrentSelectIconFilePathAndRefreshUi(null);
        }
    }

    /**
     * The spinner lists the icon type names; choosing one maps the name back to its code and
     * reloads the grid. The indexes 0 to 3 set in initFillAllPointData address this list, so its
     * order must stay in step with them.
     */
    private void initPointSpinner() {
        final List<String> attachDataSource = new ArrayList<>(MapStyleForPointLinePolygonBean.IconTypes.getAllIconTypeNameList());
        mNiceSpinnerForSelectIconType.attachDataSource(attachDataSource);
        mNiceSpinnerForSelectIconType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was attached to the spinner, so name and
                // position always correspond.
                final String selectIconTypeName = attachDataSource.get(position);
                String selectIconTypeByCode = MapStyleForPointLinePolygonBean.IconTypes.getCodeByIconTypeName(selectIconTypeName);
                // 根据选择的结果进行过滤显示
                initOrReplacePointShowIconData(selectIconTypeByCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Receives results from other screens on the main thread: removed or added/edited attribute
     * fields, matched by uuid, and the server's answer to a category delete. After each list
     * change the adapter is given the list again and the empty-list tag is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        TableItemConfigBean tableItemConfigBean = null;
        List<TableItemConfigBean> showTableAttributeItemAdapterData = null;
        switch (messageBean.getFlag()) {
            // Removal result from the attribute screen; the payload is the removed field's config.
            case "BUS_REMOVE_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST":


                // 如果是删除，则直接将当前该删除的属性从mShowTableAttributeItemAdapter中移除即可
                tableItemConfigBean = (TableItemConfigBean)messageBean.getMessageObject();
                showTableAttributeItemAdapterData = mShowTableAttributeItemAdapter.getData();
                // Only the first row with the same uuid is removed; the break stops the for-each
                // right after the removal, before the iterator can detect the changed list.
                for (TableItemConfigBean itemConfigBean : showTableAttributeItemAdapterData) {
                    if (itemConfigBean.uuid.equals(tableItemConfigBean.uuid)) {
                        showTableAttributeItemAdapterData.remove(itemConfigBean);
                        break;
                    }
                }
                // The edited list is handed back to the adapter so the rows redraw.
                mShowTableAttributeItemAdapter.setList(showTableAttributeItemAdapterData);
                mTvDefaultNoAttributeDataTag.setVisibility(mShowTableAttributeItemAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case "BUS_ADD_OR_EDIT_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST":
                // 该字段新增还是编辑就看是否已经存在于当前列表中了
                tableItemConfigBean = (TableItemConfigBean) messageBean.getMessageObject();
                showTableAttributeItemAdapterData = mShowTableAttributeItemAdapter.getData();

                // Stays -1 when no row carries the payload's uuid, which makes the field a new
                // one.
                int existIndex = -1;

                for (int index = 0; index < showTableAttributeItemAdapterData.size(); index++) {
                    TableItemConfigBean configBean = showTableAttributeItemAdapterData.get(index);
                    if (configBean.uuid.equals(tableItemConfigBean.uuid)) {
                        existIndex = index;
                        break;
                    }
                }

                // A match is replaced at its index so an edited field keeps its place; for example
                // editing the field in row 2 leaves it in row 2, while a new field goes to the
                // end.
                if (existIndex > -1) {
                    // 存在则直接替换
                    showTableAttributeItemAdapterData.set(existIndex, tableItemConfigBean);
                } else {
                    // 不存在则认为是新增，直接加到最末尾即可
                    showTableAttributeItemAdapterData.add(tableItemConfigBean);
                }
                mShowTableAttributeItemAdapter.setList(showTableAttributeItemAdapterData);
                mTvDefaultNoAttributeDataTag.setVisibility(mShowTableAttributeItemAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            // Answer to the request sent from the delete dialog in onClick; the payload is
            // expected to be a list.
            case "EVENT_DELETE_PROJECT_TYPE_COMPLETE":
                Object messageObject = messageBean.getMessageObject();
                // A null or empty list counts as failure: the response toast is shown and the page
                // stays open.
                if (messageObject == null || ((List<?>) messageObject).isEmpty()) {
                    ServiceUtil.showResponseToast(messageObject);
                    return;
                }
                // A non-empty list means the server deleted the category, so the page closes;
                // being the last case, no break is needed.
                ToastUtils.showShort("删除分类成功");
                // 直接关闭当前页面
                finish();
        }
    }

    /**
     * Balances the registration done at the start of onCreate, which runs even when the page
     * finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Edit mode only, polygon only: parses the stored style JSON and restores opacity, fill colour
     * and stroke colour. Missing bean, empty style or a JSON that parses to null leave the layout
     * defaults.
     */
    private void initFillPolygonData() {
        if (!mCurrentShapeType.equals("2")) {
            return;
        }
        if (mToEditShapeCategoryBean == null) {
            return;
        }
        String style = mToEditShapeCategoryBean.getStyle();
        if (TextUtils.isEmpty(style)) {
            return;
        }
        MapStyleForPointLinePolygonBean polygonStyleBean = mGson.fromJson(style, MapStyleForPointLinePolygonBean.class);
        if (polygonStyleBean == null) {
            return;
        }
        String areaopacity = polygonStyleBean.getAREAOPACITY();
        // A missing or non-numeric AREAOPACITY counts as 0, so Double.parseDouble always receives
        // a number string.
        double areaopacityDouble = Double.parseDouble(TextUtils.isEmpty(areaopacity) || !NumberFormatUtil.isNumericForAllTypeNumber(areaopacity) ? "0" : areaopacity);

        // 转换为seekbar的显示尺寸
        mSbPolygonSelectOpacity.setProgress((int) Math.round(areaopacityDouble * 100));

        String fillColor = polygonStyleBean.getFILLCOLOR();
        // The normalized colour is always a "#"-prefixed string or null, so Color.parseColor is
        // only reached with a normalized value; null keeps the layout's default text and swatch.
        fillColor = checkAndAdjustToColorString(fillColor);
        if (!TextUtils.isEmpty(fillColor)) {
            mTvPolygonFillColorText.setText(fillColor);
            mViewPolygonFillColorExample.setBackgroundColor(Color.parseColor(fillColor));
        }

        String color = polygonStyleBean.getCOLOR();
        color = checkAndAdjustToColorString(color);
        if (!TextUtils.isEmpty(color)) {
            mTvPolygonStrokeColorText.setText(color);
            mViewPolygonStrokeColorExample.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Created once per screen and reused by the three colour rows in onClick.
     */
    private void initColorPicker() {
        mMyColorPicker = new MyColorPicker(this);
        mMyColorPicker.setAnimationStyle(R.style.pop_bottom_push_anim);
    }

    /**
     * Edit mode only, line only: restores width, colour and line form from the stored style. A
     * width of "0", empty or non-numeric leaves the field blank; for example "2.5" is shown as
     * typed, while "0" is cleared, and saving writes a blank field back as "0".
     */
    private void initFillLineStringData() {
        if (!mCurrentShapeType.equals("1")) {
            return;
        }
        if (mToEditShapeCategoryBean == null) {
            return;
        }
        String style = mToEditShapeCategoryBean.getStyle();
        if (TextUtils.isEmpty(style)) {
            return;
        }
        MapStyleForPointLinePolygonBean lineStringStyleBean = mGson.fromJson(style, MapStyleForPointLinePolygonBean.class);
        if (lineStringStyleBean == null) {
            return;
        }
        String linewide = lineStringStyleBean.getLINEWIDE();
        double linewideShow = Double.parseDouble(TextUtils.isEmpty(linewide) || !NumberFormatUtil.isNumericForAllTypeNumber(linewide) ? "0" : linewide);
        if (linewideShow > 0) {
            mEtInputLineStringWidth.setText(linewide);
        } else {
            mEtInputLineStringWidth.setText(null);
        }

        String color = lineStringStyleBean.getCOLOR();
        color = checkAndAdjustToColorString(color);
        if (!TextUtils.isEmpty(color)) {
            mTvLinestringColorText.setText(color);
            mViewLinestringColorExample.setBackgroundColor(Color.parseColor(color));
        }

        String lineForm = lineStringStyleBean.getLINEFORM();
        // Only "2" selects dashed, matching the form code written on save; "1", empty or any other
        // value shows solid.
        if (!TextUtils.isEmpty(lineForm) && lineForm.equals("2")) {
            // 2为虚线
            mRgSelectLineForm.check(R.id.rb_line_form_dashed_line);
        } else {
            // 其余按实线显示
            mRgSelectLineForm.check(R.id.rb_line_form_solid_line);
        }
    }

    /**
     * Brings a colour string to "#" hex form. Empty gives null; text starting with "rgba" in any
     * case goes to MyRgbaColorUtils.rgba2ColorString. Otherwise "#abc" and "#aabbcc" are kept,
     * "abc" and "aabbcc" get a "#", and any other length, such as "#aabbccdd", gives null. A
     * three-digit result is then passed through ColorUtil.expandShortHex, so "fff" ends as "#"
     * plus the expanded digits.
     */
    private String checkAndAdjustToColorString(String color) {
        String finalColor = null;
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        // toLowerCase makes the prefix test case-insensitive, so "RGBA(...)" is also converted.
        if (color.toLowerCase().startsWith("rgba")) {
            // rgba格式转color字符串
            finalColor = MyRgbaColorUtils.rgba2ColorString(color);
        } else {
            // 带#号颜色直接使用，不带#则补上#号
            if (color.startsWith("#")) {
                if (color.length() == 4 || color.length() == 7) {
                    finalColor = color;
                }
            } else {
                if (color.length() == 3 || color.length() == 6) {
                    finalColor = "#" + color;
                }
            }
            // 三位简写颜色展开为六位
            if (finalColor != null && finalColor.length() == 4) {
                finalColor = "#" + ColorUtil.expandShortHex(finalColor.substring(1));
            }
        }
        return finalColor;
    }

    /**
     * Keeps the percent label in step with the bar. The cast to double avoids integer division:
     * progress 37 of max 100 shows "37%", and progress 128 of max 255 gives 50.19, truncated to
     * "50%".
     */
    private void initPolygonSeekBar() {
        mSbPolygonSelectOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int max = seekBar.getMax();
                double showPercent = (double) progress / max * 100;
                int showProgressNumber = (int) showPercent;
                mTvPolygonOpacityShowPercent.setText(showProgressNumber + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * All three panels are hidden first, so exactly one shows for codes "0", "1" or "2" and none
     * for any other code.
     */
    private void initSpecialViewByShapeType() {
        if (TextUtils.isEmpty(mCurrentShapeType)) {
            return;
        }
        mLlPointSpecialAttributeParentLayout.setVisibility(View.GONE);
        mLlLinestringSpecialAttributeParentLayout.setVisibility(View.GONE);
        mLlPolygonSpecialAttributeParentLayout.setVisibility(View.GONE);
        switch (mCurrentShapeType) {
            case "0":
                // 点
                mLlPointSpecialAttributeParentLayout.setVisibility(View.VISIBLE);
                break;
            case "1":
                // 线
                mLlLinestringSpecialAttributeParentLayout.setVisibility(View.VISIBLE);
                break;
            case "2":
                // 面
                mLlPolygonSpecialAttributeParentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Edit mode only: only the name is filled here; fields and style are filled by the other init
     * methods.
     */
    private void initFillCommonData() {
        // 更新根据数据填写信息
        if (mToEditShapeCategoryBean == null) {
            return;
        }
        String shapeCategoryBeanName = mToEditShapeCategoryBean.getName();

        mEtInputShapeCategoryName.setText(shapeCategoryBeanName);

    }

    /**
     * Edit mode only: loads the stored attribute rows for this project and category id; a null
     * result becomes an empty list so the no-data tag can be shown.
     */
    private void initFillCommonAttributeData() {
        // 初始化列表数据
        if (mToEditShapeCategoryBean == null) {
            return;
        }
        List<TableItemConfigBean> tableItemConfigBeans = TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(mCurrentViewProjectId, mToEditShapeCategoryBean.getId());
        if (tableItemConfigBeans == null) {
            tableItemConfigBeans = new ArrayList<>();
        }
        mShowTableAttributeItemAdapter.setList(tableItemConfigBeans);
        mTvDefaultNoAttributeDataTag.setVisibility(mShowTableAttributeItemAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Edit mode only, point only: restores icon type, selected icon, size and position from the
     * stored style. Each part is skipped when its value is empty or matches no known code, leaving
     * the layout default.
     */
    private void initFillAllPointData() {
        if (!mCurrentShapeType.equals("0")) {
           return;
        }
        if (mToEditShapeCategoryBean == null) {
            return;
        }
        String style = mToEditShapeCategoryBean.getStyle();
        if (TextUtils.isEmpty(style)) {
            return;
        }
        MapStyleForPointLinePolygonBean pointStyleBean = mGson.fromJson(style, MapStyleForPointLinePolygonBean.class);
        if (pointStyleBean == null) {
            return;
        }
        String sourcetype = pointStyleBean.getSOURCETYPE();

        if (!TextUtils.isEmpty(sourcetype)) {
            // Loading the list preselects its first icon; the saved IMAGEPATH_EX below then
            // overrides that selection.
            initOrReplacePointShowIconData(sourcetype);
            if (sourcetype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_基础图标.getCode())) {
                mNiceSpinnerForSelectIconType.setSelectedIndex(0);
            } else if (sourcetype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_行业图标.getCode())) {
                mNiceSpinnerForSelectIconType.setSelectedIndex(1);
            } else if (sourcetype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_动态图标.getCode())) {
                mNiceSpinnerForSelectIconType.setSelectedIndex(2);
            } else if (sourcetype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_自定义图标.getCode())) {
                mNiceSpinnerForSelectIconType.setSelectedIndex(3);
            }
        }

        String imagepath_EX = pointStyleBean.getIMAGEPATH_EX();
        if (!TextUtils.isEmpty(imagepath_EX)) {
            // The saved icon is selected only if its file exists under POINT_ICON_FILE_DIR;
            // otherwise the selection is cleared rather than left on the first icon.
            File iconFile = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR, imagepath_EX);
            if (iconFile.exists()) {
                mSelectPointIconAdapter.setCurrentSelectIconFilePathAndRefreshUi(imagepath_EX);
            } else {
                mSelectPointIconAdapter.setCurrentSelectIconFilePathAndRefreshUi(null);
            }
        }

        // Only the 32px and 24px codes are known; any other code leaves the size group as the
        // layout set it.
        String imagesize = pointStyleBean.getIMAGESIZE();
        if (!TextUtils.isEmpty(imagesize)) {
            if (imagesize.equals(MapStyleForPointLinePolygonBean.ShowSizes.SHOW_SIZE_32PX.getCode())) {
                mRgPointSelectIconSize.check(R.id.rb_icon_size_32);
            } else if (imagesize.equals(MapStyleForPointLinePolygonBean.ShowSizes.SHOW_SIZE_24PX.getCode())) {
                mRgPointSelectIconSize.check(R.id.rb_icon_size_24);
            }
        }

        // Six position codes map to six buttons; an unknown code keeps the center set by
        // initMultiLineRadioGroupView.
        String align = pointStyleBean.getALIGN();
        if (!TextUtils.isEmpty(align)) {
            if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_中心.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_center);
            } else if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_左上.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_top_left);
            } else if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_左下.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_bottom_left);
            } else if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_右上.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_top_right);
            } else if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_右下.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_bottom_right);
            } else if (align.equals(MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_下.getCode())) {
                mRgPointSelectIconPosition.check(R.id.rb_icon_position_bottom);
            }
        }

    }

    /**
     * Reads the shape type, project id and optional category. A missing project id or shape type
     * shows a toast and finishes, which onCreate detects with isFinishing; a missing bundle means
     * add mode.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        mCurrentShapeType = intent.getStringExtra(INTENT_CURRENT_SELECT_SHAPE_TYPE);
        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
            return;
        }
        if (TextUtils.isEmpty(mCurrentShapeType)) {
            finish();
            ToastUtils.showShort("请开发人员使用标准方式跳转，需要携带类型");
            return;
        }
        Bundle intentBundleExtra = intent.getBundleExtra(INTENT_BUNDLE);
        if (intentBundleExtra == null) {
            return;
        }
        mToEditShapeCategoryBean = (ShapeCategoryBean) intentBundleExtra.getSerializable(BUNDLE_SHAPE_CATEGORY_BEAN);

    }

    /**
     * Builds the attribute list. Tapping a row's edit icon opens the attribute editor with the
     * row's field and its 1-based number, for example row index 2 becomes number 3; tree fields
     * are refused with a toast because they cannot be edited on the device.
     */
    private void initCommonAttributeRv() {
        mShowTableAttributeItemAdapter = new ShowTableAttributeItemAdapter(R.layout.item_show_table_config_info);
        mShowTableAttributeItemAdapter.addChildClickViewIds(R.id.iv_edit_table_item_config);
        mShowTableAttributeItemAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            TableItemConfigBean itemData = mShowTableAttributeItemAdapter.getData().get(position);
            if (view.getId() == R.id.iv_edit_table_item_config) {
                // 编辑通用属性字段信息
                String fieldType = itemData.fieldType;
                if (!TextUtils.isEmpty(fieldType)) {
                    if (fieldType.equals(AttributeFieldTypes.FIELD_TYPE_树.getFieldTypeKey())) {
                        // 当前为树，先屏蔽
                        ToastUtils.showShort("移动端暂不支持对树进行编辑，请在电脑端使用");
                        return;
                    }
                }
                AddOrEditAttributeActivity.openActivityToEdit(this, mCurrentViewProjectId, itemData, position + 1);
            }
        });
        mRvShowAttributeConfigListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRvShowAttributeConfigListView.addItemDecoration(dividerItemDecoration);
        mRvShowAttributeConfigListView.setAdapter(mShowTableAttributeItemAdapter);
    }

    /**
     * Six-column icon grid; tapping an icon's background layout selects that icon by its PATH_EX,
     * which saving reads back.
     */
    private void initPointIconRv() {
        mSelectPointIconAdapter = new SelectPointIconAdapter(R.layout.item_select_point_icon);
        mSelectPointIconAdapter.addChildClickViewIds(R.id.ll_show_point_icon_bg_parent_layout);
        mSelectPointIconAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            PointDefaultIconInfoBean itemData = mSelectPointIconAdapter.getData().get(position);
            if (view.getId() == R.id.ll_show_point_icon_bg_parent_layout) {
                mSelectPointIconAdapter.setCurrentSelectIconFilePathAndRefreshUi(itemData.getPATH_EX());
            }
        });
        mRvSelectPointIconView.setLayoutManager(new GridLayoutManager(this, 6));
        mRvSelectPointIconView.setAdapter(mSelectPointIconAdapter);
    }

    /**
     * Title is the mode prefix plus the shape type name, for example editing a line category gives
     * "编辑线分类"; an unknown type code uses the plain "分类".
     */
    private void initTitle() {
        // 相关标题设置
        String titlePrefix = mToEditShapeCategoryBean != null ? "编辑" : "新增";
        String shapeTypeStr;
        switch (mCurrentShapeType) {
            case "0":
                shapeTypeStr = "点分类";
                break;
            case "1":
                shapeTypeStr = "线分类";
                break;
            case "2":
                shapeTypeStr = "面分类";
                break;
            default:
                shapeTypeStr = "分类";
                break;
        }

        ToolbarUtil.setToolbar(this, titlePrefix + shapeTypeStr, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        // The delete button exists only in edit mode, since add mode has no stored category to
        // delete.
        if (mToEditShapeCategoryBean != null) {
            // 编辑状态，右侧才有按钮
            ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_record_delete_this, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        }
    }

    /**
     * Handles new field, save, the three colour rows and the toolbar delete button.
     */
    @OnClick({
            R.id.tv_add_shape_category_new_attribute, R.id.tv_save_shape_category_config_info,
            R.id.rl_linestring_color_click_to_select_parent_layout,
            R.id.rl_polygon_fill_color_click_to_select_parent_layout,
            R.id.rl_polygon_stroke_color_click_to_select_parent_layout,
            R.id.iv_toolbar_right
    })
    public void onClick(View view) {
        switch (view.getId()) {
            // The new field gets the next number after the current rows, for example 3 rows give
            // number 4; the created field returns through the add/edit EventBus message and is
            // appended.
            case R.id.tv_add_shape_category_new_attribute:
                // 新建字段
                int newAttributeNumber = mShowTableAttributeItemAdapter.getData().size() + 1;
                AddOrEditAttributeActivity.openActivityToAdd(this, mCurrentViewProjectId, newAttributeNumber);
                break;
            // Save requires a non-blank trimmed name and a network connection before the confirm
            // dialog; only the OK button starts the upload.
            case R.id.tv_save_shape_category_config_info:
                // 保存配置
                String inputText = mEtInputShapeCategoryName.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.showShort("分类名称不能为空");
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络未连接，无法保存");
                    return;
                }
                DialogUtils.createDialogForPortrait(this, "是否确认保存?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // 保存数据
                        saveServerCurrentCategoryInfo(inputText);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
            // The current text is normalized to seed the picker; when it cannot be normalized the
            // picker keeps whatever initial colour it already had.
            case R.id.rl_linestring_color_click_to_select_parent_layout:
                // 选择线段对应颜色
                String selectColorText = mTvLinestringColorText.getText().toString().trim();
                selectColorText = checkAndAdjustToColorString(selectColorText);
                if (!TextUtils.isEmpty(selectColorText)) {
                    mMyColorPicker.setInitColor(Color.parseColor(selectColorText));
                }
                mMyColorPicker.setOnColorPickListener((selectColor, color) -> {
                    // The picked string gets a "#" when it lacks one, so
                    // checkAndAdjustToColorString can read it back later.
                    selectColor = !selectColor.startsWith("#") ? "#" + selectColor : selectColor;
                    mTvLinestringColorText.setText(selectColor);
                    mViewLinestringColorExample.setBackgroundColor(color);
                });
                mMyColorPicker.show();
                break;
            case R.id.rl_polygon_fill_color_click_to_select_parent_layout:
                // 选择面填充颜色
                String selectFillColorText = mTvPolygonFillColorText.getText().toString().trim();
                selectFillColorText = checkAndAdjustToColorString(selectFillColorText);
                if (!TextUtils.isEmpty(selectFillColorText)) {
                    mMyColorPicker.setInitColor(Color.parseColor(selectFillColorText));
                }
                mMyColorPicker.setOnColorPickListener((selectColor, color) -> {
                    selectColor = !selectColor.startsWith("#") ? "#" + selectColor : selectColor;
                    mTvPolygonFillColorText.setText(selectColor);
                    mViewPolygonFillColorExample.setBackgroundColor(color);
                });
                mMyColorPicker.show();
                break;
            case R.id.rl_polygon_stroke_color_click_to_select_parent_layout:
                // 选择面线段对应颜色
                String selectStrokeColorText = mTvPolygonStrokeColorText.getText().toString().trim();
                selectStrokeColorText = checkAndAdjustToColorString(selectStrokeColorText);
                if (!TextUtils.isEmpty(selectStrokeColorText)) {
                    mMyColorPicker.setInitColor(Color.parseColor(selectStrokeColorText));
                }
                mMyColorPicker.setOnColorPickListener((selectColor, color) -> {
                    selectColor = !selectColor.startsWith("#") ? "#" + selectColor : selectColor;
                    mTvPolygonStrokeColorText.setText(selectColor);
                    mViewPolygonStrokeColorExample.setBackgroundColor(color);
                });
                mMyColorPicker.show();
                break;
            // Deleting is refused while any local shape still uses this category, counting only
            // shapes whose status is not deleted; for example two such shapes give a toast naming
            // 2 records. Otherwise, after confirmation, the server request is sent and the
            // EVENT_DELETE_PROJECT_TYPE_COMPLETE message decides whether the page closes.
            case R.id.iv_toolbar_right:
                // 删除当前分类
                if (mToEditShapeCategoryBean == null) {
                    ToastUtils.showShort("获取分类bean为空，无法删除");
                    return;
                }
                ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
                shapeBeanDao.detachAll();
                List<?> shapeBeanList = shapeBeanDao.queryBuilder()
                        .where(ShapeBeanDao.Properties.CategoryId.eq(mToEditShapeCategoryBean.getId())
                                , ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()))
                        .list();
                if (!shapeBeanList.isEmpty()) {
                    ToastUtils.showShort("当前本地存在" + shapeBeanList.size() + "条使用该分类的记录，无法删除");
                    return;
                }
                DialogUtils.createDialogForPortrait(this, "是否确认删除该分类?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // 先调用服务端删除，结果在收到eventbus消息后处理
                        HttpHelper.getInstance().deleteProjectTypeRequest(mToEditShapeCategoryBean);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds the upload for one category from the form and sends it; the local category and
     * attribute rows are written only after the server reports success. In edit mode the existing
     * bean is reused and its status becomes modified-pending unless it is still new-pending; in
     * add mode a new bean gets a fresh UUID as both id and common id.
     */
    private void saveServerCurrentCategoryInfo(String inputText) {
        // 编辑时使用原有分类对象，新增时创建新的分类对象
        ShapeCategoryBean toSaveShapeCategoryBean;
        if (mToEditShapeCategoryBean != null) {
            if (mToEditShapeCategoryBean.getCommonDataStatus().equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
                // 新增待上传的保持新增待上传状态
                mToEditShapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
            } else {
                // 其余设置为修改待上传
                mToEditShapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_修改待上传.getCode());
            }
            toSaveShapeCategoryBean = mToEditShapeCategoryBean;
        } else {
            toSaveShapeCategoryBean = new ShapeCategoryBean();
            String shapeId = UUID.randomUUID().toString();
            toSaveShapeCategoryBean.setId(shapeId);
            toSaveShapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
            toSaveShapeCategoryBean.setUserId(SpUtil.getUserId());
            toSaveShapeCategoryBean.setPid(null);
            toSaveShapeCategoryBean.setCommonId(shapeId);

            // New categories are always top level: level 1, last flag "1" and no parent.
            toSaveShapeCategoryBean.setLevel(1);
            toSaveShapeCategoryBean.setIsLast("1");
            // 查询当前项目一级分类中最大的排序值，新分类排在其后
            ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
            shapeCategoryBeanDao.detachAll();
            // The highest sort among level-1 categories of this project, across all shape types,
            // is read first; for example existing sorts 1, 4 and 7 give the new category sort 8,
            // and no rows give 1.
            List<ShapeCategoryBean> list = shapeCategoryBeanDao.queryBuilder()
                    .where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId),
                            ShapeCategoryBeanDao.Properties.Level.eq(1))
                    .orderDesc(ShapeCategoryBeanDao.Properties.Sort)
                    .list();
            int sort = 1;
            if (list != null && !list.isEmpty()) {
                sort = list.get(0).getSort() + 1;
            }
            toSaveShapeCategoryBean.setSort(sort);
        }
        toSaveShapeCategoryBean.setName(inputText);
        toSaveShapeCategoryBean.setProjectId(mCurrentViewProjectId);
        toSaveShapeCategoryBean.setShapeType(mCurrentShapeType);

        // The category part of the upload is built from the bean's values after the name, project
        // and shape type above were set.
        UploadAddOrEditProjectTypeJsonBean.PROJECTTYPEBean projectTypeBean = new UploadAddOrEditProjectTypeJsonBean.PROJECTTYPEBean(
                toSaveShapeCategoryBean.getId(),
                mCurrentShapeType,
                inputText,
                mCurrentViewProjectId,
                toSaveShapeCategoryBean.getUserId(),
                toSaveShapeCategoryBean.getLevel(),
                toSaveShapeCategoryBean.getIsLast(),
                toSaveShapeCategoryBean.getPid(),
                toSaveShapeCategoryBean.getCommonId(),
                toSaveShapeCategoryBean.getIsDefaultConfig(),
                toSaveShapeCategoryBean.getSort()
        );
        // 获得表配相关的属性结构
        List<UploadAddOrEditProjectTypeJsonBean.TYPEPROPERTYBEAN> typePropertyBeanList = new ArrayList<>();
        // Each attribute row becomes one upload field. Single and multiple choice send their
        // option JSON, number fields send their unit, and every other type or an unknown code
        // sends null; the sort is sent as a string.
        List<TableItemConfigBean> tableItemAttributeConfigBeans = mShowTableAttributeItemAdapter.getData();
        for (TableItemConfigBean tableItemConfigBean : tableItemAttributeConfigBeans) {
            String fieldTypeKey = tableItemConfigBean.fieldType;
            // 单选和多选传选项内容，数字类型传单位，其他为空
            String code = AttributeFieldTypes.getCodeByFieldTypeKey(fieldTypeKey);
            String optionjsonstr_or_showunit_or_contentstr = null;
            if (!TextUtils.isEmpty(code)) {
                if (code.equals(AttributeFieldTypes.FIELD_TYPE_单选.getAttributeCode())
                        || code.equals(AttributeFieldTypes.FIELD_TYPE_多选.getAttributeCode())) {
                    optionjsonstr_or_showunit_or_contentstr = tableItemConfigBean.optionJsonOrString;
                } else if (code.equals(AttributeFieldTypes.FIELD_TYPE_数字.getAttributeCode())) {
                    optionjsonstr_or_showunit_or_contentstr = tableItemConfigBean.showUnit;
                }
            }
            typePropertyBeanList.add(
                    new UploadAddOrEditProjectTypeJsonBean.TYPEPROPERTYBEAN(
                            tableItemConfigBean.uuid,
                            tableItemConfigBean.label,
                            tableItemConfigBean.field,
                            toSaveShapeCategoryBean.getId(),
                            SpUtil.getUserId(),
                            code,
                            tableItemConfigBean.isRequire,
                            null,
                            optionjsonstr_or_showunit_or_contentstr,
                            String.valueOf(tableItemConfigBean.sort)
                    ));
        }
        // 获得样式表配置，线和面以外的类型均按点处理
        MapStyleForPointLinePolygonBean mapStyleBean = null;
        // Any shape type other than "1" and "2" falls through to the point style here.
        switch (mCurrentShapeType) {
            case "0":
            default:
                // 根据选择的不同样式生成不同对象
                String sourcetype = MapStyleForPointLinePolygonBean.IconTypes.getCodeByIconTypeName(mNiceSpinnerForSelectIconType.getText().toString().trim());
                String imagepath_ex = mSelectPointIconAdapter.getCurrentSelectIconFilePathEx();
                String icon_path = null, d_code = null, styleTable_id = null, iconSourceFlag = null;
                // The selected icon is looked up by PATH_EX: custom icons within this project give
                // source flag "1", default icons of the chosen type give flag "0". Without a
                // match, icon path, code, style table id and flag stay null while the image path
                // is still sent.
                if (!TextUtils.isEmpty(imagepath_ex)) {
                    // 根据图标获取图标信息匹配上
                    if (sourcetype.equals(MapStyleForPointLinePolygonBean.IconTypes.ICON_TYPE_自定义图标.getCode())) {
                        PointCustomIconInfoBeanDao pointCustomIconInfoBeanDao = ActDaoManager.getInstance(this).getDaoSession().getPointCustomIconInfoBeanDao();
                        pointCustomIconInfoBeanDao.detachAll();
                        PointCustomIconInfoBean pointCustomIconInfoBean = pointCustomIconInfoBeanDao.queryBuilder()
                                .where(PointCustomIconInfoBeanDao.Properties.PATH_EX.eq(imagepath_ex),
                                        PointCustomIconInfoBeanDao.Properties.PROJECTID.eq(mCurrentViewProjectId))
                                .limit(1)
                                .unique();
                        if (pointCustomIconInfoBean != null) {
                            // 自定义图标使用图标地址和自定义图标ID
                            icon_path = pointCustomIconInfoBean.getPATH();
                            styleTable_id = pointCustomIconInfoBean.getID();
                            d_code = sourcetype;
                            iconSourceFlag = "1";
                        }

                    } else {
                        // 其他图标类型根据类型和路径从本地获取图标信息
                        PointDefaultIconInfoBeanDao pointDefaultIconInfoBeanDao = ActDaoManager.getInstance(this).getDaoSession().getPointDefaultIconInfoBeanDao();
                        pointDefaultIconInfoBeanDao.detachAll();
                        PointDefaultIconInfoBean pointDefaultIconInfoBean = pointDefaultIconInfoBeanDao.queryBuilder()
                                .where(PointDefaultIconInfoBeanDao.Properties.PATH_EX.eq(imagepath_ex),
                                        PointDefaultIconInfoBeanDao.Properties.CHILDTYPE.eq(sourcetype))
                                .limit(1)
                                .unique();

                        if (pointDefaultIconInfoBean != null) {
                            icon_path = pointDefaultIconInfoBean.getPATH();
                            d_code = pointDefaultIconInfoBean.getCHILDTYPE();
                            styleTable_id = pointDefaultIconInfoBean.getID();
                            iconSourceFlag = "0";
                        }
                    }
                }

                // 32px unless the 24px button is checked.
                String showSize = MapStyleForPointLinePolygonBean.ShowSizes.SHOW_SIZE_32PX.getCode();
                if (mRgPointSelectIconSize.getCheckedRadioButtonId() == R.id.rb_icon_size_24) {
                    showSize = MapStyleForPointLinePolygonBean.ShowSizes.SHOW_SIZE_24PX.getCode();
                }
                // 位置有六种情况，其余情况默认为下
                String showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_下.getCode();
                // The plain bottom button has no case of its own and, like no selection, falls to
                // the default bottom code.
                switch (mRgPointSelectIconPosition.getMCheckedId()) {
                    case R.id.rb_icon_position_center:
                        showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_中心.getCode();
                        break;
                    case R.id.rb_icon_position_bottom_left:
                        showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_左下.getCode();
                        break;
                    case R.id.rb_icon_position_bottom_right:
                        showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_右下.getCode();
                        break;
                    case R.id.rb_icon_position_top_left:
                        showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_左上.getCode();
                        break;
                    case R.id.rb_icon_position_top_right:
                        showLocation = MapStyleForPointLinePolygonBean.ShowLocations.SHOW_LOCATION_右上.getCode();
                        break;
                    default:
                        break;
                }
                mapStyleBean = new MapStyleForPointLinePolygonBean(icon_path, imagepath_ex, styleTable_id, d_code, iconSourceFlag, null, null, showLocation, showSize);
                break;
            case "1":

                // Line style: the colour is normalized and sent as rgba with alpha 1, a blank
                // width becomes "0", and form "2" marks dashed, "1" solid.
                String selectColorText = mTvLinestringColorText.getText().toString().trim();
                selectColorText = checkAndAdjustToColorString(selectColorText);
                String rgba = MyRgbaColorUtils.colorString2Rgba(selectColorText, 1f);
                String lineWide = mEtInputLineStringWidth.getText().toString().trim();
                if (TextUtils.isEmpty(lineWide)) {
                    lineWide = "0";
                }
                // 默认认为是实线
                String form = "1";

                if (mRgSelectLineForm.getCheckedRadioButtonId() == R.id.rb_line_form_dashed_line) {
                    // 虚线
                    form = "2";
                }
                mapStyleBean = new MapStyleForPointLinePolygonBean(rgba, form, "1", lineWide);
                break;
            case "2":
                // 面样式表配置
                float areaopacity = mSbPolygonSelectOpacity.getProgress() / (float) mSbPolygonSelectOpacity.getMax();
                areaopacity = NumberFormatUtil.format(2, areaopacity);
                String fillColor = mTvPolygonFillColorText.getText().toString().trim();
                fillColor = checkAndAdjustToColorString(fillColor);
                String resultFillColor = MyRgbaColorUtils.colorString2Rgba(fillColor, areaopacity);

                String strokeColor = mTvPolygonStrokeColorText.getText().toString().trim();
                strokeColor = checkAndAdjustToColorString(strokeColor);
                String resultStrokeColor = MyRgbaColorUtils.colorString2Rgba(strokeColor, 1.0f);

                mapStyleBean = new MapStyleForPointLinePolygonBean(resultStrokeColor, "1", "1", "2", resultFillColor, String.valueOf(areaopacity));
                break;
        }
        // The style is tied to its category through TYPEID, which is the category id.
        String tableConfigId = toSaveShapeCategoryBean.getId();
        // 编辑时沿用原有样式ID，否则生成新的样式ID
        String styleId = UUID.randomUUID().toString();
        // Editing keeps the old style's ID so the existing style is updated; a new UUID is used in
        // add mode or when the old style is empty or parses to null.
        if (mToEditShapeCategoryBean != null) {
            String oldStyle = mToEditShapeCategoryBean.getStyle();
            if (!TextUtils.isEmpty(oldStyle)) {
                MapStyleForPointLinePolygonBean oldStyleBean = mGson.fromJson(oldStyle, MapStyleForPointLinePolygonBean.class);
                if (oldStyleBean != null) {
                    styleId = oldStyleBean.getID();
                }
            }
        }
        mapStyleBean.setID(styleId);
        mapStyleBean.setTYPE(mCurrentShapeType);
        mapStyleBean.setTYPEID(tableConfigId);
        // The server takes a list, so the single category is wrapped in a one-element list.
        List<UploadAddOrEditProjectTypeJsonBean> uploadUpdateProjectTableConfigInfoJsonBeans =
                new ArrayList<>();
        uploadUpdateProjectTableConfigInfoJsonBeans.add(
                new UploadAddOrEditProjectTypeJsonBean(projectTypeBean, typePropertyBeanList, mapStyleBean)
        );
        String toUploadJson = mGson.toJson(uploadUpdateProjectTableConfigInfoJsonBeans);
        // The same style JSON is stored on the local bean, which the fill methods parse the next
        // time this category is edited.
        toSaveShapeCategoryBean.setStyle(mGson.toJson(mapStyleBean));
        createOrShowProgressDialog(this, "新建或编辑分类中");
        HttpHelper.getInstance().uploadProjectTypeRequest(toUploadJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("新建或编辑分类失败，网络异常");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and reused for logging and parsing.
                String result = response.body().string();
                Log.e("onResponse", result);
                // An empty body or one that is not a JSON object is treated as a failed save.
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("新建或编辑分类失败，解析数据异常");
                    return;
                }
                JsonObject responseJsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(responseJsonObject);
                // Both the call flag and the result state must be true; otherwise the server's
                // description is shown and nothing is written locally.
                if (!serviceReturnBean.isSuccess || !serviceReturnBean.resultState) {
                    ToastUtils.showShort("新建或编辑分类失败——" + serviceReturnBean.resultDescription);
                    dismissLoadingDialog();
                    return;
                }

                // Local writes happen only here, after the server accepted the data, so the saved
                // category is marked as synced.
                toSaveShapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());
                ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(AddOrEditShapeCategoryActivity.this).getDaoSession().getShapeCategoryBeanDao();
                shapeCategoryBeanDao.detachAll();
                shapeCategoryBeanDao.insertOrReplace(toSaveShapeCategoryBean);

                //编辑地物分类时，先删除原先的属性表
                if (mToEditShapeCategoryBean != null) {
                    // Old rows are deleted first so fields removed in this session disappear
                    // locally; the current list is then inserted as the complete set.
                    List<TableItemConfigBean> tableItemConfigBeans = TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(mCurrentViewProjectId, mToEditShapeCategoryBean.getId());
                    if (tableItemConfigBeans == null) {
                        tableItemConfigBeans = new ArrayList<>();
                    }
                    TableItemSqlManager.getInstance().deleteInTx(tableItemConfigBeans);
                }
                List<TableItemConfigBean> attributeBeanList = mShowTableAttributeItemAdapter.getData();
                for (TableItemConfigBean tableItemConfigBean : attributeBeanList) {
                    // Each row is stamped with the project, the category id and synced status
                    // before insertion, which also covers fields added in add mode that had no
                    // category yet.
                    tableItemConfigBean.projectId = mCurrentViewProjectId;
                    tableItemConfigBean.tableCategoryId = toSaveShapeCategoryBean.getId();
                    tableItemConfigBean.commonDataStatus = CommonDataStatus.STATUS_已同步.getCode();
                }
                TableItemSqlManager.getInstance().insertOrReplace(attributeBeanList);
                // Other screens receive the saved category through this event to refresh their
                // lists and the map; the page then closes.
                EventBus.getDefault().post(new EventBusMessageBean("BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP", toSaveShapeCategoryBean));
                ToastUtils.showShort("新建或编辑分类成功");
                finish();
                dismissLoadingDialog();
            }
        });
    }
}
