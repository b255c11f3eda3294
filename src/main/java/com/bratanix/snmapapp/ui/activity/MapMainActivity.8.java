package com.bratanix.snmapapp.ui.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.location.LocationService;
import com.bratanix.gxsntrace.location.TraceRecorder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.MapSelectCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.DaoSession;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.TraceNamePop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.StringUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 主页显示地图的页面
 */
public class MapMainActivity extends BaseMapShowActivity implements MapboxMap.OnMapClickListener, BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener, QueryAltitudeHelper.OnQueryAltitudeListener, ApkUpdateHelper.UpdateListener, GxsnTraceHelper.OnGxsnTraceHelperListener,
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener, MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {
    //地图绘制要素数据保存未退出时的等待对话框
    private ProgressDialog mExitAppProgressDialog;
    //当前页面的功能模式
    private String mCurrentFunctionMode = "0";
    //当前步骤二中的绘制图元的类型
    private String mCurrentDrawType = "A";
    //地图绘图-点管理类
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    //地图绘图-线管理类
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    //地图绘图-面管理类
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    //地图长按投点管理类
    private MapLongClickPointHelper mMapLongClickPointHelper;
    //绘制点图元时选择类型的适配器
    private MapSelectCategoryAdapter mMapSelectCategoryAdapter;


    @BindView(R.id.ll_top_menu_show_select_type_category_parent_layout)
    LinearLayout mLlTopMenuShowSelectTypeCategoryParentLayout;
    @BindView(R.id.rl_activity_parent_layout)
    RelativeLayout mRlActivityParentLayout;

    @BindView(R.id.iv_center_location_tag_for_draw_map)
    ImageView mIvCenterLocationTagForDrawMap;

    @BindView(R.id.ll_bottom_draw_map_element_type_menu_layout)
    LinearLayout mLlBottomDrawMapElementTypeMenuLayout;
    @BindView(R.id.rb_input_latlng_to_draw_map_element)
    RadioButton mRbInputLatlngToDrawMapElement;

    @BindView(R.id.ll_bottom_draw_symbol_menu_layout)
    LinearLayout mLlBottomDrawSymbolMenuLayout;
    @BindView(R.id.ll_bottom_is_click_map_to_draw_symbol_parent_layout)
    LinearLayout mLlBottomIsClickMapToDrawSymbolParentLayout;
    @BindView(R.id.switch_is_open_click_map_to_draw_symbol)
    SwitchButton mSwitchIsOpenClickMapToDrawSymbol;
    @BindView(R.id.rl_bottom_draw_line_or_polygon_menu_layout)
    RelativeLayout mRlBottomDrawLineOrPolygonMenuLayout;

    @BindView(R.id.rl_bottom_function_select_menu_layout)
    RelativeLayout mRlBottomFunctionSelectMenuLayout;

    @BindView(R.id.rl_bottom_measure_layout)
    LinearLayout mRlBottomMeasureLayout;

    @BindView(R.id.ll_trace_record_parent_layout)
    LinearLayout mLlTraceRecordParentLayout;
    @BindView(R.id.tv_time_count)
    TextView mTvTimeCount;
    @BindView(R.id.tv_distance_count)
    TextView mTvDistanceCount;
    @BindView(R.id.iv_trace_setting)
    ImageView mIvTraceSetting;
    @BindView(R.id.ll_trace_start)
    LinearLayout mLlTraceStart;
    @BindView(R.id.tv_trace_start)
    TextView mTvTraceStart;
    @BindView(R.id.ll_trace_pause)
    LinearLayout mLlTracePause;
    @BindView(R.id.iv_trace_stop)
    ImageView mIvTraceStop;

    /**
     * 轨迹开始计时
     */
    private Timer mTimer;
    /**
     * 轨迹经过的时间
     */
    private long mTraceTimeCount = 0;
    /**
     * 当前恢复记录的状态
     */
    private int mTraceStatus = 0;
    private LocationService mLocationService;

    /**
     * Records still in STATUS_新增待上传 exist only locally and are deleted at once; any other status,
     * including a null or empty one, needs the server delete to succeed first.
     */
    private void deleteLocalOrServerShapeSpaceData(final ShapeBean toDeleteShapeBean) {
        //先判断选择的记录是否是待上传本地数据
        final String commonDataStatus = toDeleteShapeBean.getCommonDataStatus();
        // A null or empty status fails this test and takes the server branch.
        if (!TextUtils.isEmpty(commonDataStatus) && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            //直接删除本地数据即可
            ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(MapMainActivity.this).getDaoSession().getShapeBeanDao();
            // Clears the DAO's cached entities before deleting, so a cached copy of this record
            // does not outlive the delete.
            shapeBeanDao.detachAll();
            shapeBeanDao.delete(toDeleteShapeBean);
            // The map removes the shape through this event, so it is posted only after the
            // database row is gone.
            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));
            ToastUtils.showShort("记录已删除");
        } else {
            //说明已经同步到服务器了，需要同时删除服务端的记录——检测网络是否通畅
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络未连接，暂时无法删除");
                // Returns before the progress dialog is shown, so there is nothing to dismiss
                // here.
                return;
            }

            createOrShowProgressDialog(this, "记录删除中...");
            // Both callbacks run off the main thread, and each path ends by dismissing the loading
            // dialog.
            HttpHelper.getInstance().sendDeleteShapeSpaceDataRequest(toDeleteShapeBean, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showShort("删除图形记录失败，网络异常");
                    dismissLoadingDialog();
                    Log.e("DeleteShapeSpaceData", "删除图形记录调用服务失败\n" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseJson = response.body().string();
                    Log.e("onResponse", responseJson);
                    if (StringUtil.isEmpty(responseJson)) {
                        ToastUtils.showShort("删除图形记录失败，返回值解析异常");
                    } else {
                        JsonObject jsonObject = JsonParser.parseString(responseJson).getAsJsonObject();
                        ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                        // Both flags must be true; on any other result the local record is kept,
                        // so the map and the database stay in step with the server.
                        if (returnBean.isSuccess && returnBean.resultState) {
                            //删除服务记录成功，再同步删除本地记录
                            ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(MapMainActivity.this).getDaoSession().getShapeBeanDao();
                            shapeBeanDao.detachAll();
                            shapeBeanDao.delete(toDeleteShapeBean);
                            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));
                            ToastUtils.showShort("记录删除成功");
                        } else {
                            ToastUtils.showShort("记录删除失败——" + returnBean.resultDescription);
                        }
                    }
                    // Runs after both the empty-body and the parsed branches.
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * 设置轨迹记录状态
     *
     * @param traceStatus 状态：0：结束记录；1：记录中；2：暂停记录
     */
    private void setTraceStatus(int traceStatus) {
        //保存暂停时的点位
        saveRestartTracePoint();
        // The order matters: saveRestartTracePoint reads the previous status, so this assignment
        // must come after it. startTrackOperation then reads the new status.
        mTraceStatus = traceStatus;
        //根据状态设置对应的视图
        setTraceView();
        //根据状态对记录进行处理
        startTrackOperation();
    }

    /**
     * 保存暂停时点位
     */
    private void saveRestartTracePoint() {
        // The previous status is 2 only when leaving a pause, whether resuming or stopping.
        // Entering a pause calls saveMiddleTrackPoint(0) in startTrackOperation instead.
        if (mTraceStatus == 2) {

            // 保存暂停时的点位
            GxsnTraceHelper.getInstance().saveMiddleTrackPoint(1);
        }
    }

    /**
     * 根据轨迹的当前状态对应的设置对应的视图
     */
    private void setTraceView() {
        //根据状态设置对应的视图
        if (mTraceStatus == 0) {
            // Status 0 hides the time and distance panel and resets the start label.
            mLlTraceRecordParentLayout.setVisibility(View.GONE);
            mIvTraceSetting.setImageResource(R.drawable.ic_trace_setting);
            mLlTraceStart.setVisibility(View.VISIBLE);
            mTvTraceStart.setText(getString(R.string.start));
            mLlTracePause.setVisibility(View.GONE);
            mIvTraceStop.setImageResource(R.drawable.ic_trace_stop_disabled);
        } else if (mTraceStatus == 1) {
            mLlTraceRecordParentLayout.setVisibility(View.VISIBLE);
            mIvTraceSetting.setImageResource(R.drawable.ic_trace_setting_disabled);
            mLlTraceStart.setVisibility(View.GONE);
            mTvTraceStart.setText(getString(R.string.keep_on));
            mLlTracePause.setVisibility(View.VISIBLE);
            mIvTraceStop.setImageResource(R.drawable.ic_trace_stop);
        } else if (mTraceStatus == 2) {
            // Status 2 leaves the panel visibility and the "keep on" label set by status 1
            // unchanged. Any status other than 0, 1 or 2 changes no view.
            mIvTraceSetting.setImageResource(R.drawable.ic_trace_setting);
            mLlTraceStart.setVisibility(View.VISIBLE);
            mLlTracePause.setVisibility(View.GONE);
            mIvTraceStop.setImageResource(R.drawable.ic_trace_stop);
        }
    }

    /**
     * 根据轨迹状态后对轨迹进行对应的处理
     */
    private void startTrackOperation() {
        //告知轨迹记录器是否记录点位
        setIsCanRecordTrace(mTraceStatus == 1);

        // Recording is switched on or off before the helper and the timer react, so points are
        // only taken while the status is 1.
        if (mTraceStatus == 1) {
            //开始轨迹进度记录
            GxsnTraceHelper.getInstance().startTrace();
            //启动计时器计时
            startTraceTimer();
        } else if (mTraceStatus == 2) {
            //保存暂停时的点位
            GxsnTraceHelper.getInstance().saveMiddleTrackPoint(0);
            //暂停记时器
            stopTraceTimer();
        } else if (mTraceStatus == 0) {
            //记录结束
            TraceBean traceBean = GxsnTraceHelper.getInstance().stopTrace();
            //停止计时器
            stopTraceTimer();
            //清空当前的距离和时间
            mTraceTimeCount = 0;
            // Resets the display to 00:00:00 and the distance to 0m before the naming pop-up is
            // shown.
            setTraceTimeCountView(mTraceTimeCount);
            mTvDistanceCount.setText("0m");
            //隐藏底部轨迹布局
            hideBottomTraceLayout();
            //弹出轨迹命名窗口
            showTraceNamePop(traceBean);
        }
    }

    /**
     * 告知轨迹记录器当前是否记录数据
     */
    private void setIsCanRecordTrace(boolean isCanRecordTrace) {
        // mLocationService must be set before any status change, because both branches use it.
        if (isCanRecordTrace) {
            mLocationService.createNotification();
            //开始记录点位
            TraceRecorder.singleRecord(this).startRecord();
        } else {
            mLocationService.stopNotification();
            //停止记录点位
            TraceRecorder.singleRecord(this).stopRecord();
        }
    }

    /**
     * 记录时间器开始计时
     */
    private void startTraceTimer() {
        // The task runs on the Timer's own thread. The count is changed only inside runOnUiThread,
        // so the increment and the view update stay on the main thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTraceTimeCount++; // 每过一秒，数值加1
                        setTraceTimeCountView(mTraceTimeCount);
                    }
                });
            }
        }, 1000, 1000); // 延迟1秒后每秒执行一次
    }

    private void setTraceTimeCountView(long traceTimeCount) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Example: 3725 s gives 01:02:05. Hours do not wrap, so 360000 s shows as 100:00:00,
        // because "00" only pads to at least two digits.
        long hour = traceTimeCount / 3600;
        long minute = (traceTimeCount % 3600) / 60;
        long second = traceTimeCount % 60;
        String time = decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":" + decimalFormat.format(second);
        mTvTimeCount.setText(time);
    }

    /**
     * 记录时间计时器停止计时=时间暂停
     */
    private void stopTraceTimer() {
        // This is a no-op when no timer is running. The field is nulled because a cancelled Timer
        // cannot schedule again, and startTraceTimer always creates a new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 轨迹距离变化监听
     */
    @Override
    public void onTraceDistanceChange(double traceDistance) {
        mTvDistanceCount.setText(NumberFormatUtil.formatDecimal2(traceDistance) + "m");
    }

    @Override
    public void onTraceDurationChange(long traceDurationEn) {
        // The duration is in milliseconds, and integer division drops the remainder, e.g. 2999
        // gives 2 s. This overwrites the timer's own count, so the recorder's duration takes over.
        mTraceTimeCount = traceDurationEn / 1000;
        setTraceTimeCountView(mTraceTimeCount);
    }

    /**
     * 显示轨迹命名弹窗
     */
    private void showTraceNamePop(TraceBean traceBean) {
        TraceNamePop popView = new TraceNamePop(MapMainActivity.this,
                0, traceBean);
        popView.showPopInViewCenter(mRlActivityParentLayout);
    }

    /**
     * 更新测量模式的视图
     */
    private void updateMeasureFunctionView() {
        //是否支持绘制线面
        boolean isSupportDrawLineOrPolygon = mCurrentFunctionMode.equals("2");
        // Only mode "2" shows the line/polygon menu and the centre marker; every other mode shows
        // the function menu instead.
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(isSupportDrawLineOrPolygon ? View.VISIBLE : View.GONE);
        mRlBottomFunctionSelectMenuLayout.setVisibility(isSupportDrawLineOrPolygon ? View.GONE : View.VISIBLE);
        mIvCenterLocationTagForDrawMap.setVisibility(isSupportDrawLineOrPolygon ? View.VISIBLE : View.GONE);

        // Pinning the menu to the parent's bottom is needed only while it replaces the function
        // menu. setLayoutParams is called so the changed rule takes effect.
        ViewGroup.LayoutParams layoutParams = mRlBottomDrawLineOrPolygonMenuLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            if (isSupportDrawLineOrPolygon) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                ((RelativeLayout.LayoutParams) layoutParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mRlBottomDrawLineOrPolygonMenuLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 保存当前地图绘图要素到数据库
     */
    public void saveCurrentAllMapElementToDb() {
        //先校验当前打开的项目
        if (SnMapApplication.getCurrentOpenProject() == null) {
            //当前没有打开的项目，无需保存
            return;
        }

        //保存要素数据到数据库-先保存点图形
        DaoSession daoSession = ActDaoManager.getInstance(this).getDaoSession();

        //当前绘制的点
        List<ShapeBean> shapeBeans = mMapDrawShapePointHelper.getCurrentAllPipePointBeanList();
        // Points are only inserted or replaced; unlike lines and polygons, no list of removed
        // points is deleted here.
        ShapeBeanDao shapeBeanDao = daoSession.getShapeBeanDao();
        shapeBeanDao.detachAll();
        shapeBeanDao.insertOrReplaceInTx(shapeBeans);
        //当前绘制的线-并将已经被删除的线删除
        List<ShapeBean> beanList_line = mMapDrawShapeLineHelper.getCurrentAllPipeLineBeanInfoList();
        ShapeBeanDao shapeBeanDao_line = daoSession.getShapeBeanDao();
        shapeBeanDao_line.detachAll();
        // Inserts and replaces are done before the deletes. A bean that appears in both the
        // current list and the removed list therefore ends up deleted.
        shapeBeanDao_line.insertOrReplaceInTx(beanList_line);
        //已被删除的线：删除原实体Bean
        List<ShapeBean> notUsefulList_Line = mMapDrawShapeLineHelper.getCurrentNotUsefulPipeLineBeanInfoList();
        shapeBeanDao_line.detachAll();
        shapeBeanDao_line.deleteInTx(notUsefulList_Line);

        //当前绘制的面，处理方式相似
        List<ShapeBean> beanList_polygon = mMapDrawShapePolygonHelper.getCurrentAllPipePolygonBeanInfoList();
        ShapeBeanDao shapeBeanDao_polygon = daoSession.getShapeBeanDao();
        shapeBeanDao_polygon.detachAll();
        shapeBeanDao_polygon.insertOrReplaceInTx(beanList_polygon);
        //已被删除的面：删除原实体Bean
        List<ShapeBean> notUsefulList_polygon = mMapDrawShapePolygonHelper.getCurrentNotUsefulPipePolygonBeanInfoList();
        shapeBeanDao_polygon.detachAll();
        shapeBeanDao_polygon.deleteInTx(notUsefulList_polygon);
    }

    /**
     * 显示退出APP时正在等待未保存数据——等待对话框
     */
    private void showExitAppWaitingForSaveDataDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so the user cannot dismiss
        // it during the wait.
        if (mExitAppProgressDialog == null) {
            mExitAppProgressDialog = new ProgressDialog(this);
            mExitAppProgressDialog.setCanceledOnTouchOutside(false);
            mExitAppProgressDialog.setMessage("数据保存中，请稍候...");
            mExitAppProgressDialog.setCancelable(false);
        }
        mExitAppProgressDialog.show();
        // 2s后关闭等待对话框并销毁所有Activity
        ThreadUtils.runOnUiThreadDelayed(() -> {
            // The dialog closes after a fixed 2000 ms, then every activity is finished.
            mExitAppProgressDialog.dismiss();
            //finish所有Activity,退出程序
            ActivityUtils.finishAllActivities();
        }, 2000);
    }

    /**
     * 进入地图绘制-步骤一
     */
    private void enterStep1FunctionDrawMapElementMode() {
        // Mode values: "0" is normal browsing, "1" is step one of drawing, and "2" is the
        // line/polygon state checked in updateMeasureFunctionView.
        mCurrentFunctionMode = "1";
        mLlBottomDrawMapElementTypeMenuLayout.setVisibility(View.VISIBLE);
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.GONE);
        mRlBottomMeasureLayout.setVisibility(View.GONE);
        hideBottomTraceLayout();
        mLlTopMenuShowSelectTypeCategoryParentLayout.setVisibility(View.VISIBLE);
        mIvCenterLocationTagForDrawMap.setVisibility(View.VISIBLE);
        //地图绘制要素-设置编辑模式
        mMapDrawShapePointHelper.setCurrentEditMode(true);
        // All three helpers must share the same edit mode, or a tap could edit one shape type
        // while the others are locked.
        mMapDrawShapeLineHelper.setCurrentEditMode(true);
        mMapDrawShapePolygonHelper.setCurrentEditMode(true);
        // 地图长按投一个点的功能失效
        mMapLongClickPointHelper.setEnabled(false);
    }

    /**
     * 退出地图绘制-步骤一
     */
    private void exitStep1FunctionDrawMapElementMode() {
        // The steps run in this order: the views are reset, the helpers leave edit mode and drop
        // their selected marker, and the in-progress line and polygon are saved without opening
        // the summary page. Long-press point placement is turned back on only after that.
        mCurrentFunctionMode = "0";
        mLlBottomDrawMapElementTypeMenuLayout.setVisibility(View.GONE);
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.VISIBLE);
        mLlTopMenuShowSelectTypeCategoryParentLayout.setVisibility(View.GONE);
        mIvCenterLocationTagForDrawMap.setVisibility(View.GONE);
        //恢复步骤二所有UI视图
        initStep2DrawTypeAllUi();
        //地图绘制要素-设置为非编辑模式
        mMapDrawShapePointHelper.setCurrentEditMode(false);
        mMapDrawShapeLineHelper.setCurrentEditMode(false);
        mMapDrawShapePolygonHelper.setCurrentEditMode(false);
        //移除三种绘制工具中当前选中的图元
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();
        //保存当前正在编辑的线和面，不跳转汇总页面
        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);
        // 地图长按投一个点的功能生效
        mMapLongClickPointHelper.setEnabled(true);
        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    /**
     * 恢复点线面的图形绘制消失
     * 初始状态时
     */
    private void initStep2DrawTypeAllUi() {
        mLlBottomDrawSymbolMenuLayout.setVisibility(View.GONE);
        mLlBottomIsClickMapToDrawSymbolParentLayout.setVisibility(View.GONE);
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(View.GONE);
        // The radio button does nothing until a step-two mode sets a listener again.
        mRbInputLatlngToDrawMapElement.setOnClickListener(null);
    }

    /**
     * 切换到步骤二绘制点图元模式
     */
    private void switchStep2TypeDrawSymbol() {
        // "A" is the point draw type; the field starts with the same value.
        mCurrentDrawType = "A";
        mLlBottomDrawSymbolMenuLayout.setVisibility(View.VISIBLE);
        mLlBottomIsClickMapToDrawSymbolParentLayout.setVisibility(View.VISIBLE);

        List<ShapeCategoryBean> categoryBeanList = new ArrayList<>();
        ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
        // With no open project, the empty list clears the adapter.
        if (projectBean != null) {
            String projectId = projectBean.getID();
            ShapeCategoryBeanDao pointDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
            pointDao.detachAll();
            // Only categories with ShapeType "0" and IsLast "1" in the open project are listed,
            // sorted by Name ascending.
            categoryBeanList = pointDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ShapeType.eq("0"), ShapeCategoryBeanDao.Properties.ProjectId.eq(projectId),
                    ShapeCategoryBeanDao.Properties.IsLast.eq("1")).orderAsc(ShapeCategoryBeanDao.Properties.Name).list();
        }
        mMapSelectCategoryAdapter.setList(categoryBeanList);
        // Null clears any earlier category selection.
        mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(null);
        //切换到绘制点图元时关闭点击地图投绘图元的开关
        mSwitchIsOpenClickMapToDrawSymbol.setCheckedNoEvent(false);
        //清空现有选中的所有绘制
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        // Switching to point drawing drops the selection in all three helpers and saves any
        // unfinished line or polygon first, so no edit is lost.
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();
        //保存当前正在绘制的线和面的数据
        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);
    }

}
