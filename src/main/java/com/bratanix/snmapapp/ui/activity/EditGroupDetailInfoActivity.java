/*
 * Shows one team-work group of a project and lets the user edit it: the group name, whether
 * members share data, which shape categories the group may edit, its task areas (administrative
 * divisions or user-defined areas) and its user map layers. The screen starts from the group bean
 * and flags passed in through openActivityToEdit. It fills the views from that bean and from the
 * project's categories in the local greenDAO database, then keeps the working lists in fields
 * while the user edits. Administrative divisions are fetched level by level from the server
 * through a multi-level dialog. Custom areas, map layers and category changes arrive as EventBus
 * messages. Saving collects the form into an upload bean, posts it as JSON, and on success
 * broadcasts a refresh event and closes the screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.multilevelselectlinkdialog.LevelOptionBean;
import com.bratanix.multilevelselectlinkdialog.MultiLevelSelectDialog;
import com.bratanix.multilevelselectlinkdialog.OnLevelOptionDataSetListener;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.ShowTeamWorkGroupTaskAreaAdapter;
import com.bratanix.snmapapp.adapter.ShowTeamWorkGroupUserMapLayerAdapter;
import com.bratanix.snmapapp.adapter.ShowTreeCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOfficialNationalAreaBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadCustomTaskAreaInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkGroupAllDetailInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadTeamWorkGroupDetailInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the radio group's checked-change listener. Switching between the
 * administrative and custom task-area types swaps which of the two kept area lists the shared
 * task-area adapter shows.
 */
