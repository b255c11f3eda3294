/*
 * Lets the user enter coordinates for a point, line or polygon in one of three modes and hands the
 * finished shape to other screens through EventBus. The modes are decimal rows,
 * degree-minute-second rows and a free-text box. mCurrentInputLatlngMode records which of these
 * holds the current data. Each mode switch converts that data into the store of the next mode: one
 * of the two row adapters, or the EditText as "lng,lat" groups joined by ";\n". On confirm, the
 * active mode's data becomes decimal rows. The row count is checked against the chosen shape, then
 * each value is parsed and range-checked and converted from the chosen source coordinate system.
 * After a confirmation dialog, the shape code and LatLng list are posted and the activity
 * finishes.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.InputDufenmiaoLatlngAdapter;
import com.bratanix.snmapapp.adapter.InputNormalLatlngAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.InputDufenmiaoLatlngBean;
import com.bratanix.snmapapp.bean.normalbean.InputNormalLatlngBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.LatlngAndDufenmiaoConvertUtils;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 通过手动输入经纬度坐标来绘制点、线、面;三种模式均可获取到最新的坐标数据
 */
public class InputLatlngsToDrawShapeActivity extends BaseActivity {

    /**
     * The label and icon of both toggle views are rewritten on every mode switch, so they always
     * name the mode the next tap leads to.
     */
    @BindView(R.id.tv_change_input_latlng_type_in_simple_or_professional)
    TextView mTvChangeInputLatlngTypeInSimpleOrProfessional;
    @BindView(R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal)
    TextView mTvChangeInputLatlngTypeInDufenmiaoOrNormal;
    /**
     * The selected shape sets the minimum row count when a row is removed and on confirm: a line
     * needs 2 rows, a polygon 3, and a point or no selection 1.
     */
    @BindView(R.id.rg_select_shape_type_to_input_lalng)
    RadioGroup mRgSelectShapeTypeToInputLalng;
    /**
     * Selects the source coordinate system of the typed values. convertInputLatlng2UseLatlng reads
     * it on confirm, and onCreate checks the tianditu option by default.
     */
    @BindView(R.id.mlrg_select_input_latlng_type)
    MultiLineRadioGroup mMlrgSelectInputLatlngType;
    /**
     * One RecyclerView is shared by both row modes; mode switches swap its adapter, and it is
     * hidden in text-box mode.
     */
    @BindView(R.id.rv_show_current_input_latlng_in_normal_or_dufenmiao_view)
    RecyclerView mRvShowCurrentInputLatlngInNormalOrDufenmiaoView;
    @BindView(R.id.et_current_input_professional_type_latlng_content)
    EditText mEtCurrentInputProfessionalTypeLatlngContent;
    /**
     * Holds the free-text EditText and its symbol buttons; it is visible only in text-box mode.
     */
    @BindView(R.id.ll_show_professional_input_parent_layout)
    LinearLayout mLlShowProfessionalInputParentLayout;
    /**
     * Mode codes stored in mCurrentInputLatlngMode: "1" is decimal rows, "2" is
     * degree-minute-second rows, "3" is the free-text box. Only the store of the active mode holds
     * current data.
     */
    private static final String INPUT_MODE_SIMPLE_NORMAL_LATLNG = "1";
    private static final String INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG = "2";
    private static final String INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG = "3";
    /**
     * Each adapter keeps its own list; the inactive one may hold stale rows until the next switch
     * overwrites it.
     */
    private InputNormalLatlngAdapter mInputNormalLatlngAdapter;
    private InputDufenmiaoLatlngAdapter mInputDufenmiaoLatlngAdapter;
    /**
     * Starts in decimal-row mode, which matches the adapter that initInputNormalLatlngRv attaches
     * to the RecyclerView.
     */
    private String mCurrentInputLatlngMode = INPUT_MODE_SIMPLE_NORMAL_LATLNG;

