/*
 * Builds and runs a side popup for picking a map type and toggling layers in four optional
 * sections: built-in system layers, the user's custom tiles, team task areas and team shared
 * layers. Construction inflates one layout, wraps it in a BasePopWindow, and wires each
 * RecyclerView to an adapter. Each adapter relays its check events to a listener field that starts
 * null. A section is only hooked up when its enable method stores the listener, makes the section
 * visible and loads its data; the two team sections also have disable methods that hide, empty and
 * unhook them. Showing the popup dims the activity to half alpha, and the dismiss listener
 * restores full alpha.
 */
package com.bratanix.snmapapp.ui.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.CustomMapTileControlSimpleInfoAdapter;
import com.bratanix.snmapapp.adapter.MapSelectTypeAdapter;
import com.bratanix.snmapapp.adapter.MapShowLayerTeamWorkShareMapLayerAdapter;
import com.bratanix.snmapapp.adapter.MapShowLayerTeamWorkTaskAreaAdapter;
import com.bratanix.snmapapp.adapter.SystemMapLayerControlInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.bean.normalbean.MapSelectTypeBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.CustomMapTileBeanDao;
import com.bratanix.snmapapp.dao.SystemMapLayerBeanDao;
import com.bratanix.snmapapp.ui.activity.CustomMapTilesManageActivity;
import com.bratanix.snmapapp.ui.activity.SystemMapLayerManageActivity;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the popup plus one adapter per list, and acts as the single relay point between the
 * adapters and the outside callers.
 */
public class MapLayerPop {

    private MapSelectTypeAdapter mMapSelectTypeAdapter;
    private RecyclerView mRvSelectMapTypeList;

    /**
     * Built once in initPop and reused by every show, dismiss and setNewHeight call.
     */
    private BasePopWindow mBasePopWindow;

    private LinearLayout mLlMapSystemLayerControlParentLayout;
    private com.bratanix.snmapapp.adapter.MapShowLayerTeamWorkShareMapLayerAdapter mMapShowLayerTeamWorkShareMapLayerAdapter;
    private com.bratanix.snmapapp.adapter.MapShowLayerTeamWorkTaskAreaAdapter mMapShowLayerTeamWorkTaskAreaAdapter;
    private SystemMapLayerControlInfoAdapter mSystemMapLayerControlInfoAdapter;

    private ImageView mIvClickToConfigCustomMapTile;
    private RecyclerView mRvCustomMapTilesSimpleInfo;
    private ImageView mIvClickToConfigSystemMapLayer;
    private RecyclerView mRvSystemMapLayerShowListView;

    private TextView mTvDefaultNoSystemMapLayerDataTag;
    private TextView mTvDefaultNoCustomMapDataTag;
    private TextView mTvDefaultNoTeamWorkTaskAreaDataTag;

    private LinearLayout mLlTeamWorkShowTaskAreaParentLayout;
    private LinearLayout mLlTeamWorkShowShareMapLayerParentLayout;
    private TextView mTvDefaultNoTeamWorkShareMapLayerDataTag;

    /**
     * All the callback fields below start null; every relay checks for null, so events from a
     * section that has no listener are silently dropped.
     */
    private OnMapTypeItemSelectListener mOnMapTypeItemSelectListener;

    private CustomMapTileControlSimpleInfoAdapter mCustomMapTileControlSimpleInfoAdapter;
    private OnPopCustomMapCheckChangeListener mOnPopCustomMapCheckChangeListener;

    private RecyclerView mRvTeamWorkShowShareMapLayerListView;
    private OnPopTeamWorkShareMapLayerCheckChangeListener mOnPopTeamWorkShareMapLayerCheckChangeListener;

    private RecyclerView mRvTeamWorkShowTaskAreaListView;
    private OnPopTeamWorkTaskAreaCheckChangeListener mOnPopTeamWorkTaskAreaCheckChangeListener;

