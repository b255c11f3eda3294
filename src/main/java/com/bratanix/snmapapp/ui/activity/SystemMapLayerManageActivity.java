/*
 * Lists the built-in map layers so the user can tick which ones appear in the map screen's system
 * layer pop-up list. Each refresh writes two fixed layer records to the local database with
 * insert-or-replace, then shows every stored layer. On the first refresh only, it applies the two
 * id lists passed by the caller: one ticks layers already chosen, the other hides the controls of
 * layers already open on the map. Confirming saves the ticked ids to preferences, posts an event
 * asking the map screen to rebuild its pop-up list, and closes.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.SystemMapLayerControlInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.SystemMapLayerBeanDao;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统内置地图图层管理页面
 */
public class SystemMapLayerManageActivity extends BaseActivity {

    @BindView(R.id.rv_system_map_layer_show_list_view)
    RecyclerView mRvSystemMapLayerShowListView;
    @BindView(R.id.tv_default_no_system_map_layer_data_tag)
    TextView mTvDefaultNoSystemMapLayerDataTag;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private SystemMapLayerControlInfoAdapter mSystemMapLayerControlInfoAdapter;

    /**
     * Makes the caller's id lists apply only on the first refresh; later pull-to-refresh calls do
     * not apply them again.
     */
    private boolean mIsFirstTimeRefreshList = true;

    //目录中已经选中的图层BeanId列表
    private ArrayList<String> mListHasSelectedBeanIdList = new ArrayList<>();
    //目前地图界面打勾选中的图层BeanId列表
    private ArrayList<String> mMapHasOpenedBeanIdList = new ArrayList<>();


    /**
     * Extra keys shared by openActivityToManageMap, which writes them, and initIntentData, which
     * reads them.
     */
    private static final String INTENT_LIST_HAS_SELECTED_BEAN_ID_LIST = "INTENT_LIST_HAS_SELECTED_BEAN_ID_LIST";
    private static final String INTENT_MAP_HAS_OPENED_BEAN_ID_LIST = "INTENT_MAP_HAS_OPENED_BEAN_ID_LIST";

    /**
     * Either list may be null; initIntentData then replaces it with an empty list.
     */
    public static void openActivityToManageMap(Activity activity, ArrayList<String> listHasSelectedBeanIdList, ArrayList<String> mapHasOpenedBeanIdList) {
        Intent intent = new Intent(activity, SystemMapLayerManageActivity.class);
        intent.putStringArrayListExtra(INTENT_LIST_HAS_SELECTED_BEAN_ID_LIST, listHasSelectedBeanIdList);
        intent.putStringArrayListExtra(INTENT_MAP_HAS_OPENED_BEAN_ID_LIST, mapHasOpenedBeanIdList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_map_layer_manage);
        // Binding must come before the init steps, because they all use the bound views.
        ButterKnife.bind(this);
        initIntentData();
        initTitle();
        initSystemMapLayerRv();
        setListener();
        // The initial load: autoRefresh runs the listener installed by setListener just above, so
        // setListener must be called first.
        mRefreshLayout.autoRefresh();
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            List<SystemMapLayerBean> systemMapLayerBeanList = new ArrayList<>();
            // Fixed ids make insert-or-replace overwrite the same two rows on every refresh, so
            // these layers are never duplicated in the table.
            systemMapLayerBeanList.add(new SystemMapLayerBean("固定的ID_全国30米DEM数据", "全国30米DEM数据", "1", "s:srtm",
                    "http://yingxiang.geo-compass.com/IMGWMTS", 107.44628906250001, 37.80544394934274, 4));
            systemMapLayerBeanList.add(new SystemMapLayerBean("固定的ID_全球30米地表覆盖数据", "全球30米地表覆盖数据", "1", "s:qq30mi",
                    "http://yingxiang.geo-compass.com/IMGWMTS", 99.9979, 22.175126, 8));
            SystemMapLayerBeanDao systemMapLayerBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getSystemMapLayerBeanDao();
            //清空缓存后插入或替换固定的图层数据，最后从数据库中读取显示
            systemMapLayerBeanDao.detachAll();
            systemMapLayerBeanDao.insertOrReplaceInTx(systemMapLayerBeanList);
            systemMapLayerBeanDao.detachAll();
            // loadAll returns every stored row, so any other rows already in the table are listed
            // too.
            List<SystemMapLayerBean> list = systemMapLayerBeanDao.loadAll();
            mSystemMapLayerControlInfoAdapter.setList(list);
            // The empty-data tag shows only when the adapter ends up with no items.
            mTvDefaultNoSystemMapLayerDataTag.setVisibility(mSystemMapLayerControlInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

            //首次刷新列表时，刷新完成后根据目录是否有选中图层，更新列表中对应位置的勾选框ui
            if (mIsFirstTimeRefreshList) {
                mIsFirstTimeRefreshList = false;
                //根据目录是否有选中图层，更新列表中对应位置的勾选框ui
                mSystemMapLayerControlInfoAdapter.setListHasSelectBeanIdListAndRefreshCheckBoxUi(mListHasSelectedBeanIdList);
                //根据地图是否已经打开图层，隐藏列表中对应位置的勾选框和透明度Switch开关
                mSystemMapLayerControlInfoAdapter.setMapHasOpenedBeanIdListToHideCheckBoxAndSwitchUi(mMapHasOpenedBeanIdList);
            }
            // Ends the refresh animation, including the one started by autoRefresh in onCreate.
            mRefreshLayout.finishRefresh();
        });
    }

    /**
     * 初始化图层列表
     */
    private void initSystemMapLayerRv() {
        mSystemMapLayerControlInfoAdapter = new SystemMapLayerControlInfoAdapter(R.layout.item_map_layer_control_simple_info, true);
        mRvSystemMapLayerShowListView.setLayoutManager(new LinearLayoutManager(this));
        mRvSystemMapLayerShowListView.setAdapter(mSystemMapLayerControlInfoAdapter);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Either extra comes back null when the caller did not put it, and is replaced with an
        // empty list just below.
        mListHasSelectedBeanIdList = intent.getStringArrayListExtra(INTENT_LIST_HAS_SELECTED_BEAN_ID_LIST);
        mMapHasOpenedBeanIdList = intent.getStringArrayListExtra(INTENT_MAP_HAS_OPENED_BEAN_ID_LIST);
        if (mListHasSelectedBeanIdList == null) {
            mListHasSelectedBeanIdList = new ArrayList<>();
        }
        if (mMapHasOpenedBeanIdList == null) {
            mMapHasOpenedBeanIdList = new ArrayList<>();
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        ToolbarUtil.setToolbar(this, "选择地图图层", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @OnClick(R.id.tv_sure_to_save_current_select_system_map_layers_to_pop_list)
    public void onClick() {
        //保存新的当前选择的系统地图图层id列表
        SpUtil.setString(this, "SP_FLAG_TO_VIEW_SYSTEM_MAP_LAYER_BEAN_IDS", StringAndListUtils.stringList2StringsBy逗号(mSystemMapLayerControlInfoAdapter.getCurrentCheckBoxSelectSystemLayerBeanRecordIdList()));
        //通知地图页面刷新系统地图图层弹出列表
        EventBus.getDefault().post(new EventBusMessageBean("BUS_REFRESH_POP_SYSTEM_MAP_DATA_ON_ACTIVITY_RESUME", null));
        finish();
    }

}