    /**
     * Uses a plain intent with no extras; the result goes back through an EventBus post, not an
     * activity result.
     */
    public static void openActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InputLatlngsToDrawShapeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_latlngs_to_draw_shape);
        // Binding must run before the init calls below, because they all use bound views.
        ButterKnife.bind(this);
        KeyboardUtils.fixAndroidBug5497(this);
        initTitle();
        // The decimal adapter must exist before initDefaultData fills it. Only the decimal adapter
        // is attached here; the DMS adapter is created but attached only on a mode switch.
        initInputNormalLatlngRv();
        initInputDufenmiaoLatlngRv();
        initDefaultData();
        initDefaultMultiLineCheckRagioGroupData();
    }

    private void initDefaultMultiLineCheckRagioGroupData() {
        // Selecting tianditu by default makes the coordinate conversion on confirm pass values
        // through unchanged unless the user picks another system.
        mMlrgSelectInputLatlngType.check(R.id.rb_select_tianditu);
    }

    private void initDefaultData() {
        List<InputNormalLatlngBean> list = new ArrayList<>();
        // Starts with one blank row so the list is never empty; each row gets a random UUID as its
        // identity.
        list.add(new InputNormalLatlngBean(UUID.randomUUID().toString()));
        mInputNormalLatlngAdapter.setList(list);
    }

    /**
     * 初始化普通坐标输入的rv
     */
    private void initInputNormalLatlngRv() {
        mInputNormalLatlngAdapter = new InputNormalLatlngAdapter(R.layout.item_input_latlng_in_normal_latlng);
        //增加点击
        mInputNormalLatlngAdapter.addChildClickViewIds(R.id.iv_add_normal_latlng_item,
                R.id.iv_remove_normal_latlng_item);
        // One handler serves the add and remove icons of every decimal row; position is the
        // adapter position of the tapped row.
        mInputNormalLatlngAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<InputNormalLatlngBean> data = mInputNormalLatlngAdapter.getData();
            InputNormalLatlngBean item = data.get(position);
            switch (view.getId()) {
                case R.id.iv_add_normal_latlng_item:
                    // Add always appends a blank row at the end, not after the tapped row.
                    data.add(new InputNormalLatlngBean(UUID.randomUUID().toString()));
                    mInputNormalLatlngAdapter.setList(data);
                    break;
                case R.id.iv_remove_normal_latlng_item:
                    // Removal is allowed only while the row count is above the minimum for the
                    // selected shape, so at least that many rows always remain. For example, a
                    // polygon with 3 rows refuses removal and shows a toast. Switching to a larger
                    // shape adds no rows; the confirm step checks the count again.
                    int drawType = mRgSelectShapeTypeToInputLalng.getCheckedRadioButtonId();
                    switch (drawType) {
                        case R.id.rb_select_line:
                            if (data.size() > 2) {
                                data.remove(item);
                                mInputNormalLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("线的坐标数量最小为2个");
                            }
                            break;
                        case R.id.rb_select_polygon:
                            if (data.size() > 3) {
                                data.remove(item);
                                mInputNormalLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("面的坐标数量最小为3个");
                            }
                            break;
                        case R.id.rb_select_point:
                        default:
                            if (data.size() > 1) {
                                data.remove(item);
                                mInputNormalLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("点的坐标数量最小为1个");
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        });
        // The layout manager and divider are set once here; the DMS adapter later reuses the same
        // RecyclerView and inherits them.
        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setAdapter(mInputNormalLatlngAdapter);
    }

    /**
     * 初始化度分秒的rv
     */
    private void initInputDufenmiaoLatlngRv() {
        mInputDufenmiaoLatlngAdapter = new InputDufenmiaoLatlngAdapter(R.layout.item_input_latlng_in_du_fen_miao);
        //增加点击
        mInputDufenmiaoLatlngAdapter.addChildClickViewIds(R.id.iv_add_dufenmiao_latlng_item,
                R.id.iv_remove_dufenmiao_latlng_item);
        // Same add and remove rules as the decimal handler, applied to the DMS rows and using the
        // same per-shape minimums.
        mInputDufenmiaoLatlngAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<InputDufenmiaoLatlngBean> data = mInputDufenmiaoLatlngAdapter.getData();
            InputDufenmiaoLatlngBean item = data.get(position);
            switch (view.getId()) {
                case R.id.iv_add_dufenmiao_latlng_item:
                    data.add(new InputDufenmiaoLatlngBean(UUID.randomUUID().toString()));
                    mInputDufenmiaoLatlngAdapter.setList(data);
                    break;
                case R.id.iv_remove_dufenmiao_latlng_item:
                    int drawType = mRgSelectShapeTypeToInputLalng.getCheckedRadioButtonId();
                    switch (drawType) {
                        case R.id.rb_select_line:
                            if (data.size() > 2) {
                                data.remove(item);
                                mInputDufenmiaoLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("线的坐标数量最小为2个");
                            }
                            break;
                        case R.id.rb_select_polygon:
                            if (data.size() > 3) {
                                data.remove(item);
                                mInputDufenmiaoLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("面的坐标数量最小为3个");
                            }
                            break;
                        case R.id.rb_select_point:
                        default:
                            if (data.size() > 1) {
                                data.remove(item);
                                mInputDufenmiaoLatlngAdapter.setList(data);
                            } else {
                                ToastUtils.showShort("点的坐标数量最小为1个");
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "录入", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    /**
     * One handler serves the two mode toggles, confirm, clear and the symbol and clipboard buttons
     * of the text box.
     */
    @OnClick({R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal
            , R.id.tv_change_input_latlng_type_in_simple_or_professional
            , R.id.tv_sure_to_use_current_input_latlngs_to_draw
            , R.id.tv_clear_current_input_all_info
            , R.id.tv_click_to_write_comma
            , R.id.tv_click_to_write_semicolon
            , R.id.tv_click_to_write_text_in_clipboard
            , R.id.tv_click_to_write_du
            , R.id.tv_click_to_write_fen
            , R.id.tv_click_to_write_miao
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal:
                //普通坐标与度分秒格式之间的切换
                switch (mCurrentInputLatlngMode) {
                    case INPUT_MODE_SIMPLE_NORMAL_LATLNG:
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setVisibility(View.VISIBLE);
                        mLlShowProfessionalInputParentLayout.setVisibility(View.GONE);
                        mCurrentInputLatlngMode = INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG;
                        // Each row keeps its UUID. A latitude or longitude that is empty or
                        // non-numeric becomes three null DMS fields.
                        List<InputDufenmiaoLatlngBean> dufenmiaoLatlngBeanList = normalLatlngBeanList2DufenmiaoLatlngBeanList(mInputNormalLatlngAdapter.getData());
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setAdapter(mInputDufenmiaoLatlngAdapter);
                        mInputDufenmiaoLatlngAdapter.setList(dufenmiaoLatlngBeanList);
                        mTvChangeInputLatlngTypeInDufenmiaoOrNormal.setText("切换为普通坐标格式");
                        setLeftIcon(mTvChangeInputLatlngTypeInDufenmiaoOrNormal,R.drawable.ic_change_input_latlng_type_has_rotate);
                        break;
                    case INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG:
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setVisibility(View.VISIBLE);
                        mLlShowProfessionalInputParentLayout.setVisibility(View.GONE);
                        mCurrentInputLatlngMode = INPUT_MODE_SIMPLE_NORMAL_LATLNG;
                        // Back-conversion writes String.valueOf of each combined double, so a row
                        // whose parts combine to 30.5 shows "30.5".
                        List<InputNormalLatlngBean> normalLatlngBeanList = dufenmiaoLatlngBeanList2NormalLatlngBeanList(mInputDufenmiaoLatlngAdapter.getData());
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setAdapter(mInputNormalLatlngAdapter);
                        mInputNormalLatlngAdapter.setList(normalLatlngBeanList);
                        mTvChangeInputLatlngTypeInDufenmiaoOrNormal.setText("切换为度分秒格式");
                        setLeftIcon(mTvChangeInputLatlngTypeInDufenmiaoOrNormal,R.drawable.ic_change_input_latlng_type_normal);
                        break;
                    //输入框模式下不支持此转换
                    case INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG:
                    default:
                        ToastUtils.showShort("暂不支持文本框坐标转换");
                        break;
                }
                break;
            case R.id.tv_change_input_latlng_type_in_simple_or_professional://简单模式与专业模式之间的转换
                // Toggles between the current row mode and the text box; leaving the text box
                // always lands in decimal-row mode.
                switch (mCurrentInputLatlngMode) {
                    case INPUT_MODE_SIMPLE_NORMAL_LATLNG:
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setVisibility(View.GONE);
                        mLlShowProfessionalInputParentLayout.setVisibility(View.VISIBLE);
                        mCurrentInputLatlngMode = INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG;
                        // For example, rows (lat 30.5, lng 120.1) and (lat 31, lng 121) become
                        // "120.1,30.5;\n121,31". An empty list yields null, which clears the box.
                        String normalLatlngText = normalLatlngList2InputText(mInputNormalLatlngAdapter.getData());
                        mEtCurrentInputProfessionalTypeLatlngContent.setText(normalLatlngText);
                        mTvChangeInputLatlngTypeInSimpleOrProfessional.setText("切换为录入框");
                        setLeftIcon(mTvChangeInputLatlngTypeInSimpleOrProfessional,R.drawable.ic_change_input_latlng_type_has_rotate);
                        break;
                    case INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG:
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setVisibility(View.GONE);
                        mLlShowProfessionalInputParentLayout.setVisibility(View.VISIBLE);
                        mCurrentInputLatlngMode = INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG;
                        // DMS rows are first converted to decimal, so the text box always receives
                        // decimal values.
                        List<InputNormalLatlngBean> normalLatlngBeanList21 = dufenmiaoLatlngBeanList2NormalLatlngBeanList(mInputDufenmiaoLatlngAdapter.getData());
                        String normalLatlngSourceDataToText1 = normalLatlngList2InputText(normalLatlngBeanList21);
                        mEtCurrentInputProfessionalTypeLatlngContent.setText(normalLatlngSourceDataToText1);
                        mTvChangeInputLatlngTypeInSimpleOrProfessional.setText("切换为录入框");
                        setLeftIcon(mTvChangeInputLatlngTypeInSimpleOrProfessional,R.drawable.ic_change_input_latlng_type_has_rotate);
                        break;
                    //输入模式文本框模式的情况下
                    case INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG:
                    default:
                        //先校验专业模式下的坐标是否合规（不合规不允许切换）
                        String currentInputText = mEtCurrentInputProfessionalTypeLatlngContent.getText()
                                .toString().trim();
                        boolean result = formatInputLatlngTextAndCheckHasError(currentInputText);
                        // true means a format error, already reported by a toast.
                        if (result) return;
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setVisibility(View.VISIBLE);
                        mLlShowProfessionalInputParentLayout.setVisibility(View.GONE);
                        // The target is always decimal-row mode, even if text mode was entered
                        // from DMS, so both toggle labels are reset below.
                        mCurrentInputLatlngMode = INPUT_MODE_SIMPLE_NORMAL_LATLNG;
                        //此时的文本是经过校验的合规坐标文本
                        List<InputNormalLatlngBean> list = text2InputNormalLatlngBeanList();
                        //为空就弄一条弄进去（空白防止直接没有了）
                        if (list.isEmpty()) {
                            // An empty box yields an empty list; this blank row, with null lat and
                            // lng, leaves the user an editable row.
                            list.add(new InputNormalLatlngBean(UUID.randomUUID().toString(), null, null));
                        }
                        //当前模式的adapter处理
                        mRvShowCurrentInputLatlngInNormalOrDufenmiaoView.setAdapter(mInputNormalLatlngAdapter);
                        mInputNormalLatlngAdapter.setList(list);

                        //当前模式已切换为普通模式，重置两个切换按钮的文字和图标
                        mTvChangeInputLatlngTypeInSimpleOrProfessional.setText("切换为专业输入框");
                        setLeftIcon(mTvChangeInputLatlngTypeInSimpleOrProfessional,R.drawable.ic_change_input_latlng_type_normal);
                        mTvChangeInputLatlngTypeInDufenmiaoOrNormal.setText("切换为度分秒格式");
                        setLeftIcon(mTvChangeInputLatlngTypeInDufenmiaoOrNormal,R.drawable.ic_change_input_latlng_type_normal);
                        break;
                }
                break;
            case R.id.tv_sure_to_use_current_input_latlngs_to_draw:
                // Gathers the active mode's data as decimal row beans.
                List<InputNormalLatlngBean> finalDrawLatlngBeans = null;
                switch (mCurrentInputLatlngMode) {
                    case INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG:
                        //度分秒模式
                        finalDrawLatlngBeans = dufenmiaoLatlngBeanList2NormalLatlngBeanList(mInputDufenmiaoLatlngAdapter.getData());
                        break;
                    case INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG:
                        //首先格式化文本中的坐标，校验是否合规
                        String currentInputText = mEtCurrentInputProfessionalTypeLatlngContent.getText()
                                .toString().trim();
                        // Same normalisation and check as the mode switch. On failure nothing is
                        // drawn and the box shows the normalised text.
                        boolean result = formatInputLatlngTextAndCheckHasError(currentInputText);
                        if (result) return;

                        // Empty text gives an empty list, which then fails the count check below.
                        final List<InputNormalLatlngBean> normalLatlngBeans = text2InputNormalLatlngBeanList();
                        finalDrawLatlngBeans = normalLatlngBeans;
                        break;
                    case INPUT_MODE_SIMPLE_NORMAL_LATLNG:
                    default:
                        //普通模式
                        finalDrawLatlngBeans = mInputNormalLatlngAdapter.getData();
                        break;
                }
                String finalDrawShapeType;//绘制类型 0-点，1-线，2-面
                // The count is checked before any value is parsed, so a count failure is reported
                // before a content error. Codes are "0" for point, "1" for line and "2" for
                // polygon; no selection counts as a point.
                switch (mRgSelectShapeTypeToInputLalng.getCheckedRadioButtonId()) {
                    case R.id.rb_select_polygon:
                        //判断坐标数量是否达标
                        if (finalDrawLatlngBeans.size() < 3) {
                            ToastUtils.showShort("面坐标数量最小为3个");
                            return;
                        }
                        finalDrawShapeType = "2";
                        break;
                    case R.id.rb_select_line:
                        //判断坐标数量是否达标
                        if (finalDrawLatlngBeans.size() < 2) {
                            ToastUtils.showShort("线坐标数量最小为2个");
                            return;
                        }
                        finalDrawShapeType = "1";
                        break;
                    case R.id.rb_select_point:
                    default:
                        //判断坐标数量是否达标
                        if (finalDrawLatlngBeans.size() < 1) {
                            ToastUtils.showShort("点坐标数量最少为1个");
                            return;
                        }
                        finalDrawShapeType = "0";
                        break;
                }
                // Each row is parsed in order, and the first bad row shows a toast and aborts. A
                // partial list is therefore never posted.
                final List<LatLng> finalDrawLatlngList = new ArrayList<>();
                //输入的坐标不为空且合理
                for (InputNormalLatlngBean finalDrawLatlngBean : finalDrawLatlngBeans) {
                    String inputLat = finalDrawLatlngBean.getInputLat();
                    String inputLng = finalDrawLatlngBean.getInputLng();
                    // Catches blank rows, such as the default row from initDefaultData or rows
                    // cleared by the clear button.
                    if (TextUtils.isEmpty(inputLat) || TextUtils.isEmpty(inputLng)) {
                        ToastUtils.showShort("存在空的坐标，请检查后再试");
                        return;
                    }
                    double lat;
                    double lng;
                    try {
                        lat = Double.parseDouble(inputLat);
                        lng = Double.parseDouble(inputLng);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("存在错误坐标，请检查后再试");
                        return;
                    }
                    // PositionUtil.isLatlngValid decides which values are accepted. Only accepted
                    // values are converted from the selected source system.
                    if (PositionUtil.isLatlngValid(lat, lng)) {
                        finalDrawLatlngList.add(convertInputLatlng2UseLatlng(lat, lng));
                    } else {
                        ToastUtils.showShort("存在错误坐标，请检查后再试");
                        return;
                    }
                }

                //封装出正确的坐标和绘制类型
                DialogUtils.createDialogForPortrait(this, "是否确认绘制?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // Payload layout: index 0 holds the shape code string and index 1 holds
                        // the List<LatLng>. The subscriber must match this order and the event
                        // tag.
                        Object[] objects = new Object[2];
                        objects[0] = finalDrawShapeType;
                        objects[1] = finalDrawLatlngList;
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "BUS_INPUT_LATLNGS_SUCCESS_AND_START_DRAW",objects));
                        // The activity closes only after the event has been posted.
                        finish();
                    }

                    @Override
                    public void clickLeftCancelButton() {
                        //取消绘制
                    }
                });
                break;
            case R.id.tv_clear_current_input_all_info:
                // Clearing keeps the row count and UUIDs but nulls every value; in text-box mode
                // it empties the box.
                switch (mCurrentInputLatlngMode) {
                    case INPUT_MODE_SIMPLE_NORMAL_LATLNG:
                        //普通模式
                        List<InputNormalLatlngBean> data = mInputNormalLatlngAdapter.getData();
                        for (InputNormalLatlngBean item : data) {
                            item.setInputLng(null);
                            item.setInputLat(null);
                        }
                        mInputNormalLatlngAdapter.setList(data);
                        break;
                    case INPUT_MODE_SIMPLE_DUFENMIAO_LATLNG:
                        //度分秒模式
                        List<InputDufenmiaoLatlngBean> dufenmiaoData = mInputDufenmiaoLatlngAdapter.getData();
                        for (InputDufenmiaoLatlngBean item : dufenmiaoData) {
                            item.setInputLatDu(null);
                            item.setInputLngDu(null);
                            item.setInputLatFen(null);
                            item.setInputLngFen(null);
                            item.setInputLatMiao(null);
                            item.setInputLngMiao(null);
                        }
                        mInputDufenmiaoLatlngAdapter.setList(dufenmiaoData);
                        break;
                    case INPUT_MODE_PROFESSIONAL_INPUT_BOX_LATLNG:
                        //清空专业模式的文本
                        mEtCurrentInputProfessionalTypeLatlngContent.setText(null);
                    default:
                        break;
                }
                break;
            case R.id.tv_click_to_write_comma:
                // The symbol buttons insert into the text box at its cursor.
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, ",");
                break;
            case R.id.tv_click_to_write_du:
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, "°");
                break;
            case R.id.tv_click_to_write_fen:
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, "′");
                break;
            case R.id.tv_click_to_write_miao:
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, "″");
                break;
            case R.id.tv_click_to_write_semicolon:
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, ";");
                break;
            case R.id.tv_click_to_write_text_in_clipboard:
                // Clipboard text is inserted as is; the full-width and quote symbols are
                // normalised only at the next check.
                CharSequence charSequence = ClipboardUtils.getText();
                if (TextUtils.isEmpty(charSequence)) {
                    ToastUtils.showShort("剪切板暂无数据");
                    return;
                }
                appendTextToEditText光标处(mEtCurrentInputProfessionalTypeLatlngContent, charSequence.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 根据选定的输入坐标类型把输入坐标转成当前使用的图层坐标
     *
     * @param lat
     * @param lng
     * @return
     */
    private LatLng convertInputLatlng2UseLatlng(double lat, double lng) {
        // Baidu input goes through PositionUtil.bd09_To_Gps84, Gaode and Tencent input through
        // PositionUtil.gcj02_To_Gps84, and tianditu or no selection passes unchanged. Only values
        // that passed isLatlngValid reach this method.
        switch (mMlrgSelectInputLatlngType.getMCheckedId()) {
            case R.id.rb_select_baidu:
                //转成wgs84的
                PositionUtil.PositionBean positionBean2 = PositionUtil.bd09_To_Gps84(lat, lng);
                return new LatLng(positionBean2.getWgLat(), positionBean2.getWgLon());
            case R.id.rb_select_gaode:
            case R.id.rb_select_tengxun:
                PositionUtil.PositionBean positionBean = PositionUtil.gcj02_To_Gps84(lat, lng);
                return new LatLng(positionBean.getWgLat(), positionBean.getWgLon());
            case R.id.rb_select_tianditu:
            default:
                return new LatLng(lat, lng);
        }
    }

    /**
     * 根据当前光标位置写入文本
     *
     * @param et
     * @param content
     */
    private void appendTextToEditText光标处(EditText et, String content) {
        //获取当前光标位置
        int selectionStart = et.getSelectionStart();
        // Inserts at the selection start; any selected text stays in place, after the insertion.
        et.getText().insert(selectionStart, content);
    }

    /**
     * 把专业模式编辑框中的文本转换成普通坐标集合
     *
     * @return
     */
    private List<InputNormalLatlngBean> text2InputNormalLatlngBeanList() {
        // Reads the box itself, not an argument, so callers must run
        // formatInputLatlngTextAndCheckHasError first to normalise it.
        String content = mEtCurrentInputProfessionalTypeLatlngContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            //专业输入模式下文本为null直接返回一个空的集合
            return new ArrayList<>();
        }
        /**
         * 解析使用纬度（Lat），经度（lng）
         * 正常的字符串结构：lng，lat
         */
        List<InputNormalLatlngBean> normalLatlngBeans = new ArrayList<>();
        // Splitting on ";\n" relies on the normalised form; raw text separated only by ";" would
        // form a single group.
        String[] group = content.split(";\n");
        //文本已经过格式校验，每组都是两个值
        for (String item : group) {
            // A value stays 0 when its field is empty, or when it is neither numeric nor contains
            // "°".
            double finalLng = 0;
            double finalLat = 0;
            // Text groups are "lng,lat", so index 0 is the longitude and index 1 the latitude, the
            // reverse of the bean's lat-then-lng order.
            String[] latLng = item.split(",");
            //正常的经度
            String finalLngString = latLng[0];
            //正常的纬度
            String finalLatString = latLng[1];
            //正常模式下是double
            if (!TextUtils.isEmpty(finalLngString)) {
                // Numeric strings are parsed directly; strings containing "°" go through
                // LatlngAndDufenmiaoConvertUtils.dfmString2Latlng.
                if (NumberFormatUtil.isNumericForAllTypeNumber(finalLngString)) {
                    finalLng = Double.parseDouble(finalLngString);
                } else {
                    //度分秒模式
                    if (finalLngString.contains("°")) {
                        finalLng = LatlngAndDufenmiaoConvertUtils.dfmString2Latlng(finalLngString);
                    }
                }
            }
            if (!TextUtils.isEmpty(finalLatString)) {
                if (NumberFormatUtil.isNumericForAllTypeNumber(finalLatString)) {
                    finalLat = Double.parseDouble(finalLatString);
                } else {
                    //度分秒模式
                    if (finalLatString.contains("°")) {
                        finalLat = LatlngAndDufenmiaoConvertUtils.dfmString2Latlng(finalLatString);
                    }
                }
            }
            // Values are formatted with NumberUtils.format at precision 7 and passed as lat, then
            // lng. Rows get new random UUIDs, so row identity does not survive a trip through text
            // mode.
            InputNormalLatlngBean inputNormalLatlngBean = new InputNormalLatlngBean(
                    UUID.randomUUID().toString(), NumberUtils.format(finalLat, 7), NumberUtils.format(finalLng, 7));
            normalLatlngBeans.add(inputNormalLatlngBean);
        }
        return normalLatlngBeans;
    }

    /**
     * 把list集合的文本通过纬度（Lat），经度（lng）转换成lng，lat
     *
     * @param normalLatlngBeans
     */
    private String normalLatlngList2InputText(List<InputNormalLatlngBean> normalLatlngBeans) {
        // Returns null for an empty list; callers pass this to setText, which clears the box.
        if (normalLatlngBeans.isEmpty()) return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (InputNormalLatlngBean item : normalLatlngBeans) {
            String lng = item.getInputLng();
            String lat = item.getInputLat();
            // Empty values become "0" so every group has two parts; for example lng "121" with an
            // empty lat gives "121,0".
            if (TextUtils.isEmpty(lng)) {
                lng = "0";
            }
            if (TextUtils.isEmpty(lat)) {
                lat = "0";
            }
            stringBuilder.append(lng).append(",").append(lat).append(";\n");
        }
        String result = stringBuilder.toString();
        // Drops the trailing separator: "120.1,30.5;\n121,0;\n" becomes "120.1,30.5;\n121,0".
        if (result.endsWith(";\n")) {
            result = result.substring(0, result.lastIndexOf(";\n"));
        }
        return result;
    }

    protected void setLeftIcon(TextView tv,int id) {
        // Puts the drawable in the left (start) compound slot at its intrinsic size.
        Drawable endDrawable = ContextCompat.getDrawable(this, id);
        endDrawable.setBounds(0, 0, endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
        tv.setCompoundDrawablesWithIntrinsicBounds(endDrawable, null, null, null);
    }

    /**
     * 格式化录入框中的坐标为标准模式
     */
    private boolean formatInputLatlngTextAndCheckHasError(String currentInputText) {
        // Empty text counts as no error and the box is left untouched. Switching modes then yields
        // one blank row, and confirm then fails the count check.
        if (TextUtils.isEmpty(currentInputText)) {
            return false;
        }
        // Normalises the text: spaces and newlines are removed, full-width ";" and "," and the '
        // and " quotes become standard separators and minute and second marks, and every ";"
        // becomes ";\n". For example "120.1，30.5；121 ,31" becomes "120.1,30.5;\n121,31".
        currentInputText = currentInputText.replace(" ", "")
                .replace("\n", "")
                .replace("；", ";")
                .replace("，", ",")
                .replace("\'", "′")
                .replace("\"", "″")
                .replace(";", ";\n");
        //去掉最后的换行
        if (currentInputText.endsWith(";\n")) {
            //删除最后的;\n
            currentInputText = currentInputText.substring(0, currentInputText.lastIndexOf(";\n"));
        }
        // The box is rewritten before validation, so the user sees the normalised text even when
        // the check fails.
        mEtCurrentInputProfessionalTypeLatlngContent.setText(currentInputText);
        //校验格式：每组必须是两个值
        String[] group = currentInputText.split(";\n");
        for (String item : group) {
            String[] latLng = item.split(",");
            if (latLng.length != 2) {
                ToastUtils.showShort("部分坐标格式异常");
                return true;
            }
        }
        return false;
    }

    private List<InputDufenmiaoLatlngBean> normalLatlngBeanList2DufenmiaoLatlngBeanList(List<InputNormalLatlngBean> inputNormalLatlngAdapterData) {
        // A null input gives an empty list; otherwise each output row keeps the UUID of its source
        // row.
        List<InputDufenmiaoLatlngBean> inputDufenmiaoLatlngBeans = new ArrayList<>();
        if (inputNormalLatlngAdapterData == null) {
            return inputDufenmiaoLatlngBeans;
        }
        for (InputNormalLatlngBean item : inputNormalLatlngAdapterData) {
            String uuid = item.getUuid();
            String inputLat = item.getInputLat();
            String inputLng = item.getInputLng();
            String inputLatDu = null;
            String inputLatFen = null;
            String inputLatMiao = null;
            String inputLngDu = null;
            String inputLngFen = null;
            String inputLngMiao = null;
            // Only non-empty numeric values are converted; latlng2DfmStringArray returns degrees,
            // minutes and seconds at indices 0, 1 and 2.
            if (!TextUtils.isEmpty(inputLat) && NumberFormatUtil.isNumericForAllTypeNumber(inputLat)) {
                String[] strings = LatlngAndDufenmiaoConvertUtils.latlng2DfmStringArray(Double.parseDouble(inputLat));
                inputLatDu = strings[0];
                inputLatFen = strings[1];
                inputLatMiao = strings[2];
            }
            if (!TextUtils.isEmpty(inputLng) && NumberFormatUtil.isNumericForAllTypeNumber(inputLng)) {
                String[] strings = LatlngAndDufenmiaoConvertUtils.latlng2DfmStringArray(Double.parseDouble(inputLng));
                inputLngDu = strings[0];
                inputLngFen = strings[1];
                inputLngMiao = strings[2];
            }
            // The constructor takes the latitude degrees, minutes and seconds first, then the
            // three longitude parts.
            InputDufenmiaoLatlngBean inputDufenmiaoLatlngBean = new InputDufenmiaoLatlngBean(uuid, inputLatDu, inputLatFen
                    , inputLatMiao, inputLngDu, inputLngFen, inputLngMiao);
            inputDufenmiaoLatlngBeans.add(inputDufenmiaoLatlngBean);
        }
        return inputDufenmiaoLatlngBeans;
    }

    private List<InputNormalLatlngBean> dufenmiaoLatlngBeanList2NormalLatlngBeanList(List<InputDufenmiaoLatlngBean> inputDufenmiaoLatlngAdapterData) {
        // A null input gives an empty list; each output row keeps its UUID.
        List<InputNormalLatlngBean> inputNormalLatlngBeans = new ArrayList<>();
        if (inputDufenmiaoLatlngAdapterData == null) {
            return inputNormalLatlngBeans;
        }
        for (InputDufenmiaoLatlngBean item : inputDufenmiaoLatlngAdapterData) {
            String uuid = item.getUuid();
            String inputLatDu = item.getInputLatDu();
            String inputLatFen = item.getInputLatFen();
            String inputLatMiao = item.getInputLatMiao();
            String inputLngDu = item.getInputLngDu();
            String inputLngFen = item.getInputLngFen();
            String inputLngMiao = item.getInputLngMiao();
            // Each side is rebuilt from its own degree, minute and second strings and then stored
            // as String.valueOf of the result, for example "30.5".
            double inputLat = LatlngAndDufenmiaoConvertUtils.dfmStringArray2Latlng(new String[]{inputLatDu, inputLatFen, inputLatMiao});
            double inputLng = LatlngAndDufenmiaoConvertUtils.dfmStringArray2Latlng(new String[]{inputLngDu, inputLngFen, inputLngMiao});
            InputNormalLatlngBean inputNormalLatlngBean = new InputNormalLatlngBean(uuid, String.valueOf(inputLat), String.valueOf(inputLng));
            inputNormalLatlngBeans.add(inputNormalLatlngBean);
        }
        return inputNormalLatlngBeans;
    }
}
