/*
 * Lets the user define a new attribute field for a project or change an existing one, then hands
 * the finished TableItemConfigBean to other screens over EventBus instead of storing it here. The
 * static openers put the project id, a sort value and, in edit mode only, a serialized bean into
 * the Intent. onCreate reads these first, because the title, the toolbar delete button and the
 * prefilled form all depend on whether a bean arrived. The type picker's text holds the chosen
 * type and switches between the unit pane and the options pane. The option names live only in the
 * adapter's list until save joins them into one string. Deleting either posts a refresh event at
 * once or asks HttpHelper to delete on the server, and that result comes back through the EventBus
 * subscriber.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.AttributeOptionAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.InputTextPop;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.PinyinUtils;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新增、编辑属性
 */
public class AddOrEditAttributeActivity extends BaseActivity {

    /**
     * Key of the nested Bundle that carries the bean to edit; initIntentData treats a missing
     * Bundle as add mode.
     */
    public static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    /**
     * 当前显示的任务ID
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    /**
     * 当前使用的字段排序值
     */
    private static final String INTENT_CURRENT_USE_SORT = "INTENT_CURRENT_USE_SORT";
    /**
     * 编辑属性
     */
    public static final String INTENT_TABLE_ITEM_CONFIG_BEAN = "INTENT_TABLE_ITEM_CONFIG_BEAN";
    /**
     * Root layout, used only as the anchor view when InputTextPop is shown in the centre of the
     * screen.
     */
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    /**
     * The trimmed text becomes the bean's label, and for a new attribute it is also the source of
     * its field code.
     */
    @BindView(R.id.et_input_attribute_table_item_label_and_field)
    EditText mEtInputAttributeTableItemLabelAndField;
    /**
     * The shown text also serves as the selected type: save maps this text back to a key with
     * getTypeKeyByFieldTypeName, so no other field stores the choice.
     */
    @BindView(R.id.tv_select_attribute_table_item_field_type)
    TextView mTvSelectAttributeTableItemFieldType;
    @BindView(R.id.ll_show_attribute_table_item_select_option_parent_layout)
    LinearLayout mLlShowAttributeTableItemSelectOptionParentLayout;
    @BindView(R.id.ll_show_attribute_table_item_unit_parent_layout)
    LinearLayout mLlShowAttributeTableItemUnitParentLayout;
    @BindView(R.id.et_input_attribute_table_item_unit)
    EditText mEtInputAttributeTableItemUnit;
    @BindView(R.id.rg_select_attribute_table_item_is_require)
    RadioGroup mRgSelectAttributeTableItemIsRequire;
    @BindView(R.id.rv_show_table_options)
    RecyclerView mRvShowTableOptions;
    @BindView(R.id.tv_default_no_option_tag)
    TextView mTvDefaultNoOptionTag;
    /**
     * 字段类型选择器
     */
    private OptionsPickerView<String> mSelectFieldTypePickerView;
    /**
     * 输入名称pop
     */
    private InputTextPop mInputTextPop;
    /**
     * 当前显示的任务/图层id
     */
    private String mCurrentViewProjectId;
    /**
     * 当前使用的字段排序值
     */
    private int mCurrentUseSort;
    /**
     * 属性选项适配器
     */
    AttributeOptionAdapter mAttributeOptionAdapter;
    /**
     * 编辑属性bean
     */
    private TableItemConfigBean mToEditTableItemConfigBean;

    /**
     * No Bundle is added, so mToEditTableItemConfigBean stays null and the screen opens in add
     * mode; sort is written onto the bean that gets saved.
     */
    public static void openActivityToAdd(Activity activity, String currentProjectID, int sort) {
        Intent intent = new Intent(activity, AddOrEditAttributeActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentProjectID);
        intent.putExtra(INTENT_CURRENT_USE_SORT, sort);
        activity.startActivity(intent);
    }

