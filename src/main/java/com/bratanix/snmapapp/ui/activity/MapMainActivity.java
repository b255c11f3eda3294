/*
 * Runs the main map screen. It builds two Mapbox maps and a set of helper objects that draw
 * points, lines and polygons, measure, show traces, show team locations and show extra layers, and
 * it routes taps, long presses and button clicks to those helpers. Opening a project clears the
 * map, stores the project as current and starts three downloads: custom icons, category types and
 * all shapes. Each download reports back as an EventBus message that sets one flag, and shapes are
 * drawn only once all three flags are true. A string mode field decides what a map click, the node
 * button, undo and stop do ("0" idle, "1" draw, "2" measure, "3" trace). Files opened from other
 * apps or picked inside the app are uploaded, converted on the server to GeoJSON and imported into
 * a chosen project. Most helpers are created inside the map style callback, so code that uses them
 * assumes the style has already loaded.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.location.LocationService;
import com.bratanix.gxsntrace.location.LocationUtil;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.MapSelectCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.net.OnlineUploader;
import com.bratanix.snmapapp.ui.dialog.AddNewProjectDialog;
import com.bratanix.snmapapp.ui.maphelper.BaseProjectElementManager;
import com.bratanix.snmapapp.ui.maphelper.MapCameraMoveAndZoomHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapeLineHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePolygonHelper;
import com.bratanix.snmapapp.ui.maphelper.MapDrawTraceHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerCustomMapTileHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerSystemMapLayerControlHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkShareMapLayerHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLayerTeamWorkTaskAreaHelper;
import com.bratanix.snmapapp.ui.maphelper.MapLongClickPointHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureAreaAndPerimeterHelper;
import com.bratanix.snmapapp.ui.maphelper.MapMeasureDistanceAndAzimuthHelper;
import com.bratanix.snmapapp.ui.maphelper.MapOnlyShowVectorTileStyleHelper;
import com.bratanix.snmapapp.ui.maphelper.TeamMemberMapLocationHelper;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.SelectAndChangeProjectPop;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.MyFileUriUtils;
import com.bratanix.snmapapp.utils.QueryAltitudeHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.pluginscalebar.ScaleBarPlugin;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.util.Log;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.gxsntrace.location.LocationDataSource;
import com.bratanix.gxsntrace.location.TraceRecorder;
import com.bratanix.snmapapp.bean.jsonbean.get.GetUploadFileResultBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataImportHelper;
import com.bratanix.snmapapp.utils.MyNewZipUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.IOException;
import java.lang.reflect.Type;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.JsonElement;
import com.bratanix.gxsntrace.base.GxsnTraceBuilder;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadTeamWorkLocationConfigBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.utils.SystemUtil;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bratanix.snmapapp.bean.dbbean.BasePointBean;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.bratanix.snmapapp.constants.BaseMapIconContants;
import com.bratanix.snmapapp.dao.DbQueryHelper;
import com.bratanix.snmapapp.ui.maphelper.OwnMarker;
import com.bratanix.snmapapp.ui.maphelper.PointBpwInfoHelper;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.WeightMorkUtil;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.pluginscalebar.ScaleBarOptions;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadUserFootPrintBean;
import com.bratanix.snmapapp.bean.normalbean.TiandituParseGetAddressBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.TianDiTuApiHelper;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.lzy.okgo.callback.StringCallback;
import android.location.Location;
import android.view.KeyEvent;
import com.blankj.utilcode.util.ActivityUtils;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadProjectMapHabitInfoBean;
import com.bratanix.snmapapp.event.CertifiedEvent;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.utils.SignalRHelper;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import androidx.recyclerview.widget.GridLayoutManager;
import butterknife.OnClick;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bratanix.gxsntrace.ui.TraceSettingActivity;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.utils.CurrentUserEditPermissionUtils;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.RoutePlanUtils;
import android.view.ViewGroup;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bratanix.snmapapp.dao.DaoSession;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.ui.pop.TraceNamePop;
import java.text.DecimalFormat;
import java.util.TimerTask;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.MotionEvent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bratanix.gxsntrace.util.WhiteListUtil;
import com.bratanix.snmapapp.compass.Compass;
import com.bratanix.snmapapp.ui.widget.LongCircleView;
import com.bratanix.snmapapp.utils.BaseClickListener;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MapRouteUtil;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Implements the callbacks of the helpers and popups it creates, so they can report back into this
 * screen: map clicks, shape taps from the three draw helpers, route choice, altitude queries, app
 * update events, trace progress, and layer-popup selections for team task areas and shared layers.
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
    /**
     * Request code for the background-location permission prompt.
     * applyBackgroundLocationPermission writes the same number out as a literal, and
     * onRequestPermissionsResult hands every result, whatever its code, to LocationUtil.
     */
    private static final int BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE = 22084;
    /**
     * Values held in mCurrentFunctionMode. Most checks below compare mCurrentFunctionMode with the
     * literals "0" to "3" rather than with these names, so the literals and these constants have
     * to stay equal.
     */
    private static final String FUNCTION_MODE_无 = "0";
    private static final String FUNCTION_MODE_绘制 = "1";
    private static final String FUNCTION_MODE_测量 = "2";
    private static final String FUNCTION_MODE_轨迹 = "3";
    /**
     * Values held in mCurrentMeasureType. 0 means the measure type panel is shown but no type is
     * chosen yet, and a map click in that state leaves measure mode. 1 and 2 send clicks, undo and
     * new nodes to the distance helper or the area helper.
     */
    private static final int MEASURE_TYPE_OF_NONE = 0;
    private static final int MEASURE_TYPE_OF_DISTANCE_AND_AZIMUTH = 1;
    private static final int MEASURE_TYPE_OF_AREA_AND_PERIMETER = 2;
    /**
     * Values held in mCurrentDrawType, compared as the literals "A" to "D" in onClick and
     * onMapClick. Type "D" makes map clicks do nothing, because coordinates are typed in a
     * separate activity.
     */
    private static final String DRAW_TYPE_坐标录入 = "D";
    private static final String DRAW_TYPE_点 = "A";
    private static final String DRAW_TYPE_线 = "B";
    private static final String DRAW_TYPE_面 = "C";
    private static final int TIME_INTERVAL = 1000;
    /**
     * Values of mTraceStatus. Every move between them goes through setTraceStatus, which saves a
     * pause point, swaps the panel buttons and starts or stops recording and the timer, in that
     * order.
     */
    private static final int TRACE_STATUS_OF_STOP = 0;
    private static final int TRACE_STATUS_OF_START = 1;
    private static final int TRACE_STATUS_OF_PAUSE = 2;
    public static boolean isCanStartWorkService = false;
    @BindView(R.id.map_view_for_show_vector_tile_map)
    MapView mMapViewForShowVectorTileMap;
    @BindView(R.id.rl_activity_parent_layout)
    RelativeLayout mRlActivityParentLayout;
    @BindView(R.id.cv_map_main_title_project_name_parent_layout)
    CardView mCvMapMainTitleProjectNameParentLayout;
    @BindView(R.id.tv_current_project_name_and_click_to_switch)
    TextView mTvCurrentProjectNameAndClickToSwitch;
    @BindView(R.id.rl_compass)
    RelativeLayout mRlCompass;
    @BindView(R.id.ll_click_to_view_shape_list)
    LinearLayout mLlClickToViewShapeList;
    @BindView(R.id.cv_locate_my_location)
    CardView mCvLocateMyLocation;
    @BindView(R.id.rl_bottom_function_select_menu_layout)
    RelativeLayout mRlBottomFunctionSelectMenuLayout;
    @BindView(R.id.tv_current_zoom_level)
    TextView mTvCurrentZoomLevel;
    @BindView(R.id.et_query_altitude_lat)
    EditText mEtQueryAltitudeLat;
    @BindView(R.id.et_query_altitude_lng)
    EditText mEtQueryAltitudeLng;
    @BindView(R.id.tv_click_to_view_altitude)
    TextView mTvClickToViewAltitude;
    @BindView(R.id.tv_query_altitude_result)
    TextView mTvQueryAltitudeResult;
    @BindView(R.id.ll_bottom_long_click_query_altitude)
    LinearLayout mLlBottomLongClickQueryAltitude;
    @BindView(R.id.tv_point_latlng_info)
    TextView mTvPointLatlngInfo;
    @BindView(R.id.tv_point_address_info)
    TextView mTvPointAddressInfo;
    @BindView(R.id.tv_click_to_go_there)
    TextView mTvClickToGoThere;
    @BindView(R.id.tv_click_to_search_nearby_poi)
    TextView mTvClickToSearchNearbyPoi;
    @BindView(R.id.tv_click_to_add_symbol_here)
    TextView mTvClickToAddSymbolHere;
    @BindView(R.id.ll_bottom_long_click_point_detail_info_layout)
    LinearLayout mLlBottomLongClickPointDetailInfoLayout;
    @BindView(R.id.tv_set_or_cancel_full_screen_tag)
    TextView mTvSetOrCancelFullScreenTag;
    @BindView(R.id.civ_avatar_small)
    CircleImageView mCivAvatarSmall;
    @BindView(R.id.rb_draw_map_symbol)
    RadioButton mRbDrawMapSymbol;
    @BindView(R.id.rb_draw_map_linestring)
    RadioButton mRbDrawMapLinestring;
    @BindView(R.id.rb_draw_map_polygon)
    RadioButton mRbDrawMapPolygon;
    @BindView(R.id.rb_input_latlng_to_draw_map_element)
    RadioButton mRbInputLatlngToDrawMapElement;
    /**
     * Checking a different button fires the change handler set in setListener, which resets the
     * step-2 panels and switches the draw type. Calling setChecked on the button that is already
     * checked fires nothing, so callers run the reset themselves in that case.
     */
    @BindView(R.id.rg_select_draw_map_element_mode)
    RadioGroup mRgSelectDrawMapElementMode;
    @BindView(R.id.ll_bottom_is_click_map_to_draw_symbol_parent_layout)
    LinearLayout mLlBottomIsClickMapToDrawSymbolParentLayout;
    @BindView(R.id.ll_bottom_draw_symbol_menu_layout)
    LinearLayout mLlBottomDrawSymbolMenuLayout;
    @BindView(R.id.rl_bottom_trace_layout)
    LinearLayout mRlBottomTraceLayout;
    @BindView(R.id.rl_bottom_measure_layout)
    LinearLayout mRlBottomMeasureLayout;
    @BindView(R.id.rl_bottom_draw_line_or_polygon_menu_layout)
    RelativeLayout mRlBottomDrawLineOrPolygonMenuLayout;
    @BindView(R.id.tv_draw_line_or_polygon_stop_and_save)
    TextView mTvDrawLineOrPolygonStopAndSave;
    @BindView(R.id.ll_bottom_draw_map_element_type_menu_layout)
    LinearLayout mLlBottomDrawMapElementTypeMenuLayout;
    @BindView(R.id.iv_compass)
    ImageView mIvCompass;
    @BindView(R.id.tv_compass)
    TextView mTvCompass;
    @BindView(R.id.tv_distance_count)
    TextView mTvDistanceCount;
    @BindView(R.id.tv_time_count)
    TextView mTvTimeCount;
    @BindView(R.id.ll_trace_record_parent_layout)
    LinearLayout mLlTraceRecordParentLayout;
    @BindView(R.id.iv_trace_recording)
    ImageView mIvTraceRecording;
    @BindView(R.id.iv_trace_stop)
    ImageView mIvTraceStop;
    @BindView(R.id.iv_trace_setting)
    ImageView mIvTraceSetting;
    @BindView(R.id.tv_trace_start)
    TextView mTvTraceStart;
    @BindView(R.id.ll_trace_pause)
    LinearLayout mLlTracePause;
    @BindView(R.id.ll_trace_start)
    LinearLayout mLlTraceStart;
    @BindView(R.id.ll_open_team_work_function_pop)
    LinearLayout mLlOpenTeamWorkFunctionPop;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.ll_top_menu_show_select_type_category_parent_layout)
    LinearLayout mLlTopMenuShowSelectTypeCategoryParentLayout;
    @BindView(R.id.rg_select_to_import_src_file_coordinateSystem)
    RadioGroup mRgSelectToImportSrcFileCoordinateSystem;
    @BindView(R.id.rv_show_all_project_shape_category_list_to_select)
    RecyclerView mRvShowAllProjectShapeCategoryListToSelect;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    /**
     * Read only for draw type "A": when it is on, a map click adds a point.
     * switchStep2TypeDrawSymbol turns it off with setCheckedNoEvent, so its listener does not run.
     */
    @BindView(R.id.switch_is_open_click_map_to_draw_symbol)
    SwitchButton mSwitchIsOpenClickMapToDrawSymbol;
    @BindView(R.id.rl_center_select_project_to_import_file_layout)
    RelativeLayout mRlCenterSelectProjectToImportFileLayout;
    @BindView(R.id.tv_click_to_select_project_to_import_file)
    TextView mTvClickToSelectProjectToImportFile;
    @BindView(R.id.tv_to_import_file_name)
    TextView mTvToImportFileName;
    @BindView(R.id.btn_start_upload_file_and_import)
    Button mBtnStartUploadFileAndImport;
    @BindView(R.id.ll_bottom_show_select_shape_record_info_parent_layout)
    LinearLayout mLlBottomShowSelectShapeRecordInfoParentLayout;
    @BindView(R.id.tv_select_shape_name)
    TextView mTvSelectShapeName;
    @BindView(R.id.tv_select_shape_type)
    TextView mTvSelectShapeType;
    @BindView(R.id.tv_select_shape_create_user_name)
    TextView mTvSelectShapeCreateUserName;
    /**
     * Crosshair over the map centre. The node and point buttons add the camera target, which lies
     * under it, so it is shown in draw mode, in measure mode and in the altitude panel.
     */
    @BindView(R.id.iv_center_location_tag_for_draw_map)
    ImageView mIvCenterLocationTagForDrawMap;
    @BindView(R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list)
    ImageView mIvExpandOrShrinkToAdjustShowCategoryTagList;
    /**
     * Created anew in startTraceTimer and set back to null in stopTraceTimer, because a cancelled
     * java.util.Timer cannot schedule tasks again.
     */
    private Timer mTimer;//计时使用的定时器
    /**
     * Map point that was tapped when the shape detail panel opened. Route planning and the panel
     * refresh after an edit reuse it, and hideCurrentShapeDetailMenuInfo clears it.
     */
    private LatLng mCurrentClickMapLatlngWhenShapeBeanShow;
    /**
     * Shape shown in the bottom detail panel. The continue-draw, edit, delete, share and route
     * buttons act on it, and it is null after hideCurrentShapeDetailMenuInfo runs.
     */
    private ShapeBean mTempCurrentShowShapeBean;
    private AddNewProjectDialog mAddNewProjectDialog;
    private ApkUpdateHelper mApkUpdateHelper;
    private Animation mBottomEnterAnimation;
    private Animation mBottomExitAnimation;
    private SelectAndChangeProjectPop mSelectAndChangeProjectPop;
    private MapCameraMoveAndZoomHelper mMapCameraMoveAndZoomHelper; //地图相机移动、旋转、缩放辅助类
    private MapLayerTeamWorkTaskAreaHelper mMapLayerTeamWorkTaskAreaHelper;
    private MapLayerTeamWorkShareMapLayerHelper mMapLayerTeamWorkShareMapLayerHelper;
    private MapDrawTraceHelper mMapDrawTraceHelper;
    private MapDrawShapePointHelper mMapDrawShapePointHelper;
    private MapDrawShapeLineHelper mMapDrawShapeLineHelper;
    private MapDrawShapePolygonHelper mMapDrawShapePolygonHelper;
    private MapSelectCategoryAdapter mMapSelectCategoryAdapter;

    private MapLongClickPointHelper mMapLongClickPointHelper;
    /**
     * Last long-pressed position, set in the long-press address callback. The view-altitude and
     * route-plan actions read it, and it stays null until the first long press.
     */
    private LatLng mLongClickLatlng;
    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;
    private ProgressDialog mExitAppProgressDialog;
    /**
     * Time of the last back press in milliseconds. A second press less than 2000 ms after it
     * leaves the app.
     */
    private long mExitTime = 0;
    /**
     * Reused field that animateCameraToAllDrawArea clears and refills from the three draw helpers
     * on every call.
     */
    private List<LatLng> mFinalZoomLatLngList = new ArrayList<>();//存放最终确定的点为屏幕缩放依据
    /**
     * Starts idle. enterStep1FunctionDrawMapElementMode sets "1", the measure button sets "2" and
     * the trace button sets "3"; leaving draw mode or ending a measurement returns it to "0".
     */
    private String mCurrentFunctionMode = FUNCTION_MODE_无;
    private String mCurrentDrawType = DRAW_TYPE_点;
    private int mCurrentMeasureType = MEASURE_TYPE_OF_NONE;
    private MapLayerCustomMapTileHelper mMapLayerCustomMapTileHelper;
    private MapLayerSystemMapLayerControlHelper mMapLayerSystemMapLayerControlHelper;
    private ScaleBarPlugin mScaleBarPlugin;
    /**
     * Set by bus messages and read in onResume, where the popup reloads its custom tile list or
     * its system layer list once and the flag is cleared. The system-layer flag starts true, so
     * the first resume loads that list.
     */
    private boolean mIsNeedToRefreshCustomMapTileListOnResume = false;
    private boolean mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;
    /**
     * Completion flags for the three downloads started by openNewProjectAndRefreshUiAndData. They
     * are reset to false there and set by the matching bus messages, and
     * showAllShapeInMapAfterProjectInitComplete draws only when all three are true, in whatever
     * order they arrive.
     */
    private boolean mIsDownloadProjectCustomIconComplete = false;
    private boolean mIsGetProjectTypeComplete = false;
    private boolean mIsGetAllShapeDataComplete = false;
    /**
     * Parallel lists for the import project picker: the name at index i belongs to the bean at
     * index i. The picker callback relies on this when it maps options1 back to a bean.
     */
    private List<ProjectBean> mAllProjectBeanBeanList = new ArrayList<>();
    private List<String> mAllProjectBeanNameList = new ArrayList<>();
    private OptionsPickerView<String> mProjectBeanNameOptionsPickerView;
    /**
     * Target project of both import routes. It is set by the picker or by a file chosen inside the
     * app, and it must be non-null before the upload button does anything.
     */
    private ProjectBean mCurrentSelectToImportFileProjectBean; //当前选择要导入文件的项目的BEAN
    private MapOnlyShowVectorTileStyleHelper mMapOnlyShowVectorTileStyleHelper;
    /**
     * Set to true after each login. A successful footprint upload clears it, so later location
     * updates send nothing until the next login; a failed upload leaves it true, and the next
     * location update tries again.
     */
    private boolean mIsNeedToUploadUserFootPrint = true;
    private LocationService mLocationService;
    /**
     * Receives the bound LocationService. setIsCanRecordTrace calls that service, so trace
     * recording relies on this connection having completed. A disconnection keeps the old
     * reference.
     */
    private ServiceConnection mLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mLocationService = LocationUtil.onLocationServiceConnection(binder, mLocationService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Elapsed trace seconds, shown as hh:mm:ss. The timer adds one each second, and
     * onTraceDurationChange overwrites it from the trace library's milliseconds.
     */
    private long mTraceTimeCount = 0;
    /**
     * Touch-down position and time of the long-press stop gesture in initTraceStopAnim. A move of
     * more than 50 px from (lastX, lastY) cancels the gesture, and startTime decides whether the
     * press lasted long enough.
     */
    int lastX = 0;
    int lastY = 0;
    long startTime = 0;
    /**
     * Starts stopped. initGxsnTraceDb sets it to paused (2) when the trace library still holds an
     * unfinished trace.
     */
    private int mTraceStatus = TRACE_STATUS_OF_STOP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_main);
        ButterKnife.bind(this);
        // Registers with the bus once; onDestroy unregisters. All three EventBusMessageBean
        // handlers in this class receive every message of that type, and each one picks out its
        // own flags.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters here: the project popup must exist before
        // refreshTitleProjectNameAndSelectProjectListForPop uses it. The map setup starts
        // asynchronous work, and its style callback later reopens the last project.
        initView();
        initTitle();
        QueryAltitudeHelper.getInstance().setQueryAltitudeListener(this);
        initAddProjectPop();
        initSelectProjectToSwitchPop();
        refreshTitleProjectNameAndSelectProjectListForPop();
        setListener();
        initMapViewAndDrawHelper(savedInstanceState);
        initApkUpdateHelperAndCheckVersion();
        initMapSelectCategoryToAddShapeRv();
        initPickerView();
        // Handles a file passed in by another app. The login-success handler runs this check
        // again, because an import is refused while no user is logged in.
        initOpenImportFileIntent();
        // Starts the shared background uploader; the back-key exit path stops it.
        OnlineUploader.singleUploader().startUploadOnline();
    }

    /**
     * Category list for the current draw type. Tapping a row selects that category, and tapping
     * the selected row again clears the selection to null. The switchStep2 methods fill the rows.
     */
    private void initMapSelectCategoryToAddShapeRv() {
        mMapSelectCategoryAdapter = new MapSelectCategoryAdapter(R.layout.item_map_select_category_tag);
        mMapSelectCategoryAdapter.addChildClickViewIds(R.id.ll_item_map_select_category_tag_parent_layout);
        mMapSelectCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_item_map_select_category_tag_parent_layout) {
                String clickShapeCategoryBeanId = mMapSelectCategoryAdapter.getData().get(position).getId();
                String currentSelectCategoryIdStr = mMapSelectCategoryAdapter.getCurrentSelectCategoryId();
                if (!TextUtils.isEmpty(currentSelectCategoryIdStr) && currentSelectCategoryIdStr.equals(clickShapeCategoryBeanId)) {
                    //代表用户点击之前已经选择过的分组，在此点击代表用户要取消选中该分组
                    //取消当前选中的分组
                    mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(null);
                } else {
                    mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(clickShapeCategoryBeanId);
                    //将RecyclerView滚动到点击项
                    mRvShowAllProjectShapeCategoryListToSelect.scrollToPosition(position);
                }
            }
        });
        // Starts as a one-column list. The expand button swaps it for a five-column grid and back.
        mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new LinearLayoutManager(this));
        mRvShowAllProjectShapeCategoryListToSelect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowAllProjectShapeCategoryListToSelect.setAdapter(mMapSelectCategoryAdapter);
    }

    /**
     * Builds the picker once; its items are set each time the import-target button is pressed. The
     * callback ignores a pick when the bean list or the name list is empty or when their lengths
     * differ, because options1 indexes the name list but is used on the bean list.
     */
    private void initPickerView() {
        mProjectBeanNameOptionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            if (mAllProjectBeanBeanList.isEmpty() || mAllProjectBeanNameList.isEmpty() || mAllProjectBeanBeanList.size() != mAllProjectBeanNameList.size()) {
                return;
            }
            mCurrentSelectToImportFileProjectBean = mAllProjectBeanBeanList.get(options1);
            mTvClickToSelectProjectToImportFile.setText(mCurrentSelectToImportFileProjectBean.getPROJECTNAME());
        }).setContentTextSize(20).setTitleText("选择要导入的任务").setTextColorCenter(getResources().getColor(R.color.colorPrimary)).build();
    }

    /**
     * Acts only on an ACTION_VIEW intent that carries data and a MIME type, such as one built by
     * openActivityToImportFile; any other launch returns at once. It shows the import panel and
     * wires its button, and the upload waits until a project and a coordinate system are chosen.
     */
    private void initOpenImportFileIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri fileUri = intent.getData();
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_VIEW) || fileUri == null || TextUtils.isEmpty(type)) {
            return;
        }
        // Turns the content URI into a file path. An empty path, a file that does not exist, or no
        // logged-in user each stop the method with a toast before the panel appears.
        String filePathFromURI1 = MyFileUriUtils.getFilePathFromURI1(this, fileUri);
        if (TextUtils.isEmpty(filePathFromURI1)) {
            ToastUtils.showShort("导入文件失败，路径为空");
            return;
        }
        File importFile = new File(filePathFromURI1);
        if (!importFile.exists()) {
            ToastUtils.showShort("导入文件失败，文件不存在");
            return;
        }
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            ToastUtils.showShort("当前帐号未登录，请登录后再导入");
            return;
        }
        String fileName = importFile.getName();
        int spot = fileName.lastIndexOf(".");
        //没有后缀名时只按MIME类型判断
        String fileSuffix = spot >= 0 ? fileName.substring(spot).toLowerCase() : "";
        mRlCenterSelectProjectToImportFileLayout.setVisibility(View.VISIBLE);
        mTvToImportFileName.setText(fileName);
        // Replaces any earlier listener on the button, so the button acts on the file that was set
        // most recently.
        mBtnStartUploadFileAndImport.setOnClickListener(v -> {
            // Taps that come in quick succession are dropped, so one burst of taps starts one
            // upload.
            if (MultiClickUtil.isFastMultiClick()) {
                return;
            }
            if (mCurrentSelectToImportFileProjectBean == null) {
                ToastUtils.showShort("请先选择要导入的任务");
                return;
            }
            String coordinateSystemValue;
            // An unchecked group, or any other button, gives "WGS84". The chosen string goes to
            // the server as the coordinate system of the source file.
            switch (mRgSelectToImportSrcFileCoordinateSystem.getCheckedRadioButtonId()) {
                case R.id.tv_import_file_bd09:
                    coordinateSystemValue = "BD09";
                    break;
                case R.id.tv_import_file_gcj02:
                    coordinateSystemValue = "GCJ02";
                    break;
                default:
                    coordinateSystemValue = "WGS84";
                    break;
            }
            // The suffix or the MIME type picks the route: a .zip is treated as a zipped
            // shapefile, and a .kml or .kmz is uploaded as a single file. Both routes end in
            // importServerFileToFeatureCollectionGeoJson.
            if (".zip".equals(fileSuffix) || getString(R.string.mime_zip).equals(type)) {
                unZipAndUploadShpFileAndImportToProject(importFile, coordinateSystemValue);
            } else if (".kmz".equals(fileSuffix) || getString(R.string.mime_kmz).equals(type) || ".kml".equals(fileSuffix) || getString(R.string.mime_kml).equals(type)) {
                uploadKmlOrKmzFileAndImportToProject(importFile, coordinateSystemValue);
            } else {
                ToastUtils.showLong("目前暂不支持该类文件");
            }
        });
    }

    /**
     * First step for KML and KMZ files. It uploads the file with 3 as the first argument and, on
     * success, passes the GUID of the first returned record to the conversion step. The
     * coordinate-system string arrives here under the parameter name projectIndex and is passed on
     * unchanged.
     */
    private void uploadKmlOrKmzFileAndImportToProject(File file, String projectIndex) {
        String filePath = file.getAbsolutePath();
        // The progress dialog stays up across both requests. Every failure branch, and the end of
        // the conversion step, dismisses it.
        createOrShowProgressDialog(this, "文件上传中...", false);
        HttpHelper.getInstance().uploadFileRequest(3, filePath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("导入文件失败1，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. An empty reply or one that is not a JSON
                // object ends with a toast, and nothing is parsed.
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("导入文件失败，上传附件解析数据异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                // Both isSuccess and resultState must be true. resultValue is then read as an
                // array of upload records.
                if (returnBean.isSuccess && returnBean.resultState) {
                    //上传成功，解析集合，取第一个值，作为查询转换的 guid
                    JsonArray jsonArray = returnBean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> uploadFileResultBeans = mGson.fromJson(jsonArray, type);
                    // get(0) expects at least one record; for a single uploaded file, that record
                    // holds the file's GUID.
                    String resultGuid = uploadFileResultBeans.get(0).getGUID();
                    importServerFileToFeatureCollectionGeoJson(resultGuid, projectIndex);
                } else {
                    ToastUtils.showShort("上传附件失败——" + returnBean.resultDescription);
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Second step, shared by both import routes. It asks the server to turn the uploaded file
     * named by guid into a GeoJSON FeatureCollection, then imports the result into
     * mCurrentSelectToImportFileProjectBean.
     */
    private void importServerFileToFeatureCollectionGeoJson(String guid, String projectIndex) {
        createOrShowProgressDialog(this, "文件转换中...", false);
        HttpHelper.getInstance().importFileToFeatureCollectionJson(guid, projectIndex, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("文件转换失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("文件转换失败，解析异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    JsonObject returnValueJsonObj = returnBean.resultValue.getAsJsonObject();
                    // The GeoJSON text sits in the "JSON" field of resultValue. An empty string
                    // stops the import with a toast.
                    String geoJson = returnValueJsonObj.get("JSON").getAsString();
                    Log.e("onResponseGeoJson", geoJson);
                    if (TextUtils.isEmpty(geoJson)) {
                        ToastUtils.showLong("导入数据失败，获取标准GeoJson异常");
                        dismissLoadingDialog();
                        return;
                    }
                    // Only a true result from the import refreshes the map and closes the panel.
                    // Those view changes are posted with runOnUiThread, so they run on the main
                    // thread whichever thread delivers the callback.
                    if (ShapeDataImportHelper.importFeatureCollectionGeoJsonToProject(geoJson, mCurrentSelectToImportFileProjectBean)) {
                        MapMainActivity.this.runOnUiThread(() -> {
                            // Redraws only if the three project-load flags are already set; see
                            // showAllShapeInMapAfterProjectInitComplete.
                            showAllShapeInMapAfterProjectInitComplete();
                            mRlCenterSelectProjectToImportFileLayout.setVisibility(View.GONE);
                        });
                    }
                } else {
                    ToastUtils.showShort("文件转换失败——" + returnBean.resultDescription);
                }
                // Reached after a successful import and after a failed result alike, so the dialog
                // closes in both cases.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shapefile route. It unpacks the zip into a folder named after the zip, checks the contents,
     * uploads all the files in one request and converts the record whose server path ends in .shp.
     * The checks run before any network call, so a rejected zip sends nothing.
     */
    private void unZipAndUploadShpFileAndImportToProject(File zipFile, String projectIndex) {
        String fileName = zipFile.getName();
        List<File> shpFileList;
        try {
            // For "parcels.zip" the folder is "parcels" under the import directory. A name with no
            // dot makes substring throw, and the catch turns that into the unzip toast.
            String targetFolderName = fileName.substring(0, fileName.lastIndexOf("."));
            File targetFolder = new File(SnMapConstant.SavePath.getUserDataImportFileDir() + targetFolderName);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            // Files already in the folder are deleted first, so files left by an earlier unzip of
            // the same name are not uploaded along with this one.
            FileUtils.deleteFilesInDir(targetFolder);
            shpFileList = MyNewZipUtils.unzipFile(zipFile, targetFolder);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("解压文件异常");
            return;
        }

        if (shpFileList == null || shpFileList.isEmpty()) {
            ToastUtils.showShort("获取解压文件异常，数据为空");
            return;
        }

        // Counts .shp entries, ignoring case. Exactly one is required, so a zip holding both
        // "a.shp" and "b.shp" is refused.
        int shpCount = 0;
        for (File file : shpFileList) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".shp")) {
                shpCount++;
            }
        }

        if (shpCount != 1) {
            ToastUtils.showLong("该zip中必须且只能包含一类shp，请选择标准文件导入");
            return;
        }

        // At least three files must be present. For example, a.shp, a.shx and a.dbf pass, while
        // a.shp with only a.dbf is refused.
        if (shpFileList.size() < 3) {
            ToastUtils.showLong("该zip的shp以及附属文件不完整，请选择标准文件导入");
            return;
        }

        createOrShowProgressDialog(this, "文件上传中...", false);
        HttpHelper.getInstance().uploadShpAndAllSameNameFileRequest(shpFileList, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                dismissLoadingDialog();
                ToastUtils.showShort("导入文件失败1，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort("导入文件失败，上传附件解析数据异常");
                    return;
                }

                JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    //上传成功，解析集合，取shp那个值，作为查询转换的 guid
                    JsonArray jsonArray = returnBean.resultValue.getAsJsonArray();
                    Type type = new TypeToken<List<GetUploadFileResultBean>>() {
                    }.getType();
                    List<GetUploadFileResultBean> uploadFileResultBeans = mGson.fromJson(jsonArray, type);
                    String guid = null;
                    // The GUID of the .shp record is the one passed on. Side files such as .dbf
                    // are skipped, and the loop stops at the first match.
                    for (GetUploadFileResultBean uploadFileResultBean : uploadFileResultBeans) {
                        String filePath = uploadFileResultBean.getFILEPATH();
                        String resultGuid = uploadFileResultBean.getGUID();
                        if (filePath.toLowerCase().endsWith(".shp")) {
                            guid = resultGuid;
                            break;
                        }
                    }

                    // No record ending in .shp means there is nothing to convert, so the flow
                    // stops and the dialog closes.
                    if (TextUtils.isEmpty(guid)) {
                        ToastUtils.showShort("导入文件失败，响应值内容缺少shp");
                        dismissLoadingDialog();
                        return;
                    }

                    importServerFileToFeatureCollectionGeoJson(guid, projectIndex);
                } else {
                    ToastUtils.showShort("上传附件失败——" + returnBean.resultDescription);
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Loads the saved avatar. A value starting with "http" is loaded as a web URI, any other
     * non-empty value as a local file path, and an empty value as the default image; Glide also
     * shows the default image while loading and on error.
     */
    private void initUserAvatarInfo() {
        Object headImg = R.drawable.ic_default_head_img;
        String avatarUrl = SpUtil.getUserHeadImgUrl();
        if (!StringUtil.isEmpty(avatarUrl)) {
            headImg = avatarUrl.startsWith("http") ? Uri.parse(avatarUrl) : Uri.fromFile(new File(avatarUrl));
        }
        GlideApp.with(this)
                .load(headImg)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(mCivAvatarSmall);
    }

    /**
     * 当Resume的时候，验证是否需要刷新地图图层View层面的数据：
     * 若需要则通知地图图层popView再次赋值数据列表；若不需要则不操作；
     */
    @Override
    protected void onResume() {
        super.onResume();

        initUserAvatarInfo();

        // Each refresh happens once per bus request, because the flag is cleared after the popup
        // reloads. A null popup leaves the flag set for the next resume.
        if (mIsNeedToRefreshCustomMapTileListOnResume && mMapLayerPop != null) {
            mMapLayerPop.refreshToShowCustomMapTilesData();
            mIsNeedToRefreshCustomMapTileListOnResume = false;
        }

        if (mIsNeedToRefreshSystemMapLayerBeanListOnResume && mMapLayerPop != null) {
            mMapLayerPop.refreshToShowSystemMapLayerData();
            mIsNeedToRefreshSystemMapLayerBeanListOnResume = false;
        }

        // Helpers that place marker views are asked to update their on-screen positions. The
        // helpers stay null until the map style has loaded, hence the null checks.
        if (mMapDrawShapePointHelper != null) {
            mMapDrawShapePointHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mMapDrawShapeLineHelper != null) {
            mMapDrawShapeLineHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mMapDrawShapePolygonHelper != null) {
            mMapDrawShapePolygonHelper.updateMarkerViewShowLocationOnResume();
        }
        if (mTeamMemberMapLocationHelper != null) {
            mTeamMemberMapLocationHelper.updateMarkerViewShowLocationOnResume();
        }

        if (mMeasureDistanceAndAzimuthHelper != null) {
            mMeasureDistanceAndAzimuthHelper.drawNewLine();
        }

        if (mMeasureAreaAndPerimeterHelper != null) {
            mMeasureAreaAndPerimeterHelper.drawNewLine();
        }

        // When logged out, the long-press panel goes back to the larger 14 sp text;
        // openNewProjectAndRefreshUiAndData switches it to 11 sp.
        if (!SpUtil.getIsLogin()) {
            setLongClickPointInfoDetailLayoutTextSize(false);
        }

        // A Mapbox MapView needs its host's lifecycle calls. onStart, onResume, onPause, onStop
        // and onDestroy each forward to the vector-only view here.
        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onStop();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onPause();
        }
    }

    /**
     * Uses 11 sp when a project is open and the add-symbol action is visible, and 14 sp otherwise.
     * TextView.setTextSize with a single argument takes sp units.
     */
    private void setLongClickPointInfoDetailLayoutTextSize(boolean isEditMode) {
        int textSize = 14;
        if (isEditMode) {
            textSize = 11;
        }
        mTvClickToAddSymbolHere.setTextSize(textSize);
        mTvClickToViewAltitude.setTextSize(textSize);
        mTvClickToGoThere.setTextSize(textSize);
        mTvClickToSearchNearbyPoi.setTextSize(textSize);
    }

    /**
     * 防止View控件在不用的时候没有及时释放其中的一些资源而导致内存泄漏
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters, so the bus holds no reference to this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Each helper releases its map objects. Every call is guarded, because a screen closed
        // before its style loaded never created the helpers.
        if (mMapDrawShapePointHelper != null) {
            mMapDrawShapePointHelper.releaseAll();
        }

        if (mMapDrawShapeLineHelper != null) {
            mMapDrawShapeLineHelper.releaseAll();
        }

        if (mMapDrawShapePolygonHelper != null) {
            mMapDrawShapePolygonHelper.releaseAll();
        }

        if (mTeamMemberMapLocationHelper != null) {
            mTeamMemberMapLocationHelper.releaseAll();
        }

        if (mMapLongClickPointHelper != null) {
            mMapLongClickPointHelper.release();
        }

        if (mMapCameraMoveAndZoomHelper != null) {
            mMapCameraMoveAndZoomHelper.release();
        }

        if (mMeasureDistanceAndAzimuthHelper != null) {
            mMeasureDistanceAndAzimuthHelper.onDestroy();
        }

        if (mMeasureAreaAndPerimeterHelper != null) {
            mMeasureAreaAndPerimeterHelper.onDestroy();
        }

        // Location and trace cleanup: the trace recorder stops listening to the shared location
        // source, and the trace timer is cancelled so no timer task posts to this activity
        // afterwards.
        MySrcLocationManager.getInstance().destroy();

        LocationDataSource.singleDataSource().removeLocationUpdateListener(TraceRecorder.singleRecord(this));
        stopTraceTimer();

        if (mMapViewForShowVectorTileMap != null) {
            mMapViewForShowVectorTileMap.onDestroy();
        }
    }

    /**
     * Plain start that keeps the back stack as it is.
     */
    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the target task before this one
     * starts, so it becomes the only screen in that task.
     */
    public static void openActivityForBrowserWakeUp(Activity activity) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Builds a VIEW intent that initOpenImportFileIntent recognises in onCreate. The category
     * argument becomes the intent's MIME type, which the zip, kml and kmz checks compare against,
     * and the task is cleared as in openActivityForBrowserWakeUp.
     */
    public static void openActivityToImportFile(Activity activity, Uri uri, String category) {
        Intent intent = new Intent(activity, MapMainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }


    /**
     * Supplies the base class with the main map view by id. The vector-only map view is a separate
     * view bound by ButterKnife.
     */
    @Override
    protected MapView findMapViewById() {
        return findViewById(R.id.map_view);
    }

    /**
     * Wires the draw-type radio group and the click-to-draw switch. Every check change first hides
     * all step-2 panels; then a switch method shows the panels for the new type, and the
     * coordinate-input button takes its own branch.
     */
    private void setListener() {
        //切换绘制要素的类型
        mRgSelectDrawMapElementMode.setOnCheckedChangeListener((group, checkedId) -> {
            initStep2DrawTypeAllUi();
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
        // Only turning the switch on calls the point helper and shows a hint; turning it off calls
        // nothing here. onMapClick reads the switch state on each click.
        mSwitchIsOpenClickMapToDrawSymbol.setOnCheckedChangeListener((buttonView, isChecked) -> {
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
        // Draw mode is left first, which makes the line and polygon helpers save their open edits,
        // before the map elements are cleared. Every helper is used here without a null check, so
        // this method needs the map style to have loaded.
        exitStep1FunctionDrawMapElementMode();

        mMapDrawShapePointHelper.clearAllElementsFromMap();
        mMapDrawShapeLineHelper.clearAllElementsFromMap();
        mMapDrawShapePolygonHelper.clearAllElementsFromMap();
        mTeamMemberMapLocationHelper.clearAllElementsFromMap();
        mMeasureDistanceAndAzimuthHelper.releaseAll();
        mMeasureAreaAndPerimeterHelper.releaseAll();
        mMapLongClickPointHelper.removeMarkerAndHideBottomDetailLayout();

        // Clearing both the current project and the saved id stops initHasOpenedProject from
        // reopening this project on the next launch.
        SnMapApplication.setCurrentProject(null);
        SpUtil.setString(this,"SP_FLAG_HAS_OPENED_PROJECT_ID","");

        refreshTitleProjectNameAndSelectProjectListForPop();

        //关于自定义底图
        mMapLayerCustomMapTileHelper.removeAllCustomMapLayer();
        mMapLayerPop.refreshToShowCustomMapTilesData();

        //关闭协同功能
        mLlOpenTeamWorkFunctionPop.setVisibility(View.GONE);
        // Location sharing and partner viewing are switched off, and the saved list of users to
        // view is emptied.
        mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
        mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
        SpUtil.setString(this,"SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS","");

        //关于界面的，显示和隐藏
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.GONE);
        // Only the project-dependent menus are hidden. The map and the long-press feature stay
        // usable without a project.
        mRlBottomMeasureLayout.setVisibility(View.GONE);
        mLlClickToViewShapeList.setVisibility(View.GONE);

        //协同任务区域和协同共享图层相关的，清空和隐藏数据，刷新弹出列表的显示
        mMapLayerTeamWorkTaskAreaHelper.removeAllTaskAreaMapLayer();
        // Team task areas and shared layers are removed from the map, and their popup sections are
        // disabled with empty lists.
        mMapLayerTeamWorkShareMapLayerHelper.removeAllRasterMapLayer();
        mMapLayerPop.disableAndHideTeamWorkTaskAreaLayoutAndRefreshEmptyData();
        mMapLayerPop.disableAndHideTeamWorkShareMapLayerLayoutAndRefreshEmptyData();
    }

    private void initTitle(){
        //设置 title的 top值
        int titleTopPadding = SystemUtil.getSystemStatusBarHeight(this)+ SizeUtils.dp2px(8);
        // The top margin is the status-bar height plus 8 dp, so the title card sits just below the
        // status bar. With a 72 px status bar at density 3 that gives 72 + 24 = 96 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCvMapMainTitleProjectNameParentLayout.getLayoutParams();
        layoutParams.topMargin=titleTopPadding;
        mCvMapMainTitleProjectNameParentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 打开上次已经打开过的项目
     */
    private void initHasOpenedProject(){

        // Reopens the project whose id was saved last time, if a user is logged in and the row
        // still exists. It runs from the map style callback, because opening a project needs the
        // draw helpers.
        String userId = SpUtil.getUserId();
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
        // detachAll empties greenDAO's identity scope, so load reads the row from the database
        // rather than returning a cached entity.
        projectBeanDao.detachAll();
        ProjectBean projectBean = projectBeanDao.load(hasOpenedProjectId);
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
        SnMapApplication.setCurrentProject(projectBean);
        SpUtil.setString(MapMainActivity.this, "SP_FLAG_HAS_OPENED_PROJECT_ID",projectId);

        //判断是否多用户协同
        String teamWorkProjectCurrentUserIdentityState = projectBean.getIDENTITYSTATE();//多用户当前用户身份状态（1为组配置者，2为组对内协同者）
        String isTeamWorkProject = projectBean.getISMULTUSER();//是否多用户项目（1为多用户，0为单用户）

        // ISMULTUSER "1" marks a multi-user project and shows the team-work entry; any other
        // value, including an empty one, hides it.
        if(!TextUtils.isEmpty(isTeamWorkProject)&&isTeamWorkProject.equals("1")){
            //多用户任务组
            mLlOpenTeamWorkFunctionPop.setVisibility(View.VISIBLE);

        }else{
            //单人单机项目
            mLlOpenTeamWorkFunctionPop.setVisibility(View.GONE);

        }
        //多用户协同，关闭查看协同的位置相关的功能
        mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
        // Location sharing and partner viewing are switched off on every open.
        // getTeamWorkLocationConfigAndRefreshLocation may turn them back on from the server's
        // config.
        mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
        SpUtil.setString(this,"SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS","");

        refreshTitleProjectNameAndSelectProjectListForPop();

        //显示出地图上的底部功能操作菜单，以及查看要素的所有列表
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.VISIBLE);
        mLlClickToViewShapeList.setVisibility(View.VISIBLE);

        // Sets up the trace library for this project, which also replaces mMapDrawTraceHelper.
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
        // The long-press panel is closed, and its text switches to the smaller size used while a
        // project is open.
        setLongClickPointInfoDetailLayoutTextSize(true);
    }

    /**
     * 获取协同位置相关的配置，并刷新地图上的位置显示
     */
    private void getTeamWorkLocationConfigAndRefreshLocation(ProjectBean currentOpenProjectBean){
        // A null project does nothing. The callback never touches views itself: it posts bus
        // messages, which onGetUserDoEventBusMessage handles on the main thread.
        if(currentOpenProjectBean==null){return;}
        String projectId = currentOpenProjectBean.getID();
        String userId = SpUtil.getUserId();

        HttpHelper.getInstance().getTeamWorkLocationConfig(projectId, userId, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJson) {
                ServiceReturnBean returnBean = new ServiceReturnBean(resultJson);
                if(!returnBean.isSuccess || !returnBean.resultState){
                    //获取协同的配置的时候，告知了失败信息
                    return;
                }
                JsonElement resultValue = returnBean.resultValue;
                // A successful reply with no value leaves both features off.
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

                // STATE "1" turns on sharing this user's location, and ISVIEWFRIEND "1" turns on
                // showing other members. Any other value leaves that feature off, as
                // openNewProjectAndRefreshUiAndData set it.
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
        // Layers and popup lists are cleared first on every call, so a single-user project, or a
        // user who is not a member, ends with both sections empty and disabled.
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

        // Only identity "2" fetches task areas and shared layers here; any other non-empty value
        // returns.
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
                // resultValue is read as an object that holds the member's task-area list and
                // shared-map list.
                JsonObject asJsonObject = returnBean.resultValue.getAsJsonObject();
                GetTeamWorkMemberProjectDetailInfoBean teamWorkMemberProjectDetailInfoBean = mGson.fromJson(asJsonObject, GetTeamWorkMemberProjectDetailInfoBean.class);

                List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> userProjectAreaList = teamWorkMemberProjectDetailInfoBean.getUSERPROJECTAREALIST();
                List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean> userProjectMapList = teamWorkMemberProjectDetailInfoBean.getUSERPROJECTMAPLIST();

                //添加协同任务区域相关的图层数据
                runOnUiThread(()->{
                    // The popup is filled and every area is opened in it. The loop then draws each
                    // area: those with IFCUSTOM "1" through the custom-area method, all others
                    // through the national one.
                    mMapLayerPop.enableShowTeamWorkTaskAreaLayoutAndRefreshDataAndOpenAllAreas(userProjectAreaList,MapMainActivity.this);

                    List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> invalidCustomAreaList = new ArrayList<>();

                    for (int i = 0; i < userProjectAreaList.size(); i++) {
                        GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean areaBean = userProjectAreaList.get(i);

                        String isCustom = areaBean.getIFCUSTOM();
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
        // Configures the trace library for this user and project under the app's database
        // directory. The recording notification is set to open this activity.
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
        // Binds the location service; mLocationService is set when mLocationServiceConnection
        // reports the connection.
        LocationUtil.initLocationService(this, mLocationServiceConnection);
        //轨迹点接管
        GxsnTraceHelper.getInstance().setOnGxsnTraceHelperListener(this);
        // A new trace drawer is created each time a project opens, replacing the previous one.
        mMapDrawTraceHelper = new MapDrawTraceHelper(mMapboxMap, mMapView);


        // A non-empty current-trace id means a recording was not finished. The state resumes as
        // paused (2), and the stored display setting decides whether the trace is drawn.
        if (!StringUtil.isEmpty(com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace().id)) {
            mTraceStatus = 2;
            boolean isDisplay = com.bratanix.gxsntrace.util.SpUtil.getTraceIsDisplay();
            mMapDrawTraceHelper.OnTraceSettingUpdate(isDisplay);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result, whatever its request code, goes to LocationUtil together with the service
        // connection.
        LocationUtil.onRequestLocationPermissionResult(requestCode, grantResults, MapMainActivity.this, mLocationServiceConnection);
    }

    /**
     * 上传未上传的轨迹
     */
    private void uploadTrace() {
        // Uploads each stored trace that has not been uploaded yet, skipping the one that is
        // currently recording, since it is still growing.
        String traceId = com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace().id;
        List<TraceBean> traceBeans = TraceSqlManager.getInstance().queryByUnuploadRecord();
        for (TraceBean bean : traceBeans) {
            if (!bean.id.equals(traceId)) {
                HttpHelper.getInstance().uploadTraceRequest(false, bean);
            }
        }
    }

    private void animateCamera(LatLng point) {
        mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(point));
    }

    private void animateCamera(List<LatLng> latLngs) {
        // Mapbox cannot build bounds from fewer than two points, so a single point (one typed
        // coordinate) only re-centres the camera. The 100 is padding in pixels around the fitted
        // bounds.
        if (latLngs.size() == 1) {
            animateCamera(latLngs.get(0));
            return;
        }
        LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(latLngs).build();
        mMapboxMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(latLngBounds, 100));
    }

    /**
     * Fits the camera to every element of the three draw helpers. Two or more points give bounds
     * with 100 px padding, one point only recentres the map, and no points leaves the camera
     * alone.
     */
    private void animateCameraToAllDrawArea() {
        mFinalZoomLatLngList.clear();
        mFinalZoomLatLngList.addAll(mMapDrawShapePointHelper.getCurrentAllElementLatlngListForZoom());
        mFinalZoomLatLngList.addAll(mMapDrawShapeLineHelper.getCurrentAllElementLatlngListForZoom());
        mFinalZoomLatLngList.addAll(mMapDrawShapePolygonHelper.getCurrentAllElementLatlngListForZoom());
        if (mFinalZoomLatLngList.size() >= 2) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder().includes(mFinalZoomLatLngList).build();
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
        } else if (mFinalZoomLatLngList.size() == 1) {
            mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mFinalZoomLatLngList.get(0)));
        }
    }

    private void initSelectProjectToSwitchPop() {
        // The width leaves 12 dp on each side of the screen; at 1080 px and density 3 that is 1080
        // − 72 = 1008 px.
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
                        // Restores the down arrow when the popup closes; the project-name click
                        // sets the up arrow while the popup is open.
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_down_black);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvCurrentProjectNameAndClickToSwitch.setCompoundDrawables(null, null, drawable, null);
                    }
                });
    }

    /**
     * All map setup happens in callbacks: getMapAsync delivers the map, setStyle delivers the
     * style, and only then are the draw, measure and team helpers created and the last project
     * reopened. Code that runs before the style arrives finds those helpers null.
     */
    private void initMapViewAndDrawHelper(Bundle savedInstanceState) {
        // Without a main map view nothing is set up, including the vector-only view.
        if (mMapView == null) {
            return;
        }
        //显示仅矢量瓦片部分
        mMapViewForShowVectorTileMap.onCreate(savedInstanceState);
        // Both map views receive onCreate with the same saved state before either is used.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            MapMainActivity.this.mMapboxMap = mapboxMap;
            MapMainActivity.this.mMapboxMap.setStyle(mMultiMapStyleBuilder, style1 -> {
                mMapDrawShapePointHelper = new MapDrawShapePointHelper(MapMainActivity.this,
                        MapMainActivity.this.mMapboxMap, mMapView, style1);
                // The layer id from each helper is handed to the next one, so the point, line and
                // polygon helpers must be built in this order.
                String pipePointLayerId = mMapDrawShapePointHelper.getPipePointLayerId();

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
                //根据当前选择的项目处理一下相关事务（打开项目要用到上面的Helper）
                initHasOpenedProject();
            });
            //负责点位信息气泡的展示
            mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {

                // Builds a marker's info window from the point records whose id equals the
                // marker's snippet. The long-press marker gets no window; several matching records
                // show a count box, and a single record has PointBpwInfoHelper fill the rows.
                private ArrayList<View> mViewList;
                private List<BasePointBean> mPointBeanList;

                @Override
                public View getInfoWindow(@NonNull Marker marker) {
                    if (mViewList == null) {
                        mViewList = new ArrayList<>();
                    }
                    if (mPointBeanList == null) {
                        mPointBeanList = new ArrayList<>();
                    }
                    // Both lists are reused between calls, so the view list is emptied here and
                    // the point list is emptied after each use.
                    mViewList.clear();
                    //如果是长按激活的自有Marker，不做处理直接返回null
                    if (marker instanceof OwnMarker) {
                        OwnMarker ownMarker = (OwnMarker) marker;
                        if (BaseMapIconContants.Constant.MAP_MARKER_ID_LONG_CLICK_POINT.equals(ownMarker.getMarkerId())) {
                            return null;
                        }
                    }
                    String pointId = marker.getSnippet();
                    DbQueryHelper.queryPointBeanByPointId(pointId, mPointBeanList);

                    // When no stored point matches the snippet, no info window is shown.
                    if (mPointBeanList.isEmpty()) {
                        return null;
                    }
                    if (mPointBeanList.size() > 1) {
                        //当前点击区域内有超过1个点位要素，显示要素数量提示
                        LinearLayout llMoreInfoShowInsteadBpwLayout =
                                (LinearLayout) LinearLayout.inflate(MapMainActivity.this, R.layout.layout_bpw_more_info_show_instead, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llMoreInfoShowInsteadBpwLayout.setLayoutParams(layoutParams);
                        //设置多个要素限制
                        TextView tvMoreInfoLimitText = llMoreInfoShowInsteadBpwLayout.findViewById(R.id.tv_more_info_text_limit);

                        // With three matching points the text reads "该区域有3个要素".
                        String text = "该区域有" + mPointBeanList.size() + "个要素";
                        tvMoreInfoLimitText.setText(text);

                        //循环添加可点击的内容类型
                        llMoreInfoShowInsteadBpwLayout.findViewById(R.id.ll_all_add_content).setVisibility(View.GONE);
                        View addView = null;
                        // A row is added for each point, but each row is set GONE, so only the
                        // count text is visible.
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
                    // WeightMorkUtil wraps the collected views into the common bubble layout that
                    // Mapbox shows.
                    return WeightMorkUtil.initCommonBpwViewAndSetDataToView(MapMainActivity.this, mViewList);
                }

                @Nullable
                @Override
                public View[] getInfoWindows(@NonNull Marker marker) {
                    return null;
                }
            });

            //初始化地图点击监听事件
            MapMainActivity.this.mMapboxMap.addOnMapClickListener(MapMainActivity.this);
            // The layer helpers are created before initShowVectorMapView, whose callback hands
            // them the vector-only style helper.
            initMapLayerPopCustomMapTileAndHelper();
            //显示只显示矢量地图样式
            initShowVectorMapView();
            //初始化Scale插件
            initScalePlugin();
            //初始化长按点基础信息解析及标点
            initMapLongClickHelper();
            //初始化地图镜头移动与缩放监听
            initMapCameraMoveHelper();
            //调用方法查询海拔的帮助类
            QueryAltitudeHelper.getInstance().startQueryAltitude(mMapboxMap, mLongClickLatlng);
        });
    }

    /**
     * 初始化显示仅矢量瓦片地图的View
     */
    private void initShowVectorMapView() {
        // The vector-only map starts hidden once it is ready. While it is visible, its camera
        // position is copied to the main map each time it stops moving, so both maps show the same
        // area.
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
            mMapViewForShowVectorTileMap.setVisibility(View.GONE);
        });
    }

    private void initMapLayerPopCustomMapTileAndHelper() {
        // mMapLayerPop comes from the base class. If it is null, the four layer helpers are never
        // created, and later calls on them assume it was set.
        if (mMapLayerPop == null) {
            return;
        }
        mMapLayerSystemMapLayerControlHelper = new MapLayerSystemMapLayerControlHelper(MapMainActivity.this, mMapboxMap);
        mMapLayerCustomMapTileHelper = new MapLayerCustomMapTileHelper(MapMainActivity.this, mMapboxMap);

        mMapLayerTeamWorkTaskAreaHelper = new MapLayerTeamWorkTaskAreaHelper(MapMainActivity.this, mMapboxMap);
        mMapLayerTeamWorkShareMapLayerHelper = new MapLayerTeamWorkShareMapLayerHelper(MapMainActivity.this, mMapboxMap);
        //自定义
        mMapLayerPop.enableShowCustomMapTilesViewAndRefreshData(new MapLayerPop.OnPopCustomMapCheckChangeListener() {
            @Override
            public void onMapTileSelect(CustomMapTileBean customMapTileBean) {
                // Selecting a custom tile adds its layer or replaces an existing one, and
                // unselecting removes it. The system-layer listener below works the same way.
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
            // Runs after layout, so getHeight returns the real height. The top margin is the
            // parent height minus 20 dp, for example 2000 − 60 = 1940 px at density 3, which
            // places the scale bar near the bottom.
            float marginTop = mRlActivityParentLayout.getHeight() - SizeUtils.dp2px(20);
            final ScaleBarOptions scaleBarOptions = new ScaleBarOptions(MapMainActivity.this).setMarginTop(marginTop);
            //在主线程中创建
            this.runOnUiThread(() -> mScaleBarPlugin.create(scaleBarOptions));
        });
    }

    private void initMapCameraMoveHelper() {
        mMapCameraMoveAndZoomHelper = new MapCameraMoveAndZoomHelper(MapMainActivity.this, mMapboxMap,
                currentZoom -> {
                    // Whenever the helper reports a zoom, the label shows it as formatted by
                    // NumberFormatUtil.format with one as its first argument.
                    String zoomLevelText = String.valueOf(NumberFormatUtil.format(1, currentZoom));
                    mTvCurrentZoomLevel.setText(zoomLevelText);
                });
    }

    private void initMapLongClickHelper() {
        //加载Bottom布局出现的动画
        mBottomEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_in);
        //加载Bottom布局消失的动画
        mBottomExitAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_out);

        // On a long press the helper resolves an address and calls back. In draw mode ("1") or
        // measure mode ("2") the result is ignored. Otherwise the marker and the bottom panel are
        // shown, the point is remembered, and the altitude and trace panels are hidden, so only
        // one bottom panel is showing.
        mMapLongClickPointHelper = new MapLongClickPointHelper(MapMainActivity.this, mMapboxMap,
                new MapLongClickPointHelper.OnLongClickParseAddressCallback() {
                    @Override
                    public void onGetAddressSuccessAndShowBottomDetailLayout(String address, LatLng latLng) {
                        //功能模式为"2"或"1"时不展示长按后的View
                        if (mCurrentFunctionMode.equals("2")
                                || mCurrentFunctionMode.equals("1")) {
                            return;
                        }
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
        // The enter animation runs only when the panel was not visible, so repeated long presses
        // just update the text.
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
        // Coordinates are shown longitude first, as "lng,lat", each formatted by formatDecimal6.
        mTvPointLatlngInfo.setText(latlngInfo);

        //根据是否打开了工程项目来确定是否可以添加点位
        mTvClickToAddSymbolHere.setVisibility(View.GONE);
        // Adding a symbol here is offered only while a project is open.
        if (SnMapApplication.getCurrentOpenProject() != null) {
            mTvClickToAddSymbolHere.setVisibility(View.VISIBLE);
        }
    }

    private void hideLongClickPointInfoDetailLayout() {
        //如果已经隐藏了就直接返回
        if (mLlBottomLongClickPointDetailInfoLayout.getVisibility() == View.GONE) {
            // The exit animation runs only when the panel is visible, so repeated hides do
            // nothing.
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
        // The altitude panel brings the centre crosshair with it; hiding the panel also hides the
        // crosshair and the loading row.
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
        mLlLoading.setVisibility(View.GONE);
    }

    private void initApkUpdateHelperAndCheckVersion() {
        if (mApkUpdateHelper == null) {
            mApkUpdateHelper = new ApkUpdateHelper();
        }
        // Starts a version check; the answer arrives as an AppUpdateEvent handled by
        // onGetApkVersionEvent.
        mApkUpdateHelper.getVersion(MapMainActivity.this, "APP_UPDATE_TAG_OF_HIDE_TIPS");
    }

    /**
     * 根据EventBus回调的对象执行相应的操作
     *
     * @param event 当前的对象
     */
    @Subscribe
    public void onGetApkVersionEvent(ApkUpdateHelper.AppUpdateEvent event) {
        // A plain @Subscribe runs on the posting thread. When no update is needed and the tag is
        // not the show-tips one, background login starts; otherwise the update helper and its
        // callbacks take over.
        if (mApkUpdateHelper != null) {
            boolean needUpdateVersion = mApkUpdateHelper.isNeedUpdateVersion(event);
            mApkUpdateHelper.onGetApkVersionEvent(MapMainActivity.this, event, needUpdateVersion, MapMainActivity.this);
            if (!needUpdateVersion && !event.mTag.equals("APP_UPDATE_TAG_OF_SHOW_TIPS")) {
                //不需要更新才执行，否则直接交给回调方法处理
                startWork(); //启动各项服务
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLoginAndLogoutInfoMessage(EventBusMessageBean eventBusMessageBean) {
        switch (eventBusMessageBean.getFlag()) {
            // After a login the footprint upload is armed again, the avatar reloaded and the
            // database manager released, then the project list, custom layers and both icon
            // packages are requested and any pending import intent is retried.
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
            // A logout closes the open project and shows the default avatar.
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


	private void uploadSaveUserFootPrintAfterLogin(LatLng latLng) {
		// An invalid position, a cleared flag or no logged-in user stops the upload. Otherwise the
		// position is reverse-geocoded, and the province, city, county and county code are posted
		// with the user id.
		if (!PositionUtil.isLatlngValid(latLng)) {
			return;
		}
		if (!mIsNeedToUploadUserFootPrint) {
			return;
		}
		String userId = SpUtil.getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		TianDiTuApiHelper.getInstance().getAddressByLatlngWithTiandituAPI(this, latLng.getLatitude(),
				latLng.getLongitude(), new StringCallback() {

					@Override
					public void onSuccess(com.lzy.okgo.model.Response<String> response) {
						String jsonStr = response.body();
						if (TextUtils.isEmpty(jsonStr)) {
							Log.e("SaveUserFootPrintGeoCoder", "暂未返回json信息");
							return;
						}
						TiandituParseGetAddressBean tiandituParseGetAddressBean = mGson.fromJson(jsonStr,
								TiandituParseGetAddressBean.class);

						if (tiandituParseGetAddressBean == null) {
							Log.e("SaveUserFootPrintGeoCoder", "获取地址异常");
						} else {
							// Status "0" means the geocoder succeeded; any other status logs its
							// message, or a default text when the message is empty.
							if (tiandituParseGetAddressBean.getStatus().equals("0")) {
								//返回成功
								String province = null;
								String city = null;
								String county = null;
								String county_code = null;

								TiandituParseGetAddressBean.ResultBean.AddressComponentBean addressComponentBean =
										tiandituParseGetAddressBean.getResult().getAddressComponent();

								province = addressComponentBean.getProvince();
								city = addressComponentBean.getCity();
								county = addressComponentBean.getCounty();
								county_code = addressComponentBean.getCounty_code();


								UploadUserFootPrintBean uploadUserFootPrintBean = new UploadUserFootPrintBean(
										userId, province, city, county, county_code);
								String json = mGson.toJson(uploadUserFootPrintBean);
								HttpHelper.getInstance().saveUserFootPrintAfterLogin(json, new Callback() {
									@Override
									public void onFailure(Call call, IOException e) {
										Log.e("SaveUserFootPrint", "上传足迹失败，网络异常");
									}

									@Override
									public void onResponse(Call call,
									                       okhttp3.Response response) throws IOException {

										String responseStr = response.body().string();

										if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
											Log.e("SaveUserFootPrint", "上传足迹失败，解析异常");
										} else {
											JsonObject jsonObject =
													JsonParser.parseString(responseStr).getAsJsonObject();
											ServiceReturnBean serviceReturnBean =
													new ServiceReturnBean(jsonObject);
											// Only a reply with both isSuccess and resultState
											// clears the flag.
											if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
												Log.e("SaveUserFootPrint", "上传足迹成功");
												mIsNeedToUploadUserFootPrint = false;
											}else {
												Log.e("SaveUserFootPrint", "上传足迹失败——" + serviceReturnBean.resultDescription);
											}
										}
									}
								});
							} else {
								String msg = tiandituParseGetAddressBean.getMsg();
								Log.e("SaveUserFootPrintGeoCoder", TextUtils.isEmpty(msg) ? "服务响应异常" : msg);
							}
						}
					}

					@Override
					public void onError(com.lzy.okgo.model.Response<String> response) {
						super.onError(response);
						Log.e("SaveUserFootPrintGeoCoder", "网络异常");
					}
				});
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetServiceEventBusMessage(EventBusMessageBean eventBusMessageBean) {
		String eventBusFlag = eventBusMessageBean.getFlag();
		Object messageObject = eventBusMessageBean.getMessageObject();
		// A message without a flag is ignored here, but the other two handlers still receive it.
		if (TextUtils.isEmpty(eventBusFlag)) {
			return;
		}
		switch (eventBusFlag) {


			// The braces only scope the case. After them the response toast runs, and break ends
			// the case.
			case "EVENT_BUS_GET_USER_CUSTOM_MAP_LAYER_LIST_COMPLETE": {
				//获取用户自定义地图
				mMapLayerPop.refreshToShowCustomMapTilesData();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_GET_POINT_PROJECT_CUSTOM_ICON_RECORD_LIST_COMPLETE": {
				//点目标类型的自定义图标
				mIsDownloadProjectCustomIconComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE": {
				mIsGetProjectTypeComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;
			case "EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE": {
				//点、面、线的数据请求完成
				mIsGetAllShapeDataComplete = true;
				showAllShapeInMapAfterProjectInitComplete();
			}
			ServiceUtil.showResponseToast(messageObject);
			break;

			// After the user leaves a project as a participant, the map is cleared and the project
			// list is fetched again.
			case "BUS_参与者_EXIT_PROJECT_SUCCESS_AND_MAP_REFRESH":
				closeProjectAndClearDataAndRefreshUi();
				//重新请求数据，刷新
				HttpHelper.getInstance().getUserProjectListRequest();
				break;
			case "EVENT_BUS_CLOSE_PROJECT_BY_ID_AND_REFRESH_PROJECT_LIST":
				// The map is closed only when the removed id is the open project; otherwise just
				// the title and popup list are refreshed. A payload that is not a String does
				// nothing.
				if (messageObject instanceof String) {
					String projectId = (String) messageObject;
					ProjectBean currentOpenProjectBean = SnMapApplication.getCurrentOpenProject();
					if (!TextUtils.isEmpty(projectId) && currentOpenProjectBean != null
							&& currentOpenProjectBean.getID().equals(projectId)) {
						closeProjectAndClearDataAndRefreshUi();
						ToastUtils.showShort("温馨提示，当前项目已被管理员移除，已自动关闭");
					} else {
						refreshTitleProjectNameAndSelectProjectListForPop();
					}
				}
				break;
			case "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE":
				// A true payload means the user asked for the refresh, so a success toast is
				// shown; the list is refreshed in every case.
				if (messageObject instanceof Boolean) {
					boolean isActiveResync = (boolean) messageObject;
					if (isActiveResync) {
						ToastUtils.showShort("获取任务列表成功！");
					}
				}
				refreshTitleProjectNameAndSelectProjectListForPop();
				break;
			case "EVENT_BUS_ADD_NEW_PROJECT_DATA_SUCCESS": {
				//新增项目
				ProjectBean newProjectBean = (ProjectBean) messageObject;
				// A newly created project is opened at once, and the current camera centre and
				// zoom are stored on the server as its map habit.
				openNewProjectAndRefreshUiAndData(newProjectBean);
				//上传服务器
				uploadServerProjectMapHabitAfterAppAddNewProject(newProjectBean);
			}
			break;

			case "BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST":
				//更新当前任务基础数据后，刷新列表数据
				refreshTitleProjectNameAndSelectProjectListForPop();
				break;
			default:
				break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetUserDoEventBusMessage(EventBusMessageBean busMessageBean) {
		String eventBusFlag = busMessageBean.getFlag();
		switch (eventBusFlag) {
			case "BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA": {
				//更改当前登录用户后：重新加载全部数据。
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				// With no open project, this case returns at once.
				if (currentProjectBean == null) {
					return;
				}
				//拉取并显示全部数据
				downloadCurrentLoginUserAllData(currentProjectBean.getID());
			}
			break;
			case "EVENT_BUS_PROJECT_CREATOR_DELETE_PROJECT_AND_REFRESH_MAP_AND_LIST": {
				ProjectBean projectBeanToDeleteServiceData = (ProjectBean) busMessageBean.getMessageObject();
				String projectIdToDelete = projectBeanToDeleteServiceData.getID();
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				if (!TextUtils.isEmpty(projectIdToDelete) && currentProjectBean != null
						&& currentProjectBean.getID().equals(projectIdToDelete)) {
					//当前删除的为正在打开的项目——关闭地图，地图刷新。
					//如果当前打开的不是要删除的，不需要刷新当前项目
					closeProjectAndClearDataAndRefreshUi();
				} else {
					refreshTitleProjectNameAndSelectProjectListForPop();
				}
			}
			break;
			case "BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE": {
				//开启或关闭实时位置共享
				boolean isOpenShareLocationFunction = (boolean) busMessageBean.getMessageObject();
				if (isOpenShareLocationFunction) {
					//开启上传位置功能
					mTeamMemberMapLocationHelper.openShareMyLocationFunction();
				} else {
					//关闭上传位置功能
					mTeamMemberMapLocationHelper.closeShareMyLocationFunction();
				}
			}
			break;
			case "BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION": {
				//开启或关闭查看同项目组人员位置
				boolean isOpenViewPartnerLocationFunction = (boolean) busMessageBean.getMessageObject();
				if (isOpenViewPartnerLocationFunction) {
					//开启查看同组人员位置功能
					mTeamMemberMapLocationHelper.openViewTeamMemberLocationFunction();
				} else {
					//关闭查看同组人员位置功能
					mTeamMemberMapLocationHelper.closeViewTeamMemberLocationFunction();
				}
			}
			break;

			//================================以下为pop要求刷新的标记=============================================
			case "BUS_REFRESH_POP_CUSTOM_MAP_TILE_ON_ACTIVITY_RESUME":
				// These two cases only set flags; onResume does the refresh, so the popup reloads
				// when the user comes back to this screen.
				mIsNeedToRefreshCustomMapTileListOnResume = true;
				break;
			case "BUS_REFRESH_POP_SYSTEM_MAP_DATA_ON_ACTIVITY_RESUME":
				mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;
				break;

			// Three messages share one action: redraw all shapes, which still needs the three load
			// flags.
			case "BUS_DOWNLOAD_AND_UPLOAD_ALL_SHAPE_DATA_SUCCESS_AND_REFRESH_MAP":
			case "EVENT_DELETE_PROJECT_TYPE_COMPLETE":
			case "BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP": {
				//重新渲染地图绘制点
				showAllShapeInMapAfterProjectInitComplete();
			}
			break;
			case "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP": {
				//新增或仅仅编辑当前分组：需要刷新的左侧列表 和 地图当中的属性
				ShapeCategoryBean currentShapeCategoryBean = (ShapeCategoryBean) busMessageBean.getMessageObject();

				// Restyles every drawn element of the edited category, with the helper chosen by
				// the category's shape type. An unknown type, or a null or empty one, does
				// nothing.
				if (currentShapeCategoryBean != null && !TextUtils.isEmpty(currentShapeCategoryBean.getShapeType())) {
					//"0"-点；"1"-线；"2"-面
					switch (currentShapeCategoryBean.getShapeType()) {
						case "0": {
							//点
							mMapDrawShapePointHelper.updateAllPointsNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						case "1": {
							//线
							mMapDrawShapeLineHelper.updateAllLinesNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						case "2": {
							//面
							mMapDrawShapePolygonHelper.updateAllPolygonsNewStyleInMapInSameCategory(currentShapeCategoryBean);
						}
						break;
						default:
							break;
					}
				}
			}
			break;
			case "BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT": {
				// 【编辑】单独的用户单点要素（点、线、面）——更新位置信息后
				ShapeBean currentUpdateShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				// Updates the one edited shape on the map, then reopens the detail panel for it at
				// the point stored when the panel was first shown.
				if (currentUpdateShapeBean != null && !TextUtils.isEmpty(currentUpdateShapeBean.getShapeType())) {
					switch (currentUpdateShapeBean.getShapeType()) {
						case "0":
							//更新点要素位置
							mMapDrawShapePointHelper.updateOnePointBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						case "1":
							//更新线要素位置
							mMapDrawShapeLineHelper.updateOneLineBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						case "2":
							//更新面要素位置
							mMapDrawShapePolygonHelper.updateOneFillBeanToMapAndDataList(currentUpdateShapeBean);
							break;
						default:
							break;
					}
				}
				//更新详情
				onClickShapeToShowShapeDetailMenuInfo(currentUpdateShapeBean, mCurrentClickMapLatlngWhenShapeBeanShow);
			}
			break;
			case "BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE": {
				//在地图中删除要素（点、线、面）成功：单独删除一个
				ShapeBean currentShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				// Removes the deleted shape from its helper's map and list and closes the detail
				// panel. deleteLocalOrServerShapeSpaceData posts this message.
				if (currentShapeBean != null && !TextUtils.isEmpty(currentShapeBean.getShapeType())) {
					switch (currentShapeBean.getShapeType()) {
						case "0":
							//点
							mMapDrawShapePointHelper.removePointFromMapAndDataList(currentShapeBean);
							break;
						case "1":
							//线
							mMapDrawShapeLineHelper.removeLineFromMapAndDataList(currentShapeBean);
							break;
						case "2":
							//面
							mMapDrawShapePolygonHelper.removePolygonFromMapAndDataList(currentShapeBean);
							break;
						default:
							break;
					}
				}
				hideCurrentShapeDetailMenuInfo();
			}
			break;
			case "BUS_ZOOM_MAP_TO_CURRENT_SHAPE_BEAN": {
				//直接放大地图至当前的要素
				ShapeBean currentShowShapeBean = (ShapeBean) busMessageBean.getMessageObject();
				String shapeType = currentShowShapeBean.getShapeType();
				String featureGeoJson = currentShowShapeBean.getFeatureGeoJson();
				// Coordinates come from the shape's GeoJSON. Shape types "0", "1" and "2" map to
				// 1, 2 and 3. A point needs one coordinate and is centred; a line or polygon needs
				// at least two and is fitted. Any other type does nothing.
				List<LatLng> latlngListFromFeatureGeoJson =
						MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(featureGeoJson);

				//1-点；2-线；3-面
				int shapeTypeInt = -1;
				switch (shapeType) {
					case "0": {
						shapeTypeInt = 1;
					}
					break;
					case "1": {
						shapeTypeInt = 2;
					}
					break;
					case "2": {
						shapeTypeInt = 3;
					}
					break;
					default:
						break;
				}

				switch (shapeTypeInt) {
					case 1: {
						//点
						if (latlngListFromFeatureGeoJson != null && latlngListFromFeatureGeoJson.size() >= 1) {
							LatLng latLng = latlngListFromFeatureGeoJson.get(0);
							animateCamera(latLng);
						}
					}
					break;
					case 2:
					case 3: {
						if (latlngListFromFeatureGeoJson != null && latlngListFromFeatureGeoJson.size() >= 2) {
							animateCamera(latlngListFromFeatureGeoJson);
						}
					}
					break;
					default:
						break;
				}

			}
			break;
			case "BUS_INPUT_LATLNGS_SUCCESS_AND_START_DRAW": {
				//输入离散经纬度串成功： 自动绘制，聚焦到当前绘制结果
				Object[] messageObject1 = (Object[]) busMessageBean.getMessageObject();
				// The payload is an Object[] holding the shape-type string and the coordinate
				// list. Types "1" and "2" make one line or one polygon from the whole list;
				// anything else, including "0", adds one point per coordinate. The camera then
				// fits the list, or centres it when it holds one coordinate.
				String shapeType = (String) messageObject1[0];
				List<LatLng> latlngList = (List<LatLng>) messageObject1[1];

				//1-点；2-线；3-面
				int shapeTypeInt = -1;
				switch (shapeType) {
					case "0": {
						shapeTypeInt = 1;
					}
					break;
					case "1": {
						shapeTypeInt = 2;
					}
					break;
					case "2": {
						shapeTypeInt = 3;
					}
					break;
					default:
						break;
				}
				switch (shapeTypeInt) {
					case 2:
						mMapDrawShapeLineHelper.addNewLineBeanAndDrawLineToMapAndDataListWithLatlngList(latlngList);
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("线添加成功");
						break;
					case 3:
						mMapDrawShapePolygonHelper.addNewPolygonBeanAndDrawPolygonToMapAndDataListWithLatlngList(latlngList);
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("面添加成功");
						break;
					case 1:
					default:
						//其它类型按点处理
						for (LatLng latLng : latlngList) {
							mMapDrawShapePointHelper.addNewPointToMapAndDataList(latLng);
						}
						//直接聚焦地图至当前结果
						animateCamera(latlngList);
						ToastUtils.showShort("点添加成功");
						break;
				}

			}
			break;
			case "BUS_SELECT_FILE_SUCCESS_AND_READY_TO_IMPORT": {
				//准备导入文件至当前打开任务
				String failedToGetCurrentProjectHintText = "获取当前任务异常，无法导入";
				// An import of a file picked inside the app targets the open project, and without
				// one the method returns. Unlike initOpenImportFileIntent, the route here is
				// chosen by file name alone, because there is no MIME type.
				ProjectBean currentProjectBean = SnMapApplication.getCurrentOpenProject();
				if (currentProjectBean == null) {
					ToastUtils.showShort(failedToGetCurrentProjectHintText);
					return;
				}
				//准备导入
				mCurrentSelectToImportFileProjectBean = currentProjectBean;
				File fileToImport = (File) busMessageBean.getMessageObject();
				String importFileName = fileToImport.getName();
				mRlCenterSelectProjectToImportFileLayout.setVisibility(View.VISIBLE);
				mTvToImportFileName.setText(importFileName);
				mTvClickToSelectProjectToImportFile.setText(mCurrentSelectToImportFileProjectBean.getPROJECTNAME());
				// Replaces any earlier button listener, so the panel uploads this file.
				mBtnStartUploadFileAndImport.setOnClickListener(v -> {
					if (MultiClickUtil.isFastMultiClick()) {
						return;
					}
					if (mCurrentSelectToImportFileProjectBean == null) {
						ToastUtils.showShort("请先选择要导入的任务");
						return;
					}
					String messageObject;
					switch (mRgSelectToImportSrcFileCoordinateSystem.getCheckedRadioButtonId()) {
						case R.id.tv_import_file_bd09:
							messageObject = "BD09";
							break;
						case R.id.tv_import_file_gcj02:
							messageObject = "GCJ02";
							break;
						default:
							messageObject = "WGS84";
							break;
					}

					if (importFileName.toLowerCase().endsWith(".zip")) {
						unZipAndUploadShpFileAndImportToProject(fileToImport, messageObject);
					} else if (importFileName.toLowerCase().endsWith(".kml") || importFileName.toLowerCase().endsWith(".kmz")) {
						uploadKmlOrKmzFileAndImportToProject(fileToImport, messageObject);
					} else {
						ToastUtils.showLong("目前暂不支持该类文件");
					}
				});
			}
			break;
			case "EVENT_BUS_UPLOAD_TRACE_COMPLETE":
				//轨迹上传完成：轨迹处于显示状态时重新绘制
				ServiceUtil.showResponseToast(busMessageBean.getMessageObject());
				// The trace is removed and redrawn only when the display setting is on; with it
				// off, the map is left as it is.
				if (com.bratanix.gxsntrace.util.SpUtil.getTraceIsDisplay()) {
					mMapDrawTraceHelper.removeTrace();
					mMapDrawTraceHelper.OnTraceSettingUpdate(true);
				}
				break;
			default:
				break;

		}
		//高程统一进一个方法
		QueryAltitudeHelper.getInstance().getQueryAltitudeResult(busMessageBean);
	}



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void certifiedResultBack(CertifiedEvent certifiedEvent) {
        // Request code 1 reports a sign-out, and the user info is cleared. Code 0 reports a passed
        // login check, which is posted again as the login-success message that
        // onGetLoginAndLogoutInfoMessage handles. Other codes do nothing.
        if (certifiedEvent.requestCode == 1) {//账号退出
            ToastUtils.showShort("帐号已退出：" + certifiedEvent.message + "");
            LoginEvent.updateUserInfo(this, null);
        } else if (certifiedEvent.requestCode == 0) {//登陆认证
            EventBus.getDefault().post(new EventBusMessageBean("BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS", null));
            Log.e("mainmain", "1111");
        }
    }

    /**
     * Saves the camera centre and zoom as this user's view for the new project, with a null record
     * id.
     */
    public void uploadServerProjectMapHabitAfterAppAddNewProject(ProjectBean newlyProjectBean) {
        //将当前地图中心点及缩放级别，作为此任务下该用户的地图习惯保存到服务器
        CameraPosition cameraPosition = mMapboxMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        // The cast truncates the zoom, so 13.8 is stored as 13.
        int zoom = (int) cameraPosition.zoom;
        UploadProjectMapHabitInfoBean uploadProjectMapHabitInfoBean = new UploadProjectMapHabitInfoBean(null, newlyProjectBean.getID(), SpUtil.getUserId(), latLng.getLongitude(), latLng.getLatitude(), zoom);
        HttpHelper.getInstance().saveProjectMapHabitWhenAppAddNewProject(uploadProjectMapHabitInfoBean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. An empty or non-JSON-object reply is logged
                // as a parse failure and is not parsed.
                String responseString = response.body().string();
                if (StringUtil.isEmpty(responseString) || !HttpHelper.isJsonObject(responseString)) {
                    Log.e("SaveProjectHabit", "新增任务后保存地图此时坐标失败，返回值解析异常");
                } else {
                    JsonObject returnObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnObject);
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
    private void showAllShapeInMapAfterProjectInitComplete() {
        // Runs after each completion message, but draws only once all three flags are set. If no
        // project id is open at that point, the project is closed with a toast instead.
        if (mIsGetProjectTypeComplete && mIsDownloadProjectCustomIconComplete && mIsGetAllShapeDataComplete) {
            ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
            String openProjectId = (null == projectBean) ? null : projectBean.getID();
            if (TextUtils.isEmpty(openProjectId)) {
                ToastUtils.showShort("打开当前任务异常，请稍后再试");
                closeProjectAndClearDataAndRefreshUi();
                return;
            }

            // The three helpers reload their data for the project id, and then the camera fits all
            // of it.
            mMapDrawShapePointHelper.initOrReplaceNewProjectPointsData(openProjectId);

            mMapDrawShapeLineHelper.initOrReplaceNewProjectLinesAndLineNodesData(openProjectId);

            mMapDrawShapePolygonHelper.initOrReplaceNewProjectPolygonsAndPolygonNodesData(openProjectId);

            //渲染后，整个地图视角位置要改变
            animateCameraToAllDrawArea();
        }
    }

    /**
     * Logged out: an empty list, no selection and the title "未登录". Logged in: projects from the
     * local database, newest first, with the saved id marking the selection, and the title showing
     * the open project's name or "未选中任务".
     */
    private void refreshTitleProjectNameAndSelectProjectListForPop() {
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            mSelectAndChangeProjectPop.setNewAllProjectListAndRefreshUI(new ArrayList<>());
            mSelectAndChangeProjectPop.resetOptionSelectIndexAndRefreshUI(null);

            mTvCurrentProjectNameAndClickToSwitch.setText("未登录");
            mTvCurrentProjectNameAndClickToSwitch.setTextColor(getResources().getColor(R.color.black));
        } else {
            //展示当前用户所有任务 ，以及上次打开的任务id 通过sp存储
            List<ProjectBean> allProjectsPlusPointList = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao().queryBuilder().orderDesc(ProjectBeanDao.Properties.CREATETIME).list();
            mSelectAndChangeProjectPop.setNewAllProjectListAndRefreshUI(allProjectsPlusPointList);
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
        // The update-helper callbacks forward straight back to mApkUpdateHelper.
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
        // Only a search result from SearchPoiActivity is handled here.
        if (requestCode == SearchPoiActivity.REQUEST_CODE_OF_SEARCH_POI && resultCode == SearchPoiActivity.RESULT_CODE_OF_SEARCH_LATLNG) {
            //这是搜索了地点后，选择搜索结果列表中的一个
            double latitude = data.getDoubleExtra(SearchPoiActivity.KEY_LAT, 0);
            double longitude = data.getDoubleExtra(SearchPoiActivity.KEY_LNG, 0);
            // Absent extras default to 0, so a result without coordinates gives (0, 0), and the
            // validity check decides. A valid point is centred and treated like a long press,
            // which shows the address panel.
            if (PositionUtil.isLatlngValid(latitude, longitude)) {
                LatLng latLng = new LatLng(latitude, longitude);
                animateCamera(latLng);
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
        // Background login runs only when the screen was entered from the splash screen and a
        // login is stored.
        if (isFromSplash && isLogin) {
            HttpHelper.getInstance().sendLoginCertifiedRequest();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms. Presses at 0 ms and 1500 ms exit; presses at 0 ms
        // and 2500 ms only show the toast again and restart the window. Other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.showShort(R.string.exit_application);
                mExitTime = System.currentTimeMillis();
            } else {
                // In draw mode the elements are saved and a two-second dialog runs before all
                // activities finish; otherwise the uploader and the hub connection stop first.
                if (mCurrentFunctionMode.equals("1")) {
                    saveCurrentAllMapElementToDb();//保存当前任务下所有地图要素
                    showExitAppWaitingForSaveDataDialog();
                } else {
                    OnlineUploader.singleUploader().stopUploadOnline();
                    SignalRHelper.getInstance().destoryHubConnection();
                    ActivityUtils.finishAllActivities();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //============location===================================
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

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
        // Dispatches the buttons listed in @OnClick by view id; ids without a case do nothing.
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
                // Adds a point at the long-press marker. It needs a marker, an open project and
                // edit rights, then enters draw mode with the point type selected.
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
                    enterStep1FunctionDrawMapElementMode();
                    // If the point button is already checked, the radio group fires no change, so
                    // the step-2 reset and point setup are called directly.
                    if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                        mRbDrawMapSymbol.setChecked(true);
                    } else {
                        initStep2DrawTypeAllUi();
                        switchStep2TypeDrawSymbol();
                    }
                    // The long-press marker and its panel are removed once the point is added.
                    mMapDrawShapePointHelper.addNewPointToMapAndDataList(position);
                    mMapLongClickPointHelper.removeMarkerAndHideBottomDetailLayout();
                } else {
                    ToastUtils.showShort("暂未选择任务，无法添加");
                }
                break;
            case R.id.tv_click_to_go_there:
                // Route-choice popup; the user's pick comes back through onRoutePlan.
                RoutePlanPop routePlanPop = new RoutePlanPop(this, this);
                routePlanPop.showPopInViewBottom(mRlActivityParentLayout);
                break;
            case R.id.tv_click_to_search_nearby_poi:
                Marker currentShowLongClickMarker1 = mMapLongClickPointHelper.getCurrentShowLongClickMarker();
                if (null != currentShowLongClickMarker1) {
                    LatLng markerLatlng = currentShowLongClickMarker1.getPosition();
                    // Searches near the long-press marker, using its title as the place name.
                    SearchPoiActivity.openActivityForSearchPointNearby(this, currentShowLongClickMarker1.getTitle(),
                            markerLatlng.getLatitude(), markerLatlng.getLongitude());
                } else {
                    ToastUtils.showShort("获取点坐标异常，无法查看");
                }
                break;
            // Moves the map to the long-press point and opens the altitude panel; mLongClickLatlng
            // must already have been set by a long press.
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
                // If a field is empty, both values stay 0 and the request below is still sent. If
                // a field fails to parse, a toast is shown and no request is sent.
                double latitude = 0, longitude = 0;
                if (!(StringUtil.isEmpty(lat) || StringUtil.isEmpty(lng))) {
                    try {
                        latitude = Double.parseDouble(lat);
                        longitude = Double.parseDouble(lng);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("经纬度格式错误");
                        return;
                    }
                }

                // The request goes out with whatever pair was parsed, and the answer comes back
                // through the altitude listener methods.
                QueryAltitudeHelper.getInstance().sendQueryAltitudeRequest(
                        new LatLng(latitude, longitude));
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
                // Continuing to draw needs edit rights on the project and on the shape itself; a
                // null shape does nothing.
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
                        // For a point, the helper enters move mode for that symbol. The
                        // radio-button logic below follows the same already-checked rule as adding
                        // a point.
                        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
                        mMapDrawShapePointHelper.findSymbolByIdAndEnterClickMapMovePositionMode(this.mTempCurrentShowShapeBean.getShapeSpaceId());
                        ToastUtils.showShort("温馨提示，点击地图或长按拖动即可改变位置");
                        if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                            mRbDrawMapSymbol.setChecked(true);
                        } else {
                            initStep2DrawTypeAllUi();
                            switchStep2TypeDrawSymbol();
                        }
                        break;
                    // Lines and polygons resume editing in their helper, and checking their radio
                    // button switches the step-2 panels through the change handler. An unknown
                    // type does nothing.
                    case "1":
                        enterStep1FunctionDrawMapElementMode();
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
                // The record screen opens for any user with project rights; the shape-permission
                // result is passed along as a flag.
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
                // Delete needs both permissions and a confirmation. The dialog's OK button reads
                // mTempCurrentShowShapeBean when it is pressed, not the local copy checked here.
                ShapeBean mTempCurrentShowShapeBean2 = this.mTempCurrentShowShapeBean;
                if (null == mTempCurrentShowShapeBean2) {
                    return;
                }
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
                        deleteLocalOrServerShapeSpaceData(mTempCurrentShowShapeBean);
                    }
                });
                break;
            case R.id.tv_select_shape_click_to_route_plan:
                // Route planning needs both the shown shape and the tapped point. The destination
                // is the tapped point, named after the shape or "暂无名称".
                ShapeBean routePlanShapeBean = this.mTempCurrentShowShapeBean;
                if (null != routePlanShapeBean && null != mCurrentClickMapLatlngWhenShapeBeanShow) {
                    String routePlanShapeName = routePlanShapeBean.getName();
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
                    // Sharing is allowed only for shapes whose data status equals the synced code;
                    // any other shape gets a hint to save first.
                    if (!TextUtils.isEmpty(commonDataStatus)
                            && commonDataStatus.equals(CommonDataStatus.STATUS_已同步.getCode())) {
                        showShare(shareProject, this.mTempCurrentShowShapeBean);
                    } else {
                        ToastUtils.showShort("该记录暂未同步，请在属性详情页保存后再试");
                    }
                }
                break;
            case R.id.tv_click_to_select_project_to_import_file:
                // Reloads the projects newest first from the database, then rebuilds the name list
                // in the same order before showing the picker, which keeps index i of both lists
                // on the same project.
                ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(MapMainActivity.this).getDaoSession().getProjectBeanDao();
                projectBeanDao.detachAll();
                mAllProjectBeanBeanList = projectBeanDao.queryBuilder().orderDesc(ProjectBeanDao.Properties.CREATETIME).list();
                boolean hasProject = null != mAllProjectBeanBeanList && !mAllProjectBeanBeanList.isEmpty();
                if (hasProject) {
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
                // Toggles the category list between one column and a five-column grid and swaps
                // the arrow icon.
                boolean isGridLayoutManager = mRvShowAllProjectShapeCategoryListToSelect.getLayoutManager() instanceof GridLayoutManager;
                if (isGridLayoutManager) {
                    mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new LinearLayoutManager(MapMainActivity.this));
                    mIvExpandOrShrinkToAdjustShowCategoryTagList.setImageResource(R.drawable.ic_expand_or_shrink_to_right);
                } else {
                    mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new GridLayoutManager(MapMainActivity.this, 5));
                    mIvExpandOrShrinkToAdjustShowCategoryTagList.setImageResource(R.drawable.ic_expand_or_shrink_to_left);
                }
                break;
            case R.id.ll_set_or_cancel_full_screen:
                // Full screen hides only the title card; the label's text and size switch between
                // the two states.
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

                // Team-work settings are blocked while the draw-type menu is showing.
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
                // Starting from stopped clears the previous trace from the map; resuming from
                // paused keeps it.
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
                // Settings are blocked only while recording (1); paused or stopped opens
                // TraceSettingActivity.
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
                // New nodes go at the camera target, under the centre crosshair. In draw mode a
                // line or polygon node is refused if it overlaps an existing node of the same
                // kind. In measure mode the node goes to the chosen measure without that check,
                // and with no type chosen nothing happens.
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
                // Switching projects needs a login, and it is refused while in measure mode or
                // draw mode.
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
                mSelectAndChangeProjectPop.showPopBelowOfView(mCvMapMainTitleProjectNameParentLayout);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_up_black);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvCurrentProjectNameAndClickToSwitch.setCompoundDrawables(null, null, drawable, null);
                break;
            case R.id.tv_draw_symbol_add_map_center:
                // Adds a point at the map centre unless it overlaps an existing point.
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
                // Adds a point at the current GPS position. An invalid position, or one that
                // overlaps an existing point, is refused.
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
                // In draw mode, undo removes the last node of the current line or polygon; in
                // measure mode it removes the last step of the chosen measure.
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
                // In draw mode this saves the current line or polygon and opens its record screen
                // (true). In measure mode it ends measuring: the mode returns to "0", the toolbar
                // is swapped back, and both measure helpers drop their data.
                if (mCurrentFunctionMode.equals("1")) {
                    //绘制模式,先判断选中的是线还是面
                    if (mCurrentDrawType.equals("B")) {
                        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(true);
                    } else if (mCurrentDrawType.equals("C")) {
                        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(true);
                    }
                } else if (mCurrentFunctionMode.equals("2")) {
                    mCurrentFunctionMode = "0";
                    updateMeasureFunctionView();
                    //释放所有测量数据
                    mMeasureDistanceAndAzimuthHelper.releaseAll();
                    mMeasureAreaAndPerimeterHelper.releaseAll();
                }
                break;
            case R.id.tv_close_and_exit_draw_map_element_mode:
                // Confirming saves every element to the database before leaving draw mode.
                DialogUtils.createDialogForPortrait(MapMainActivity.this, "退出任务编辑模式，并保存当前页面所有数据\n" +
                        "是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickLeftCancelButton() {

                    }

                    @Override
                    public void clickRightOKButton() {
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
                // Entering draw mode needs edit rights. It starts on the point type, and calls the
                // step-2 setup directly when that button is already checked.
                enterStep1FunctionDrawMapElementMode();
                if (mRgSelectDrawMapElementMode.getCheckedRadioButtonId() != R.id.rb_draw_map_symbol) {
                    mRbDrawMapSymbol.setChecked(true);
                } else {
                    initStep2DrawTypeAllUi();
                    switchStep2TypeDrawSymbol();
                }
                break;
            case R.id.ll_function_measure_mode:
                // Measure mode starts with no type chosen (0) and shows the type panel; the first
                // map click in that state cancels measuring.
                mCurrentFunctionMode = "2";
                this.mCurrentMeasureType = 0;
                //底部弹出测量功能选择界面
                this.mRlBottomMeasureLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_function_track_mode:
                // Trace mode needs an open project and edit rights. It hides the measure panel,
                // sets mode "3" and shows the trace panel in the current trace state.
                ProjectBean currentOpenProject2 = SnMapApplication.getCurrentOpenProject();
                if (null == currentOpenProject2) {
                    ToastUtils.showShort("当前任务异常，无法操作轨迹功能");
                    break;
                }
                //判断当前登录用户是否有权限编辑当前任务
                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(currentOpenProject2)) {
                    return;
                }
                this.mRlBottomMeasureLayout.setVisibility(View.GONE);
                mCurrentFunctionMode = "3";
                //底部弹出轨迹记录布局
                showBottomTraceLayout();
                setTraceView();
                break;
            case R.id.ll_measure_distance_and_azimuth:
                // Choosing a measure type hides the type panel and shows the node toolbar through
                // updateMeasureFunctionView.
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

    private void deleteLocalOrServerShapeSpaceData(final ShapeBean toDeleteShapeBean) {
        //先判断选择的记录是否是待上传本地数据
        final String commonDataStatus = toDeleteShapeBean.getCommonDataStatus();
        // A record still waiting for its first upload exists only on the device, so it is deleted
        // from the database at once. Any other record needs a network connection and a successful
        // server delete before the local row is removed. Both paths then post the removal message.
        if (!TextUtils.isEmpty(commonDataStatus) && commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode())) {
            //直接删除本地数据即可
            ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(MapMainActivity.this).getDaoSession().getShapeBeanDao();
            shapeBeanDao.detachAll();
            shapeBeanDao.delete(toDeleteShapeBean);
            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));
            ToastUtils.showShort("记录已删除");
        } else {
            //说明已经同步到服务器了，需要同时删除服务端的记录——检测网络是否通畅
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络未连接，暂时无法删除");
                return;
            }

            // The dialog is dismissed on a network failure and at the end of every response path.
            createOrShowProgressDialog(this, "记录删除中...");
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
                    if (StringUtil.isEmpty(responseJson) || !HttpHelper.isJsonObject(responseJson)) {
                        ToastUtils.showShort("删除图形记录失败，返回值解析异常");
                    } else {
                        JsonObject jsonObject = JsonParser.parseString(responseJson).getAsJsonObject();
                        ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                        // The local row is deleted only after the server reports success, so a
                        // failed server delete leaves both copies in place.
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
        // saveRestartTracePoint runs first because it reads the old status, so leaving pause
        // records a restart point. From this assignment on, the views and recording follow the new
        // status.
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
        // Saves a point with argument 1 only when the current state is paused; startTrackOperation
        // saves one with argument 0 when pausing.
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
            // Stopped: hides the recording row, enables settings, offers start and greys out the
            // stop icon.
            mLlTraceRecordParentLayout.setVisibility(View.GONE);
            mIvTraceSetting.setImageResource(R.drawable.ic_trace_setting);
            mLlTraceStart.setVisibility(View.VISIBLE);
            mTvTraceStart.setText(getString(R.string.start));
            mLlTracePause.setVisibility(View.GONE);
            mIvTraceStop.setImageResource(R.drawable.ic_trace_stop_disabled);
        } else if (mTraceStatus == 1) {
            // Recording: shows the row, disables settings and offers pause. The start label is set
            // to the keep-on text for a later resume.
            mLlTraceRecordParentLayout.setVisibility(View.VISIBLE);
            mIvTraceSetting.setImageResource(R.drawable.ic_trace_setting_disabled);
            mLlTraceStart.setVisibility(View.GONE);
            mTvTraceStart.setText(getString(R.string.keep_on));
            mLlTracePause.setVisibility(View.VISIBLE);
            mIvTraceStop.setImageResource(R.drawable.ic_trace_stop);
        } else if (mTraceStatus == 2) {
            // Paused: offers resume and keeps the recording row and label as they were.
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

        // The recorder is told first whether to record, which also shows or stops the service
        // notification. Then the library starts or pauses the trace, and the timer follows.
        // Stopping ends the trace, resets the counters and the panel, and asks for a name.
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
            // Resetting to 0 shows "00:00:00", and the distance label returns to "0m".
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
        // mLocationService must already be bound through mLocationServiceConnection. Turning
        // recording on shows its notification and starts the shared recorder; turning it off stops
        // both.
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
        // The first tick comes after 1000 ms, then one every 1000 ms. The count is changed on the
        // main thread, because the Timer runs its own thread and the label is a view.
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
        // Converts seconds to hh:mm:ss with two digits each. For 3725 s: 3725 / 3600 = 1 h, (3725
        // % 3600) / 60 = 2 min and 3725 % 60 = 5 s, shown as "01:02:05". Hours above 99 show more
        // digits.
        DecimalFormat decimalFormat = new DecimalFormat("00");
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
        // A second call does nothing, because of the null check. Restarting needs a new Timer,
        // since a cancelled java.util.Timer cannot schedule again.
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
        // The distance comes from the trace library and is shown as the formatDecimal2 result
        // followed by "m".
        mTvDistanceCount.setText(NumberFormatUtil.formatDecimal2(traceDistance) + "m");
    }

    @Override
    public void onTraceDurationChange(long traceDurationEn) {
        // The duration is divided by 1000 before display, so 65000 becomes 65 and shows
        // "00:01:05". This overwrites the timer's own count.
        mTraceTimeCount = traceDurationEn / 1000;
        setTraceTimeCountView(mTraceTimeCount);
    }

    /**
     * 显示轨迹命名弹窗
     */
    private void showTraceNamePop(TraceBean traceBean) {
        // Shown centred over the screen for the trace returned by stopTrace.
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
        // Only measure mode ("2") shows the node toolbar here, hides the main menu and shows the
        // crosshair; any other mode does the reverse.
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(isSupportDrawLineOrPolygon ? View.VISIBLE : View.GONE);
        mRlBottomFunctionSelectMenuLayout.setVisibility(isSupportDrawLineOrPolygon ? View.GONE : View.VISIBLE);
        mIvCenterLocationTagForDrawMap.setVisibility(isSupportDrawLineOrPolygon ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = mRlBottomDrawLineOrPolygonMenuLayout.getLayoutParams();
        // The toolbar is pinned to the parent's bottom in measure mode and unpinned otherwise.
        // setLayoutParams is called again so the changed rule takes effect in the next layout.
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
        // All three DAO variables are the same ShapeBeanDao from one session. Current points,
        // lines and polygons are inserted or replaced in transactions, and the line and polygon
        // lists that the helpers return as no longer used are deleted.
        ShapeBeanDao shapeBeanDao = daoSession.getShapeBeanDao();
        // detachAll clears greenDAO's identity scope before each batch is written.
        shapeBeanDao.detachAll();
        shapeBeanDao.insertOrReplaceInTx(shapeBeans);
        //当前绘制的线-并将已经被删除的线删除
        List<ShapeBean> beanList_line = mMapDrawShapeLineHelper.getCurrentAllPipeLineBeanInfoList();
        ShapeBeanDao shapeBeanDao_line = daoSession.getShapeBeanDao();
        shapeBeanDao_line.detachAll();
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
        // The dialog is built once and reused, and it cannot be cancelled by touch or by back.
        if (mExitAppProgressDialog == null) {
            mExitAppProgressDialog = new ProgressDialog(this);
            mExitAppProgressDialog.setCanceledOnTouchOutside(false);
            mExitAppProgressDialog.setMessage("数据保存中，请稍候...");
            mExitAppProgressDialog.setCancelable(false);
        }
        mExitAppProgressDialog.show();
        // 2s后关闭等待对话框并销毁所有Activity
        ThreadUtils.runOnUiThreadDelayed(() -> {
            // After a fixed 2000 ms the dialog closes and all activities finish. The delay does
            // not wait on anything, since the save ran synchronously before the dialog was shown.
            mExitAppProgressDialog.dismiss();
            //finish所有Activity,退出程序
            ActivityUtils.finishAllActivities();
        }, 2000);
    }

    /**
     * 进入地图绘制-步骤一
     */
    private void enterStep1FunctionDrawMapElementMode() {
        // Draw mode: the mode becomes "1", the draw-type menu and category bar show, the other
        // bottom panels hide, every draw helper enters edit mode, and long-press marking is turned
        // off.
        mCurrentFunctionMode = "1";
        mLlBottomDrawMapElementTypeMenuLayout.setVisibility(View.VISIBLE);
        mRlBottomFunctionSelectMenuLayout.setVisibility(View.GONE);
        mRlBottomMeasureLayout.setVisibility(View.GONE);
        hideBottomTraceLayout();
        mLlTopMenuShowSelectTypeCategoryParentLayout.setVisibility(View.VISIBLE);
        mIvCenterLocationTagForDrawMap.setVisibility(View.VISIBLE);
        //地图绘制要素-设置编辑模式
        mMapDrawShapePointHelper.setCurrentEditMode(true);
        mMapDrawShapeLineHelper.setCurrentEditMode(true);
        mMapDrawShapePolygonHelper.setCurrentEditMode(true);
        // 地图长按投一个点的功能失效
        mMapLongClickPointHelper.setEnabled(false);
    }

    /**
     * 退出地图绘制-步骤一
     */
    private void exitStep1FunctionDrawMapElementMode() {
        // Leaving draw mode reverses enterStep1. It also saves any open line or polygon without
        // opening its record screen (false), re-enables long press, and ends by calling the point
        // helper's initOrExitClickMapMovePositionMode.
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
        // Hides every step-2 panel and removes the coordinate-input click listener, so only the
        // coordinate type carries that listener.
        mLlBottomDrawSymbolMenuLayout.setVisibility(View.GONE);
        mLlBottomIsClickMapToDrawSymbolParentLayout.setVisibility(View.GONE);
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(View.GONE);
        mRbInputLatlngToDrawMapElement.setOnClickListener(null);
    }

    /**
     * 切换到步骤二绘制点图元模式
     */
    private void switchStep2TypeDrawSymbol() {
        // Point type: shows the point panels and lists this project's point categories (type "0")
        // with IsLast "1", sorted by name, with none selected. With no open project the list is
        // empty.
        mCurrentDrawType = "A";
        mLlBottomDrawSymbolMenuLayout.setVisibility(View.VISIBLE);
        mLlBottomIsClickMapToDrawSymbolParentLayout.setVisibility(View.VISIBLE);

        List<ShapeCategoryBean> categoryBeanList = new ArrayList<>();
        ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
        if (projectBean != null) {
            String projectId = projectBean.getID();
            ShapeCategoryBeanDao pointDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
            pointDao.detachAll();
            categoryBeanList = pointDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ShapeType.eq("0"), ShapeCategoryBeanDao.Properties.ProjectId.eq(projectId),
                    ShapeCategoryBeanDao.Properties.IsLast.eq("1")).orderAsc(ShapeCategoryBeanDao.Properties.Name).list();
        }
        // The click-to-draw switch is then turned off without firing its listener, marker
        // selections are cleared, and open line and polygon edits are saved without opening their
        // record screens.
        mMapSelectCategoryAdapter.setList(categoryBeanList);
        mMapSelectCategoryAdapter.setCurrentSelectCategoryIdAndRefreshUi(null);
        //切换到绘制点图元时关闭点击地图投绘图元的开关
        mSwitchIsOpenClickMapToDrawSymbol.setCheckedNoEvent(false);
        //清空现有选中的所有绘制
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();
        //保存当前正在绘制的线和面的数据
        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);
    }

    private void switchStep2TypeDrawLineString() {
        // Line type lists line categories (type "1") in the same way. Here only the polygon helper
        // saves its open edit.
        mCurrentDrawType = "B";
        mRlBottomDrawLineOrPolygonMenuLayout.setVisibility(View.VISIBLE);

        List<ShapeCategoryBean> list = new ArrayList<>();
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject != null) {
            String projectID = currentOpenProject.getID();

            final ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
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


        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();

        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);

        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    private void switchStep2TypeDrawPolygon() {
        // Polygon type lists polygon categories (type "2") in the same way. Here only the line
        // helper saves its open edit.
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
        // Coordinate type "D": clears the selections, saves open line and polygon edits, and
        // attaches the listener that opens InputLatlngsToDrawShapeActivity.
        mCurrentDrawType = "D";
        mMapDrawShapePointHelper.removeCurrentShowMarkerView();
        mMapDrawShapeLineHelper.removeCurrentShowMarkerView();
        mMapDrawShapePolygonHelper.removeCurrentShowMarkerView();

        mMapDrawShapeLineHelper.saveCurrentEditLineAndJumpToLineCollectionActivity(false);
        mMapDrawShapePolygonHelper.saveCurrentEditFillAndJumpToFillCollectionActivity(false);

        mRbInputLatlngToDrawMapElement.setOnClickListener(v -> InputLatlngsToDrawShapeActivity.openActivity(this));

        mMapDrawShapePointHelper.initOrExitClickMapMovePositionMode();
    }

    @Override
    public boolean onMapClick(@NonNull LatLng latLng) {
        // In draw mode a click counts only while the draw-type menu shows. Type "A" adds a point
        // if the switch is on, "B" and "C" add a node, and "D" ignores the click.
        if (mCurrentFunctionMode.equals("1")) {
            if (mLlBottomDrawMapElementTypeMenuLayout.getVisibility() == View.GONE) {
                return false;
            } else {
                switch (mCurrentDrawType) {
                    case "D":
                        break;
                    case "A":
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
            // In measure mode with no type chosen, the click leaves measure mode; with a type
            // chosen, it adds a node. In trace mode a click hides the trace panel.
            if (mCurrentMeasureType == 0) {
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

        // Returning false leaves the click unconsumed, so other Mapbox click listeners still
        // receive it.
        return false;
    }


    private void initView() {

        //*************************************初始化控件点击事件*************************************//
        initCompass();

        InputUtil.commonInputSetting(this, mEtQueryAltitudeLat);
        InputUtil.commonInputSetting(this, mEtQueryAltitudeLng);

        // Locate button: one tap hides the compass and a double tap shows it; both also call
        // locateMyLocation through setCompassVisible.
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

        // Sets up the long-press stop gesture on the trace panel.
        initTraceStopAnim();
    }

    private void initTraceStopAnim() {

        RelativeLayout rl_trace_stop = findViewById(R.id.rl_trace_stop);
        LongCircleView longCircleView = findViewById(R.id.long_circle_view);
        TextView tv_stop_tips = findViewById(R.id.tv_stop_tips);

        // Stopping needs a long press. Touch-down starts the ring animation and the overlay;
        // lifting after LongCircleView.LONG_CLICK_TIME with the overlay still up shows "已结束" and
        // stops the trace 500 ms later.
        findViewById(R.id.ll_trace_stop).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Active only while a trace is recording or paused. Returning true claims the
                // gesture so that MOVE and UP follow; returning false when stopped leaves the
                // gesture unclaimed after the toast.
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
                            // Dragging more than 50 px away cancels the stop gesture.
                            if (Math.abs(lastX - eventX) > 50 || Math.abs(lastY - eventY) > 50) {
                                longCircleView.cancelAnim();
                                longCircleView.clearAll();
                                rl_trace_stop.setVisibility(View.GONE);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Released before LONG_CLICK_TIME or after a drag cancelled it: the ring
                            // animation is cancelled and the overlay hidden, and recording goes on.
                            if (System.currentTimeMillis() - startTime < LongCircleView.LONG_CLICK_TIME
                                    || rl_trace_stop.getVisibility() != View.VISIBLE) {
                                longCircleView.cancelAnim();
                                longCircleView.clearAll();
                                rl_trace_stop.setVisibility(View.GONE);
                            } else {
                                tv_stop_tips.setText("已结束");
                                // The delay keeps "已结束" on screen for 500 ms before the overlay
                                // hides and setTraceStatus(0) runs.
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

    private void setCompassVisible(int visibility) {
        locateMyLocation();
        // Any running animation on the compass is cleared before its visibility changes.
        mRlCompass.clearAnimation();
        mRlCompass.setVisibility(visibility);


    }

    private void initCompass() {
        startCompass();
        // Each reading rotates the arrow and updates the direction label; without a magnetic
        // sensor, nothing happens.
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


    @Override
    public void onRoutePlan(int index) {
        // Route from the current GPS position to the last long-press point, named after the
        // address text. Indexes 0 and 1 pick the first two MapRouteUtil methods, and any other
        // index picks the third.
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

        // Fills the query fields only while the altitude panel is open, using formatDecimal6, and
        // hides the previous result.
        if (mLlBottomLongClickQueryAltitude.getVisibility() == View.VISIBLE) {
            mEtQueryAltitudeLat.setText(NumberFormatUtil.formatDecimal6(latLng.getLatitude()));
            mEtQueryAltitudeLng.setText(NumberFormatUtil.formatDecimal6(latLng.getLongitude()));
            mTvQueryAltitudeResult.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBeforeSendQueryAltitudeRequest() {
        // The loading row appears before a request. On completion it is hidden, and the result
        // shows as "高程：" followed by the value.
        mTvLoading.setText(getString(R.string.querying));
        mLlLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onQueryAltitudeRequestComplete(String altitude) {

        mLlLoading.setVisibility(View.GONE);
        mTvQueryAltitudeResult.setVisibility(View.VISIBLE);
        mTvQueryAltitudeResult.setText("高程：" + altitude);
    }


    private void showBottomTraceLayout() {
        // While recording, a middle point is saved each time the panel opens.
        if (mTraceStatus == 1) {
            GxsnTraceHelper.getInstance().saveMiddleTrackPoint(0);
        }
        mRlBottomTraceLayout.setVisibility(View.VISIBLE);
        setTraceRecordingBtnTint(false);

        // Opening the panel then calls WhiteListUtil.checkIsInWhiteList and asks for background
        // location if it is not granted.
        WhiteListUtil.checkIsInWhiteList(this);

        applyBackgroundLocationPermission();

        TraceBean traceBean = com.bratanix.gxsntrace.util.SpUtil.getCurrentTrace();

        // Restores time and distance from the stored current trace: a duration of 125000 shows
        // "00:02:05".
        if(!StringUtil.isEmpty(traceBean.id)){
            mTraceTimeCount = traceBean.duration / 1000;
            setTraceTimeCountView(mTraceTimeCount);
            onTraceDistanceChange(traceBean.distance);
        }
    }

    private void applyBackgroundLocationPermission() {
        // Asks only when background location is not yet granted; the answer reaches
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 22084);
        }
    }

    private void hideBottomTraceLayout() {
        mRlBottomTraceLayout.setVisibility(View.GONE);
        setTraceRecordingBtnTint(true);
    }

    private void setTraceRecordingBtnTint(boolean isEnd) {

        // An open panel (false) tints the record icon with the shallow black icon colour; a closed
        // panel (true) uses the primary colour.
        int color = R.color.icon_main_shallow_black_color;

        if (isEnd) {
            color = R.color.colorPrimary;
        }

        Drawable wrap = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_trace_recording));
        DrawableCompat.setTint(wrap, ContextCompat.getColor(this, color));
        mIvTraceRecording.setImageDrawable(wrap);
    }

    @Override
    public void onClickShapeToShowShapeDetailMenuInfo(final ShapeBean shapeBean, LatLng mapClickLatlng) {
        // Stores the shape and the tap point for the panel buttons, shows the panel with an
        // animation only when it is hidden, fills in the name, category and collector, and centres
        // the map on the tap.
        mTempCurrentShowShapeBean = shapeBean;
        mCurrentClickMapLatlngWhenShapeBeanShow = mapClickLatlng;

        if (mLlBottomShowSelectShapeRecordInfoParentLayout.getVisibility() != View.VISIBLE) {
            mLlBottomShowSelectShapeRecordInfoParentLayout.startAnimation(mBottomEnterAnimation);
            mLlBottomShowSelectShapeRecordInfoParentLayout.setVisibility(View.VISIBLE);
        }

        String shapeName = shapeBean.getName();
        shapeName = TextUtils.isEmpty(shapeName) ? "暂无名称" : shapeName;
        mTvSelectShapeName.setText(shapeName);


        // A name or user that is empty shows "暂无名称"; a category id with no matching row shows
        // "[暂无分类]".
        String categoryId = shapeBean.getCategoryId();

        //获取分类
        ShapeCategoryBean categoryBean;
        final ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        categoryBean = shapeCategoryBeanDao.load(categoryId);

        String categoryName = categoryBean != null ? "[" + categoryBean.getName() + "]" : "[暂无分类]";
        mTvSelectShapeType.setText(categoryName);

        String createUserRealName = shapeBean.getUserName();
        createUserRealName = TextUtils.isEmpty(createUserRealName) ? "暂无名称" : createUserRealName;
        String createUserRealNameInfo = "采集人：" + createUserRealName;
        mTvSelectShapeCreateUserName.setText(createUserRealNameInfo);

        mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(mapClickLatlng));


    }

    @Override
    public void hideCurrentShapeDetailMenuInfo() {
        // Clears the stored shape and tap point even when the panel is already hidden, so the
        // panel buttons find nothing to act on.
        mTempCurrentShowShapeBean = null;
        mCurrentClickMapLatlngWhenShapeBeanShow = null;
        if (mLlBottomShowSelectShapeRecordInfoParentLayout.getVisibility() == View.GONE) {
            return;
        }
        mLlBottomShowSelectShapeRecordInfoParentLayout.startAnimation(mBottomExitAnimation);
        mLlBottomShowSelectShapeRecordInfoParentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShareMapLayerSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean selectBean) {
        // Layer-popup callbacks: shared layers and task areas are added, replaced or removed in
        // their helpers.
        mMapLayerTeamWorkShareMapLayerHelper.addOrReplaceRasterMapLayer(selectBean);
    }

    @Override
    public void onShareMapLayerRemoveSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean selectBean) {
        mMapLayerTeamWorkShareMapLayerHelper.removeRasterMapLayer(selectBean);
    }


    @Override
    public void onQueryAltitudeRequestSuccess(String response) {

    }


    @Override
    public void onSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        // Selecting a custom task area adds it or replaces an existing one; removing it and the
        // national-area methods below follow the same pattern.
        mMapLayerTeamWorkTaskAreaHelper.addOrReplaceCustomTaskAreaMapLayer(mTeamWorkTaskAreaBean);

    }

    @Override
    public void onRemoveSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.removeCustomTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    @Override
    public void onSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.addOrReplaceNationalTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    @Override
    public void onRemoveSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean mTeamWorkTaskAreaBean) {
        mMapLayerTeamWorkTaskAreaHelper.removeNationalTaskAreaMapLayer(mTeamWorkTaskAreaBean);
    }

    @Override
    public void onChangeNationalTaskAreaLayerBean(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> mList) {
    }

    @Override
    public void onQueryAltitudeRequestFailuer(String exception) {
    }
}
