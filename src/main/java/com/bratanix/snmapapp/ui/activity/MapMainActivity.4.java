package com.bratanix.snmapapp.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import com.blankj.utilcode.util.SizeUtils;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.BasePointBean;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.constants.BaseMapIconContants;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.DbQueryHelper;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.dialog.AddNewProjectDialog;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapCameraMoveAndZoomHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerCustomMapTileHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerSystemMapLayerControlHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkShareMapLayerHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkTaskAreaHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.maphelper.MapOnlyShowVectorTileStyleHelper;
import com.bratanix.snmapapp.ui.maphelper.OwnMarker;
import com.bratanix.snmapapp.ui.maphelper.PointBpwInfoHelper;
import com.bratanix.snmapapp.ui.maphelper.TeamMemberMapLocationHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.SelectAndChangeProjectPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.WeightMorkUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.pluginscalebar.ScaleBarOptions;
import com.mapbox.pluginscalebar.ScaleBarPlugin;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This screen hosts the main map and a second map view that shows only the vector tile style. It
 * links both maps to the drawing, measuring, layer, long-click, altitude, update and team-work
 * helpers.
 */
public class MapMainActivity extends BaseMapShowActivity implements MapboxMap.OnMapClickListener,
        //要素管理相关
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        //路线规划相关
        RoutePlanPop.RoutePlanListener,
        //查询海拔相关
        QueryAltitudeHelper.OnQueryAltitudeListener,
        //检测是否需要更新版本相关
        ApkUpdateHelper.UpdateListener,
        //团队作业，位置追踪服务相关
        GxsnTraceHelper.OnGxsnTraceHelperListener,
        //团队作业，任务区域相关
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        //团队作业，共享图层相关
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {
    //Map相关控制Helper
    private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    private MapCameraMoveAndZoomHelper mMapCameraMoveAndZoomHelper;
    private MapLongClickPointHelper mMapLongClickPointHelper;
    private MapLayerCustomMapTileHelper mMapLayerCustomMapTileHelper;
    private MapLayerSystemMapLayerControlHelper mMapLayerSystemMapLayerControlHelper;
    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    private AddNewProjectDialog mAddNewProjectDialog;
    private SelectAndChangeProjectPop mSelectAndChangeProjectPop;
    private ApkUpdateHelper mApkUpdateHelper;
    private MapLayerTeamWorkShareMapLayerHelper mMapLayerTeamWorkShareMapLayerHelper;
    private MapLayerTeamWorkTaskAreaHelper mMapLayerTeamWorkTaskAreaHelper;
    private ScaleBarPlugin mScaleBarPlugin;
    private Animation mBottomEnterAnimation;
    private Animation mBottomExitAnimation;
    //用户长按选择的最后一个经纬度
    private LatLng mLongClickLatlng;

    @BindView(R.id.iv_center_location_tag_for_draw_map)
    ImageView mIvCenterLocationTagForDrawMap;
    @BindView(R.id.ll_bottom_long_click_point_detail_info_layout)
    LinearLayout mLlBottomLongClickPointDetailInfoLayout;
    @BindView(R.id.ll_bottom_long_click_query_altitude)
    LinearLayout mLlBottomLongClickQueryAltitude;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.map_view_for_show_vector_tile_map)
    MapView mMapViewForShowVectorTileMap;
    @BindView(R.id.rl_activity_parent_layout)
    RelativeLayout mRlActivityParentLayout;
    @BindView(R.id.tv_click_to_add_symbol_here)
    TextView mTvClickToAddSymbolHere;
    @BindView(R.id.tv_current_project_name_and_click_to_switch)
    TextView mTvCurrentProjectNameAndClickToSwitch;
    @BindView(R.id.tv_current_zoom_level)
    TextView mTvCurrentZoomLevel;
    @BindView(R.id.tv_point_address_info)
    TextView mTvPointAddressInfo;
    @BindView(R.id.tv_point_latlng_info)
    TextView mTvPointLatlngInfo;

    //地图全部区域缩放后的经纬度列表
    private List<LatLng> mFinalZoomLatLngList = new ArrayList<>();
    //仅显示矢量地图样式的Helper
    private MapOnlyShowVectorTileStyleHelper mMapOnlyShowVectorTileStyleHelper;

    //当前功能模式
    private String mCurrentFunctionMode = "0";

    //是否需要上传用户脚印
    private boolean mIsNeedToUploadUserFootPrint = true;

    private void animateCameraToAllDrawArea() {
        // The list is rebuilt on each call from the point, line and polygon helpers. Those helpers
        // must already exist, which only holds once the map style has loaded.
        mFinalZoomLatLngList.clear();
        mFinalZoomLatLngList.addAll(mMapDrawShapePointHelper.getCurrentAllElementLatlngListForZoom());
        mFinalZoomLatLngList.addAll(mMapDrawShapeLineHelper.getCurrentAllElementLatlngListForZoom());
        mFinalZoomLatLngList.addAll(mMapDrawShapePolygonHelper.getCurrentAllElementLatlngListForZoom());
        // Bounds need at least two points. With exactly one point the camera only re-centres and
        // keeps the current zoom. With none it does not move.
        if (mFinalZoomLatLngList.size() >= 2) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(mFinalZoomLatLngList).build();
            // The bounds get 100 px of padding on each side, so shapes at the edge stay visible.
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
        } else if (mFinalZoomLatLngList.size() == 1) {
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mFinalZoomLatLngList.get(0)));
        }
    }

    private void initSelectProjectToSwitchPop() {
        // The pop is the screen width minus 12 dp on each side. For example, a 1080 px screen with
        // 12 dp equal to 36 px gives 1008 px.
        int popWidth = mScreenWidth - SizeUtils.dp2px(12) * 2;
        mSelectAndChangeProjectPop = new SelectAndChangeProjectPop(this, popWidth,
                new SelectAndChangeProjectPop.OnSelectProjectOptionListener() {

                    @Override
                    public void onSelectProjectItem(int position, ProjectBean projectBean) {
                        openNewProjectAndRefreshUiAndData(projectBean);
                    }

                    @Override
                    public void onClickToCreateNewProject() {
                        mAddNewProjectDialog.show();
                    }

                    @Override
                    public void onPullDownToRefreshMyProjectList() {
                        HttpHelper.getInstance().getUserProjectListRequest(); //刷新
                    }

                    @Override
                    public void onClickToViewMyProjectList() {
                        ProjectListNewActivity.openActivityToViewList(MapMainActivity.this);
                    }

                    @Override
                    public void onPopDismiss() {
                        // setCompoundDrawables draws using the drawable's bounds, so the bounds
                        // must be set first or the arrow does not appear.
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_down_black);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvCurrentProjectNameAndClickToSwitch.setCompoundDrawables(null, null, drawable, null);
                    }
                });
    }

    private void initMapViewAndDrawHelper(Bundle savedInstanceState) {
        // Without a main map view, nothing is set up, including the vector-only map view.
        if (mMapView == null) {
            return;
        }
        //显示仅矢量瓦片部分
        mMapViewForShowVectorTileMap.onCreate(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            MapMainActivity.this.mMapboxMap = mapboxMap;
            // The point, line and polygon helpers and the measure and team-member helpers exist
            // only after this style has loaded, so they stay null until then. Code reached before
            // this callback must not use them.
            MapMainActivity.this.mMapboxMap.setStyle(mMultiMapStyleBuilder, style1 -> {
                mMapDrawShapePointHelper = new MapDrawShapePointHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1);
                String pipePointLayerId = mMapDrawShapePointHelper.getPipePointLayerId();

                // The line helper takes the point helper's layer id, and the polygon helper takes
                // the line helper's. That fixes the creation order as point, then line, then
                // polygon.
                mMapDrawShapeLineHelper = new MapDrawShapeLineHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1, pipePointLayerId);
                String pipeLineLayerId = mMapDrawShapeLineHelper.getPipeLineLayerId();

                mMapDrawShapePolygonHelper = new MapDrawShapePolygonHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1, pipeLineLayerId);

                //初始化三个基础绘制Helper后设置点击回调监听
                mMapDrawShapePointHelper.setOnClickShapeToShowDetailMenuInfoListener(MapMainActivity.this);
                mMapDrawShapeLineHelper.setOnClickShapeToShowDetailMenuInfoListener(MapMainActivity.this);
                mMapDrawShapePolygonHelper.setOnClickShapeToShowDetailMenuInfoListener(MapMainActivity.this);

                mMeasureDistanceAndAzimuthHelper = new MapMeasureDistanceAndAzimuthHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1);
                mMeasureAreaAndPerimeterHelper = new MapMeasureAreaAndPerimeterHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1);
                mTeamMemberMapLocationHelper = new TeamMemberMapLocationHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1);
            });
            //负责点位信息气泡的展示
            mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {

                private ArrayList<View> mViewList;
                private List<BasePointBean> mPointBeanList;

                // The two lists are created on first use and reused for every marker. The view
                // list is cleared at the start of each call, and the point list is emptied at the
                // end of each branch, so the next call starts from empty lists.
                @Override
                public View getInfoWindow(@NonNull Marker marker) {
                    if (mViewList == null) {
                        mViewList = new ArrayList<>();
                    }
                    if (mPointBeanList == null) {
                        mPointBeanList = new ArrayList<>();
                    }
                    mViewList.clear();
                    //如果是长按激活的自有Marker，不做处理直接返回null
                    if (marker instanceof OwnMarker) {
                        OwnMarker ownMarker = (OwnMarker) marker;
                        // The marker placed by a long click gets no info window. Returning null
                        // here skips the database lookup.
                        if (BaseMapIconContants.Constant.MAP_MARKER_ID_LONG_CLICK_POINT.equals(ownMarker.getMarkerId())) {
                            return null;
                        }
                    }
                    // The marker snippet holds the point id used for the database query.
                    String pointId = marker.getSnippet();
                    DbQueryHelper.queryPointBeanByPointId(pointId, mPointBeanList);

                    // If no point matches the snippet, no info window is shown.
                    if (mPointBeanList.isEmpty()) {
                        return null;
                    }
                    // When several points match, one summary view is shown with the count. A row
                    // is added for each point's name, but each row is set to GONE right after it
                    // is added.
                    if (mPointBeanList.size() > 1) {
                        //当前点击区域内有超过1个点位要素，显示要素数量提示
                        LinearLayout llMoreInfoShowInsteadBpwLayout =
                                (LinearLayout) LinearLayout.inflate(MapMainActivity.this, R.layout.layout_bpw_more_info_show_instead, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llMoreInfoShowInsteadBpwLayout.setLayoutParams(layoutParams);
                        //设置多个要素限制
                        TextView tvMoreInfoLimitText = llMoreInfoShowInsteadBpwLayout.findViewById(R.id.tv_more_info_text_limit);

                        String text = "该区域有" + mPointBeanList.size() + "个要素";
                        tvMoreInfoLimitText.setText(text);

                        //循环添加可点击的内容类型
                        llMoreInfoShowInsteadBpwLayout.findViewById(R.id.ll_all_add_content).setVisibility(View.GONE);
                        View addView = null;
                        for (BasePointBean pointBean : mPointBeanList) {
                            addView = LinearLayout.inflate(MapMainActivity.this, R.layout.layout_bpw_content_item_add_more, null);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(0, SizeUtils.dp2px(3), 0, SizeUtils.dp2px(3));
                            addView.setLayoutParams(layoutParams1);
                            TextView tvContentItemTextName = addView.findViewById(R.id.tv_content_item_text_name);
                            tvContentItemTextName.setText(pointBean.getPointName());
                            llMoreInfoShowInsteadBpwLayout.addView(addView);
                            if (addView != null) {
                                addView.setVisibility(View.GONE);
                            }
                        }
                        mPointBeanList.clear();
                        mViewList.add(llMoreInfoShowInsteadBpwLayout);
                    } else {
                        BasePointBean pointBean = mPointBeanList.get(0);
                        //获取具体的要素进行信息展示
                        PointBpwInfoHelper.addAllContentViewToParentViewGroup(MapMainActivity.this, pointBean, new PointBpwInfoHelper.OnAddViewToParentLayoutFinishListener() {
                            @Override
                            public void onAddViewFinish(List<View> viewList) {
                                mViewList.addAll(viewList);
                            }
                        });
                        mPointBeanList.clear();
                    }
                    // The view list holds either the single summary layout or the views added
                    // through the callback.
                    return WeightMorkUtil.initCommonBpwViewAndSetDataToView(MapMainActivity.this, mViewList);
                }

                @Nullable
                @Override
                public View[] getInfoWindows(@NonNull Marker marker) {
                    // Returning null here means only the single view from getInfoWindow is used.
                    return null;
                }
            });

            //初始化地图点击监听事件
            MapMainActivity.this.mMapboxMap.addOnMapClickListener(MapMainActivity.this);
            // This call creates the custom-tile and system-layer helpers. It must come before
            // initShowVectorMapView, whose map callback hands the vector-only style helper to both
            // of them.
            initMapLayerPopCustomMapTileAndHelper();
            //显示只显示矢量地图样式
            initShowVectorMapView();
            //初始化Scale插件
            initScalePlugin();
            //初始化长按点基础信息解析及标点
            initMapLongClickHelper();
            //初始化地图镜头移动与缩放监听
            initMapCameraMoveHelper();
            //根据当前选择的项目处理一下相关事务
            initHasOpenedProject();
            //调用方法查询海拔的帮助类
            QueryAltitudeHelper.getInstance().startQueryAltitude(mMapboxMap, mLongClickLatlng);
        });
    }

    /**
     * 初始化显示仅矢量瓦片地图的View
     */
    private void initShowVectorMapView() {
        mMapViewForShowVectorTileMap.getMapAsync(mapboxMapShowVectorOnly -> {
            mMapOnlyShowVectorTileStyleHelper = new MapOnlyShowVectorTileStyleHelper(MapMainActivity.this,
                    mapboxMapShowVectorOnly, mMapViewForShowVectorTileMap);
            mMapLayerCustomMapTileHelper.setMapOnlyShowVectorTileStyleHelper(mMapOnlyShowVectorTileStyleHelper);
            mMapLayerSystemMapLayerControlHelper.setMapOnlyShowVectorTileStyleHelper(mMapOnlyShowVectorTileStyleHelper);

            //仅显示矢量瓦片的地图镜头停止后，同步主地图镜头
            mapboxMapShowVectorOnly.addOnCameraIdleListener(() -> {
                if (mMapViewForShowVectorTileMap.getVisibility() != View.VISIBLE) {
                    return;
                }
                CameraPosition cameraPosition = mapboxMapShowVectorOnly.getCameraPosition();
                mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            });
            // The vector-only view starts hidden, so the camera sync above does nothing until
            // something makes it visible.
            mMapViewForShowVectorTileMap.setVisibility(View.GONE);
        });
    }

    private void initMapLayerPopCustomMapTileAndHelper() {
        if (mMapLayerPop == null) {
            return;
        }
        // The four layer helpers are only created when the layer pop exists.
        mMapLayerSystemMapLayerControlHelper = new MapLayerSystemMapLayerControlHelper(MapMainActivity.this, mMapboxMap);
        mMapLayerCustomMapTileHelper = new MapLayerCustomMapTileHelper(MapMainActivity.this, mMapboxMap);

        mMapLayerTeamWorkTaskAreaHelper = new MapLayerTeamWorkTaskAreaHelper(MapMainActivity.this, mMapboxMap);
        mMapLayerTeamWorkShareMapLayerHelper = new MapLayerTeamWorkShareMapLayerHelper(MapMainActivity.this, mMapboxMap);
        //自定义
        mMapLayerPop.enableShowCustomMapTilesViewAndRefreshData(new MapLayerPop.OnPopCustomMapCheckChangeListener() {
            @Override
            public void onMapTileSelect(CustomMapTileBean customMapTileBean) {
                mMapLayerCustomMapTileHelper.addOrReplaceCustomMapLayer(customMapTileBean);
            }

            @Override
            public void onMapTileRemoveSelect(CustomMapTileBean customMapTileBean) {
                mMapLayerCustomMapTileHelper.removeCustomMapLayer(customMapTileBean);
            }
        });
        //系统底图
        mMapLayerPop.enableShowMapSystemLayerControl(new MapLayerPop.OnMapControlLayerCheckChangeListener() {
            @Override
            public void onSystemMapTileSelect(SystemMapLayerBean systemMapLayerBean) {
                mMapLayerSystemMapLayerControlHelper.addOrReplaceSystemMapLayer(systemMapLayerBean);
            }

            @Override
            public void onMapTileRemoveSelect(SystemMapLayerBean systemMapLayerBean) {
                mMapLayerSystemMapLayerControlHelper.removeSystemMapLayer(systemMapLayerBean);
            }
        });
    }

    private void initScalePlugin() {
        mScaleBarPlugin = new ScaleBarPlugin(mMapView, mMapboxMap);
        //在控件布局完成后获取View的高度，用来计算Scale的margin值
        mRlActivityParentLayout.post(() -> {
            float marginTop = mRlActivityParentLayout.getHeight() - SizeUtils.dp2px(20);
            final ScaleBarOptions scaleBarOptions = new ScaleBarOptions(MapMainActivity.this).setMarginTop(marginTop);
            //在主线程中创建
            this.runOnUiThread(() -> mScaleBarPlugin.create(scaleBarOptions));
        });
    }

    private void initMapCameraMoveHelper() {
        mMapCameraMoveAndZoomHelper = new MapCameraMoveAndZoomHelper(MapMainActivity.this, mMapboxMap,
                currentZoom -> {
                    // The zoom label is updated on every zoom change reported by the helper.
                    String zoomLevelText = String.valueOf(NumberFormatUtil.format(1, currentZoom));
                    mTvCurrentZoomLevel.setText(zoomLevelText);
                });
    }

    private void initMapLongClickHelper() {
        //加载Bottom布局出现的动画
        mBottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_in);
        //加载Bottom布局消失的动画
        mBottomExitAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_out);

        mMapLongClickPointHelper = new MapLongClickPointHelper(MapMainActivity.this, mMapboxMap,
                new MapLongClickPointHelper.OnLongClickParseAddressCallback() {
                    @Override
                    public void onGetAddressSuccessAndShowBottomDetailLayout(String address, LatLng latLng) {
                        //功能模式为"2"或"1"时不展示长按后的View
                        if (mCurrentFunctionMode.equals("2")
                                || mCurrentFunctionMode.equals("1")) {
                            return;
                        }
                        // The marker is replaced and the detail layout shown first. Then the
                        // altitude and trace layouts are hidden, so only one bottom panel is
                        // visible at a time.
                        mMapLongClickPointHelper.addOrReplaceLongClickPointMarker(address, latLng);
                        showLongClickPointInfoDetailLayout(address, latLng);
                        //记录用户最后选择的一个经纬度
                        mLongClickLatlng = latLng;
                        //隐藏查询海拔的View
                        hideLongClickQueryAltitudeLayout();
                        //隐藏轨迹展示的布局
                        hideBottomTraceLayout();
                    }

                    @Override
                    public void onHideBottomDetailLayout() {
                        hideLongClickPointInfoDetailLayout();
                        hideLongClickQueryAltitudeLayout();
                    }

                    @Override
                    public void onGetAddressFailed(String tip) {
                    }
                });
    }

    private void showLongClickPointInfoDetailLayout(String address, LatLng latLng) {
        // The enter animation only plays when the layout was not already visible. Repeated long
        // clicks just update the text.
        if (mLlBottomLongClickPointDetailInfoLayout.getVisibility() != View.VISIBLE) {
            //显示出含有动画的View
            mLlBottomLongClickPointDetailInfoLayout.startAnimation(mBottomEnterAnimation);
            mLlBottomLongClickPointDetailInfoLayout.setVisibility(View.VISIBLE);
        }
        //设置地址
        mTvPointAddressInfo.setText(address);
        //设置经纬度
        String latlngInfo = NumberFormatUtil.formatDecimal6(latLng.getLongitude()) + "," +
                NumberFormatUtil.formatDecimal6(latLng.getLatitude());
        mTvPointLatlngInfo.setText(latlngInfo);

        //根据是否打开了工程项目来确定是否可以添加点位
        mTvClickToAddSymbolHere.setVisibility(View.GONE);
        if (SnMapApplication.getCurrentOpenProject() != null) {
            mTvClickToAddSymbolHere.setVisibility(View.VISIBLE);
        }
    }

    private void hideLongClickPointInfoDetailLayout() {
        //如果已经隐藏了就直接返回
        if (mLlBottomLongClickPointDetailInfoLayout.getVisibility() == View.GONE) {
            return;
        }
        //隐藏含有动画的View
        mLlBottomLongClickPointDetailInfoLayout.startAnimation(mBottomExitAnimation);
        mLlBottomLongClickPointDetailInfoLayout.setVisibility(View.GONE);
    }

    private void showLongClickQueryAltitudeLayout() {
        if (mLlBottomLongClickQueryAltitude.getVisibility() == View.VISIBLE) {
            return;
        }
        // The centre marker and the altitude panel are shown and hidden together.
        mIvCenterLocationTagForDrawMap.setVisibility(View.VISIBLE);
        mLlBottomLongClickQueryAltitude.setVisibility(View.VISIBLE);
    }

    private void hideLongClickQueryAltitudeLayout() {
        //如果已经隐藏了就直接返回
        if (mLlBottomLongClickQueryAltitude.getVisibility() == View.GONE) {
            return;
        }
        mIvCenterLocationTagForDrawMap.setVisibility(View.GONE);
        mLlBottomLongClickQueryAltitude.setVisibility(View.GONE);
        // Hiding the altitude panel also hides the loading indicator, so it cannot stay on screen
        // by itself.
        mLlLoading.setVisibility(View.GONE);
    }

    private void initApkUpdateHelperAndCheckVersion() {
        if (mApkUpdateHelper == null) {
            mApkUpdateHelper = new ApkUpdateHelper();
        }
        // The check runs with the hide-tips tag. For that tag, onGetApkVersionEvent starts the
        // services when no update is needed.
        mApkUpdateHelper.getVersion(MapMainActivity.this, "APP_UPDATE_TAG_OF_HIDE_TIPS");
    }

    /**
     * 根据EventBus回调的对象执行相应的操作
     *
     * @param event 当前的对象
     */
    @Subscribe
    public void onGetApkVersionEvent(ApkUpdateHelper.AppUpdateEvent event) {
        // Version events that arrive before the update helper exists are ignored.
        if (mApkUpdateHelper != null) {
            boolean needUpdateVersion = mApkUpdateHelper.isNeedUpdateVersion(event);
            mApkUpdateHelper.onGetApkVersionEvent(MapMainActivity.this, event, needUpdateVersion, MapMainActivity.this);
            // startWork runs only when no update is needed and the event tag is not
            // "APP_UPDATE_TAG_OF_SHOW_TIPS". When an update is needed, the update callback handles
            // what happens next.
            if (!needUpdateVersion && !event.mTag.equals("APP_UPDATE_TAG_OF_SHOW_TIPS")) {
                //不需要更新才执行，否则直接交给回调方法处理
                startWork(); //启动各项服务
            }
        }
    }

    /**
     * This runs on the main thread because it touches views. Flags other than the two cases below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLoginAndLogoutInfoMessage(EventBusMessageBean eventBusMessageBean) {
        switch (eventBusMessageBean.getFlag()) {
            case "BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS":
                //1.登录成功，设置需要上传用户脚印的标志位
                mIsNeedToUploadUserFootPrint = true;
                //2.初始化个人头像信息
                initUserAvatarInfo();
                //3.释放数据库管理
                ActDaoManager.release();
                //4.请求我的项目列表数据
                HttpHelper.getInstance().getUserProjectListRequest();
                //5. 请求我的所有自定义地图图层类型列表
                HttpHelper.getInstance().getUserCustomMapLayerListRequest();
                //6. 下载点位默认图标zip压缩包及记录列表
                HttpHelper.getInstance().downloadPointDefaultIconZipFileAndRecordListRequest();
                //7. 下载用户的点位自定义图标zip压缩包
                HttpHelper.getInstance().downloadUserPointCustomIconZipFileRequest();
                //8.检查是否有需要打开文件的Intent，有的话就打开
                initOpenImportFileIntent();
                break;
            case "BUS_LOGOUT_AND_CLEAR_ALL_DATA":
                //直接关闭项目
                closeProjectAndClearDataAndRefreshUi();
                //初始化头像信息
                initUserAvatarInfo();
                break;
        }
    }

    @Override
    protected void drawMyLocationMarker(LatLng latLng) {
        super.drawMyLocationMarker(latLng);
        //尝试上传用户脚印的定位信息
        uploadSaveUserFootPrintAfterLogin(latLng);
    }
}
