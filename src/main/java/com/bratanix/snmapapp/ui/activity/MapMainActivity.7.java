package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.ui.TraceSettingActivity;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapCameraMoveAndZoomHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTraceHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.SelectAndChangeProjectPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.CurrentUserEditPermissionUtils;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.RoutePlanUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序主界面
 */
public class MapMainActivity extends BaseMapShowActivity implements
        MapboxMap.OnMapClickListener,
        BaseProjectElementManager.OnClickShapeToShowDetailMenuInfoListener,
        RoutePlanPop.RoutePlanListener,
        QueryAltitudeHelper.OnQueryAltitudeListener,
        ApkUpdateHelper.UpdateListener,
        GxsnTraceHelper.OnGxsnTraceHelperListener,
        MapLayerPop.OnPopTeamWorkTaskAreaCheckChangeListener,
        MapLayerPop.OnPopTeamWorkShareMapLayerCheckChangeListener {

    @BindView(R.id.rl_activity_parent_layout)
    RelativeLayout mRlActivityParentLayout;

    @BindView(R.id.cv_map_main_title_project_name_parent_layout)
    CardView mCvMapMainTitleProjectNameParentLayout;
    @BindView(R.id.tv_set_or_cancel_full_screen_tag)
    TextView mTvSetOrCancelFullScreenTag; //全屏还是退出全屏标志

    @BindView(R.id.tv_current_project_name_and_click_to_switch)
    TextView mTvCurrentProjectNameAndClickToSwitch;

    @BindView(R.id.rl_center_select_project_to_import_file_layout)
    RelativeLayout mRlCenterSelectProjectToImportFileLayout;
    @BindView(R.id.rv_show_all_project_shape_category_list_to_select)
    RecyclerView mRvShowAllProjectShapeCategoryListToSelect;
    @BindView(R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list)
    ImageView mIvExpandOrShrinkToAdjustShowCategoryTagList;
    private MapDrawTraceHelper mMapDrawTraceHelper;
    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    private MapCameraMoveAndZoomHelper mMapCameraMoveAndZoomHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    private MapLongClickPointHelper mMapLongClickPointHelper;

    @BindView(R.id.ll_bottom_draw_map_element_type_menu_layout)
    LinearLayout mLlBottomDrawMapElementTypeMenuLayout;
    @BindView(R.id.rg_select_draw_map_element_mode)
    RadioGroup mRgSelectDrawMapElementMode;
    @BindView(R.id.rb_draw_map_symbol)
    RadioButton mRbDrawMapSymbol;
    @BindView(R.id.rb_draw_map_linestring)
    RadioButton mRbDrawMapLinestring;
    @BindView(R.id.rb_draw_map_polygon)
    RadioButton mRbDrawMapPolygon;

    @BindView(R.id.rl_bottom_measure_layout)
    LinearLayout mRlBottomMeasureLayout;
    @BindView(R.id.rl_bottom_trace_layout)
    LinearLayout mRlBottomTraceLayout;

    @BindView(R.id.et_query_altitude_lat)
    EditText mEtQueryAltitudeLat;
    @BindView(R.id.et_query_altitude_lng)
    EditText mEtQueryAltitudeLng;

    private LatLng mCurrentClickMapLatlngWhenShapeBeanShow;
    private LatLng mLongClickLatlng;
    private OptionsPickerView<String> mProjectBeanNameOptionsPickerView;
    private SelectAndChangeProjectPop mSelectAndChangeProjectPop;
    private ShapeBean mTempCurrentShowShapeBean;
    /**
     * Function mode as used by onClick: "0" idle, "1" drawing map elements, "2" measuring, "3"
     * trace recording. Measure stop-and-save sets it back to "0".
     */
    private String mCurrentFunctionMode = "0";
    /**
     * Draw sub-type: "B" routes node, undo and save actions to the line helper and "C" to the
     * polygon helper. Any other value makes those buttons do nothing.
     */
    private String mCurrentDrawType = "A";
    /**
     * 0 means measure mode is open but no tool is picked yet, so add-node and undo do nothing. 1
     * is distance and azimuth, 2 is area and perimeter.
     */
    private int mCurrentMeasureType = 0;
    /**
     * Kept index-aligned with mAllProjectBeanNameList, so a picker index maps back to the same
     * project.
     */
    private List<ProjectBean> mAllProjectBeanBeanList = new ArrayList<>();
    private List<String> mAllProjectBeanNameList = new ArrayList<>();
    /**
     * Trace state read here: 0 means no recording has begun, so the next start clears the old
     * trace. 1 is recording, which blocks trace settings. 2 is paused.
     */
    private int mTraceStatus = 0;

    @OnClick({R.id.iv_search_poi, R.id.civ_avatar_small, R.id.ll_open_map_layer_pop, R.id.cv_reset_map_area,
            R.id.ll_open_team_work_function_pop, R.id.ll_enter_function_draw_map_element_mode,
            R.id.ll_function_measure_mode, R.id.ll_function_track_mode, R.id.ll_function_view_more_function,
            R.id.tv_close_and_exit_draw_map_element_mode, R.id.tv_draw_symbol_add_map_center,
            R.id.tv_draw_symbol_add_current_user_location, R.id.tv_click_to_add_symbol_here,
            R.id.tv_click_to_view_altitude, R.id.tv_click_to_go_there, R.id.tv_click_to_search_nearby_poi,
            R.id.tv_current_project_name_and_click_to_switch, R.id.ll_set_or_cancel_full_screen,
            R.id.iv_map_zoom_in, R.id.iv_map_zoom_out, R.id.tv_draw_line_or_polygon_undo,
            R.id.tv_draw_line_or_polygon_stop_and_save, R.id.rl_add_new_line_polygon_node,
            R.id.tv_query_altitude_define, R.id.ll_measure_distance_and_azimuth, R.id.ll_measure_area_and_perimeter,
            2131297196, R.id.ll_trace_record_parent_layout, R.id.ll_trace_setting, R.id.ll_trace_start,
            R.id.ll_trace_pause, R.id.iv_hide_select_shape_record_info_layout, R.id.tv_select_shape_click_to_delete,
            R.id.tv_select_shape_click_to_share, R.id.tv_select_shape_click_to_route_plan,
            R.id.tv_select_shape_click_to_continue_draw, R.id.tv_select_shape_click_to_edit_or_view_this_record,
            R.id.iv_close_select_project_to_import_file_view, R.id.tv_click_to_select_project_to_import_file,
            R.id.ll_click_to_view_shape_list, R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list})
    public void onClick(View view) {
        // Every branch that needs a project or shape checks for it first and returns or shows a
        // toast when it is missing, so a click with nothing selected changes no state.
        switch (view.getId()) {
            case R.id.civ_avatar_small:
                startActivity(new Intent(this, MineActivity.class));
                break;
            case R.id.cv_reset_map_area:
                animateCameraToAllDrawArea();
                break;
            case R.id.iv_hide_select_shape_record_info_layout:
                mMapDrawShapePointHelper.removeCurrentShowMarkerView();
                mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
                mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();
                break;
            case R.id.tv_click_to_add_symbol_here:
                Marker currentShowLongClickMarker = mMapLongClickPointHelper.getCurrentShowLongClickMarker();
                if (null == currentShowLongClickMarker) {
                    ToastUtils.showShort("获取点坐标异常，无法查看");
                    return;
                }
                LatLng position = currentShowLongClickMarker.getPosition();
                ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
                if (null != currentOpenProject) {
                    //判断当前登录用户是否有权限编辑当前任务
                    if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(currentOpenProject)) {
                        return;
                    }
                    // The point's position was read above, before the long-click marker is removed
                    // below. The new point is added only after the draw menu is entered and symbol
                    // mode is selected.
                    enterStep1FunctionDrawMapElementMode();
                    // setChecked only reports a change when the button was not already checked.
                    // When symbol is already selected, the step-2 symbol setup is run directly in
                    // the else branch instead.
                    if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                        mRbDrawMapSymbol.setChecked(true);
                    } else {
                        initStep2DrawTypeAllUi();
                        switchStep2TypeDrawSymbol();
                    }
                    // This path runs no overlap check, unlike the map-centre and GPS buttons.
                    mMapDrawShapePointHelper.addNewPointToMapAndDataList(position);
                    mMapLongClickPointHelper.removeMarkerAndHideBottomDetailLayout();
                } else {
                    ToastUtils.showShort("暂未选择任务，无法添加");
                }
                break;
            case R.id.tv_click_to_go_there:
                RoutePlanPop routePlanPop = new RoutePlanPop(this, this);
                routePlanPop.showPopInViewBottom(mRlActivityParentLayout);
                break;
            case R.id.tv_click_to_search_nearby_poi:
                Marker currentShowLongClickMarker1 = mMapLongClickPointHelper.getCurrentShowLongClickMarker();
                if (null != currentShowLongClickMarker1) {
                    LatLng markerLatlng = currentShowLongClickMarker1.getPosition();
                    SearchPoiActivity.openActivityForSearchPointNearby(this, currentShowLongClickMarker1.getTitle(),
                            markerLatlng.getLatitude(), markerLatlng.getLongitude());
                } else {
                    ToastUtils.showShort("获取点坐标异常，无法查看");
                }
                break;
            case R.id.tv_click_to_view_altitude:
                //隐藏长按Marker和底部
                mMapLongClickPointHelper.removeMarkerAndHideBottomDetailLayout();
                //地图移动至该点
                mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mLongClickLatlng));
                //展示查询高程布局
                showLongClickQueryAltitudeLayout();
                break;
            case R.id.tv_query_altitude_define:
                String lat = mEtQueryAltitudeLat.getText().toString();
                String lng = mEtQueryAltitudeLng.getText().toString();
                // If a field is empty, both values stay 0. If one field fails to parse, the values
                // parsed so far are kept and the rest stay 0. Either way the request below is
                // still sent.
                double latitude = 0, longitude = 0;
                if (!(StringUtil.isEmpty(lat) || StringUtil.isEmpty(lng))) {
                    try {
                        latitude = Double.parseDouble(lat);
                        longitude = Double.parseDouble(lng);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                QueryAltitudeHelper.getInstance().sendQueryAltitudeRequest(
                        new LatLng(latitude, longitude));
                // The keyboard is hidden only when there is a focused view whose window token can
                // be passed.
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (null != imm && null != getCurrentFocus()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.tv_select_shape_click_to_continue_draw:
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                ShapeBean mTempCurrentShowShapeBean1 = this.mTempCurrentShowShapeBean;
                if (null == mTempCurrentShowShapeBean1) {
                    return;
                }
                //判断当前登录用户是否有权限编辑当前要素
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditShapePermission(mTempCurrentShowShapeBean1)) {
                    return;
                }
                //根据要素类型开启相应的图形绘制模式
                String shapeType = this.mTempCurrentShowShapeBean.getShapeType();
                switch (shapeType) {
                    case "0":
                        enterStep1FunctionDrawMapElementMode();
                        // Point editing starts drag/move-by-click mode on the existing symbol,
                        // found by its space id, instead of adding a new point.
                        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
                        mMapDrawShapePointHelper.findSymbolByIdAndEnterClickMapMovePositionMode(this.mTempCurrentShowShapeBean.getShapeSpaceId());
                        ToastUtils.showShort("温馨提示，点击地图或长按拖动即可改变位置");
                        // Same radio-button rule as the add-here case: an already checked symbol
                        // button fires no change, so the setup is called directly.
                        if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                            mRbDrawMapSymbol.setChecked(true);
                        } else {
                            initStep2DrawTypeAllUi();
                            switchStep2TypeDrawSymbol();
                        }
                        break;
                    case "1":
                        enterStep1FunctionDrawMapElementMode();
                        // For lines and polygons the helper resumes the shape first, and then the
                        // radio button switches the draw type.
                        mMapDrawShapeLineHelper.continueDrawCurrentSelectToShowInfoLine();
                        mRbDrawMapLinestring.setChecked(true);
                        break;
                    case "2":
                        enterStep1FunctionDrawMapElementMode();
                        mMapDrawShapePolygonHelper.continueDrawCurrentSelectToShowInfoFill();
                        mRbDrawMapPolygon.setChecked(true);
                        break;
                }
                break;
            case R.id.tv_select_shape_click_to_edit_or_view_this_record:
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                ProjectBean currentProject = SnMapApplication.getCurrentOpenProject();
                if (null != currentProject && null != this.mTempCurrentShowShapeBean) {
                    //判断当前登录用户是否有权限编辑当前要素
                    boolean currentUserEditShapePermission = CurrentUserEditPermissionUtils.checkCurrentUserEditShapePermission(this.mTempCurrentShowShapeBean);
                    CollectShapeRecordInfoActivity.openActivity(MapMainActivity.this, currentUserEditShapePermission, currentProject.getID(), this.mTempCurrentShowShapeBean);
                }
                break;
            case R.id.tv_select_shape_click_to_delete:
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                ShapeBean mTempCurrentShowShapeBean2 = this.mTempCurrentShowShapeBean;
                if (null == mTempCurrentShowShapeBean2) {
                    return;
                }
                // Deleting needs both project and shape permission. Unlike edit/view, a missing
                // shape permission stops the action here.
                boolean currentUserEditShapePermission = CurrentUserEditPermissionUtils.checkCurrentUserEditShapePermission(mTempCurrentShowShapeBean2);
                if (!currentUserEditShapePermission) {
                    return;
                }
                DialogUtils.createDialogForPortrait(MapMainActivity.this, "注意，将彻底移除该地图要素，且不可恢复\n" +
                        "是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickLeftCancelButton() {

                    }

                    @Override
                    public void clickRightOKButton() {
                        // Reads the field when OK is pressed, not the local copy checked above, so
                        // it deletes whatever shape is selected at that moment.
                        deleteLocalOrServerShapeSpaceData(mTempCurrentShowShapeBean);
                    }
                });
                break;
            case R.id.tv_select_shape_click_to_route_plan:
                ShapeBean routePlanShapeBean = this.mTempCurrentShowShapeBean;
                // Navigation goes to the map point tapped when the shape's info was shown, not to
                // a point derived from the shape's geometry.
                if (null != routePlanShapeBean && null != mCurrentClickMapLatlngWhenShapeBeanShow) {
                    String routePlanShapeName = routePlanShapeBean.getName();
                    // An empty or null name is sent as a placeholder, so the routing app always
                    // gets a destination label.
                    String destinationName = TextUtils.isEmpty(routePlanShapeName) ? "暂无名称" : routePlanShapeName;
                    RoutePlanUtils.goToAMapAppForRoutePlanning(this,
                            mCurrentClickMapLatlngWhenShapeBeanShow.getLatitude(),
                            mCurrentClickMapLatlngWhenShapeBeanShow.getLongitude(), destinationName);
                }
                break;
            case R.id.tv_select_shape_click_to_share:
                ProjectBean shareProject = SnMapApplication.getCurrentOpenProject();
                ShapeBean shareShapeBean = this.mTempCurrentShowShapeBean;
                if (null != shareShapeBean && null != shareProject) {
                    //只有已同步的要素才能分享
                    String commonDataStatus = shareShapeBean.getCommonDataStatus();
                    // Sharing is allowed only when the status code equals the synced code. A null
                    // or empty status is treated as not synced.
                    if (!TextUtils.isEmpty(commonDataStatus)
                            && commonDataStatus.equals(CommonDataStatus.STATUS_已同步.getCode())) {
                        showShare(shareProject, this.mTempCurrentShowShapeBean);
                    } else {
                        ToastUtils.showShort("该记录暂未同步，请在属性详情页保存后再试");
                    }
                }
                break;
            case R.id.tv_click_to_select_project_to_import_file:
                ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(MapMainActivity.this).getDaoSession().getProjectBeanDao();
                // Detaching clears the DAO's cached entities, so the list below is read fresh from
                // the database and not from earlier in-memory copies.
                projectBeanDao.detachAll();
                // Newest first by creation time. The picker shows names in this same order.
                mAllProjectBeanBeanList = projectBeanDao.queryBuilder().orderDesc(ProjectBeanDao.Properties.CREATETIME).list();
                boolean hasProject = null != mAllProjectBeanBeanList && !mAllProjectBeanBeanList.isEmpty();
                if (hasProject) {
                    // The name list is rebuilt on every open, so repeated clicks do not add
                    // duplicate entries.
                    mAllProjectBeanNameList.clear();
                    for (ProjectBean projectBean : mAllProjectBeanBeanList) {
                        mAllProjectBeanNameList.add(projectBean.getPROJECTNAME());
                    }
                    mProjectBeanNameOptionsPickerView.setPicker(mAllProjectBeanNameList);
                    mProjectBeanNameOptionsPickerView.show();
                    KeyboardUtils.hideSoftInput(MapMainActivity.this);
                } else {
                    ToastUtils.showShort("暂无可导入的任务");
                }
                break;
            case R.id.iv_close_select_project_to_import_file_view:
                mRlCenterSelectProjectToImportFileLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_map_zoom_in:
                mMapCameraMoveAndZoomHelper.zoomIn();
                break;
            case R.id.iv_map_zoom_out:
                mMapCameraMoveAndZoomHelper.zoomOut();
                break;
            case R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list:
                // The layout manager type itself is the expanded/collapsed state. A grid means
                // expanded, and a click collapses it to a single list.
                boolean isGridLayoutManager = mRvShowAllProjectShapeCategoryListToSelect.getLayoutManager() instanceof GridLayoutManager;
                if (isGridLayoutManager) {
                    mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new LinearLayoutManager(MapMainActivity.this));
                    mIvExpandOrShrinkToAdjustShowCategoryTagList.setImageResource(R.drawable.ic_expand_or_shrink_to_right);
                } else {
                    // Expanded view shows 5 category tags per row.
                    mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new GridLayoutManager(MapMainActivity.this, 5));
                    mIvExpandOrShrinkToAdjustShowCategoryTagList.setImageResource(R.drawable.ic_expand_or_shrink_to_left);
                }
                break;
            case R.id.ll_set_or_cancel_full_screen:
                // The title card's visibility is the full-screen state. The label text and size,
                // 10 in full screen and 12 otherwise, follow it.
                if (mCvMapMainTitleProjectNameParentLayout.getVisibility() == View.VISIBLE) {
                    mCvMapMainTitleProjectNameParentLayout.setVisibility(View.GONE);
                    mTvSetOrCancelFullScreenTag.setTextSize(10);
                    mTvSetOrCancelFullScreenTag.setText("退出全屏");
                } else {
                    mCvMapMainTitleProjectNameParentLayout.setVisibility(View.VISIBLE);
                    mTvSetOrCancelFullScreenTag.setTextSize(12);
                    mTvSetOrCancelFullScreenTag.setText("全屏");
                }
                break;
            case R.id.ll_open_team_work_function_pop:

                // A visible draw menu means editing is in progress, so team-work configuration is
                // blocked until editing ends.
                if (mLlBottomDrawMapElementTypeMenuLayout.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShort("当前任务处于编辑模式\n请结束编辑后再试");
                } else {
                    TeamWorkConfigActivity.openActivity(MapMainActivity.this);
                }
                break;
            case R.id.ll_open_map_layer_pop:
                mMapLayerPop.showPopInViewEnd(mRlActivityParentLayout);
                break;
            case R.id.ll_trace_record_parent_layout:
                if (this.mRlBottomTraceLayout.getVisibility() == View.GONE) {
                    showBottomTraceLayout();
                } else {
                    hideBottomTraceLayout();
                }
                break;
            case R.id.ll_trace_start:
                // Only a fresh start clears the previous trace. Resuming from pause (status 2)
                // keeps the trace drawn so far.
                if (mTraceStatus == 0) {
                    //清空上次轨迹
                    mMapDrawTraceHelper.removeTrace();

                }
                setTraceStatus(1);
                break;
            case R.id.ll_trace_pause:
                setTraceStatus(2);
                break;
            case R.id.ll_trace_setting:
                // Settings can be opened when idle or paused, but not while recording.
                if (mTraceStatus == 1) {
                    ToastUtils.showShort("轨迹记录过程中，不可设置");
                } else {
                    Intent intent = new Intent(MapMainActivity.this, TraceSettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_search_poi:
                SearchPoiActivity.openActivityForMyLocationNearby(MapMainActivity.this);
                break;
            case R.id.ll_click_to_view_shape_list:
                ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
                if (null == currentProjectBean) {
                    ToastUtils.showShort("获取当前打开任务异常，无法查看");
                    break;
                }
                ViewCurrentProjectShapeListActivity.openActivity(MapMainActivity.this, currentProjectBean.getID());
                break;
            case R.id.ll_function_view_more_function:
                ProjectBean currentOpenProject1 = SnMapApplication.getCurrentOpenProject();
                if (null == currentOpenProject1) {
                    ToastUtils.showShort("当前任务异常，无法查看更多");
                    break;
                }
                //跳转至其他页面
                MoreFunctionSelectActivity.openActivity(MapMainActivity.this, currentOpenProject1.getID());
                break;
            case R.id.rl_add_new_line_polygon_node:
                // New nodes go at the camera centre, which is the screen crosshair position, not
                // at a tapped point.
                LatLng target = mMapboxMap.getCameraPosition().target;
                if (mCurrentFunctionMode.equals("1")) {
                    //绘制模式,目前只有线和面需要添加新的手绘点,先判断是否与已有节点重合
                    if (mCurrentDrawType.equals("B")) {
                        boolean isOverlay = mMapDrawShapeLineHelper.checkTargetCoverByOtherLineNodes(target);
                        if (isOverlay) {
                            ToastUtils.showShort("该位置已有线节点，禁止重合");
                        } else {
                            mMapDrawShapeLineHelper.addNewLineNodeAndToMapAndDataList(target);
                        }
                    } else if (mCurrentDrawType.equals("C")) {
                        boolean isOverlay = mMapDrawShapePolygonHelper.checkTargetCoverByOtherPolygonNodes(target);
                        if (isOverlay) {
                            ToastUtils.showShort("该位置已有其他面节点，禁止重合");
                        } else {
                            mMapDrawShapePolygonHelper.addNewFillNodeAndToMapAndDataList(target);
                        }
                    }
                } else if (mCurrentFunctionMode.equals("2")) {
                    // When measure type is still 0, the node is dropped.
                    if (mCurrentMeasureType == 1) {
                        mMeasureDistanceAndAzimuthHelper.addNewLineNode(target);
                    } else if (mCurrentMeasureType == 2) {
                        mMeasureAreaAndPerimeterHelper.addNewLineNode(target);
                    }
                }
                break;
            case R.id.tv_current_project_name_and_click_to_switch:
                //弹出任务切换窗口
                boolean login = LoginUtil.checkIsLogin(MapMainActivity.this);
                if (!login) {
                    return;
                }
                if (this.mCurrentFunctionMode.equals("2")) {
                    ToastUtils.showShort("当前处于测量模式，请先退出后再试");
                    return;
                }
                if (this.mCurrentFunctionMode.equals("1")) {
                    ToastUtils.showShort("当前处于标绘模式，请先退出后再试");
                    return;
                }
                // The arrow is flipped to point up while the pop is shown.
                mSelectAndChangeProjectPop.showPopBelowOfView(mCvMapMainTitleProjectNameParentLayout);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_up_black);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvCurrentProjectNameAndClickToSwitch.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.tv_draw_symbol_add_map_center:
                LatLng target1 = mMapboxMap.getCameraPosition().target;
                //先判断该位置最否与其他点位重合
                boolean overlay = mMapDrawShapePointHelper.checkTargetCoverByOtherPoints(target1);
                if (overlay) {
                    ToastUtils.showShort("该位置已有其他点位，禁止重合");
                } else {
                    mMapDrawShapePointHelper.addNewPointToMapAndDataList(target1);
                }
                break;
            case R.id.tv_draw_symbol_add_current_user_location:
                // A GPS fix that fails PositionUtil's validity check is refused before the overlap
                // check runs.
                LatLng currentGpsLatlng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
                if (!PositionUtil.isLatlngValid(currentGpsLatlng)) {
                    ToastUtils.showShort("获取用户当前坐标失败，无法添加");
                    return;
                }
                //先判断最否与其他点位重合
                boolean overlay1 = mMapDrawShapePointHelper.checkTargetCoverByOtherPoints(currentGpsLatlng);
                if (overlay1) {
                    ToastUtils.showShort("该位置已有其他点位，禁止重合");
                    return;
                }
                mMapDrawShapePointHelper.addNewPointToMapAndDataList(currentGpsLatlng);
                break;
            case R.id.tv_draw_line_or_polygon_undo:
                if (mCurrentFunctionMode.equals("1")) {
                    //绘制模式,先判断选中的是线还是面
                    if (mCurrentDrawType.equals("B")) {
                        mMapDrawShapeLineHelper.undoAndRemoveLastSymbolFromMapAndDataList();
                    } else if (mCurrentDrawType.equals("C")) {
                        mMapDrawShapePolygonHelper.undoAndRemoveLastSymbolFromMapAndDataList();
                    }
                } else if (mCurrentFunctionMode.equals("2")) {
                    if (mCurrentMeasureType == 1) {
                        mMeasureDistanceAndAzimuthHelper.undo();
                    } else if (mCurrentMeasureType == 2) {
                        mMeasureAreaAndPerimeterHelper.undo();
                    }
                }
                break;
            case R.id.tv_draw_line_or_polygon_stop_and_save:
                // In draw mode the current line or polygon is saved and then opens its collection
                // page. In measure mode this button only ends measuring.
                if (mCurrentFunctionMode.equals("1")) {
                    //绘制模式,先判断选中的是线还是面
                    if (mCurrentDrawType.equals("B")) {
                        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(true);
                    } else if (mCurrentDrawType.equals("C")) {
                        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(true);
                    }
                } else if (mCurrentFunctionMode.equals("2")) {
                    // The mode is reset before the view update so the update sees idle mode. Then
                    // both measure helpers are released, whichever one was active.
                    mCurrentFunctionMode = "0";
                    updateMeasureFunctionView();
                    //释放所有测量数据
                    mMeasureDistanceAndAzimuthHelper.releaseAll();
                    mMeasureAreaAndPerimeterHelper.releaseAll();
                }
                break;
            case R.id.tv_close_and_exit_draw_map_element_mode:
                DialogUtils.createDialogForPortrait(MapMainActivity.this, "退出任务编辑模式，并保存当前页面所有数据\n" +
                        "是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickLeftCancelButton() {

                    }

                    @Override
                    public void clickRightOKButton() {
                        // All elements are saved before draw mode is exited. Reversing the order
                        // would exit with edits that were never written.
                        saveCurrentAllMapElementToDb();
                        exitStep1FunctionDrawMapElementMode();
                    }
                });
                break;
            case R.id.ll_enter_function_draw_map_element_mode:
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                    return;
                }
                enterStep1FunctionDrawMapElementMode();
                if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                    mRbDrawMapSymbol.setChecked(true);
                } else {
                    initStep2DrawTypeAllUi();
                    switchStep2TypeDrawSymbol();
                }
                break;
            case R.id.ll_function_measure_mode:
                // The measure type is reset to 0 on each entry, so nodes and undo do nothing until
                // a tool is picked from the bottom menu.
                mCurrentFunctionMode = "2";
                this.mCurrentMeasureType = 0;
                //底部弹出测量功能选择界面
                this.mRlBottomMeasureLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_function_track_mode:
                ProjectBean currentOpenProject2 = SnMapApplication.getCurrentOpenProject();
                // A missing project stops with a toast. Missing permission stops without one,
                // since the permission check handles its own feedback.
                if (null == currentOpenProject2) {
                    ToastUtils.showShort("当前任务异常，无法操作轨迹功能");
                    break;
                }
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(currentOpenProject2)) {
                    return;
                }
                // The measure menu is hidden because trace mode replaces measure mode in the same
                // bottom area.
                this.mRlBottomMeasureLayout.setVisibility(View.GONE);
                mCurrentFunctionMode = "3";
                //底部弹出轨迹记录布局
                showBottomTraceLayout();
                setTraceView();
                break;
            case R.id.ll_measure_distance_and_azimuth:
                // Picking a tool closes the selection menu and refreshes the measure view for that
                // tool.
                this.mCurrentMeasureType = 1;
                this.mRlBottomMeasureLayout.setVisibility(View.GONE);
                updateMeasureFunctionView();
                break;
            case R.id.ll_measure_area_and_perimeter:
                this.mCurrentMeasureType = 2;
                this.mRlBottomMeasureLayout.setVisibility(View.GONE);
                updateMeasureFunctionView();
                break;
            default:
                break;
        }
    }
}