public class EditGroupDetailInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Extra keys written by openActivityToEdit and read back by initIntentData. The group bean is
     * not put directly in the Intent but in a nested Bundle stored under INTENT_BUNDLE, so both
     * sides must use the same keys.
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    private static final String BUNDLE_TO_EDIT_GROUP_DETAIL_INFO_BEAN = "BUNDLE_TO_EDIT_GROUP_INFO_BEAN";
    private static final String INTENT_IS_PARTNER_IN_ONE_GROUP_CAN_SEE_OTHERS_DATA = "INTENT_IS_PARTNER_IN_ONE_GROUP_CAN_SEE_OTHERS_DATA";
    private static final String INTENT_IS_CURRENT_CAN_EDIT = "INTENT_IS_CURRENT_CAN_EDIT";

    @BindView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.et_group_input_name)
    EditText mEtGroupInputName;
    @BindView(R.id.rv_show_tree_category_list_view)
    RecyclerView mRvShowTreeCategoryListView;
    @BindView(R.id.tv_group_click_to_edit_select_current_category)
    TextView mTvGroupClickToEditSelectCurrentCategory;
    @BindView(R.id.rb_group_task_area_type_official_national_map)
    RadioButton mRbGroupTaskAreaTypeOfficialNationalMap;
    @BindView(R.id.rb_group_task_area_type_custom_map)
    RadioButton mRbGroupTaskAreaTypeCustomMap;
    @BindView(R.id.rg_group_select_task_map_area_type)
    RadioGroup mRgGroupSelectTaskMapAreaType;
    @BindView(R.id.tv_group_add_new_task_map_area)
    TextView mTvGroupAddNewTaskMapArea;
    @BindView(R.id.rv_group_show_has_select_task_area_view)
    RecyclerView mRvGroupShowHasSelectTaskAreaView;
    @BindView(R.id.tv_group_add_user_custom_map_layer)
    TextView mTvGroupAddUserCustomMapLayer;
    @BindView(R.id.rv_group_show_has_select_user_custom_map_layer)
    RecyclerView mRvGroupShowHasSelectUserCustomMapLayer;
    @BindView(R.id.tv_group_save_current_group_detail_info)
    TextView mTvGroupSaveCurrentGroupDetailInfo;
    @BindView(R.id.switch_group_open_or_close_share_data_between_partner)
    SwitchButton mSwitchGroupOpenOrCloseShareDataBetweenPartner;
    @BindView(R.id.tv_show_is_partner_see_others_data_tip)
    TextView mTvShowIsPartnerSeeOthersDataTip;
    @BindView(R.id.tv_default_no_tree_category_list_data)
    TextView mTvDefaultNoTreeCategoryListData;
    @BindView(R.id.tv_select_all_or_no_category_list)
    TextView mTvSelectAllOrNoCategoryList;
    @BindView(R.id.rl_set_share_data_config_parent_layout)
    RelativeLayout mRlSetShareDataConfigParentLayout;
    @BindView(R.id.tv_default_no_select_task_area_list_data)
    TextView mTvDefaultNoSelectTaskAreaListData;
    @BindView(R.id.tv_default_no_select_user_custom_map_list_data)
    TextView mTvDefaultNoSelectUserCustomMapListData;

    /**
     * Project id from the Intent. It is used to query local categories, to stamp every new area,
     * map and category row, and is passed to the selection screens. An empty value makes
     * initIntentData finish the screen.
     */
    private String mCurrentViewProjectId;
    /**
     * Group bean received from the caller. It supplies the group id, the initial form values and
     * the group fields that the upload copies unchanged. It is non-null once onCreate gets past
     * its isFinishing check.
     */
    private GetTeamWorkGroupAllDetailInfoBean mToEditGroupInfoBean;
    /**
     * Created lazily on the first successful top-level division fetch and then reused, so later
     * opens keep whatever levels were already loaded.
     */
    private MultiLevelSelectDialog mSelectOfficialNationalAreaDialog;
    private ShowTeamWorkGroupTaskAreaAdapter mShowGroupTaskAreaAdapter;
    private ShowTeamWorkGroupUserMapLayerAdapter mShowGroupUserMapLayerAdapter;
    private ShowTreeCategoryAdapter mShowTreeCategoryAdapter;
    /**
     * Working copies of the two kinds of task area. initFillData splits saved rows into them by
     * IFCUSTOM: "0" goes here and "1" into the custom list. The task-area adapter shows only one
     * list at a time, chosen by the radio group, and the delete handler removes by position from
     * the matching list.
     */
    private List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> mProjectOfficialTaskAreaList = new ArrayList<>();
    private List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> mProjectCustomTaskAreaList = new ArrayList<>();
    /**
     * Root nodes of the category tree as last built by initOrReplaceLocalOrderTreeData through
     * deepCopy. The category adapter is fed the flattened list taken from these nodes.
     */
    private List<ShapeCategoryBean> mDeepCopySrcTreeCategoryBeanList = new ArrayList<>();
    private boolean mIsPartnerInOneGroupCanSeeOthersData = false;
    /**
     * Defaults to true when the extra is missing. It is read when the category adapter is built
     * and again in initEditMode to lock the form.
     */
    private boolean mIsCurrentCanEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_detail_info);
        ButterKnife.bind(this);
        // Registered early so list updates posted from other screens reach getEventBusMessageBean.
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initIntentData calls finish() when the project id, bundle or group bean is missing. The
        // isFinishing check below then stops setup, since every later step reads those fields.
        initIntentData();
        //缺少必要的跳转参数时页面已关闭，不再继续初始化
        if (isFinishing()) {
            return;
        }
        // The order matters. All three adapters must exist before initFillData fills them and
        // initEditMode switches them to read-only. The category adapter is built after
        // initIntentData so that it receives the edit flag.
        initTitle();
        initGroupTaskAreaRv();
        initGroupUserMapRv();
        initGroupTreeSelectCategoryRv();
        setListener();

        initFillData();
        initEditMode();
        initPartnerInOneGroupCanSeeOthersDataUi();
    }

    private void initGroupTreeSelectCategoryRv() {
        // The adapter gets the edit flag here, before any data is set, so the rows first drawn by
        // initFillData already reflect read-only mode.
        mShowTreeCategoryAdapter = new ShowTreeCategoryAdapter(R.layout.item_show_tree_category, 3);
        mShowTreeCategoryAdapter.setCurrentCanEdit(mIsCurrentCanEdit);

        mRvShowTreeCategoryListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowTreeCategoryListView.setAdapter(mShowTreeCategoryAdapter);
    }

    //不可编辑时，禁用或隐藏编辑相关控件
    private void initEditMode() {
        // Editable screens return at once. Otherwise the name field, switch and type radios are
        // disabled, the add and save buttons are hidden, and both list adapters are switched to
        // non-editable and refreshed.
        if (mIsCurrentCanEdit) return;
        mEtGroupInputName.setEnabled(false);
        mSwitchGroupOpenOrCloseShareDataBetweenPartner.setEnabled(false);


        mTvGroupClickToEditSelectCurrentCategory.setVisibility(View.GONE);
        mTvGroupAddNewTaskMapArea.setVisibility(View.GONE);
        mTvGroupAddUserCustomMapLayer.setVisibility(View.GONE);
        mShowGroupTaskAreaAdapter.setCurrentCanEditAndRefreshUI(false);
        mShowGroupUserMapLayerAdapter.setCurrentCanEditAndRefreshUI(false);
        mTvGroupSaveCurrentGroupDetailInfo.setVisibility(View.GONE);

        mRbGroupTaskAreaTypeCustomMap.setEnabled(false);
        mRbGroupTaskAreaTypeOfficialNationalMap.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Entry point for callers. It packs the project id, the group bean (which must be Serializable
     * for putSerializable) and the two flags under the keys that initIntentData reads. A null or
     * empty project id, or a null bean, makes the opened screen show a toast and close.
     */
    public static void openActivityToEdit(Activity activity, String currentToViewProjectId, GetTeamWorkGroupAllDetailInfoBean needToViewGroupDetailInfoBean, boolean isPartnerInOneGroupCanSeeOthersData,boolean isCurrentCanEdit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TO_EDIT_GROUP_DETAIL_INFO_BEAN, needToViewGroupDetailInfoBean);
        Intent intent = new Intent(activity, EditGroupDetailInfoActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, currentToViewProjectId);
        intent.putExtra(INTENT_IS_PARTNER_IN_ONE_GROUP_CAN_SEE_OTHERS_DATA, isPartnerInOneGroupCanSeeOthersData);
        intent.putExtra(INTENT_IS_CURRENT_CAN_EDIT, isCurrentCanEdit);
        intent.putExtra(INTENT_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    /**
     * Runs on the main thread because every branch touches adapters or views. Flags not listed in
     * the switch fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessageBean(EventBusMessageBean messageBean) {
        String eventFlag = messageBean.getFlag();
        switch (eventFlag) {
            case "BUS_SURE_TO_SAVE_CURRENT_SELECT_CUSTOM_TASK_AREAS_TO_GROUP":
                //用户自定义任务范围列表
                List<GetOrUploadCustomTaskAreaInfoBean> customTaskAreaListNeedSaveToGroup = (List<GetOrUploadCustomTaskAreaInfoBean>) messageBean.getMessageObject();
                // Replaces the whole custom-area list with the received selection rather than
                // adding to it. Each row gets a fresh UUID, the current project and group ids, the
                // area's name and id, and the current time.
                String groupId = mToEditGroupInfoBean.getGROUP().getID();
                mProjectCustomTaskAreaList.clear();
                for (GetOrUploadCustomTaskAreaInfoBean customTaskAreaInfoBean : customTaskAreaListNeedSaveToGroup) {
                    // This row passes "1" where administrative rows built in
                    // dialogSelectToUseThisLevelBeanAndAddToList pass "0". These match the two
                    // IFCUSTOM values initFillData splits on.
                    mProjectCustomTaskAreaList.add(new GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean(UUID.randomUUID().toString(), mCurrentViewProjectId, groupId, "1", customTaskAreaInfoBean.getAREANAME(), customTaskAreaInfoBean.getID(), "0", TimeUtils.getNowString()));
                }
                // Pushes the custom list into the shared adapter whichever radio is checked, then
                // sets the empty-list hint from the adapter's row count.
                mShowGroupTaskAreaAdapter.setList(mProjectCustomTaskAreaList);
                mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case "BUS_SURE_TO_SAVE_CURRENT_SELECT_MAP_TILE_LAYERS_TO_GROUP":
                //用户自定义图层列表（已存库）
                List<CustomMapTileBean> customMapTileBeanListData = (List<CustomMapTileBean>) messageBean.getMessageObject();
                // Builds a new layer list from the received tiles. Each row has a fresh UUID plus
                // the project id, group id, tile id, name, URL and current time.
                String groupId1 = mToEditGroupInfoBean.getGROUP().getID();
                List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> mapLayerList = new ArrayList<>();
                for (CustomMapTileBean customMapTileBean : customMapTileBeanListData) {
                    GetTeamWorkGroupAllDetailInfoBean.UserProjectMap userProjectMap = new GetTeamWorkGroupAllDetailInfoBean.UserProjectMap(UUID.randomUUID().toString(), mCurrentViewProjectId, groupId1, customMapTileBean.getID(), customMapTileBean.getNAME(), customMapTileBean.getURL(), TimeUtils.getNowString());
                    mapLayerList.add(userProjectMap);
                }
                // Giving the new list to the adapter replaces every layer shown before, so the
                // received list has to be the complete selection.
                mShowGroupUserMapLayerAdapter.setList(mapLayerList);
                mTvDefaultNoSelectUserCustomMapListData.setVisibility(mShowGroupUserMapLayerAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            // Each of these category-change events rebuilds the category tree from the local
            // database so the list reflects the changed data.
            case "EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE":
            case "BUS_IMPORT_NEW_CATEGORY_SUCCESS_AND_REFRESH_LIST":
            case "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP":
            case "BUS_CHANGE_PARENT_CATEGORY_NAME_SUCCESS_AND_REFRESH_LIST":
            case "EVENT_DELETE_PROJECT_TYPE_COMPLETE":
            case "BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP":

                initOrReplaceLocalOrderTreeData();

                break;
        }
    }


    private void setListener() {
        // Only the task-area radio group needs a listener set here. Button clicks come through
        // ButterKnife's @OnClick, and list row clicks come through their adapters.
        mRgGroupSelectTaskMapAreaType.setOnCheckedChangeListener(this);
    }

    /**
     * Fetches the administrative divisions one level below whereCode and reports them to the
     * listener; an empty code asks for the top level. The hint text is spliced into the progress
     * and error messages, so "省级" gives 获取省级信息列表中....
     */
    private void getServerAreaCodeAndNameList(String whereCode, String currentNextLevelHintContent, OnGetWhereCodeAndNameListResultListener onGetWhereCodeAndNameListResultListener) {
        createOrShowProgressDialog(this, "获取" + currentNextLevelHintContent + "信息列表中...");
        HttpHelper.getInstance().getTeamWorkXzqhByCode(whereCode, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean bean = new ServiceReturnBean(jsonObject);
                // A response counts as a success only when both isSuccess and resultState are set.
                // resultValue is then read as a JSON array and mapped to division beans with Gson
                // through a TypeToken for the list type.
                if (bean.isSuccess && bean.resultState) {

                    JsonArray jsonArray = bean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetOfficialNationalAreaBean>>() {
                    }.getType();
                    List<GetOfficialNationalAreaBean> officialNationalAreaBeanList = mGson.fromJson(jsonArray, type);
                    if (officialNationalAreaBeanList != null) {
                        // The list is handed over on the UI thread because the listener builds
                        // dialog data and shows toasts.
                        runOnUiThread(() -> {
                            if (onGetWhereCodeAndNameListResultListener != null) {
                                onGetWhereCodeAndNameListResultListener.onSuccess(officialNationalAreaBeanList);
                            }
                        });
                    } else {
                        if (onGetWhereCodeAndNameListResultListener != null) {
                            String hintMessage = "获取" + currentNextLevelHintContent + "区划列表失败，数据异常";
                            onGetWhereCodeAndNameListResultListener.onFail(hintMessage);
                        }
                    }

                } else {
                    // Server-side failures put the server's resultDescription under the hint so
                    // the user sees the reason.
                    if (onGetWhereCodeAndNameListResultListener != null) {
                        String hintMessage = "获取" + currentNextLevelHintContent + "区划列表失败\n——" + bean.resultDescription;
                        onGetWhereCodeAndNameListResultListener.onFail(hintMessage);
                    }
                }

                // The progress dialog is dismissed on each of the three callback paths, so every
                // request started here also closes its dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onParseError(String errorMsg, Exception e) {
                Log.e("onParseError", e.toString());
                if (onGetWhereCodeAndNameListResultListener != null) {
                    String hintMessage = "获取" + currentNextLevelHintContent + "区划列表失败\n响应值异常";
                    onGetWhereCodeAndNameListResultListener.onFail(hintMessage);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                if (onGetWhereCodeAndNameListResultListener != null) {
                    String hintMessage = "获取" + currentNextLevelHintContent + "区划列表失败\n网络异常";
                    onGetWhereCodeAndNameListResultListener.onFail(hintMessage);
                }
                dismissLoadingDialog();
            }
        });
    }

    private void initOrShowSelectFilterAreaDialog() {
        // The first click fetches the top level with an empty code and builds the dialog only when
        // that list is non-empty. An empty or failed fetch leaves the field null, so the next
        // click tries again.
        if (mSelectOfficialNationalAreaDialog == null) {
            getServerAreaCodeAndNameList("", "省级", new OnGetWhereCodeAndNameListResultListener() {
                @Override
                public void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList) {
                    if (officialNationalAreaBeanList == null || officialNationalAreaBeanList.isEmpty()) {
                        ToastUtils.showShort("暂无行政区划数据");
                        return;
                    }
                    //初始化对话框，并显示
                    mSelectOfficialNationalAreaDialog = new MultiLevelSelectDialog(EditGroupDetailInfoActivity.this, new OnLevelOptionDataSetListener() {
                        @Override
                        public List<LevelOptionBean> getLevel1DataList() {

                            // Top-level options are mapped from the list fetched before the dialog
                            // was built: BM becomes the option id, MC its name and LEVEL its
                            // level, with a null last argument.
                            List<LevelOptionBean> level1List = new ArrayList<>();
                            for (GetOfficialNationalAreaBean officialNationalAreaBean : officialNationalAreaBeanList) {
                                String BM = officialNationalAreaBean.getBM();
                                String MC = officialNationalAreaBean.getMC();
                                int LEVEL = officialNationalAreaBean.getLEVEL();
                                level1List.add(new LevelOptionBean(BM, MC, LEVEL, null));
                            }
                            return level1List;
                        }

                        @Override
                        public List<LevelOptionBean> onLevel1BeanSelectedAndGetLevel2DataList(LevelOptionBean level1Bean) {
                            // The chosen option's id becomes the parent code for the next fetch,
                            // and its name prefixes the hint. For example, a level-1 option named
                            // X puts X下 into the progress and error text.
                            String whereCode = level1Bean.getId();
                            String whereName = level1Bean.getName();
                            String currentNextLevelHintContent = whereName + "下";
                            getServerAreaCodeAndNameList(whereCode, currentNextLevelHintContent, new OnGetWhereCodeAndNameListResultListener() {
                                @Override
                                public void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList) {
                                    // No children below the chosen division means it is as deep as
                                    // the data goes. It is therefore added to the task-area list
                                    // directly instead of opening another level.
                                    if (officialNationalAreaBeanList == null || officialNationalAreaBeanList.isEmpty()) {
                                        dialogSelectToUseThisLevelBeanAndAddToList(level1Bean);
                                        return;
                                    }

                                    List<LevelOptionBean> nextLevelBeanList = new ArrayList<>();
                                    for (GetOfficialNationalAreaBean officialNationalAreaBean : officialNationalAreaBeanList) {
                                        String BM = officialNationalAreaBean.getBM();
                                        String MC = officialNationalAreaBean.getMC();
                                        int LEVEL = officialNationalAreaBean.getLEVEL();
                                        nextLevelBeanList.add(new LevelOptionBean(BM, MC, LEVEL, null));
                                    }
                                    // The children arrive asynchronously, so they are pushed into
                                    // the dialog here against their parent option rather than
                                    // returned from the callback.
                                    mSelectOfficialNationalAreaDialog.refreshLevel2DataListAndRefreshUI(nextLevelBeanList, level1Bean);
                                }

                                @Override
                                public void onFail(String hintMessage) {
                                    ToastUtils.showShort(hintMessage);
                                }
                            });
                            // Returns null because the level-2 list is delivered later by
                            // refreshLevel2DataListAndRefreshUI once the request completes. The
                            // level-3 to level-5 callbacks below follow the same pattern.
                            return null;
                        }

                        @Override
                        public List<LevelOptionBean> onLevel2BeanSelectedAndGetLevel3DataList(LevelOptionBean level2Bean) {
                            String whereCode = level2Bean.getId();
                            String whereName = level2Bean.getName();
                            String currentNextLevelHintContent = whereName + "下";
                            getServerAreaCodeAndNameList(whereCode, currentNextLevelHintContent, new OnGetWhereCodeAndNameListResultListener() {
                                @Override
                                public void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList) {
                                    if (officialNationalAreaBeanList == null || officialNationalAreaBeanList.isEmpty()) {
                                        dialogSelectToUseThisLevelBeanAndAddToList(level2Bean);
                                        return;
                                    }
                                    List<LevelOptionBean> nextLevelBeanList = new ArrayList<>();
                                    for (GetOfficialNationalAreaBean officialNationalAreaBean : officialNationalAreaBeanList) {
                                        String BM = officialNationalAreaBean.getBM();
                                        String MC = officialNationalAreaBean.getMC();
                                        int LEVEL = officialNationalAreaBean.getLEVEL();
                                        nextLevelBeanList.add(new LevelOptionBean(BM, MC, LEVEL, null));
                                    }
                                    // Same flow one level deeper. An empty result adds level2Bean
                                    // itself; otherwise the children fill level 3.
                                    mSelectOfficialNationalAreaDialog.refreshLevel3DataListAndRefreshUI(nextLevelBeanList, level2Bean);
                                }

                                @Override
                                public void onFail(String hintMessage) {
                                    ToastUtils.showShort(hintMessage);
                                }
                            });
                            return null;
                        }

                        @Override
                        public List<LevelOptionBean> onLevel3BeanSelectedAndGetLevel4DataList(LevelOptionBean level3Bean) {
                            String whereCode = level3Bean.getId();
                            String whereName = level3Bean.getName();
                            String currentNextLevelHintContent = whereName + "下";
                            getServerAreaCodeAndNameList(whereCode, currentNextLevelHintContent, new OnGetWhereCodeAndNameListResultListener() {
                                @Override
                                public void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList) {
                                    if (officialNationalAreaBeanList == null || officialNationalAreaBeanList.isEmpty()) {
                                        dialogSelectToUseThisLevelBeanAndAddToList(level3Bean);
                                        return;
                                    }
                                    List<LevelOptionBean> nextLevelBeanList = new ArrayList<>();
                                    for (GetOfficialNationalAreaBean officialNationalAreaBean : officialNationalAreaBeanList) {
                                        String BM = officialNationalAreaBean.getBM();
                                        String MC = officialNationalAreaBean.getMC();
                                        int LEVEL = officialNationalAreaBean.getLEVEL();
                                        nextLevelBeanList.add(new LevelOptionBean(BM, MC, LEVEL, null));
                                    }
                                    // Same flow for level 4. An empty result adds level3Bean;
                                    // otherwise the children fill level 4.
                                    mSelectOfficialNationalAreaDialog.refreshLevel4DataListAndRefreshUI(nextLevelBeanList, level3Bean);
                                }

                                @Override
                                public void onFail(String hintMessage) {
                                    ToastUtils.showShort(hintMessage);
                                }
                            });
                            return null;
                        }

                        @Override
                        public List<LevelOptionBean> onLevel4BeanSelectedAndGetLevel5DataList(LevelOptionBean level4Bean) {
                            String whereCode = level4Bean.getId();
                            String whereName = level4Bean.getName();
                            String currentNextLevelHintContent = whereName + "下";
                            getServerAreaCodeAndNameList(whereCode, currentNextLevelHintContent, new OnGetWhereCodeAndNameListResultListener() {
                                @Override
                                public void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList) {
                                    if (officialNationalAreaBeanList == null || officialNationalAreaBeanList.isEmpty()) {
                                        dialogSelectToUseThisLevelBeanAndAddToList(level4Bean);
                                        return;
                                    }
                                    List<LevelOptionBean> nextLevelBeanList = new ArrayList<>();
                                    for (GetOfficialNationalAreaBean officialNationalAreaBean : officialNationalAreaBeanList) {
                                        String BM = officialNationalAreaBean.getBM();
                                        String MC = officialNationalAreaBean.getMC();
                                        int LEVEL = officialNationalAreaBean.getLEVEL();
                                        nextLevelBeanList.add(new LevelOptionBean(BM, MC, LEVEL, null));
                                    }
                                    // Level 5 is the last list the dialog is given. An empty
                                    // result adds level4Bean; otherwise the children fill level 5.
                                    mSelectOfficialNationalAreaDialog.refreshLevel5DataListAndRefreshUI(nextLevelBeanList, level4Bean);
                                }

                                @Override
                                public void onFail(String hintMessage) {
                                    ToastUtils.showShort(hintMessage);
                                }
                            });
                            return null;
                        }

                        @Override
                        public void onLevel5BeanSelected(LevelOptionBean level5Bean) {
                            // Level 5 is the deepest level the dialog offers, so choosing there
                            // adds the option without any further fetch.
                            dialogSelectToUseThisLevelBeanAndAddToList(level5Bean);
                        }

                        @Override
                        public void onSureToUseThisLevelOptionItem(LevelOptionBean currentLevelTopItemBeanSelected) {
                            // Lets the user stop at any level: the option currently picked there
                            // is added as the task area.
                            dialogSelectToUseThisLevelBeanAndAddToList(currentLevelTopItemBeanSelected);
                        }
                    });
                    // Passes true for each of the five levels, so the use-this-level choice is
                    // offered at every depth.
                    mSelectOfficialNationalAreaDialog.setIsShowThisLevelButton(new boolean[]{true, true, true, true, true});
                    mSelectOfficialNationalAreaDialog.showDialog();
                }

                @Override
                public void onFail(String hintMessage) {
                    ToastUtils.showShort(hintMessage);
                }
            });
        } else {
            // Reopening reuses the existing dialog without sending a new top-level request.
            mSelectOfficialNationalAreaDialog.showDialog();
        }
    }

    //当选中某一个等级的行政区划，并点击确定使用该等级信息行政区划时，需要展示给用户当前编辑中任务区域行政区划列表中
    public void dialogSelectToUseThisLevelBeanAndAddToList(LevelOptionBean usingLevelBean) {
        // Adds a picked division as an administrative task-area row, then closes the dialog.
        // Duplicates are found by comparing the option id with each existing row's AREAID. A
        // division picked twice is refused with a toast, and the dialog stays open.
        String id = usingLevelBean.getId();
        String name = usingLevelBean.getName();
        int level = usingLevelBean.getLevel();

        for (GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean currentNewAreaBean : mProjectOfficialTaskAreaList) {
            String AREAID = currentNewAreaBean.getAREAID();
            if (id.equals(AREAID)) {
                ToastUtils.showShort("列表已包含该区域，无需添加");
                return;
            }
        }
        String groupId = mToEditGroupInfoBean.getGROUP().getID();
        // The new row gets a fresh UUID, the project and group ids, "0" for the administrative
        // type, the division name and id, its level as text, and the current time.
        mProjectOfficialTaskAreaList.add(new GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean(UUID.randomUUID().toString(), mCurrentViewProjectId, groupId, "0", name, id, String.valueOf(level), TimeUtils.getNowString()));

        // The dialog is only opened from the add button's non-custom branch, so showing the
        // administrative list here keeps the adapter in step with the radio selection.
        mShowGroupTaskAreaAdapter.setList(mProjectOfficialTaskAreaList);
        mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        mSelectOfficialNationalAreaDialog.dismiss();
    }

    private void initGroupUserMapRv() {
        //群组添加的用户自定义图层列表
        mShowGroupUserMapLayerAdapter = new ShowTeamWorkGroupUserMapLayerAdapter(R.layout.item_team_work_group_task_area_or_user_map);
        mShowGroupUserMapLayerAdapter.addChildClickViewIds(R.id.iv_click_to_remove_team_work_task_area_or_user_map);
        // Deleting a layer removes the row at the clicked position from the adapter's data and
        // resets the list. The save reads the adapter's data, so the removed layer is no longer
        // uploaded.
        mShowGroupUserMapLayerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_click_to_remove_team_work_task_area_or_user_map) {
                List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> data = mShowGroupUserMapLayerAdapter.getData();
                data.remove(position);
                //刷新数据
                mShowGroupUserMapLayerAdapter.setList(data);
                mTvDefaultNoSelectUserCustomMapListData.setVisibility(mShowGroupUserMapLayerAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        mRvGroupShowHasSelectUserCustomMapLayer.setLayoutManager(new LinearLayoutManager(this));
        mRvGroupShowHasSelectUserCustomMapLayer.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvGroupShowHasSelectUserCustomMapLayer.setAdapter(mShowGroupUserMapLayerAdapter);
    }

    private void initGroupTaskAreaRv() {
        //群组添加的任务范围列表
        mShowGroupTaskAreaAdapter = new ShowTeamWorkGroupTaskAreaAdapter(R.layout.item_team_work_group_task_area_or_user_map);
        mShowGroupTaskAreaAdapter.addChildClickViewIds(R.id.iv_click_to_remove_team_work_task_area_or_user_map);
        // The clicked position indexes the adapter, which holds whichever area list the radio
        // group selects, so that same position is removed from the matching list. The default
        // branch treats anything that is not custom, including no selection, as administrative.
        mShowGroupTaskAreaAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean currentClickBean = (GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean) mShowGroupTaskAreaAdapter.getData().get(position);
            if (view.getId() == R.id.iv_click_to_remove_team_work_task_area_or_user_map) {
                int checkedRadioButtonId = mRgGroupSelectTaskMapAreaType.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.rb_group_task_area_type_custom_map:   //选中的是用户自定义任务范围
                        mProjectCustomTaskAreaList.remove(position);
                        //刷新数据
                        mShowGroupTaskAreaAdapter.setList(mProjectCustomTaskAreaList);
                        mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        break;
                    default:    //其余情况按行政区划任务范围处理
                        mProjectOfficialTaskAreaList.remove(position);
                        //刷新数据
                        mShowGroupTaskAreaAdapter.setList(mProjectOfficialTaskAreaList);
                        mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        break;
                }
            }
        });
        mRvGroupShowHasSelectTaskAreaView.setLayoutManager(new LinearLayoutManager(this));
        mRvGroupShowHasSelectTaskAreaView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvGroupShowHasSelectTaskAreaView.setAdapter(mShowGroupTaskAreaAdapter);
    }


    //本地数据库获取最新的图斑分类
    private void initOrReplaceLocalOrderTreeData() {
        //获取当前项目内本地数据库的图斑分类数据,并展示列表
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(EditGroupDetailInfoActivity.this).getDaoSession().getShapeCategoryBeanDao();
        // Detaching clears greenDAO's identity scope, so the query returns new entity objects.
        // Cached objects from an earlier build could otherwise keep their old child lists, and the
        // loop would append children to them again.
        shapeCategoryBeanDao.detachAll();
        //先一次性查询到该项目下的所有分类数据，然后组装
        List<ShapeCategoryBean> shapeCategoryBeanList = shapeCategoryBeanDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)).orderAsc(ShapeCategoryBeanDao.Properties.Level, ShapeCategoryBeanDao.Properties.Pid, ShapeCategoryBeanDao.Properties.IsLast).list();
        //有序分类树
        List<ShapeCategoryBean> orderTreeShapeCategoryBeanList = new ArrayList<>();
        //分类Map
        Map<String, ShapeCategoryBean> resultCategoryBeanMap = new HashMap<>();
        // Rows are sorted by Level, Pid and then IsLast ascending, so a parent with a lower level
        // is met and stored in the map before its children. Example: A (level 1, no pid) is added
        // as a root and mapped; B (level 2, pid A) then finds A and is appended to A's child list.
        for (ShapeCategoryBean shapeCategoryBean : shapeCategoryBeanList) {
            String id = shapeCategoryBean.getId();
            String pid = shapeCategoryBean.getPid();

            String shapeType = shapeCategoryBean.getShapeType();
            String isLast = shapeCategoryBean.getIsLast();

            //带shapeType的最后一级节点不会作为父节点，其余节点存入map
            if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                //存入map，以便用于取得
                resultCategoryBeanMap.put(id, shapeCategoryBean);
            }


            //先获取父节点数据，如果没有则直接加入到list中，如果存在，则加入到对应父节点的孩子集合中
            if (TextUtils.isEmpty(pid)) {//先判断是否为顶级节点
                // Rows with an empty pid are roots and keep their query order in the top-level
                // list.
                orderTreeShapeCategoryBeanList.add(shapeCategoryBean);
            } else {
                //取出其父元素
                ShapeCategoryBean parentShapeCategoryBean = resultCategoryBeanMap.get(pid);
                // A row whose parent is not in the map is shown as a root rather than dropped.
                // This includes a row whose parent is a typed last-level leaf, which is kept out
                // of the map above.
                if (parentShapeCategoryBean == null) {
                    //为空，可能是分类数据异常，或者是被过滤删除了,添加到顶级数据中来
                    orderTreeShapeCategoryBeanList.add(shapeCategoryBean);
                    continue;
                }

                //不为空，则取出其孩子集合
                List<ShapeCategoryBean> childCategoryBeanList = parentShapeCategoryBean.getChildCategoryBeanList();
                //为空，则重新new
                if (childCategoryBeanList == null) {
                    // Child lists are created on first use, so a node without children keeps a
                    // null list. getNewListFromCategoryTreeList and
                    // getSelfAndAllChildCategoryBeanListBy递归 both treat null as having no
                    // children.
                    childCategoryBeanList = new ArrayList<>();
                    parentShapeCategoryBean.setChildCategoryBeanList(childCategoryBeanList);
                }
                //将当前数据添加到集合中去
                childCategoryBeanList.add(shapeCategoryBean);
            }
        }

        // The adapter is fed the flattened view of the tree stored in
        // mDeepCopySrcTreeCategoryBeanList. The empty hint then follows the adapter's row count.
        mDeepCopySrcTreeCategoryBeanList = deepCopy(orderTreeShapeCategoryBeanList);
        List<ShapeCategoryBean> newListFromCategoryTreeList = getNewListFromCategoryTreeList(mDeepCopySrcTreeCategoryBeanList);
        mShowTreeCategoryAdapter.setList(newListFromCategoryTreeList);

        mTvDefaultNoTreeCategoryListData.setVisibility(mShowTreeCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    //根据orderTreeShapeCategoryBeanList，筛选当前列表需展示的数据
    private List<ShapeCategoryBean> getNewListFromCategoryTreeList(List<ShapeCategoryBean> categoryOrderTreeList) {
        //有序树筛选后的list
        List<ShapeCategoryBean> newShowShapeCategoryBeanListFromCategoryTree = new ArrayList<>();
        // Pre-order walk: each node is followed by its descendants only while it is expanded.
        // Example: roots A (expanded, children B and C) and D (collapsed, child E) give A, B, C,
        // D. E stays out of the list until D is expanded and the list is rebuilt.
        for (ShapeCategoryBean shapeCategoryBean : categoryOrderTreeList) {
            //注意：添加到新list中的对象是原对象的引用，更改属性会直接影响原数据
            newShowShapeCategoryBeanListFromCategoryTree.add(shapeCategoryBean);
            //如果当前节点处于展开状态，取出其所有孩子，递归添加在列表中
            if (shapeCategoryBean.isExpanded()) {    //当前节点展开，则加入孩子节点
                List<ShapeCategoryBean> childCategoryList = shapeCategoryBean.getChildCategoryBeanList();
                //如果孩子列表有数据，则递归添加
                if (childCategoryList != null && !childCategoryList.isEmpty()) {
                    List<ShapeCategoryBean> newOrderTreeDataList = getNewListFromCategoryTreeList(childCategoryList);
                    newShowShapeCategoryBeanListFromCategoryTree.addAll(newOrderTreeDataList);
                }

            }
        }
        return newShowShapeCategoryBeanListFromCategoryTree;
    }

    private void initFillData() {
        //小组基本信息
        GetTeamWorkGroupAllDetailInfoBean.GroupInfoBean groupinfo = mToEditGroupInfoBean.getGROUP();
        // A null GROUP leaves the name field and the switch as laid out; the rest of the form is
        // still filled.
        if (groupinfo != null) {
            String name = groupinfo.getNAME();
            mEtGroupInputName.setText(name);
            //设置小组是否可以共享
            String ifvisibleingroup = groupinfo.getIFVISIBLEINGROUP();
            if (!TextUtils.isEmpty(ifvisibleingroup) && ifvisibleingroup.equals("1")) {
                // The switch is on only when IFVISIBLEINGROUP is "1". setCheckedNoEvent sets it
                // without firing change events, so loading the saved state is not treated as a
                // user toggle.
                mSwitchGroupOpenOrCloseShareDataBetweenPartner.setCheckedNoEvent(true);
            } else {
                mSwitchGroupOpenOrCloseShareDataBetweenPartner.setCheckedNoEvent(false);
            }
        }


        //重新更新树结构
        initOrReplaceLocalOrderTreeData();
        //更新小组可编辑的任务分类
        List<GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean> userprojecttypelist = mToEditGroupInfoBean.getUSERPROJECTTYPELIST();
        // The tree has just been rebuilt, so the adapter already has rows when the group's saved
        // TYPEIDs are marked as selected. A missing or empty type list leaves nothing selected.
        if (userprojecttypelist != null && !userprojecttypelist.isEmpty()) {
            List<String> idList = new ArrayList<>();
            for (GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean userProjectTypebean : userprojecttypelist) {
                String typeid = userProjectTypebean.getTYPEID();
                idList.add(typeid);
            }
            mShowTreeCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(idList);
        }

        //更新任务范围数据
        List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> userprojectarealist = mToEditGroupInfoBean.getUSERPROJECTAREALIST();
        if (userprojectarealist != null && !userprojectarealist.isEmpty()) {
            // The first saved row's IFCUSTOM decides which radio starts checked and which list is
            // shown. Rows with an empty or unknown IFCUSTOM go into neither list and so drop out
            // of the form and the next upload.
            String isCustom = userprojectarealist.get(0).getIFCUSTOM();

            mProjectOfficialTaskAreaList.clear();
            mProjectCustomTaskAreaList.clear();
            for (GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean bean : userprojectarealist) {
                String ifCustom = bean.getIFCUSTOM();
                if (TextUtils.isEmpty(ifCustom)) {
                    continue;
                }
                switch (ifCustom) {
                    case "0":
                        mProjectOfficialTaskAreaList.add(bean);
                        break;
                    case "1":
                        mProjectCustomTaskAreaList.add(bean);
                        break;
                    default:
                        break;
                }

            }
            // The listener is detached while check() runs so onCheckedChanged does not set the
            // list a second time, and it is reattached at the end. When no areas were saved, this
            // code checks neither radio.
            mRgGroupSelectTaskMapAreaType.setOnCheckedChangeListener(null);
            if (!TextUtils.isEmpty(isCustom) && isCustom.equals("1")) {
                mShowGroupTaskAreaAdapter.setList(mProjectCustomTaskAreaList);
                mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                mRgGroupSelectTaskMapAreaType.check(R.id.rb_group_task_area_type_custom_map);

            } else {
                mShowGroupTaskAreaAdapter.setList(mProjectOfficialTaskAreaList);
                mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                mRgGroupSelectTaskMapAreaType.check(R.id.rb_group_task_area_type_official_national_map);

            }

            mRgGroupSelectTaskMapAreaType.setOnCheckedChangeListener(this);
        }


        //用户自定义底图信息
        List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> userprojectmaplist = mToEditGroupInfoBean.getUSERPROJECTMAPLIST();
        // Saved layers are shown only when present. Otherwise the adapter keeps its empty data and
        // the empty hint stays as laid out.
        if (userprojectmaplist != null && !userprojectmaplist.isEmpty()) {
            mShowGroupUserMapLayerAdapter.setList(userprojectmaplist);
            mTvDefaultNoSelectUserCustomMapListData.setVisibility(mShowGroupUserMapLayerAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 行政区划编码及名称列表获取接口回调
     */
    private interface OnGetWhereCodeAndNameListResultListener {
        /**
         * Result callback for getServerAreaCodeAndNameList: onSuccess gets the parsed divisions
         * and onFail gets a message ready to show in a toast.
         */
        void onSuccess(List<GetOfficialNationalAreaBean> officialNationalAreaBeanList);

        void onFail(String hintMessage);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mCurrentViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        // A missing edit flag means editable, and a missing share flag means no sharing.
        mIsCurrentCanEdit = intent.getBooleanExtra(INTENT_IS_CURRENT_CAN_EDIT, true);
        mIsPartnerInOneGroupCanSeeOthersData = intent.getBooleanExtra(INTENT_IS_PARTNER_IN_ONE_GROUP_CAN_SEE_OTHERS_DATA, false);
        // Each missing input shows a toast and finishes the screen. The early returns keep later
        // reads off absent data, and onCreate checks isFinishing to stop its own setup.
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra(INTENT_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort("请携带bundle跳转");
            finish();
            return;
        }
        // The bean is read back with getSerializable and cast. A bundle without that key gives
        // null, which closes the screen.
        mToEditGroupInfoBean = (GetTeamWorkGroupAllDetailInfoBean) bundle.getSerializable(BUNDLE_TO_EDIT_GROUP_DETAIL_INFO_BEAN);
        if (mToEditGroupInfoBean == null) {
            ToastUtils.showShort("请携带分组信息bean跳转");
            finish();
        }
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "编辑组属性", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }


    @OnClick({R.id.tv_group_click_to_edit_select_current_category, R.id.tv_group_add_new_task_map_area, R.id.tv_group_add_user_custom_map_layer, R.id.tv_group_save_current_group_detail_info, R.id.tv_select_all_or_no_category_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all_or_no_category_list:
                // The button label holds the toggle state. With 全选, every row id now in the
                // adapter is selected; these are only the flattened visible rows, so children
                // under collapsed nodes are not included. With 全不选, the selection is cleared by
                // passing null, and the label flips back.
                String text = mTvSelectAllOrNoCategoryList.getText().toString().trim();
                if (text.equals("全选")) {
                    List<ShapeCategoryBean> data = mShowTreeCategoryAdapter.getData();
                    List<String> allCategoryIdList = new ArrayList<>();
                    for (ShapeCategoryBean shapeCategoryBean : data) {
                        allCategoryIdList.add(shapeCategoryBean.getId());
                    }
                    mShowTreeCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(allCategoryIdList);
                    mTvSelectAllOrNoCategoryList.setText("全不选");
                } else if (text.equals("全不选")) {
                    mShowTreeCategoryAdapter.setHasSelectCategoryIdListAndRefreshUi(null);
                    mTvSelectAllOrNoCategoryList.setText("全选");
                }
                break;
            case R.id.tv_group_click_to_edit_select_current_category:
                //选择可编辑的分类
                ShowAllTreeCategoryListActivity.openActivity(this, mCurrentViewProjectId);
                break;
            case R.id.tv_group_add_new_task_map_area:
                // The checked radio decides which picker opens: custom opens a selection screen,
                // and anything else opens the administrative division dialog.
                int checkedRadioButtonId = mRgGroupSelectTaskMapAreaType.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.rb_group_task_area_type_custom_map:   //当前选中的是用户自定义任务分组
                        //进入用户自定义任务分组图层列表页面进行增加，携带需去除的已选列表id
                        ArrayList<String> toRemoveIdList = new ArrayList<>();
                        // The AREAIDs of the custom areas already chosen are passed to the
                        // selection screen as its list of ids to remove.
                        for (GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean userProjectAreaBean : mProjectCustomTaskAreaList) {
                            toRemoveIdList.add(userProjectAreaBean.getAREAID());
                        }

                        //进入用户自定义图层列表选择页面
                        SelectGroupUserCustomTaskAreaActivity.openActivity(this, mCurrentViewProjectId, toRemoveIdList, true);
                        break;
                    default:    //其余情况按行政区划任务区域处理
                        //初始化城市行政选择对话框，并显示
                        initOrShowSelectFilterAreaDialog();
                        break;
                }

                break;
            case R.id.tv_group_add_user_custom_map_layer:
                //进入用户自定义图层列表选择页面
                //获取已存在的用户自定义图层id集合
                ArrayList<String> toRemoveMapIdList = new ArrayList<>();
                // Ids of the layers already shown are read from the adapter and passed to the
                // map-tile screen as the ids to remove.
                List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> hasExistsMapList = mShowGroupUserMapLayerAdapter.getData();
                for (GetTeamWorkGroupAllDetailInfoBean.UserProjectMap userProjectMap : hasExistsMapList) {
                    toRemoveMapIdList.add(userProjectMap.getMAPID());
                }
                CustomMapTilesManageActivity.openActivityToGroupSelectMap(this, toRemoveMapIdList);
                break;
            case R.id.tv_group_save_current_group_detail_info:
                //保存当前配置信息
                String inputGroupName = mEtGroupInputName.getText().toString().trim();
                // The trimmed name is checked before the confirmation dialog, so an empty name
                // never reaches the upload. The same trimmed value is the one saved.
                if (TextUtils.isEmpty(inputGroupName)) {
                    ToastUtils.showShort("小组名称不能为空");
                    return;
                }

                // Saving waits for confirmation. Cancel does nothing and leaves the form as it is.
                DialogUtils.createDialogForPortrait(this, "是否确认保存当前组信息?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        //上传保存当前编辑的小组信息
                        uploadSaveCurrentEditGroupInfo(inputGroupName);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });


                break;
        }
    }

    /**
     * Collects a node and all its descendants in post-order, with the node itself last. A node
     * with a null or empty child list yields just itself. Example: A with children B (no children)
     * and C (child D) gives B, D, C, A, so a size of 1 means no children.
     */
    private List<ShapeCategoryBean> getSelfAndAllChildCategoryBeanListBy递归(ShapeCategoryBean selfParentBean) {
        List<ShapeCategoryBean> childCategoryBeanList = selfParentBean.getChildCategoryBeanList();
        List<ShapeCategoryBean> selfAndAllChildList = new ArrayList<>();    //用于存储自己及所有子孩子
        if (childCategoryBeanList == null || childCategoryBeanList.isEmpty()) {
            selfAndAllChildList.add(selfParentBean);
        } else {
            for (ShapeCategoryBean childBean : childCategoryBeanList) {
                selfAndAllChildList.addAll(getSelfAndAllChildCategoryBeanListBy递归(childBean));
            }
            selfAndAllChildList.add(selfParentBean);
        }
        return selfAndAllChildList;
    }

    //上传保存当前编辑的小组信息
    private void uploadSaveCurrentEditGroupInfo(String inputGroupName) {
        // The group id, project id and IFDEFAULT are copied from the original bean. Only the name
        // and the share flag come from the form; the flag is "1" when the switch is on and "0"
        // otherwise.
        String ifvisibleingroup = mSwitchGroupOpenOrCloseShareDataBetweenPartner.isChecked() ? "1" : "0";
        GetTeamWorkGroupAllDetailInfoBean.GroupInfoBean groupinfo = mToEditGroupInfoBean.getGROUP();
        UploadTeamWorkGroupDetailInfoBean.UserProjectGroupBean userProjectGroupBean = new UploadTeamWorkGroupDetailInfoBean.UserProjectGroupBean(groupinfo.getID(), inputGroupName, groupinfo.getPROJECTID(), groupinfo.getIFDEFAULT(), ifvisibleingroup);
        //可编辑分类列表

        List<ShapeCategoryBean> currentSelectShapeCategoryBeanList = mShowTreeCategoryAdapter.getCurrentSelectShapeCategoryBeanList();
        // The ids of every selected category are gathered first so that isAll can test each node's
        // descendants against the full selection.
        List<String> hasSelectCategoryIdList = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : currentSelectShapeCategoryBeanList) {
            hasSelectCategoryIdList.add(shapeCategoryBean.getId());
        }

        List<GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean> userProjectTypebeanList = new ArrayList<>();
        // Builds one type row per selected category, each with a fresh UUID, the project and group
        // ids, the category's shape type and name, the computed isAll and the current time.
        for (ShapeCategoryBean currentSelectShapeCategoryBean : currentSelectShapeCategoryBeanList) {
            String id = currentSelectShapeCategoryBean.getId();
            //计算isAll属性值，当前节点的完整列表中是否全部被选中
            String isAll = getIsAllValueByBeanAndIdList(currentSelectShapeCategoryBean, hasSelectCategoryIdList);
            GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean userProjectTypeBean = new GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean(UUID.randomUUID().toString(), mCurrentViewProjectId, id, mToEditGroupInfoBean.getGROUP().getID(), currentSelectShapeCategoryBean.getShapeType(), currentSelectShapeCategoryBean.getName(), isAll, TimeUtils.getNowString());
            userProjectTypebeanList.add(userProjectTypeBean);
        }

        //任务区域
        List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> uploadTaskAreaList = mShowGroupTaskAreaAdapter.getData();
        //用户自定义底图
        List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> uploadUserCustomMapList = mShowGroupUserMapLayerAdapter.getData();

        // Task areas and layers are taken from the adapters. Only the task-area list currently
        // shown, custom or administrative according to the radio group, is uploaded, along with
        // every layer still listed.
        UploadTeamWorkGroupDetailInfoBean uploadTeamWorkGroupDetailInfoBean = new UploadTeamWorkGroupDetailInfoBean(userProjectGroupBean, userProjectTypebeanList, uploadTaskAreaList, uploadUserCustomMapList);
        //转为json
        String uploadSaveTeamWorkGroupDetailInfoJsonStr = mGson.toJson(uploadTeamWorkGroupDetailInfoBean);

        // The progress dialog stays up until one of the callback branches dismisses it.
        createOrShowProgressDialog(this, "保存小组配置中...");
        HttpHelper.getInstance().uploadSaveTeamWorkGroupDetailInfoRequest(uploadSaveTeamWorkGroupDetailInfoJsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog is dismissed and a toast shown. The screen stays
                // open, so the user can save again.
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("保存小组配置失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. An empty string gets the same parse-failure
                // message as malformed JSON below.
                String responseString = response.body().string();
                Log.e("onResponse", responseString);
                if (StringUtil.isEmpty(responseString)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("保存小组配置失败，解析数据失败");
                    return;
                }
                // The response must be a JSON object. Any other body is reported as a parse failure.
                JsonObject jsonObject;
                try {
                    jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                } catch (RuntimeException e) {
                    Log.e("onResponse", e.toString());
                    dismissLoadingDialog();
                    ToastUtils.showShort("保存小组配置失败，解析数据失败");
                    return;
                }
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // On success, a refresh event is posted so listening screens reload the group and
                // its users, and this screen closes. On failure, the server's description is shown
                // and the form stays open.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    ToastUtils.showShort("保存小组配置成功");
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_CHANGE_GROUP_DETAIL_INFO_SUCCESS_AND_REFRESH_GROUP_AND_USER_INFO", null));
                    finish();
                } else {
                    ToastUtils.showShort("保存小组配置失败——" + serviceReturnBean.resultDescription);
                }

                dismissLoadingDialog();
            }
        });
    }

    //判断isAll值
    private String getIsAllValueByBeanAndIdList(ShapeCategoryBean bean, List<String> hasSelectCategoryIdList) {
        // Typed last-level categories (shape type set and IsLast "1") never count as whole-branch
        // selections, so they get "0".
        String isLast = bean.getIsLast();
        //如果当前节点是带shapeType的最后一级
        if (!TextUtils.isEmpty(bean.getShapeType()) && !TextUtils.isEmpty(isLast) && isLast.equals("1")) {
            return "0";
        }
        List<ShapeCategoryBean> selfAndAllChildCategoryBeanListBy递归 = getSelfAndAllChildCategoryBeanListBy递归(bean);
        // The value can be "1" only when the node has at least one descendant; a list of size 1
        // holds only the node itself.
        if (selfAndAllChildCategoryBeanListBy递归.size() <= 1) {
            //列表只有自己，没有孩子
            return "0";
        }
        //判断除自己以外的所有孩子是否都被选中
        String currentNodeId = bean.getId();
        // The node itself is skipped, so the result is "1" exactly when every descendant id is in
        // the selection. Example: A with children B and C; selection [A, B, C] gives "1", and [A,
        // B] gives "0".
        for (ShapeCategoryBean shapeCategoryBean : selfAndAllChildCategoryBeanListBy递归) {
            String shapeCategoryBeanId = shapeCategoryBean.getId();

            if (shapeCategoryBeanId.equals(currentNodeId)) continue;

            if (!hasSelectCategoryIdList.contains(shapeCategoryBeanId)) {
                //有孩子未被选中，则不是全选
                return "0";
            }
        }
        return "1";
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching type only changes which kept list the shared adapter shows. Both lists keep
        // their entries, so switching back restores the earlier rows. Other ids are ignored.
        switch (checkedId) {
            case R.id.rb_group_task_area_type_custom_map:   //用户自定义任务分组
                //刷新列表，更新数据
                mShowGroupTaskAreaAdapter.setList(mProjectCustomTaskAreaList);
                mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case R.id.rb_group_task_area_type_official_national_map:  //全国行政区划任务范围
                //刷新列表，更新数据
                mShowGroupTaskAreaAdapter.setList(mProjectOfficialTaskAreaList);
                mTvDefaultNoSelectTaskAreaListData.setVisibility(mShowGroupTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }


    private void initPartnerInOneGroupCanSeeOthersDataUi() {
    }
}