    /**
     * The bean is wrapped in a Bundle as a Serializable under INTENT_TABLE_ITEM_CONFIG_BEAN, and
     * its presence is what switches the screen into edit mode.
     */
    public static void openActivityToEdit(Activity activity, String currentProjectID, TableItemConfigBean bean, int sort) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_TABLE_ITEM_CONFIG_BEAN, bean);
        Intent intent = new Intent(activity, AddOrEditAttributeActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentProjectID);
        intent.putExtra(INTENT_CURRENT_USE_SORT, sort);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_attribute);
        ButterKnife.bind(this);
        // Registration is needed before any server delete starts, because the delete result only
        // reaches this screen through getServerMessageBean.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        KeyboardUtils.fixAndroidBug5497(this);
        // Must run before initTitle and initFillData, which both read the bean it loads. If it
        // calls finish(), onCreate still runs the remaining init calls, because finish() does not
        // return from this method.
        initIntentData();
        initTitle();
        initFieldTypePicker();
        // The adapter has to exist before initFillData, which puts the stored option names into
        // it.
        initOptionRv();
        initInputTextPop();
        initFillData();
    }

    /**
     * Delivered on the main thread, so it may touch views and call finish(). It reacts only to the
     * delete-completion flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getServerMessageBean(EventBusMessageBean eventBusMessageBean) {
        switch (eventBusMessageBean.getFlag()) {
            case "EVENT_BUS_DELETE_PROJECT_TYPE_PROPERTY_COMPLETE":
                // A TableItemConfigBean payload means the server delete succeeded; any other
                // payload is handed to ServiceUtil.showResponseToast.
                Object messageObject = eventBusMessageBean.getMessageObject();
                //删除成功，通知刷新属性列表
                if (messageObject instanceof TableItemConfigBean) {
                    TableItemConfigBean bean = (TableItemConfigBean) messageObject;
                    // Re-posted under the same flag that the local delete path uses, so the list
                    // screen removes the field in both cases.
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST", bean));
                    ToastUtils.showShort("删除成功");
                    finish();
                } else {
                    ServiceUtil.showResponseToast(messageObject);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the guarded registration in onCreate so this destroyed activity no longer
        // receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initInputTextPop() {
        mInputTextPop = new InputTextPop(this);
    }

    private void initOptionRv() {
        // The adapter's List<String> is the only store of option names while the screen is open.
        mAttributeOptionAdapter = new AttributeOptionAdapter(R.layout.item_select_attribute_option);
        // Child views must be registered by id, or the child click listener below is never called
        // for them.
        mAttributeOptionAdapter.addChildClickViewIds(R.id.iv_remove_attribute_option_name, R.id.iv_re_edit_attribute_option_name);
        mAttributeOptionAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // Read before the switch; the edit branch uses it as the text prefilled in the pop.
            String srcText = mAttributeOptionAdapter.getData().get(position);
            switch (view.getId()) {
                //移除
                case R.id.iv_remove_attribute_option_name:

                    DialogUtils.createDialogForPortrait(this, "是否确认移除?", new DialogUtils.OnOkOrCancelClickListener() {
                        @Override
                        public void clickRightOKButton() {
                            // getData() is the adapter's own list. It is changed in place and then
                            // passed back through setList so the rows redraw.
                            List<String> data = mAttributeOptionAdapter.getData();
                            // Removes the clicked row by its position.
                            data.remove(position);
                            mAttributeOptionAdapter.setList(data);
                            // Shows the no-option placeholder again once the last option has been
                            // removed.
                            mTvDefaultNoOptionTag.setVisibility(mAttributeOptionAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void clickLeftCancelButton() {

                        }
                    });
                    break;
                //编辑
                case R.id.iv_re_edit_attribute_option_name:
                    // The pop opens with the current name, and its callback receives the text the
                    // user submits.
                    mInputTextPop.showPopInViewCenter(mLlActivityParentLayout, srcText, newName -> {
                        List<String> data = mAttributeOptionAdapter.getData();
                        boolean isDuplicate = false;
                        for (String datum : data) {
                            if (datum.equals(newName)) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        if (isDuplicate) {
                            ToastUtils.showShort("名称重复，无法使用");
                        } else {
                            // Only the clicked row is replaced.
                            for (int i = 0; i < data.size(); i++) {
                                if (i == position) {
                                    data.set(i, newName);
                                    mAttributeOptionAdapter.setList(data);
                                    mTvDefaultNoOptionTag.setVisibility(mAttributeOptionAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                                    mInputTextPop.dismissPop();
                                    break;
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        });
        mRvShowTableOptions.setLayoutManager(new LinearLayoutManager(this));
        mRvShowTableOptions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowTableOptions.setAdapter(mAttributeOptionAdapter);
    }

    private void initFillData() {
        // In add mode nothing is prefilled, and the form keeps its layout defaults.
        if (mToEditTableItemConfigBean == null) {
            return;
        }
        String label = mToEditTableItemConfigBean.label;
        mEtInputAttributeTableItemLabelAndField.setText(label);

        String fieldType = mToEditTableItemConfigBean.fieldType;
        // With an empty type, the type text and both panes are left as the layout sets them.
        if (!TextUtils.isEmpty(fieldType)) {

            //设置类型文字
            mTvSelectAttributeTableItemFieldType.setText(AttributeFieldTypes.getNameByFieldTypeKey(fieldType));
            //都还原成隐藏
            mLlShowAttributeTableItemSelectOptionParentLayout.setVisibility(View.GONE);
            mLlShowAttributeTableItemUnitParentLayout.setVisibility(View.GONE);
            // Repeats the pane choice of the picker callback so an edited bean opens showing the
            // same pane it would have after picking its type.
            if (fieldType.equals(AttributeFieldTypes.FIELD_TYPE_数字.getFieldTypeKey())) {
                //如果为数字，显示单位
                mLlShowAttributeTableItemUnitParentLayout.setVisibility(View.VISIBLE);
                String showUnit = mToEditTableItemConfigBean.showUnit;
                mEtInputAttributeTableItemUnit.setText(showUnit);
            } else if (fieldType.equals(AttributeFieldTypes.FIELD_TYPE_单选.getFieldTypeKey())
                    || fieldType.equals(AttributeFieldTypes.FIELD_TYPE_多选.getFieldTypeKey())) {
                //显示添加属性选项
                mLlShowAttributeTableItemSelectOptionParentLayout.setVisibility(View.VISIBLE);
                // Options are stored as one string joined by "#~#". For example, "Red#~#Blue"
                // gives two rows, Red and Blue, while null or empty gives an empty list and the
                // placeholder.
                String optionJsonOrString = mToEditTableItemConfigBean.optionJsonOrString;
                List<String> datas = new ArrayList<>();
                if (!TextUtils.isEmpty(optionJsonOrString)) {
                    // String.split takes a regex, but "#~#" contains no regex metacharacters, so
                    // it matches literally. Trailing empty pieces are dropped.
                    String[] split = optionJsonOrString.split("#~#");
                    datas.addAll(Arrays.asList(split));
                }

                mAttributeOptionAdapter.setList(datas);
                mTvDefaultNoOptionTag.setVisibility(mAttributeOptionAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        String isRequire = mToEditTableItemConfigBean.isRequire;
        // Only the exact value "1" selects required; null, empty or any other value selects not
        // required.
        if (!TextUtils.isEmpty(isRequire) && isRequire.equals("1")) {
            mRgSelectAttributeTableItemIsRequire.check(R.id.rb_select_is_require_true);
        } else {
            mRgSelectAttributeTableItemIsRequire.check(R.id.rb_select_is_require_false);
        }
    }

    /**
     * 字段类型选择器
     */
    private void initFieldTypePicker() {
        // The key list and the name list are read at the same picker index, so they are expected
        // to line up entry for entry.
        List<String> allFieldTypeKeyList = AttributeFieldTypes.getAllFieldTypeKeyList();
        List<String> allFieldTypeNameList = AttributeFieldTypes.getAllFieldTypeNameList();

        mSelectFieldTypePickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String fieldTypeKey = allFieldTypeKeyList.get(options1);
            // Choosing the tree type is refused before the text changes, so the earlier selection
            // stays shown and will be the one saved.
            if (!TextUtils.isEmpty(fieldTypeKey) && fieldTypeKey.equals(AttributeFieldTypes.FIELD_TYPE_树.getFieldTypeKey())) {
                ToastUtils.showShort("移动端暂不支持选择树，请在电脑端使用");
                return;
            }
            String fieldTypeName = allFieldTypeNameList.get(options1);
            //更改文字
            mTvSelectAttributeTableItemFieldType.setText(fieldTypeName);
            //都还原成隐藏
            mLlShowAttributeTableItemSelectOptionParentLayout.setVisibility(View.GONE);
            mLlShowAttributeTableItemUnitParentLayout.setVisibility(View.GONE);
            if (fieldTypeKey.equals(AttributeFieldTypes.FIELD_TYPE_数字.getFieldTypeKey())) {
                //如果为数字，显示单位
                mLlShowAttributeTableItemUnitParentLayout.setVisibility(View.VISIBLE);
            } else if (fieldTypeKey.equals(AttributeFieldTypes.FIELD_TYPE_单选.getFieldTypeKey())
                    || fieldTypeKey.equals(AttributeFieldTypes.FIELD_TYPE_多选.getFieldTypeKey())) {
                //显示添加属性选项
                mLlShowAttributeTableItemSelectOptionParentLayout.setVisibility(View.VISIBLE);
            }
        })
                .setContentTextSize(20)//设置滚轮文字大小
                .setTitleText("选择字段输入类型")//标题文字
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .build();

        // Only the names are given to the picker, so it has a single wheel and options1 is the
        // only index the callback uses.
        mSelectFieldTypePickerView.setPicker(allFieldTypeNameList);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        // Defaults to 0 when the caller sent no sort.
        mCurrentUseSort = intent.getIntExtra(INTENT_CURRENT_USE_SORT, 0);
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra(INTENT_BUNDLE);
        // No Bundle means add mode, and the bean stays null.
        if (bundle == null) {
            return;
        }
        mToEditTableItemConfigBean = (TableItemConfigBean) bundle.getSerializable(INTENT_TABLE_ITEM_CONFIG_BEAN);
    }

    /**
     * 标题菜单
     */
    private void initTitle() {
        // The title depends on the bean, so this must run after initIntentData.
        ToolbarUtil.setToolbar(this, mToEditTableItemConfigBean != null ? "编辑属性" : "新增属性", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        //编辑状态才显示右侧按钮
        if (mToEditTableItemConfigBean != null) {
            // The delete button appears only when editing. Its clicks arrive in onClick as
            // iv_toolbar_right.
            ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_record_delete_this, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        }
    }

    @OnClick({R.id.iv_add_new_attribute, R.id.iv_toolbar_right, R.id.tv_select_attribute_table_item_field_type, R.id.tv_save_current_attribute_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_new_attribute:
                // A null prefill opens an empty pop. The duplicate check uses equals, which is
                // case-sensitive, so "Red" and "red" can both be added.
                mInputTextPop.showPopInViewCenter(mLlActivityParentLayout, null, newName -> {
                    List<String> data = mAttributeOptionAdapter.getData();
                    boolean isDuplicate = false;
                    for (String datum : data) {
                        if (datum.equals(newName)) {
                            isDuplicate = true;
                            break;
                        }
                    }

                    if (isDuplicate) {
                        ToastUtils.showShort("名称重复，无法使用");
                    } else {
                        data.add(newName);
                        mAttributeOptionAdapter.setList(data);
                        mTvDefaultNoOptionTag.setVisibility(mAttributeOptionAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        mInputTextPop.dismissPop();
                    }
                });
                break;
            case R.id.iv_toolbar_right:
                // Guards the delete path for the case where no bean was passed in.
                if (mToEditTableItemConfigBean == null) {
                    ToastUtils.showShort("获取属性bean为空，无法删除");
                    break;
                }

                DialogUtils.createDialogForPortrait(this, "是否确认移除该属性?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        //如果状态为新增待上传的，则直接本地删除
                        String commonDataStatus = mToEditTableItemConfigBean.commonDataStatus;
                        // A record still waiting for its first upload has never reached the
                        // server, so it is removed only by posting the refresh event, with no
                        // request.
                        if (!TextUtils.isEmpty(commonDataStatus)
                                && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
                            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST", mToEditTableItemConfigBean));
                            ToastUtils.showShort("移除成功");
                            finish();
                            return;
                        }

                        //通过ID调用接口删除该属性
                        HttpHelper.getInstance().deleteProjectTypePropertyRecordByIdRequest(mToEditTableItemConfigBean);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
            case R.id.tv_select_attribute_table_item_field_type:
                //弹窗选择字段类型
                mSelectFieldTypePickerView.show();
                //隐藏输入法
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.tv_save_current_attribute_info:
                // The label is trimmed first, so a label of only spaces is rejected as empty.
                String labelText = mEtInputAttributeTableItemLabelAndField.getText().toString().trim();
                if (TextUtils.isEmpty(labelText)) {
                    ToastUtils.showShort("属性字段名称不能为空");
                    return;
                }
                String fieldTypeName = mTvSelectAttributeTableItemFieldType.getText().toString().trim();
                // The key comes from the displayed type name. An empty key means no supported type
                // has been chosen yet.
                String typeKeyByFieldTypeName = AttributeFieldTypes.getTypeKeyByFieldTypeName(fieldTypeName);
                String unit = null;
                String optionString = null;
                if (TextUtils.isEmpty(typeKeyByFieldTypeName)) {
                    ToastUtils.showShort("选择类型不能为空，或暂不支持该类，请重新选择类型");
                    return;
                }
                if (typeKeyByFieldTypeName.equals(AttributeFieldTypes.FIELD_TYPE_数字.getFieldTypeKey())) {
                    mLlShowAttributeTableItemUnitParentLayout.setVisibility(View.VISIBLE);
                    // A number field cannot be saved without a unit; the pane is shown again so
                    // the user can see where the unit goes.
                    unit = mEtInputAttributeTableItemUnit.getText().toString().trim();

                    if (TextUtils.isEmpty(unit)) {
                        ToastUtils.showShort("数字类型时，单位不能为空");
                        return;
                    }
                } else if (typeKeyByFieldTypeName.equals(AttributeFieldTypes.FIELD_TYPE_单选.getFieldTypeKey())
                        || typeKeyByFieldTypeName.equals(AttributeFieldTypes.FIELD_TYPE_多选.getFieldTypeKey())) {
                    //显示添加属性选项
                    mLlShowAttributeTableItemSelectOptionParentLayout.setVisibility(View.VISIBLE);

                    List<String> data = mAttributeOptionAdapter.getData();
                    // Single-choice and multi-choice fields need at least one option before they
                    // can be saved.
                    if (data.isEmpty()) {
                        ToastUtils.showShort("选项类型，选项不能为空");
                        return;
                    }

                    // Joins the names with "#~#" only between items. For example, Red, Blue, Green
                    // gives "Red#~#Blue#~#Green", and a single Red gives "Red". initFillData
                    // splits this format back into rows.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        String tempName = data.get(i);
                        stringBuilder.append(tempName);
                        if (i < (data.size() - 1)) {
                            stringBuilder.append("#~#");
                        }
                    }

                    optionString = stringBuilder.toString();
                }
                // Any state other than the not-required button being checked counts as required,
                // including no button checked (id -1), which gives "1".
                String isRequire = mRgSelectAttributeTableItemIsRequire.getCheckedRadioButtonId() == R.id.rb_select_is_require_false ? "0" : "1";

                // In edit mode the bean passed in by the caller is the one changed and posted.
                TableItemConfigBean configBean = mToEditTableItemConfigBean;
                if (configBean != null) {
                    //编辑：仅改变状态
                    //如果原本是新增的，则不能改变为编辑，必须是新增
                    if (configBean.commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
                        configBean.commonDataStatus = CommonDataStatus.STATUS_新增待上传.getCode();
                    } else {
                        configBean.commonDataStatus = CommonDataStatus.STATUS_修改待上传.getCode();
                    }
                } else {
                    // A new bean gets a random UUID, the current project id, a null category and
                    // pending-add status. Its field code is the PinyinUtils initials of the label
                    // in upper case; edits keep their existing field code even if the label
                    // changes.
                    configBean = new TableItemConfigBean();
                    configBean.uuid = UUID.randomUUID().toString();
                    configBean.projectId = mCurrentViewProjectId;
                    configBean.tableCategoryId = null;
                    configBean.commonDataStatus = CommonDataStatus.STATUS_新增待上传.getCode();
                    configBean.field = PinyinUtils.getPinyinFirstLetters(labelText).toUpperCase();
                }

                // These fields are overwritten in both modes. Size is fixed at 200, visible and
                // upload are set to "1", and sort is replaced by the value the caller sent.
                configBean.label = labelText;
                configBean.fieldType = typeKeyByFieldTypeName;
                configBean.size = 200;
                configBean.sort = mCurrentUseSort;
                configBean.isVisible = "1";
                configBean.isUpload = "1";
                configBean.isRequire = isRequire;
                // For types other than number or options, these stay null, which clears any unit
                // or options left from the bean's previous type.
                configBean.optionJsonOrString = optionString;
                configBean.showUnit = unit;

                // Nothing is stored here: the list screen receives the bean through this event,
                // and the toast reminds the user to save there afterwards.
                EventBus.getDefault().post(new EventBusMessageBean("BUS_ADD_OR_EDIT_ATTRIBUTE_FIELD_SUCCESS_AND_REFRESH_LIST", configBean));
                ToastUtils.showShort("新增或编辑成功，请注意最后保存");
                finish();

                break;
            default:
                break;
        }
    }
}
