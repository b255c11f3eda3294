package com.bratanix.snmapapp.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratanix.gxsntrace.base.GxsnTraceBuilder;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.location.LocationUtil;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadTeamWorkLocationConfigBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.dialog.AddNewProjectDialog;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTraceHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerCustomMapTileHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkShareMapLayerHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkTaskAreaHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.maphelper.TeamMemberMapLocationHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.SystemUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Main map screen. It opens and closes projects, starts the three per-project downloads, shows
 * team-work location, task areas and shared layers, and manages trace recording and drawing.
 */
public class MapMainActivity extends BaseMapShowActivity implements
        MapboxMap.OnMapClickListener,
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener,
        QueryAltitudeHelper.OnQueryAltitudeListener,
        ApkUpdateHelper.UpdateListener,
        GxsnTraceHelper.OnGxsnTraceHelperListener,
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener{

    @BindView(R.id.cv_map_main_title_project_name_parent_layout)
    CardView mCvMapMainTitleProjectNameParentLayout;

    @BindView(R.id.ll_open_team_work_function_pop)
    LinearLayout mLlOpenTeamWorkFunctionPop;

    @BindView(R.id.ll_click_to_view_shape_list)
    LinearLayout mLlClickToViewShapeList;

    @BindView(R.id.rl_bottom_function_select_menu_layout)
    RelativeLayout mRlBottomFunctionSelectMenuLayout;

    @BindView(R.id.rl_bottom_measure_layout)
    LinearLayout mRlBottomMeasureLayout;

    @BindView(R.id.rg_select_draw_map_element_mode)
    RadioGroup mRgSelectDrawMapElementMode;

    @BindView(R.id.switch_is_open_click_map_to_draw_symbol)
    SwitchButton mSwitchIsOpenClickMapToDrawSymbol;

    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    private MapDrawTraceHelper mMapDrawTraceHelper;

    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    private MapLongClickPointHelper mMapLongClickPointHelper;

    private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;//协同位置实时显示对象

    private boolean mIsDownloadProjectCustomIconComplete = false;//是否下载并处理完了自定义图标
    private boolean mIsGetProjectTypeComplete = false;//是否获取到了数据库项目类型集合
    private boolean mIsGetAllShapeDataComplete = false;//是否下载到了项目的所有要素数据

    private int mTraceStatus= 0;   // 0：没有轨迹  2：轨迹正在进行
    private MapLayerCustomMapTileHelper mMapLayerCustomMapTileHelper;

    private MapLayerTeamWorkTaskAreaHelper mMapLayerTeamWorkTaskAreaHelper;//协同任务区域
    private MapLayerTeamWorkShareMapLayerHelper mMapLayerTeamWorkShareMapLayerHelper;//协同共享图层


    private AddNewProjectDialog mAddNewProjectDialog;

    private void setListener() {
        //切换绘制要素的类型
        mRgSelectDrawMapElementMode.setOnCheckedChangeListener((group, checkedId) -> {
            initStep2DrawTypeAllUi();
            // The step-2 UI is reset before every switch. The lat/lng input mode is handled apart
            // from the three drawing modes, and unknown ids only get the reset.
            if (checkedId != R.id.rb_input_latlng_to_draw_map_element) {
                switch (checkedId) {
                    case R.id.rb_draw_map_linestring:
                        switchStep2TypeDrawLineString();
                        break;
                    case R.id.rb_draw_map_polygon:
                        switchStep2TypeDrawPolygon();
                        break;
                    case R.id.rb_draw_map_symbol:
                        switchStep2TypeDrawSymbol();
                        break;
                    default:
                        break;
                }
            } else {
                switchStep2TypeInputLatlngToDrawMapElement();
            }
        });
        mSwitchIsOpenClickMapToDrawSymbol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only switching on triggers the helper call. Switching off does nothing in this
            // listener.
            if (isChecked) {
                mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
                ToastUtils.showShort("温馨提示：点击地图可以添加点");
            }
        });
    }

    private void initAddProjectPop() {
        mAddNewProjectDialog = new AddNewProjectDialog(this);
    }

    /**
     * 关闭项目，并且清空所有界面数据
     */
    private void closeProjectAndClearDataAndRefreshUi() {
        // Drawing mode is left before the elements it works on are removed from the map.
        exitStep1FunctionDrawMapElementMode();

        mMapDrawShapePointHelper.clearAllElementsFromMap();
        mMapDrawShapeLineHelper.clearAllElementsFromMap();
        mMapDrawShapePolygonHelper.clearAllElementsFromMap();
        mTeamMemberMapLocationHelper.clearAllElementsFromMap();
        mMeasureDistanceAndAzimuthHelper.releaseAll();
        mMeasureAreaAndPerimeterHelper.releaseAll();
        mMapLongClickPointHelper.removeMarkerAndHideBottomDetailLayout();

        SnMapApplication.setCurrentProject(null);
        // An empty id here makes initHasOpenedProject return early, so a closed project is not
        // reopened on the next start.
        SpUtil.setString(this,"SP_FLAG_HAS_OPENED_PROJECT_ID","");

        refreshTitleProjectNameAndSelectProjectListForPop();

        //关于自定义底图
        mMapLayerCustomMapTileHelper.removeAllCustomMapLayer();
        mMapLayerPop.refreshToShowCustomMapTilesData();

        //关闭协同功能
        mLlOpenTeamWorkFunctionPop.setVisibility(View.GONE);
        mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
        mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
        // Clearing the selected user ids means a later project starts with no team members chosen
        // for viewing.
        SpUtil.setString(this,"SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS","");

        //关于界面的，显示和隐藏
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.GONE);
        mRlBottomMeasureLayout.setVisibility(View.GONE);
        mLlClickToViewShapeList.setVisibility(View.GONE);

        //协同任务区域和协同共享图层相关的，清空和隐藏数据，刷新弹出列表的显示
        mMapLayerTeamWorkTaskAreaHelper.removeAllTaskAreaMapLayer();
        mMapLayerTeamWorkShareMapLayerHelper.removeAllRasterMapLayer();
        mMapLayerPop.disableAndHideTeamWorkTaskAreaLayoutAndRefreshEmptyData();
        mMapLayerPop.disableAndHideTeamWorkShareMapLayerLayoutAndRefreshEmptyData();
    }

    private void initTitle(){
        //设置 title的 top值
        int titleTopPadding = SystemUtil.getSystemStatusBarHeight(this)+ SizeUtils.dp2px(8);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCvMapMainTitleProjectNameParentLayout.getLayoutParams();
        layoutParams.topMargin=titleTopPadding;
        mCvMapMainTitleProjectNameParentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 打开上次已经打开过的项目
     */
    private void initHasOpenedProject(){

        String userId = SpUtil.getUserId();
        // Without a logged-in user no project is reopened, and the saved project id is left
        // untouched.
        if(TextUtils.isEmpty(userId)){
            //没有登陆，无法打开默认的项目
            return;
        }

        String hasOpenedProjectId = SpUtil.getString(MapMainActivity.this, "SP_FLAG_HAS_OPENED_PROJECT_ID","");
        if(TextUtils.isEmpty(hasOpenedProjectId)){
            //用户之前没有打开过任何项目
            return;
        }

        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao();
        // Clears greenDAO's cached entities first, so load() reads the row from the database
        // rather than returning a stale object from an earlier session.
        projectBeanDao.detachAll();
        ProjectBean projectBean = projectBeanDao.load(hasOpenedProjectId);
        // The saved id may point to a row that no longer exists. In that case nothing opens, and
        // the stale id stays in preferences.
        if(projectBean==null){
            //可能是数据已经被删除了，无法打开
            return;
        }
        openNewProjectAndRefreshUiAndData(projectBean);
    }

    /**
     * 打开一个新的项目，并刷新地图和界面显示
     */
    private void openNewProjectAndRefreshUiAndData( ProjectBean projectBean){
        //先清空地图上之前的数据
        if(mMapDrawShapePointHelper!=null){mMapDrawShapePointHelper.clearAllElementsFromMap();}
        if(mMapDrawShapeLineHelper!=null){mMapDrawShapeLineHelper.clearAllElementsFromMap();}
        if(mMapDrawShapePolygonHelper!=null){mMapDrawShapePolygonHelper.clearAllElementsFromMap();}

        //地图的赋值
        String projectId = projectBean.getID();
        // The current project is stored both in memory and in preferences, so initHasOpenedProject
        // can reopen it on the next start.
        SnMapApplication.setCurrentProject(projectBean);
        SpUtil.setString(MapMainActivity.this, "SP_FLAG_HAS_OPENED_PROJECT_ID",projectId);

        //判断是否多用户协同
        String teamWorkProjectCurrentUserIdentityState = projectBean.getIDENTITYSTATE();//多用户当前用户身份状态（1为组配置者，2为组对内协同者）
        String isTeamWorkProject = projectBean.getISMULTUSER();//是否多用户项目（1为多用户，0为单用户）

        // Only an exact "1" counts as a team-work project. Null, empty or other values are treated
        // as a single-user project and hide the team-work entry.
        if(!TextUtils.isEmpty(isTeamWorkProject)&&isTeamWorkProject.equals("1")){
            //多用户任务组
            mLlOpenTeamWorkFunctionPop.setVisibility(View.VISIBLE);

        }else{
            //单人单机项目
            mLlOpenTeamWorkFunctionPop.setVisibility(View.GONE);

        }
        //多用户协同，关闭查看协同的位置相关的功能
        mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
        mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
        SpUtil.setString(this,"SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS","");

        refreshTitleProjectNameAndSelectProjectListForPop();

        //显示出地图上的底部功能操作菜单，以及查看要素的所有列表
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.VISIBLE);
        mLlClickToViewShapeList.setVisibility(View.VISIBLE);

        // This runs again on every project open. It re-initialises the trace builder with this
        // project's id, re-registers the listener and creates a new MapDrawTraceHelper.
        initGxsnTraceDb(projectId);
        String userId = SpUtil.getUserId();

        //重置三个下载要素相关的东西的标志位
        mIsDownloadProjectCustomIconComplete = false;
        mIsGetProjectTypeComplete = false;
        mIsGetAllShapeDataComplete = false;

        //进行三个数据下载。

        //下载当前用户自定义图标并处理
        HttpHelper.getInstance().getPointUserCustomIconRecordListRequestByProjectIdAndUserId(userId,projectId);

        //下载当前多用户任务组配置的分类和属性表
        HttpHelper.getInstance().getProjectTypeListWithPropertyConfigAndStyleRequest(projectId,userId,teamWorkProjectCurrentUserIdentityState);

        //下载当前用户的所有要素的对应方法
        downloadCurrentLoginUserAllData(projectId);

        //获取协同位置相关的配置
        getTeamWorkLocationConfigAndRefreshLocation(projectBean);

        //刷新协同任务区域和协同共享图层相关的数据
        refreshMapLayerPopTeamWorkTaskAreaAndMapShareUiAndData(projectId,teamWorkProjectCurrentUserIdentityState,isTeamWorkProject);

        ToastUtils.showShort("已打开任务："+projectBean.getPROJECTNAME());

        //关闭显示当前长按图标的详情界面
        hideLongClickPointInfoDetailLayout();
        setLongClickPointInfoDetailLayoutTextSize(true);
    }

    /**
     * 获取协同位置相关的配置，并刷新地图上的位置显示
     */
    private void getTeamWorkLocationConfigAndRefreshLocation(ProjectBean currentOpenProjectBean){
        if(currentOpenProjectBean==null){return;}
        String projectId = currentOpenProjectBean.getID();
        String userId = SpUtil.getUserId();

        HttpHelper.getInstance().getTeamWorkLocationConfig(projectId, userId, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJson) {
                ServiceReturnBean returnBean = new ServiceReturnBean(resultJson);
                // Either a transport failure or a false result state ends the call silently, and
                // the share and view functions stay closed.
                if(!returnBean.isSuccess || !returnBean.resultState){
                    //获取协同的配置的时候，告知了失败信息
                    return;
                }
                JsonElement resultValue = returnBean.resultValue;
                // A successful reply with no value is logged and ignored. Sharing and viewing keep
                // the closed state set when the project was opened.
                if(resultValue==null){
                    //获取成功，但是没有数据
                    Log.e("getDefaultConfig","获取协同位置配置成功，但是没有数据");
                    return;
                }
                JsonObject asJsonObject = resultValue.getAsJsonObject();
                GetOrUploadTeamWorkLocationConfigBean configBean = mGson.fromJson(asJsonObject, GetOrUploadTeamWorkLocationConfigBean.class);
                if(configBean==null){
                    Log.e("getDefaultConfig","获取协同位置配置失败，获取bean解析异常");
                    return;
                }

                Log.e("getDefaultConfig","获取协同位置配置成功了");
                //如果能走到这，说明一切成功

                String statue = configBean.getSTATE();//共享自己的位置状态
                String isViewFriend = configBean.getISVIEWFRIEND();//显示其他人的位置状态

                // Only an exact "1" switches a function on. Null, empty or any other value leaves
                // it closed, as set when the project was opened.
                if(!TextUtils.isEmpty(statue)&&statue.equals("1")){
                    //默认初始化，共享自己的位置
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE",true));
                }
                if(!TextUtils.isEmpty(isViewFriend)&&isViewFriend.equals("1")){
                    //默认初始化，显示其他用户的位置
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION",true));
                }
            }

            @Override
            public void onParseError(String elementKey, Exception e) {
                Log.e("getDefaultConfig","获取协同位置配置失败，解析异常——"+e.getMessage());
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("getDefaultConfig","获取协同位置配置失败，网络异常");
            }
        });

    }

    /**
     * 下载当前登陆用户的所有数据
     */
    private void downloadCurrentLoginUserAllData(String projectId){
        //下载当前用户这个项目的所有要素数据
        HttpHelper.getInstance().sendDownloadProjectAllShapeInfoRequest(projectId, SpUtil.getUserId(),"");
    }

    /**
     * 当快速打开新任务或者重新选择任务的时候，刷新协同任务区域，并且当前用户是协同者，下载并且展示多用户协同共享图层
     */
    private void refreshMapLayerPopTeamWorkTaskAreaAndMapShareUiAndData(String projectId,String currentProjectTeamWorkCurrentUserIdentityState,String isTeamWorkProject){
        // Layers and pop lists are cleared before any early return, so a project that is not team
        // work, or a configurator, never shows areas left from the previous project.
        mMapLayerTeamWorkTaskAreaHelper.removeAllTaskAreaMapLayer();
        mMapLayerTeamWorkShareMapLayerHelper.removeAllRasterMapLayer();
        //禁用这两个区域相关的UI，并且立刻清除两个区域的图层列表
        mMapLayerPop.disableAndHideTeamWorkTaskAreaLayoutAndRefreshEmptyData();
        mMapLayerPop.disableAndHideTeamWorkShareMapLayerLayoutAndRefreshEmptyData();

        if(TextUtils.isEmpty(isTeamWorkProject)||!isTeamWorkProject.equals("1")){
            //不是多用户项目，直接退出了。
            return;
        }

        if(TextUtils.isEmpty(currentProjectTeamWorkCurrentUserIdentityState)){
            //服务的身份，异常了，直接不给展示协同的所有功能
            return;
        }

        // Only identity "2" fetches areas and shared layers. Any other non-empty value returns
        // here with both layouts already disabled.
        if(!currentProjectTeamWorkCurrentUserIdentityState.equals("2")){
            //配置者，并不单独请求这个配置
            return;
        }

        //协同者，请求获取它可以看到的所有协同任务区域和多用户协同共享图层。
        HttpHelper.getInstance().getTeamWorkMemberUserProjectDetailInfo(projectId, SpUtil.getUserId(), new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJson) {
                Log.e("onParseSuccess",resultJson.toString());
                ServiceReturnBean returnBean = new ServiceReturnBean(resultJson);
                if(!returnBean.isSuccess || !returnBean.resultState){
                    //请求状态失败，异常，直接不展示区域和图层数据
                    return;
                }
                JsonObject asJsonObject = returnBean.resultValue.getAsJsonObject();
                GetTeamWorkMemberProjectDetailInfoBean teamWorkMemberProjectDetailInfoBean = mGson.fromJson(asJsonObject, GetTeamWorkMemberProjectDetailInfoBean.class);

                List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> userProjectAreaList = teamWorkMemberProjectDetailInfoBean.getUSERPROJECTAREALIST();
                List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean> userProjectMapList = teamWorkMemberProjectDetailInfoBean.getUSERPROJECTMAPLIST();

                //添加协同任务区域相关的图层数据
                runOnUiThread(()->{
                    mMapLayerPop.enableShowTeamWorkTaskAreaLayoutAndRefreshDataAndOpenAllAreas(userProjectAreaList,MapMainActivity.this);

                    List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> invalidCustomAreaList = new ArrayList<>();

                    for (int i = 0; i < userProjectAreaList.size(); i++) {
                        GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean = userProjectAreaList.get(i);

                        String isCustom = areaBean.getIFCUSTOM();
                        // Only an exact "1" marks a custom area. A null, empty or any other
                        // IFCUSTOM value takes the national path.
                        if(!TextUtils.isEmpty(isCustom)&&isCustom.equals("1")){
                            //自定义任务区域

                            mMapLayerTeamWorkTaskAreaHelper.addOrReplaceCustomTaskAreaMapLayer(areaBean);

                        }else{
                            //国家级的任务区域

                            mMapLayerTeamWorkTaskAreaHelper.addOrReplaceNationalTaskAreaMapLayer(areaBean);
                        }
                    }

                    //添加协同共享图层
                    mMapLayerPop.enableShowTeamWorkShareMapLayerLayoutAndRefreshData(userProjectMapList,MapMainActivity.this);
                });
            }

            @Override
            public void onParseError(String elementKey, Exception e) {
                Log.e("onParseSuccess","协同者获取组配置的任务区域地图，解析异常");
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onParseSuccess","协同者获取组配置的任务区域地图，网络异常——"+e.toString());
            }
        });
    }

    /**
     * 初始化轨迹服务
     */
    private void initGxsnTraceDb(String projectId) {
        String dbPath = SnMapConstant.SavePath.getUserDataDbDir();
        new GxsnTraceBuilder(this)
                .setRootDir(dbPath)
                .setNotificationName(getString(R.string.app_name))
                .setNotificationIcon(R.mipmap.ic_launcher)
                .setNotificationIntentClass(MapMainActivity.class)
                .setUserId(SpUtil.getUserId())
                .setProjectId(projectId)
                .init();
        // 上传未上传的轨迹
        uploadTrace();
        LocationUtil.initLocationService(this, mLocationServiceConnection);
        //轨迹点接管
        GxsnTraceHelper.getInstance().setOnGxsnTraceHelperListener(this);
        mMapDrawTraceHelper = new MapDrawTraceHelper(mMapboxMap, mMapView);


        // A non-empty current trace id means a recording is still in progress. Status becomes 2
        // and the trace is drawn or hidden according to the saved display setting.
        if (!StringUtil.isEmpty(com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace().id)) {
            mTraceStatus = 2;
            boolean isDisplay = com.bratanix.gxsntrace.util.SpUtil.getTraceIsDisplay();
            mMapDrawTraceHelper.OnTraceSettingUpdate(isDisplay);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is forwarded with the same service connection passed to
        // initLocationService, so LocationUtil can act on the grant.
        LocationUtil.onRequestLocationPermissionResult(requestCode, grantResults, MapMainActivity.this, mLocationServiceConnection);
    }

    /**
     * 上传未上传的轨迹
     */
    private void uploadTrace() {
        String traceId = com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace().id;
        List<TraceBean> traceBeans = TraceSqlManager.getInstance().queryByUnuploadRecord();
        for (TraceBean bean : traceBeans) {
            // Every unuploaded trace is sent except the one whose id matches the current trace. If
            // no trace is current, all of them are sent.
            if (!bean.id.equals(traceId)) {
                HttpHelper.getInstance().uploadTraceRequest(false, bean);
            }
        }
    }

    private void animateCamera(LatLng point) {
        mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(point));
    }

    private void animateCamera(List<LatLng> latLngs) {
        // Mapbox cannot build bounds from fewer than two points, so this overload needs at least
        // two. The 100 is padding in pixels around the fitted bounds.
        LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(latLngs).build();
        mMapboxMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(latLngBounds, 100));
    }
}