    private LinearLayout mLlCustomMapTilesControlParentLayout;
    /**
     * Used as the context for layout managers, SharedPreferences reads, login checks and the
     * manage activities.
     */
    private Activity mActivity;
    private OnMapControlLayerCheckChangeListener mOnMapControlLayerCheckChangeListener;


    /**
     * Resizes the already-built PopupWindow; returns without doing anything when the popup does
     * not exist yet.
     */
    public void setNewHeight(int height) {
        if (mBasePopWindow == null) return;
        mBasePopWindow.getPopupWindow().setHeight(height);
    }
    /**
     * Uses MATCH_PARENT as the height, so the popup spans the full height while taking three
     * quarters of the given width.
     */
    public MapLayerPop(Activity activity, int fullScreenWidth, List<MapSelectTypeBean> list, OnMapTypeItemSelectListener onMapTypeItemSelectListener) {
        initPop(activity, fullScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT, list, onMapTypeItemSelectListener);
    }

    /**
     * Same as the other constructor, but the caller chooses the height.
     */
    public MapLayerPop(Activity activity, int fullScreenWidth, int fullScreenHeight, List<MapSelectTypeBean> list, OnMapTypeItemSelectListener onMapTypeItemSelectListener) {
        initPop(activity, fullScreenWidth, fullScreenHeight, list, onMapTypeItemSelectListener);
    }

    /**
     * The layout is inflated with a null parent because the PopupWindow supplies the container,
     * which is what the suppressed lint check warns about.
     */
    @SuppressLint("InflateParams")
    private void initPop(Activity activity, int fullScreenWidth, int fullScreenHeight, List<MapSelectTypeBean> list, OnMapTypeItemSelectListener onMapTypeItemSelectListener) {
        this.mActivity = activity;
        this.mOnMapTypeItemSelectListener = onMapTypeItemSelectListener;

        View view = View.inflate(mActivity, R.layout.pop_switch_map_layer, null);

        // Integer maths multiplies before dividing, so a width of 1080 gives 3240 / 4 = 810, and
        // 1081 gives 3243 / 4 = 810.
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setView(view)
                .size(fullScreenWidth * 3 / 4, fullScreenHeight)
                .setAnimationStyle(R.style.styles_pop_right_in_right_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1))
                .setTouchable(true)
                .create();

        // Must run before the init*Rv calls, because they call setLayoutManager on the
        // RecyclerViews that this method looks up.
        initView(view);

        initMapSelectTypeRvAndData(mActivity, list);

        initSystemMapLayerRv();

        initCustomMapTilesRv();

        initTeamWorkTaskAreaRv();

        initTeamWorkShareMapLayerRv();

