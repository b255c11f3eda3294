package com.bratanix.snmapapp.ui.activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadProjectMapHabitInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.event.CertifiedEvent;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.OnlineUploader;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.SelectAndChangeProjectPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.SignalRHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app主界面<p>
 *     地图、初始化弹窗、地名搜索、底图切换、整个程序工作流程、都在此
 */
public class MapMainActivity extends BaseMapShowActivity
        implements MapboxMap.OnMapClickListener,
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener,
        QueryAltitudeHelper.OnQueryAltitudeListener,
        ApkUpdateHelper.UpdateListener, GxsnTraceHelper.OnGxsnTraceHelperListener,
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {

    private long mExitTime = 0;
    private String mCurrentFunctionMode = "0";//当前工作模式

    private ApkUpdateHelper mApkUpdateHelper;
    private SelectAndChangeProjectPop mSelectAndChangeProjectPop;
    private MapLongClickPointHelper mMapLongClickPointHelper;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    @BindView(R.id.tv_current_project_name_and_click_to_switch)
    TextView mTvCurrentProjectNameAndClickToSwitch;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void certifiedResultBack(CertifiedEvent certifiedEvent) {
        // requestCode 1 means logout and clears the user info, and 0 means login certification.
        // Any other code is ignored.
        if (certifiedEvent.requestCode == 1) {//账号退出
            ToastUtils.showShort("帐号已退出：" + certifiedEvent.message + "");
            LoginEvent.updateUserInfo(this, null);
        } else if (certifiedEvent.requestCode == 0) {//登陆认证
            EventBus.getDefault().post(new EventBusMessageBean("BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS", null));
            Log.e("mainmain", "1111");
        }
    }

    /**
     * The current camera centre and zoom are sent to the server as this user's map habit for the
     * newly added project. The result is only logged.
     */
    public void uploadServerProjectMapHabitAfterAppAddNewProject(ProjectBean newlyProjectBean) {
        //将当前地图中心点及缩放级别，作为此任务下该用户的地图习惯保存到服务器
        CameraPosition cameraPosition = mMapboxMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        // The zoom is truncated to an int before upload, for example 14.8 becomes 14.
        int zoom = (int) cameraPosition.zoom;
        UploadProjectMapHabitInfoBean uploadProjectMapHabitInfoBean = new UploadProjectMapHabitInfoBean(null, newlyProjectBean.getID(), SpUtil.getUserId(), latLng.getLongitude(), latLng.getLatitude(), zoom);
        HttpHelper.getInstance().saveProjectMapHabitWhenAppAddNewProject(uploadProjectMapHabitInfoBean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. An empty reply is logged as a parse failure
                // and is not parsed.
                String responseString = response.body().string();
                if (StringUtil.isEmpty(responseString)) {
                    Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标失败，返回值解析异常");
                } else {
                    JsonObject returnObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnObject);
                    // The save counts as successful only when both isSuccess and resultState are
                    // true.
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标成功");
                    } else {
                        Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标失败——" + serviceReturnBean.resultDescription);
                    }
                }
            }
        });
    }

    /**
     * 当前打开此任务后，初始化已画工作完成后，才能进行图层渲染
     * 必须
     * 1--获得当前任务类型；
     * 2--下载符号化文件；
     * 3--渲染所有点线面；
     */
    private boolean mIsDownloadProjectCustomIconComplete = false;
    private boolean mIsGetProjectTypeComplete = false;
    private boolean mIsGetAllShapeDataComplete = false;

    private void showAllShapeInMapAfterProjectInitComplete() {
        // Rendering waits until all three steps have finished: getting the project type,
        // downloading the symbol files, and loading all shape data. Each step can call this method
        // whenever it completes, so the order of arrival doesn't matter. Only the call that finds
        // all three flags true draws the shapes.
        if (mIsGetProjectTypeComplete && mIsDownloadProjectCustomIconComplete && mIsGetAllShapeDataComplete) {
            ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
            // With no open project the id is null, which counts as empty below. The project is
            // then closed and the UI reset instead of drawing.
            String openProjectId = (null == projectBean) ? null : projectBean.getID();
            if (TextUtils.isEmpty(openProjectId)) {
                ToastUtils.showShort("打开当前任务异常，请稍后再试");
                closeProjectAndClearDataAndRefreshUi();
                return;
            }

            mMapDrawShapePointHelper.initOrReplaceNewProjectPointsData(openProjectId);

            mMapDrawShapeLineHelper.initOrReplaceNewProjectLinesAndLineNodesData(openProjectId);

            mMapDrawShapePolygonHelper.initOrReplaceNewProjectPolygonsAndPolygonNodesData(openProjectId);

            //渲染后，整个地图视角位置要改变
            animateCameraToAllDrawArea();
        }
    }

    private void refreshTitleProjectNameAndSelectProjectListForPop() {
        // With no user id the pop gets an empty list and a null selection, and the title shows
        // "未登录".
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            mSelectAndChangeProjectPop.setNewAllProjectListAndRefreshUI(new ArrayList<>());
            mSelectAndChangeProjectPop.resetOptionSelectIndexAndRefreshUI(null);

            mTvCurrentProjectNameAndClickToSwitch.setText("未登录");
            mTvCurrentProjectNameAndClickToSwitch.setTextColor(getResources().getColor(R.color.black));
        } else {
            //展示当前用户所有任务 ，以及上次打开的任务id 通过sp存储
            List<ProjectBean> allProjectsPlusPointList = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao().queryBuilder().orderDesc(ProjectBeanDao.Properties.CREATETIME).list();
            mSelectAndChangeProjectPop.setNewAllProjectListAndRefreshUI(allProjectsPlusPointList);
            // Falls back to "" when no project id has been stored yet.
            String lastTimeOpenProjectIdInSP = SpUtil.getString(this, "SP_FLAG_HAS_OPENED_PROJECT_ID", "");
            mSelectAndChangeProjectPop.resetOptionSelectIndexAndRefreshUI(lastTimeOpenProjectIdInSP);

            ProjectBean currentOpenProjectBean = SnMapApplication.getCurrentOpenProject();
            if (null != currentOpenProjectBean) {
                mTvCurrentProjectNameAndClickToSwitch.setText(currentOpenProjectBean.getPROJECTNAME());
                mTvCurrentProjectNameAndClickToSwitch.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                mTvCurrentProjectNameAndClickToSwitch.setText("未选中任务");
                mTvCurrentProjectNameAndClickToSwitch.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    //============newVersionControl============
    @Override
    public void needToStopApplication() {
        mApkUpdateHelper.needToStopApplication();
    }

    @Override
    public void onInstallPermissionDenied() {//安装组件未开启时
        mApkUpdateHelper.onInstallPermissionDenied();
    }

    @Override
    public void onDownloadApkError(String errorMessage) {//下载程序失败时
        mApkUpdateHelper.onDownloadApkError(errorMessage);
    }
    //============newVersionControl============

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        afterLatlngSelectionCompleted(requestCode, resultCode, data);
    }

    private void afterLatlngSelectionCompleted(int requestCode, int resultCode, Intent data) {
        // Only a search result that comes back with the lat/lng result code is handled. Any other
        // request or result is ignored.
        if (requestCode == SearchPoiActivity.REQUEST_CODE_OF_SEARCH_POI && resultCode == SearchPoiActivity.RESULT_CODE_OF_SEARCH_LATLNG) {
            //这是搜索了地点后，选择搜索结果列表中的一个
            double latitude = data.getDoubleExtra(SearchPoiActivity.KEY_LAT, 0);
            double longitude = data.getDoubleExtra(SearchPoiActivity.KEY_LNG, 0);
            if (PositionUtil.isLatlngValid(latitude, longitude)) {
                LatLng latLng = new LatLng(latitude, longitude);
                animateCamera(latLng);
                // The chosen place is handled like a long press at that point on the map.
                mMapLongClickPointHelper.onMapLongClick(latLng);//同长按地图获取测绘点，绘制到地图上
            } else {
                ToastUtils.showShort("位置选择失败");
            }
        }
    }

    private void startWork() {
        //登陆
        loginBackGround();
    }


    /**
     * 后台登录
     */
    private void loginBackGround() {
        boolean isFromSplash = SpUtil.getBoolean(this, "SP_FLAG_IS_ENTER_FROM_SPLASH", false);
        boolean isLogin = SpUtil.getIsLogin();
        // The background login request is sent only when the user came in from the splash screen
        // and is still marked as logged in.
        if (isFromSplash && isLogin) {
            HttpHelper.getInstance().sendLoginCertifiedRequest();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back must be pressed twice within 2000 ms to exit. mExitTime starts at 0, so the
            // first press always shows the hint and records the time. A press after more than 2 s
            // starts the cycle again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort(R.string.exit_application);
                mExitTime = System.currentTimeMillis();
            } else {
                // In mode "1" all map elements of the current project are saved first, and a
                // waiting dialog is shown instead of finishing at once. Other modes stop online
                // upload, close the hub connection and finish every activity right away.
                if (mCurrentFunctionMode.equals("1")) {
                    saveCurrentAllMapElementToDb();//保存当前任务下所有地图要素
                    showExitAppWaitingForSaveDataDialog();
                } else {
                    OnlineUploader.singleUploader().stopUploadOnline();
                    SignalRHelper.getInstance().destoryHubConnection();
                    ActivityUtils.finishAllActivities();
                }
            }
            // For the back key super.onKeyDown is never reached, so the base class handles only
            // the other keys.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //============location===================================
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }
}
