package com.bratanix.snmapapp.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.util.WhiteListUtil;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.MapSelectCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.compass.Compass;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkShareMapLayerHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.widget.LongCircleView;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.BaseClickListener;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MapRouteUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.StringUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Main map screen. It routes map clicks to the draw and measure helpers, and handles callbacks
 * from shape selection, route planning, altitude queries, trace recording and the team-work layer
 * pop.
 */
public class MapMainActivity extends BaseMapShowActivity implements
        MapboxMap.OnMapClickListener, BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener, QueryAltitudeHelper.OnQueryAltitudeListener, ApkUpdateHelper.UpdateListener,
        GxsnTraceHelper.OnGxsnTraceHelperListener, MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {


    /**
     * Map clicks use "1" for drawing, "2" for measuring and "3" to hide the trace panel. Any other
     * value makes onMapClick do nothing. A click in mode "2" with measure type 0 falls back to
     * "0".
     */
    private String mCurrentFunctionMode = "0";
    /**
     * Draw type: "A" point, "B" line, "C" polygon, "D" coordinate input. Map clicks in "D" add
     * nothing.
     */
    private String mCurrentDrawType = "A";
    /**
     * 0 means no measure tool, 1 is distance and azimuth, 2 is area and perimeter.
     */
    private int mCurrentMeasureType = 0;

    @BindView(R.id.switch_is_open_click_map_to_draw_symbol)
    SwitchButton mSwitchIsOpenClickMapToDrawSymbol;


    @BindView(R.id.rl_bottom_measure_layout)
    LinearLayout mRlBottomMeasureLayout;


    @BindView(R.id.rb_input_latlng_to_draw_map_element)
    RadioButton mRbInputLatlngToDrawMapElement;


    @BindView(R.id.rl_bottom_draw_line_or_polygon_menu_layout)
    RelativeLayout mRlBottomDrawLineOrPolygonMenuLayout;

    @BindView(R.id.ll_bottom_draw_map_element_type_menu_layout)
    LinearLayout mLlBottomDrawMapElementTypeMenuLayout;


    @BindView(R.id.rl_bottom_trace_layout)
    LinearLayout mRlBottomTraceLayout;

    @BindView(R.id.iv_trace_recording)
    ImageView mIvTraceRecording;


    @BindView(R.id.ll_bottom_long_click_query_altitude)
    LinearLayout mLlBottomLongClickQueryAltitude;


    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;

    @BindView(R.id.tv_loading)
    TextView mTvLoading;


    @BindView(R.id.ll_bottom_show_select_shape_record_info_parent_layout)
    LinearLayout mLlBottomShowSelectShapeRecordInfoParentLayout;

    @BindView(R.id.tv_select_shape_name)
    TextView mTvSelectShapeName;


    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;

    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;

    private LatLng mCurrentClickMapLatlngWhenShapeBeanShow;
    private LatLng mLongClickLatlng;


    @BindView(R.id.et_query_altitude_lat)
    EditText mEtQueryAltitudeLat;

    @BindView(R.id.et_query_altitude_lng)
    EditText mEtQueryAltitudeLng;

    @BindView(R.id.tv_query_altitude_result)
    TextView mTvQueryAltitudeResult;


    private MapSelectCategoryAdapter mMapSelectCategoryAdapter;


    @BindView(R.id.tv_point_address_info)
    TextView mTvPointAddressInfo;


    @BindView(R.id.tv_select_shape_type)
    TextView mTvSelectShapeType;

    @BindView(R.id.tv_select_shape_create_user_name)
    TextView mTvSelectShapeCreateUserName;

    private ShapeBean mTempCurrentShowShapeBean;


    private Animation mBottomEnterAnimation;
    private Animation mBottomExitAnimation;

    private long mTraceTimeCount = 0L;

    private MapLayerTeamWorkShareMapLayerHelper mMapLayerTeamWorkShareMapLayerHelper;

    /**
     * Touch-down position and time, kept for the long-press stop gesture on the trace stop button.
     */
    int lastX = 0;
    int lastY = 0;
    long startTime = 0L;


    @BindView(R.id.cv_locate_my_location)
    CardView mCvLocateMyLocation;
    @BindView(R.id.iv_compass)
    ImageView mIvCompass;
    @BindView(R.id.rl_compass)
    RelativeLayout mRlCompass;
    @BindView(R.id.tv_compass)
    TextView mTvCompass;

    /**
     * 0 means no trace is recording, and the stop button then refuses touches.
     * showBottomTraceLayout saves a middle track point only when this is 1.
     */
    private int mTraceStatus = 0;

    /**
     * Lists only leaf line categories (ShapeType "1", IsLast "1") of the open project, sorted by
     * name. With no open project the list stays empty. The previous category selection is cleared.
     */
    private void switchStep2TypeDrawLineString() {
        mCurrentDrawType = "B";
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(View.VISIBLE);

        List<ShapeCategoryBean> list = new ArrayList<>();
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject != null) {
            String projectID = currentOpenProject.getID();

            final ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
            // Clears the DAO identity scope so the query builds fresh entities instead of
            // returning cached ones.
            shapeCategoryBeanDao.detachAll();
            QueryBuilder<ShapeCategoryBean> qLine = shapeCategoryBeanDao.queryBuilder()
                    .where(
                            ShapeCategoryBeanDao.Properties.ShapeType.eq("1"),
                            ShapeCategoryBeanDao.Properties.ProjectId.eq(projectID),
                            ShapeCategoryBeanDao.Properties.IsLast.eq("1"));

            list = qLine.orderAsc(ShapeCategoryBeanDao.Properties.Name).list();
        }

        mMapSelectCategoryAdapter.setList(list);
        mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(null);


        // All three helpers drop their marker view, whichever type was active before.
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();

        // Leaving for lines flushes the polygon being edited. The polygon switch flushes the line,
        // and coordinate input flushes both.
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);

        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    /**
     * Same as the line switch, but for polygon categories (ShapeType "2").
     */
    private void switchStep2TypeDrawPolygon() {
        mCurrentDrawType = "C";
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(View.VISIBLE);

        List<ShapeCategoryBean> list = new ArrayList<>();
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject != null) {
            String projectID = currentOpenProject.getID();

            final ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
            shapeCategoryBeanDao.detachAll();
            QueryBuilder<ShapeCategoryBean> qLine = shapeCategoryBeanDao.queryBuilder()
                    .where(
                            ShapeCategoryBeanDao.Properties.ShapeType.eq("2"),
                            ShapeCategoryBeanDao.Properties.ProjectId.eq(projectID),
                            ShapeCategoryBeanDao.Properties.IsLast.eq("1"));

            list = qLine.orderAsc(ShapeCategoryBeanDao.Properties.Name).list();
        }

        mMapSelectCategoryAdapter.setList(list);
        mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(null);


        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();

        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);

        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    private void switchStep2TypeInputLatlngToDrawMapElement() {
        mCurrentDrawType = "D";
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();

        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);

        // Re-set on every entry into "D". setOnClickListener replaces the old listener rather than
        // adding one.
        mRbInputLatlngToDrawMapElement.setOnClickListener(v -> InputLatlngsToDrawShapeActivity.openActivity(this));

        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    /**
     * Always returns false, so the click is never consumed and other map click listeners still see
     * it.
     */
    @Override
    public boolean onMapClick(@NonNull LatLng latLng) {
        if (mCurrentFunctionMode.equals("1")) {
            // While the draw type menu is GONE, clicks in draw mode are ignored.
            if (mLlBottomDrawMapElementTypeMenuLayout.getVisibility() == View.GONE) {
                return false;
            } else {
                switch (mCurrentDrawType) {
                    case "D":
                        break;
                    case "A":
                        // Point mode adds a point only while the click-to-draw switch is on.
                        if (mSwitchIsOpenClickMapToDrawSymbol.isChecked()) {
                            mMapDrawShapePointHelper.addNewPointToMapAndDataList(latLng);
                        }
                        break;
                    case "B":
                        mMapDrawShapeLineHelper.addNewLineNodeAndToMapAndDataList(latLng);
                        break;
                    case "C":
                        mMapDrawShapePolygonHelper.addNewFillNodeAndToMapAndDataList(latLng);
                        break;
                }

            }
        } else if (mCurrentFunctionMode.equals("2")) {
            if (mCurrentMeasureType == 0) {
                // With no measure tool chosen, a map click closes the measure panel and leaves
                // measure mode.
                mRlBottomMeasureLayout.setVisibility(View.GONE);
                mCurrentFunctionMode = "0";
            } else if (mCurrentMeasureType == 1) {
                mMeasureDistanceAndAzimuthHelper.addNewLineNode(latLng);
            } else if (mCurrentMeasureType == 2) {
                mMeasureAreaAndPerimeterHelper.addNewLineNode(latLng);
            }
        } else if (mCurrentFunctionMode.equals("3")) {
            hideBottomTraceLayout();
        }

        return false;
    }


    private void initView() {

        //*************************************初始化控件点击事件*************************************//
        initCompass();

        InputUtil.commonInputSetting(this, mEtQueryAltitudeLat);
        InputUtil.commonInputSetting(this, mEtQueryAltitudeLng);

        // A single tap hides the compass and a double tap shows it. Both recenter on the current
        // location first.
        mCvLocateMyLocation.setOnClickListener(new BaseClickListener() {

            @Override
            public void onSingleClick(View view) {
                setCompassVisible(View.GONE);
            }

            @Override
            public void onDoubleClick(View view) {
                setCompassVisible(View.VISIBLE);
            }
        });

        initTraceStopAnim();
    }

    private void initTraceStopAnim() {

        RelativeLayout rl_trace_stop = findViewById(R.id.rl_trace_stop);
        LongCircleView longCircleView = findViewById(R.id.long_circle_view);
        TextView tv_stop_tips = findViewById(R.id.tv_stop_tips);

        // While no trace is recording, it shows a toast and returns false, so no later events of
        // that gesture arrive. Otherwise every event is consumed.
        findViewById(R.id.ll_trace_stop).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTraceStatus != 0) {
                    float eventX = event.getX();
                    float eventY = event.getY();
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            lastX = (int) eventX;
                            lastY = (int) eventY;
                            longCircleView.startAnim();
                            tv_stop_tips.setText("长按结束");
                            rl_trace_stop.setVisibility(View.VISIBLE);
                            ToastUtils.showShort("长按结束");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (Math.abs(lastX - eventX) > 50 || Math.abs(lastY - eventY) > 50) {
                                    longCircleView.clearAll();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Released before LONG_CLICK_TIME: the ring animation is cancelled and
                            // the overlay hidden, and recording goes on.
                            if (System.currentTimeMillis() - startTime < LongCircleView.LONG_CLICK_TIME) {
                                longCircleView.cancelAnim();
                                longCircleView.clearAll();
                                rl_trace_stop.setVisibility(View.GONE);
                            } else {
                                tv_stop_tips.setText("已结束");
                                // The 500 ms delay keeps the "已结束" label on screen before the
                                // overlay hides and the status drops to 0.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        rl_trace_stop.setVisibility(View.GONE);
                                        setTraceStatus(0);
                                    }

                                }, 500);
                            }
                            break;
                    }

                    return true;
                } else {
                    ToastUtils.showShort("未开始记录轨迹");
                    return false;
                }
            }
        });

    }

    /**
     * Stops any running animation on the compass so it cannot override the new visibility.
     */
    private void setCompassVisible(int visibility) {
        locateMyLocation();
        mRlCompass.clearAnimation();
        mRlCompass.setVisibility(visibility);


    }

    private void initCompass() {
        startCompass();
        mCompass.setListener(new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(float azimuth) {
                adjustArrow(mIvCompass, azimuth);
                adjustSotwLabel(mTvCompass, azimuth);
            }

            @Override
            public void onNoMagneticSensor() {

            }
        });
    }


    /**
     * Index 0 opens Amap, 1 opens Baidu, and any other value opens Tencent. The start is the
     * current GPS fix, the end is the long-clicked point, and the end name comes from the address
     * text.
     */
    @Override
    public void onRoutePlan(int index) {
        LatLng startLatlng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
        String endName = mTvPointAddressInfo.getText().toString();

        if (index == 0) {
            MapRouteUtil.goAmapRoute(this, startLatlng, mLongClickLatlng, endName);
        } else if (index == 1) {
            MapRouteUtil.goBaiduRoute(this, startLatlng, mLongClickLatlng, endName);
        } else {
            MapRouteUtil.goTencentRoute(this, startLatlng, mLongClickLatlng, endName);
        }
    }


    @Override
    public void onSetTargetLatlng(LatLng latLng) {

        // Fills the fields only while the altitude panel is open. The old result is hidden because
        // it belonged to the previous point.
        if (mLlBottomLongClickQueryAltitude.getVisibility() == View.VISIBLE) {
            mEtQueryAltitudeLat.setText(NumberFormatUtil.formatDecimal6(latLng.getLatitude()));
            mEtQueryAltitudeLng.setText(NumberFormatUtil.formatDecimal6(latLng.getLongitude()));
            mTvQueryAltitudeResult.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBeforeSendQueryAltitudeRequest() {
        mTvLoading.setText(getString(R.string.querying));
        mLlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The altitude string is shown as received, after the "高程：" prefix.
     */
    @Override
    public void onQueryAltitudeRequestComplete(String altitude) {

        mLlLoading.setVisibility(View.GONE);
        mTvQueryAltitudeResult.setVisibility(View.VISIBLE);
        mTvQueryAltitudeResult.setText("高程：" + altitude);
    }


    /**
     * Restores the running time and distance only when the stored trace has a non-empty id.
     */
    private void showBottomTraceLayout() {
        if (mTraceStatus == 1) {
            GxsnTraceHelper.getInstance().saveMiddleTrackPoint(0);
        }
        mRlBottomTraceLayout.setVisibility(View.VISIBLE);
        setTraceRecordingBtnTint(false);

        WhiteListUtil.checkIsInWhiteList(this);

        applyBackgroundLocationPermission();

        TraceBean traceBean = com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace();

        if(!StringUtil.isEmpty(traceBean.id)){
            // The duration is stored in milliseconds and shown in seconds, e.g. 125000 ms gives
            // 125.
            mTraceTimeCount = traceBean.duration / 1000;
            setTraceTimeCountView(mTraceTimeCount);
            onTraceDistanceChange(traceBean.distance);
        }
    }

    private void applyBackgroundLocationPermission() {
        // Asks only when the permission is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 22084);
        }
    }

    private void hideBottomTraceLayout() {
        mRlBottomTraceLayout.setVisibility(View.GONE);
        setTraceRecordingBtnTint(true);
    }

    /**
     * isEnd true tints the icon with the primary color, false with the shallow black. The drawable
     * is loaded and wrapped again on each call.
     */
    private void setTraceRecordingBtnTint(boolean isEnd) {

        int color = R.color.icon_main_shallow_black_color;

        if (isEnd) {
            color = R.color.colorPrimary;
        }

        Drawable wrap = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_trace_recording));
        DrawableCompat.setTint(wrap, ContextCompat.getColor(this, color));
        mIvTraceRecording.setImageDrawable(wrap);
    }

    /**
     * Keeps the shape and the click point until hideCurrentShapeDetailMenuInfo clears them.
     */
    @Override
    public void onClickShapeToShowShapeDetailMenuInfo(final ShapeBean shapeBean, LatLng mapClickLatlng) {
        mTempCurrentShowShapeBean = shapeBean;
        mCurrentClickMapLatlngWhenShapeBeanShow = mapClickLatlng;

        // The enter animation runs only when the panel was hidden. Clicking another shape while it
        // is open just updates the texts.
        if (mLlBottomShowSelectShapeRecordInfoParentLayout.getVisibility() != View.VISIBLE) {
            mLlBottomShowSelectShapeRecordInfoParentLayout.startAnimation(mBottomEnterAnimation);
            mLlBottomShowSelectShapeRecordInfoParentLayout.setVisibility(View.VISIBLE);
        }

        String shapeName = shapeBean.getName();
        // An empty or null name shows "暂无名称". The creator name below uses the same fallback.
        shapeName = TextUtils.isEmpty(shapeName) ? "暂无名称" : shapeName;
        mTvSelectShapeName.setText(shapeName);


        String categoryId = shapeBean.getCategoryId();

        //获取分类
        ShapeCategoryBean categoryBean;
        final ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        // A missing or unknown category id yields null, shown as "[暂无分类]".
        categoryBean = shapeCategoryBeanDao.load(categoryId);

        String categoryName = categoryBean != null ? "[" + categoryBean.getName() + "]" : "[暂无分类]";
        mTvSelectShapeType.setText(categoryName);

        String createUserRealName = shapeBean.getUserName();
        createUserRealName = TextUtils.isEmpty(createUserRealName) ? "暂无名称" : createUserRealName;
        String createUserRealNameInfo = "采集人：" + createUserRealName;
        mTvSelectShapeCreateUserName.setText(createUserRealNameInfo);

        // Centers the camera on the clicked point, not on the shape.
        mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mapClickLatlng));


    }

    @Override
    public void hideCurrentShapeDetailMenuInfo() {
        // References are cleared even when the panel is already hidden.
        mTempCurrentShowShapeBean = null;
        mCurrentClickMapLatlngWhenShapeBeanShow = null;
        // Returns early only for GONE. An INVISIBLE panel still plays the exit animation.
        if (mLlBottomShowSelectShapeRecordInfoParentLayout.getVisibility() == View.GONE) {
            return;
        }
        mLlBottomShowSelectShapeRecordInfoParentLayout.startAnimation(mBottomExitAnimation);
        mLlBottomShowSelectShapeRecordInfoParentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShareMapLayerSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean selectBean) {
        // Adds the raster layer for the chosen share layer, or replaces one already shown.
        mMapLayerTeamWorkShareMapLayerHelper.addOrReplaceRasterMapLayer(selectBean);
    }

    @Override
    public void onShareMapLayerRemoveSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean selectBean) {
        mMapLayerTeamWorkShareMapLayerHelper.removeRasterMapLayer(selectBean);
    }
}