        // Runs last because the click handlers read data from adapters created by the calls above.
        setListener();
    }

    /**
     * Uses a single-column list; select and unselect events are relayed to the shared-layer
     * listener, which is null until enableShowTeamWorkShareMapLayerLayoutAndRefreshData stores
     * one.
     */
    private void initTeamWorkShareMapLayerRv() {
        mMapShowLayerTeamWorkShareMapLayerAdapter = new MapShowLayerTeamWorkShareMapLayerAdapter(R.layout.item_map_layer_control_simple_info);
        mMapShowLayerTeamWorkShareMapLayerAdapter.setOnTeamWorkShareMapLayerChangeListener(new MapShowLayerTeamWorkShareMapLayerAdapter.OnTeamWorkShareMapLayerChangeListener() {
            @Override
            public void onLayerBeanSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean teamWorkShareMapLayerBean) {
                if (mOnPopTeamWorkShareMapLayerCheckChangeListener != null) {
                    mOnPopTeamWorkShareMapLayerCheckChangeListener.onShareMapLayerSelect(teamWorkShareMapLayerBean);
                }
            }

            @Override
            public void onLayerBeanRemoveSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean teamWorkShareMapLayerBean) {
                if (mOnPopTeamWorkShareMapLayerCheckChangeListener != null) {
                    mOnPopTeamWorkShareMapLayerCheckChangeListener.onShareMapLayerRemoveSelect(teamWorkShareMapLayerBean);
                }
            }
        });
        mRvTeamWorkShowShareMapLayerListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvTeamWorkShowShareMapLayerListView.setAdapter(mMapShowLayerTeamWorkShareMapLayerAdapter);
    }

    /**
     * Relays all five task-area adapter events one-to-one to the task-area listener: custom and
     * national select/unselect, and a whole-list change for national areas.
     */
    private void initTeamWorkTaskAreaRv() {
        mMapShowLayerTeamWorkTaskAreaAdapter = new MapShowLayerTeamWorkTaskAreaAdapter(R.layout.item_map_layer_control_simple_info);
        mMapShowLayerTeamWorkTaskAreaAdapter.setOnTeamWorkTaskAreaChangeListener(new MapShowLayerTeamWorkTaskAreaAdapter.OnTeamWorkTaskAreaChangeListener() {


            @Override
            public void onSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean) {
                if (mOnPopTeamWorkTaskAreaCheckChangeListener != null) {
                    mOnPopTeamWorkTaskAreaCheckChangeListener.onSelectCustomTaskAreaLayerBean(teamWorkTaskAreaBean);
                }
            }

            @Override
            public void onRemoveSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean) {
                if (mOnPopTeamWorkTaskAreaCheckChangeListener != null) {
                    mOnPopTeamWorkTaskAreaCheckChangeListener.onRemoveSelectCustomTaskAreaLayerBean(teamWorkTaskAreaBean);
                }
            }

            @Override
            public void onSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean) {
                if (mOnPopTeamWorkTaskAreaCheckChangeListener != null) {
                    mOnPopTeamWorkTaskAreaCheckChangeListener.onSelectNationalTaskAreaLayerBean(teamWorkTaskAreaBean);
                }
            }

            @Override
            public void onRemoveSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean) {
                if (mOnPopTeamWorkTaskAreaCheckChangeListener != null) {
                    mOnPopTeamWorkTaskAreaCheckChangeListener.onRemoveSelectNationalTaskAreaLayerBean(teamWorkTaskAreaBean);
                }
            }

            // Passes on the list exactly as the adapter hands it over.
            @Override
            public void onChangeNationalTaskAreaLayerBean(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> mList) {
                if (mOnPopTeamWorkTaskAreaCheckChangeListener != null) {
                    mOnPopTeamWorkTaskAreaCheckChangeListener.onChangeNationalTaskAreaLayerBean(mList);
                }
            }
        });
        mRvTeamWorkShowTaskAreaListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvTeamWorkShowTaskAreaListView.setAdapter(mMapShowLayerTeamWorkTaskAreaAdapter);
    }


    /**
     * System layer toggles are forwarded to mOnMapControlLayerCheckChangeListener, which
     * enableShowMapSystemLayerControl sets.
     */
    private void initSystemMapLayerRv() {
        mSystemMapLayerControlInfoAdapter = new SystemMapLayerControlInfoAdapter(R.layout.item_map_layer_control_simple_info, false);
        mSystemMapLayerControlInfoAdapter.setOnMapLayerSelectCheckChangeListener(new SystemMapLayerControlInfoAdapter.OnMapLayerSelectCheckChangeListener() {
            @Override
            public void onMapTileSelect(SystemMapLayerBean systemMapLayerBean) {
                if (mOnMapControlLayerCheckChangeListener != null) {
                    mOnMapControlLayerCheckChangeListener.onSystemMapTileSelect(systemMapLayerBean);
                }
            }

            @Override
            public void onMapTileRemoveSelect(SystemMapLayerBean systemMapLayerBean) {
                if (mOnMapControlLayerCheckChangeListener != null) {
                    // The unselect event reaches the control listener's onMapTileRemoveSelect,
                    // while the select event reaches its onSystemMapTileSelect.
                    mOnMapControlLayerCheckChangeListener.onMapTileRemoveSelect(systemMapLayerBean);
                }
            }
        });
        mRvSystemMapLayerShowListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSystemMapLayerShowListView.setAdapter(mSystemMapLayerControlInfoAdapter);
    }

    /**
     * Custom tile toggles are forwarded to mOnPopCustomMapCheckChangeListener, which
     * enableShowCustomMapTilesViewAndRefreshData sets.
     */
    private void initCustomMapTilesRv() {
        mCustomMapTileControlSimpleInfoAdapter = new CustomMapTileControlSimpleInfoAdapter(R.layout.item_map_layer_control_simple_info);
        mCustomMapTileControlSimpleInfoAdapter.setOnMapTileSelectCheckChangeListener(new CustomMapTileControlSimpleInfoAdapter.OnMapTileSelectCheckChangeListener() {
            @Override
            public void onMapTileSelect(CustomMapTileBean mapTileBean) {
                if (mOnPopCustomMapCheckChangeListener != null) {
                    mOnPopCustomMapCheckChangeListener.onMapTileSelect(mapTileBean);
                }
            }

            @Override
            public void onMapTileRemoveSelect(CustomMapTileBean mapTileBean) {
                if (mOnPopCustomMapCheckChangeListener != null) {
                    mOnPopCustomMapCheckChangeListener.onMapTileRemoveSelect(mapTileBean);
                }
            }
        });
        mRvCustomMapTilesSimpleInfo.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvCustomMapTilesSimpleInfo.setAdapter(mCustomMapTileControlSimpleInfoAdapter);
    }

    /**
     * Stores the listener before loading the data, so the section is hooked up by the time its
     * rows exist. This section has no matching disable method.
     */
    public void enableShowCustomMapTilesViewAndRefreshData(OnPopCustomMapCheckChangeListener onPopCustomMapCheckChangeListener) {
        this.mOnPopCustomMapCheckChangeListener = onPopCustomMapCheckChangeListener;
        mLlCustomMapTilesControlParentLayout.setVisibility(View.VISIBLE);

        refreshToShowCustomMapTilesData();
    }

    /**
     * Stores the listener, shows the section, then rebuilds the system layer list from the
     * database and saved preferences.
     */
    public void enableShowMapSystemLayerControl(OnMapControlLayerCheckChangeListener onPopSystemMapLayerCheckChangeListener) {
        this.mOnMapControlLayerCheckChangeListener = onPopSystemMapLayerCheckChangeListener;
        mLlMapSystemLayerControlParentLayout.setVisibility(View.VISIBLE);
        refreshToShowSystemMapLayerData();
    }

    /**
     * Order matters here: the list is loaded first, then the listener is stored, then every area
     * is selected. Any callback raised while loading goes to the previous listener, and any
     * callback raised by the select-all step reaches the new one.
     */
    public void enableShowTeamWorkTaskAreaLayoutAndRefreshDataAndOpenAllAreas(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> allCurrentTotalTeamWorkTaskAreaList, OnPopTeamWorkTaskAreaCheckChangeListener onPopTeamWorkTaskAreaCheckChangeListener) {
        mLlTeamWorkShowTaskAreaParentLayout.setVisibility(View.VISIBLE);

        refreshToShowTeamWorkTaskAreaData(allCurrentTotalTeamWorkTaskAreaList);

        mOnPopTeamWorkTaskAreaCheckChangeListener = onPopTeamWorkTaskAreaCheckChangeListener;

        // Runs after setList, so only the areas just loaded are selected.
        mMapShowLayerTeamWorkTaskAreaAdapter.selectAllTeamWorkTaskAreaAndRefreshSwitchButtonUi();
    }

    /**
     * Hides the section and empties the list. The listener is cleared last, so later adapter
     * events are dropped by the null checks.
     */
    public void disableAndHideTeamWorkTaskAreaLayoutAndRefreshEmptyData() {
        mLlTeamWorkShowTaskAreaParentLayout.setVisibility(View.GONE);

        refreshToShowTeamWorkTaskAreaData(new ArrayList<>());

        mOnPopTeamWorkTaskAreaCheckChangeListener = null;
    }

    /**
     * Unlike the task-area version, this one loads the list but does not auto-select anything. The
     * listener is stored after the data is loaded.
     */
    public void enableShowTeamWorkShareMapLayerLayoutAndRefreshData(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean> allCurrentTotalTeamWorkShareMapLayerList, OnPopTeamWorkShareMapLayerCheckChangeListener onPopTeamWorkShareMapLayerCheckChangeListener) {
        mLlTeamWorkShowShareMapLayerParentLayout.setVisibility(View.VISIBLE);
        refreshToShowTeamWorkShareMapLayerData(allCurrentTotalTeamWorkShareMapLayerList);
        mOnPopTeamWorkShareMapLayerCheckChangeListener = onPopTeamWorkShareMapLayerCheckChangeListener;
    }

    /**
     * Mirrors the task-area disable: hide the section, empty the list, then drop the listener.
     */
    public void disableAndHideTeamWorkShareMapLayerLayoutAndRefreshEmptyData() {
        mLlTeamWorkShowShareMapLayerParentLayout.setVisibility(View.GONE);
        refreshToShowTeamWorkShareMapLayerData(new ArrayList<>());

        mOnPopTeamWorkShareMapLayerCheckChangeListener = null;
    }

    /**
     * Two fixed layer records with constant ids are rebuilt and written on every call. Which of
     * them appear is decided by a comma-joined id string kept in SharedPreferences.
     */
    public void refreshToShowSystemMapLayerData() {
        List<SystemMapLayerBean> systemMapLayerBeans = new ArrayList<>();
        systemMapLayerBeans.add(new SystemMapLayerBean("固定的ID_全国30米DEM数据", "全国30米DEM数据", "1", "s:srtm", "http://yingxiang.geo-compass.com/IMGWMTS", 107.44628906250001, 37.80544394934274, 4));
        systemMapLayerBeans.add(new SystemMapLayerBean("固定的ID_全球30米地表覆盖数据", "全球30米地表覆盖数据", "1", "s:qq30mi", "http://yingxiang.geo-compass.com/IMGWMTS", 99.9979, 22.175126, 8));

        SystemMapLayerBeanDao systemMapLayerBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getSystemMapLayerBeanDao();
        // Detaching cached entities before the write means insertOrReplaceInTx saves these fresh
        // objects by id in one transaction, replacing any existing rows with the same ids.
        systemMapLayerBeanDao.detachAll();
        systemMapLayerBeanDao.insertOrReplaceInTx(systemMapLayerBeans);

        List<String> systemMapLayerBeanIdList = new ArrayList<>();
        for (SystemMapLayerBean systemMapLayerBean : systemMapLayerBeans) {
            systemMapLayerBeanIdList.add(systemMapLayerBean.getID());
        }
        // The joined ids are the default for the preference read below: with no saved value, both
        // built-in ids come back and both layers are shown.
        String systemMapLayerBeanIds = StringAndListUtils.stringList2StringsBy逗号(systemMapLayerBeanIdList);
        String savedFlagToViewSystemMapLayerBeanIds = SpUtil.getString(mActivity, "SP_FLAG_TO_VIEW_SYSTEM_MAP_LAYER_BEAN_IDS", systemMapLayerBeanIds);
        List<String> savedSystemMapLayerBeanIdList = StringAndListUtils.strings2StringListBy逗号(savedFlagToViewSystemMapLayerBeanIds);

        // Detached again so the query builds new entities from the stored rows instead of
        // returning the cached instances.
        systemMapLayerBeanDao.detachAll();
        // The query covers the whole table, so a saved id matching any stored row is shown. If no
        // saved id matches, the list is empty and the no-data tag appears.
        List<SystemMapLayerBean> systemMapLayerBeansNeedToShow = systemMapLayerBeanDao.queryBuilder().where(SystemMapLayerBeanDao.Properties.ID.in(savedSystemMapLayerBeanIdList)).list();

        mSystemMapLayerControlInfoAdapter.setList(systemMapLayerBeansNeedToShow);

        // The tag is driven by what the adapter holds after setList, not by the query result
        // directly.
        mTvDefaultNoSystemMapLayerDataTag.setVisibility(mSystemMapLayerControlInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);

    }

    /**
     * Lists the current user's custom tiles newest first, using the stored user id as the filter
     * key.
     */
    public void refreshToShowCustomMapTilesData() {
        String phone = SpUtil.getUserId();
        // With no user id, any selection is cleared before the list is emptied, so no tile stays
        // marked as chosen.
        if (TextUtils.isEmpty(phone)) {
            mCustomMapTileControlSimpleInfoAdapter.initAndClearAllSelect();
            mCustomMapTileControlSimpleInfoAdapter.setList(new ArrayList<>());
            mTvDefaultNoCustomMapDataTag.setVisibility(mCustomMapTileControlSimpleInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        CustomMapTileBeanDao customMapTileBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getCustomMapTileBeanDao();
        // Cached entities are dropped so edits saved elsewhere show up in the rows returned by
        // this query.
        customMapTileBeanDao.detachAll();
        // Sorted by CREATETIME in descending order, so the latest record comes first.
        List<CustomMapTileBean> list = customMapTileBeanDao.queryBuilder().where(CustomMapTileBeanDao.Properties.USERID.eq(phone)).orderDesc(CustomMapTileBeanDao.Properties.CREATETIME).list();
        mCustomMapTileControlSimpleInfoAdapter.setList(list);
        mTvDefaultNoCustomMapDataTag.setVisibility(mCustomMapTileControlSimpleInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * With no stored user id, the given list is ignored and the section shows empty with its
     * no-data tag.
     */
    public void refreshToShowTeamWorkTaskAreaData(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> allCurrentTotalTeamWorkTaskAreaList) {
        String phone = SpUtil.getUserId();
        if (TextUtils.isEmpty(phone)) {
            mMapShowLayerTeamWorkTaskAreaAdapter.setList(new ArrayList<>());
            mTvDefaultNoTeamWorkTaskAreaDataTag.setVisibility(mMapShowLayerTeamWorkTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }

        mMapShowLayerTeamWorkTaskAreaAdapter.setList(allCurrentTotalTeamWorkTaskAreaList);
        mTvDefaultNoTeamWorkTaskAreaDataTag.setVisibility(mMapShowLayerTeamWorkTaskAreaAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same rule as the task-area refresh: without a user id, the given list is replaced by an
     * empty one.
     */
    public void refreshToShowTeamWorkShareMapLayerData(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean> allCurrentTotalTeamWorkShareMapLayerList) {
        String phone = SpUtil.getUserId();
        if (TextUtils.isEmpty(phone)) {
            mMapShowLayerTeamWorkShareMapLayerAdapter.setList(new ArrayList<>());
            mTvDefaultNoTeamWorkShareMapLayerDataTag.setVisibility(mMapShowLayerTeamWorkShareMapLayerAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        mMapShowLayerTeamWorkShareMapLayerAdapter.setList(allCurrentTotalTeamWorkShareMapLayerList);
        mTvDefaultNoTeamWorkShareMapLayerDataTag.setVisibility(mMapShowLayerTeamWorkShareMapLayerAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every view the other methods use. Each section has a parent layout for visibility,
     * a list, and a no-data tag; the system and custom sections also have a config icon.
     */
    private void initView(View view) {
        mRvSelectMapTypeList = view.findViewById(R.id.rv_select_map_type_list);

        mLlMapSystemLayerControlParentLayout = view.findViewById(R.id.ll_map_system_layer_control_parent_layout);
        mIvClickToConfigSystemMapLayer = view.findViewById(R.id.iv_click_to_config_system_map_layer);
        mRvSystemMapLayerShowListView = view.findViewById(R.id.rv_system_map_layer_show_list_view);
        mTvDefaultNoSystemMapLayerDataTag = view.findViewById(R.id.tv_default_no_system_map_layer_data_tag);

        mLlCustomMapTilesControlParentLayout = view.findViewById(R.id.ll_user_custom_map_tiles_control_parent_layout);
        mIvClickToConfigCustomMapTile = view.findViewById(R.id.iv_click_to_config_custom_map_tile);
        mRvCustomMapTilesSimpleInfo = view.findViewById(R.id.rv_custom_map_tiles_simple_info);
        mTvDefaultNoCustomMapDataTag = view.findViewById(R.id.tv_default_no_custom_map_data_tag);

        mRvTeamWorkShowTaskAreaListView = view.findViewById(R.id.rv_team_work_show_task_area_list_view);
        mLlTeamWorkShowTaskAreaParentLayout = view.findViewById(R.id.ll_team_work_show_task_area_parent_layout);
        mTvDefaultNoTeamWorkTaskAreaDataTag = view.findViewById(R.id.tv_default_no_team_work_task_area_data_tag);

        mRvTeamWorkShowShareMapLayerListView = view.findViewById(R.id.rv_team_work_show_share_map_layer_list_view);
        mLlTeamWorkShowShareMapLayerParentLayout = view.findViewById(R.id.ll_team_work_show_share_map_layer_parent_layout);
        mTvDefaultNoTeamWorkShareMapLayerDataTag = view.findViewById(R.id.tv_default_no_team_work_share_map_layer_data_tag);
    }

    /**
     * Both config icons open a manage activity and pass along the current state so that screen can
     * start from it.
     */
    private void setListener() {
        mIvClickToConfigSystemMapLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the ids of the layers currently listed, which can be fewer than the two
                // built-ins if the saved preference hides some.
                ArrayList<String> currentDisplaySystemMapLayerIdList = new ArrayList<>();
                List<SystemMapLayerBean> systemMapLayerBeans = mSystemMapLayerControlInfoAdapter.getData();
                for (SystemMapLayerBean systemMapLayerBean : systemMapLayerBeans) {
                    currentDisplaySystemMapLayerIdList.add(systemMapLayerBean.getID());
                }

                // Also sends the ids whose switches are on, so the manage screen receives both
                // what is shown and what is toggled.
                ArrayList<String> currentSwitchButtonSelectSystemLayerBeanRecordIdList = mSystemMapLayerControlInfoAdapter.getCurrentSwitchButtonSelectSystemLayerBeanRecordIdList();
                SystemMapLayerManageActivity.openActivityToManageMap(mActivity, currentDisplaySystemMapLayerIdList, currentSwitchButtonSelectSystemLayerBeanRecordIdList);
            }
        });

        mIvClickToConfigCustomMapTile.setOnClickListener(v -> {
            // The login check runs first; if the user is not logged in, the handler returns and
            // the activity is not opened.
            if (!LoginUtil.checkIsLogin(mActivity)) return;

            ArrayList<String> currentSelectMapTileBeanRecordIdList = mCustomMapTileControlSimpleInfoAdapter.getCurrentSelectMapTileBeanRecordIdList();
            CustomMapTilesManageActivity.openActivityToManageMap(mActivity, currentSelectMapTileBeanRecordIdList);
        });
    }

    /**
     * Shows map types in a three-column grid. Tapping a cell updates the adapter's selection and
     * reports the chosen bean.
     */
    private void initMapSelectTypeRvAndData(Activity activity, List<MapSelectTypeBean> mapSelectTypeBeanList) {
        mMapSelectTypeAdapter = new MapSelectTypeAdapter(R.layout.item_select_map_type, mapSelectTypeBeanList);
        // Child click ids must be registered on the adapter before setOnItemChildClickListener
        // will fire for that view.
        mMapSelectTypeAdapter.addChildClickViewIds(R.id.rl_map_type_parent_layout);
        mMapSelectTypeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rl_map_type_parent_layout) {
                // The selection UI is updated even when no listener is set, so the highlight
                // always follows the tap.
                mMapSelectTypeAdapter.setSelectMapTypePositionAndRefreshUI(position);
                if (mOnMapTypeItemSelectListener != null) {
                    // Reads the bean from the adapter's own data at the tapped position, which is
                    // the list passed to the constructor.
                    MapSelectTypeBean mapSelectTypeBean = mMapSelectTypeAdapter.getData().get(position);
                    mOnMapTypeItemSelectListener.onSelectMapTypeItem(mapSelectTypeBean);
                }
            }
        });
        // Three columns, so with seven types the rows hold 3, 3 and 1 cells.
        mRvSelectMapTypeList.setLayoutManager(new GridLayoutManager(activity, 3));
        mRvSelectMapTypeList.setAdapter(mMapSelectTypeAdapter);
    }

    /**
     * Dims the activity before showing the popup; the dismiss listener set in initPop brings the
     * alpha back to 1.
     */
    public void showPopInViewEnd(View parentView) {
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        // Anchors the popup to the END edge of the window holding parentView, with no offset.
        mBasePopWindow.showAtLocation(parentView, Gravity.END, 0, 0);
    }

    /**
     * Same dimming as the side placement, but the popup drops down from parentView.
     */
    public void showPopBelowOfView(View parentView) {
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        // The Gravity.BOTTOM argument sets how the popup aligns against the anchor, with zero x
        // and y offsets.
        mBasePopWindow.showAsDropDown(parentView, 0, 0, Gravity.BOTTOM);
    }

    /**
     * Closing through here also triggers the dismiss listener, which restores the background
     * alpha.
     */
    public void dismiss() {
        mBasePopWindow.dissmiss();
    }

    /**
     * Called after the grid selection has already been updated.
     */
    public interface OnMapTypeItemSelectListener {
        void onSelectMapTypeItem(MapSelectTypeBean mapSelectTypeBean);
    }

    /**
     * Receives toggles from the custom tile list; only active after
     * enableShowCustomMapTilesViewAndRefreshData.
     */
    public interface OnPopCustomMapCheckChangeListener {
        void onMapTileSelect(CustomMapTileBean mapTileBean);

        void onMapTileRemoveSelect(CustomMapTileBean mapTileBean);
    }

    /**
     * Receives toggles from the shared-layer list; cleared by
     * disableAndHideTeamWorkShareMapLayerLayoutAndRefreshEmptyData.
     */
    public interface OnPopTeamWorkShareMapLayerCheckChangeListener {
        void onShareMapLayerSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean teamWorkShareMapLayerBean);

        void onShareMapLayerRemoveSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean teamWorkShareMapLayerBean);
    }

    /**
     * Receives toggles from the system layer list; set by enableShowMapSystemLayerControl and
     * never cleared here.
     */
    public interface OnMapControlLayerCheckChangeListener {
        void onSystemMapTileSelect(SystemMapLayerBean systemMapLayerBean);

        void onMapTileRemoveSelect(SystemMapLayerBean systemMapLayerBean);
    }

    /**
     * Receives task-area events, split into national and custom kinds, plus a whole-list national
     * change.
     */
    public interface OnPopTeamWorkTaskAreaCheckChangeListener {
        void onSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onRemoveSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onRemoveSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        /**
         * Gets the list object the adapter reported, passed on unchanged.
         */
        void onChangeNationalTaskAreaLayerBean(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> currentSelectTeamWorkTaskAreaBeanList);
    }
}
