/*
 * Lists the signed-in user's custom map tile layers from the local database and lets the user add,
 * edit or delete them, in one of two modes chosen by the launching intent. A pull-to-refresh,
 * fired automatically on create, asks HttpHelper to fetch the server list. The result arrives
 * later as an EventBus message, after which refreshCustomMapTilesData re-reads the local table and
 * hands it to the adapter. Delete, add and edit follow the same request-then-event path, and on
 * success also broadcast an event so the map's layer popup can refresh. In group-select mode a
 * save button posts the adapter's selected tiles on EventBus and closes the screen.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.CustomMapTileEditFullInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.CustomMapTileBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.dialog.AddOrEditCustomMapTileDialog;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomMapTilesManageActivity extends BaseActivity {

    /**
     * Intent extra keys: the two static openers write them and initIntentData reads them back, so
     * each key string must match on both sides.
     */
    private static final String INTENT_IS_CURRENT_GROUP_SELECT_MAP_MODE = "INTENT_IS_CURRENT_GROUP_SELECT_MAP_MODE";
    private static final String INTENT_CURRENT_GROUP_HAS_SELECTED_MAP_LAYER_RECORD_ID_LIST = "INTENT_CURRENT_GROUP_HAS_SELECTED_MAP_LAYER_RECORD_ID_LIST";
    private static final String INTENT_CURRENT_MAP_OPENED_TILE_RECORD_ID_LIST = "INTENT_CURRENT_MAP_OPENED_TILE_RECORD_ID_LIST";
    /**
     * 当前地图打开图层RecordId
     */
    private ArrayList<String> mCurrentMapOpenedTileRecordIdList = new ArrayList<>();

    /**
     * 组配置当前选中的地图图层(rocordid)
     */
    private ArrayList<String> mCurrentGroupHasSelectedMapRecordIdList = new ArrayList<>();

    @BindView(R.id.tv_default_no_custom_map_data_tag)
    TextView mTvDefaultNoCustomMapDataTag;
    @BindView(R.id.rv_custom_map_tiles_full_info)
    RecyclerView mRvCustomMapTilesFullInfo;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_sure_to_save_current_select_map_layers_to_group)
    TextView mTvSureToSaveCurrentSelectMapLayersToGroup;
    private CustomMapTileEditFullInfoAdapter mCustomMapTileEditFullInfoAdapter;
    private AddOrEditCustomMapTileDialog mAddOrEditCustomMapTileDialog;

    /**
     * 是否为当前组选择地图图层模式
     */
    private boolean mIsCurrentGroupSelectMapMode;
    /**
     * Makes group-select mode pass the group's preselected ids to the adapter only on the first
     * list load, so reloads after add, edit or delete do not hand it the initial ids again.
     */
    private boolean mIsFirstTimeRefreshList = true;

    /**
     * Opens in map-management mode, passing the ids of layers currently shown on the map so those
     * rows can be marked and refused for editing.
     */
    public static void openActivityToManageMap(Activity activity, ArrayList<String> currentMapOpenedRecordIdList) {
        Intent intent = new Intent(activity, CustomMapTilesManageActivity.class);
        intent.putExtra(INTENT_IS_CURRENT_GROUP_SELECT_MAP_MODE, false);
        intent.putStringArrayListExtra(INTENT_CURRENT_MAP_OPENED_TILE_RECORD_ID_LIST, currentMapOpenedRecordIdList);
        activity.startActivity(intent);
    }

    /**
     * Opens in group-select mode; the group's chosen layer ids go to the adapter only on the first
     * load, and the map-opened list stays empty, so every row is editable.
     */
    public static void openActivityToGroupSelectMap(Activity activity, ArrayList<String> currentGroupHasSelectedMapRecordIdList) {
        Intent intent = new Intent(activity, CustomMapTilesManageActivity.class);
        intent.putExtra(INTENT_IS_CURRENT_GROUP_SELECT_MAP_MODE, true);
        //组配置已经选择的地图图层
        intent.putStringArrayListExtra(INTENT_CURRENT_GROUP_HAS_SELECTED_MAP_LAYER_RECORD_ID_LIST, currentGroupHasSelectedMapRecordIdList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_map_tiles_manage);
        ButterKnife.bind(this);

        // The check matters because EventBus throws if the same subscriber registers twice;
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        KeyboardUtils.fixAndroidBug5497(this);
        // Order matters: intent data must be read before the title and list setup, which both
        // branch on the mode flag, and the listener and dialog must exist before autoRefresh sends
        // the first request and its completion event arrives.
        initIntentData();
        initTitleAndView();
        initCustomMapTilesRv();
        initAddCustomMapTileDialog();
        setListener();

        //第一次进入Activity，自动刷新数据
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setListener() {
        // The refresh only sends the request; the spinner stops in onGetServiceEventBusMessage
        // once the list-complete event comes back.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> HttpHelper.getInstance().getUserCustomMapLayerListRequest());
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mIsCurrentGroupSelectMapMode = intent.getBooleanExtra(INTENT_IS_CURRENT_GROUP_SELECT_MAP_MODE, false);
        mCurrentMapOpenedTileRecordIdList = intent.getStringArrayListExtra(INTENT_CURRENT_MAP_OPENED_TILE_RECORD_ID_LIST);
        mCurrentGroupHasSelectedMapRecordIdList = intent.getStringArrayListExtra(INTENT_CURRENT_GROUP_HAS_SELECTED_MAP_LAYER_RECORD_ID_LIST);

        // getStringArrayListExtra gives null for an extra that was never put, which is always the
        // case for the other mode's list; empty lists let contains() and the adapter calls run
        // without null checks.
        if (mCurrentMapOpenedTileRecordIdList == null) {
            mCurrentMapOpenedTileRecordIdList = new ArrayList<>();
        }

        if (mCurrentGroupHasSelectedMapRecordIdList == null) {
            mCurrentGroupHasSelectedMapRecordIdList = new ArrayList<>();
        }
    }

    /**
     * Runs on the main thread, so views and the adapter are touched directly. An empty or unknown
     * flag is ignored, and only a messageObject equal to Boolean.TRUE counts as success. Every
     * branch still passes messageObject on to ServiceUtil.showResponseToast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetServiceEventBusMessage(EventBusMessageBean busMessageBean) {
        String flag = busMessageBean.getFlag();
        Object messageObject = busMessageBean.getMessageObject();
        if (TextUtils.isEmpty(flag)) {
            return;
        }

        switch (flag) {
            case "EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE":
                if (messageObject instanceof Boolean && ((Boolean) messageObject)) {
                    ToastUtils.showShort("获取用户自定义地图列表成功！");
                }
                // The reload and finishRefresh run whatever the outcome, so a failed fetch still
                // stops the spinner and shows whatever the local table holds.
                refreshCustomMapTilesData();
                mRefreshLayout.finishRefresh();
                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_DELETE_CUSTOM_MAP_LAYER_COMPLETE":
                if (messageObject instanceof Boolean && ((Boolean) messageObject)) {
                    ToastUtils.showShort("删除成功！");
                    // Only a successful delete reloads the list and notifies the map popup; on
                    // failure the rows stay as they were.
                    refreshCustomMapTilesData();
                    //刷新地图上Pop地图图层选项卡信息
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME", null));
                }
                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_ADD_NEW_CUSTOM_MAP_LAYER_COMPLETE":
            case "EVENT_BUS_EDIT_CUSTOM_MAP_LAYER_COMPLETE":
                if (messageObject instanceof Boolean && ((Boolean) messageObject)) {
                    ToastUtils.showShort("新建或者编辑图层成功！");
                    refreshCustomMapTilesData();
                    // The dialog is cleared and closed only on success, so a failed add or edit
                    // leaves the user's input in place. Add and edit share this branch because
                    // both come from the same dialog.
                    mAddOrEditCustomMapTileDialog.clearInputAndDismissDialog();
                    //刷新地图上Pop地图图层选项卡信息
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME", null));
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    private void initCustomMapTilesRv() {
        mCustomMapTileEditFullInfoAdapter = new CustomMapTileEditFullInfoAdapter(R.layout.item_custom_map_tile_full_info, mIsCurrentGroupSelectMapMode);
        mCustomMapTileEditFullInfoAdapter.addChildClickViewIds(R.id.iv_remove_this_tile, R.id.ll_custom_map_tile_item_layout_to_edit);
        mCustomMapTileEditFullInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes the list last set by refreshCustomMapTilesData.
            CustomMapTileBean customMapTileBean = mCustomMapTileEditFullInfoAdapter.getData().get(position);
            int id = view.getId();
            switch (id) {
                case R.id.iv_remove_this_tile:
                    DialogUtils.createDialogForPortrait(this, "注意，移除后不可恢复，是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                        @Override
                        public void clickRightOKButton() {
                            // The row is not removed here; it disappears only when the
                            // delete-complete event reports success and the list is reloaded.
                            HttpHelper.getInstance().sendDeleteUserCustomMapLayerRequest(customMapTileBean);
                        }

                        @Override
                        public void clickLeftCancelButton() {
                        }
                    });
                    break;
                // Layers open on the map cannot be edited. In group-select mode the opened list is
                // empty, so the edit dialog always opens.
                case R.id.ll_custom_map_tile_item_layout_to_edit:
                    //当前已经选中添加的图层不允许编辑
                    if (mCurrentMapOpenedTileRecordIdList.contains(customMapTileBean.getID())) {
                        ToastUtils.showShort("地图已显示该图层，禁止编辑");
                    } else {
                        mAddOrEditCustomMapTileDialog.showDialogToEdit(customMapTileBean);
                    }
                    break;
            }
        });
        mRvCustomMapTilesFullInfo.setLayoutManager(new LinearLayoutManager(this));
        mRvCustomMapTilesFullInfo.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCustomMapTilesFullInfo.setAdapter(mCustomMapTileEditFullInfoAdapter);
    }

    private void initAddCustomMapTileDialog() {
        mAddOrEditCustomMapTileDialog = new AddOrEditCustomMapTileDialog(this);
    }

    private void refreshCustomMapTilesData() {
        CustomMapTileBeanDao dao = ActDaoManager.getInstance(this).getDaoSession().getCustomMapTileBeanDao();
        // detachAll clears greenDAO's identity cache, so the query builds fresh objects from the
        // stored rows instead of returning cached entities that hold old field values.
        dao.detachAll();
        // Only the current user's rows, newest CREATETIME first.
        List<CustomMapTileBean> customMapTileBeans = dao.queryBuilder()
                .where(CustomMapTileBeanDao.Properties.USERID.eq(SpUtil.getUserId()))
                .orderDesc(CustomMapTileBeanDao.Properties.CREATETIME)
                .list();
        mCustomMapTileEditFullInfoAdapter.setList(customMapTileBeans);
        // The empty-state label shows only when the query returned no rows.
        mTvDefaultNoCustomMapDataTag.setVisibility(mCustomMapTileEditFullInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

        //组选择地图图层模式
        if (mIsCurrentGroupSelectMapMode) {
            if (mIsFirstTimeRefreshList) {
                mIsFirstTimeRefreshList = false;
                mCustomMapTileEditFullInfoAdapter.setGroupHasSelectMapTileLayerIdListAndRefreshUi(mCurrentGroupHasSelectedMapRecordIdList);
            }
        }
        //地图管理模式
        else {
            // In management mode the opened-layer ids are applied again after every reload, not
            // just the first.
            mCustomMapTileEditFullInfoAdapter.setMapCurrentSelectTileBeanIdList(mCurrentMapOpenedTileRecordIdList);
        }
    }

    private void initTitleAndView() {
        String toolbarTitle;
        if (mIsCurrentGroupSelectMapMode) {
            //显示保存按钮
            mTvSureToSaveCurrentSelectMapLayersToGroup.setVisibility(View.VISIBLE);
            toolbarTitle = "选择地图资源，配置到组";
        } else {
            mTvSureToSaveCurrentSelectMapLayersToGroup.setVisibility(View.GONE);
            toolbarTitle = "自定义地图管理";
        }
        ToolbarUtil.setToolbar(this, toolbarTitle, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // The right toolbar icon is the add button; its clicks reach onClick through
        // iv_toolbar_right.
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_add_white, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @OnClick({R.id.iv_toolbar_right, R.id.tv_sure_to_save_current_select_map_layers_to_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_right:
                mAddOrEditCustomMapTileDialog.showDialogToAdd();
                break;
            case R.id.tv_sure_to_save_current_select_map_layers_to_group:
                DialogUtils.createDialogForPortrait(this, "是否确认使用当前选中地图资源?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // Reachable only in group-select mode, since the save button is hidden
                        // otherwise. The selected beans are posted for the screen that opened this
                        // one, then the activity finishes.
                        List<CustomMapTileBean> currentSelectCustomMapTileBeanList = mCustomMapTileEditFullInfoAdapter.getCurrentSelectCustomMapTileBeanList();
                        EventBus.getDefault().post(new EventBusMessageBean("BUS_SURE_TO_SAVE_CURRENT_SELECT_MAP_TILE_LAYERS_TO_GROUP", currentSelectCustomMapTileBeanList));
                        finish();
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
                break;
        }
    }
}
