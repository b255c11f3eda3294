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

/**
 * This is the main map screen. It handles map clicks, shape detail menus, route planning, altitude
 * queries, APK updates, trace recording and the team-work layer toggles from the layer pop. When
 * it is opened with a file through a VIEW intent, it also offers to import that file into a chosen
 * project.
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
    private static final int BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE = 22084;
    private static final String FUNCTION_MODE_无 = "0";
    private static final String FUNCTION_MODE_绘制 = "1";
    private static final String FUNCTION_MODE_测量 = "2";
    private static final String FUNCTION_MODE_轨迹 = "3";
    private static final int MEASURE_TYPE_OF_NONE = 0;
    private static final int MEASURE_TYPE_OF_DISTANCE_AND_AZIMUTH = 1;
    private static final int MEASURE_TYPE_OF_AREA_AND_PERIMETER = 2;
    private static final String DRAW_TYPE_坐标录入 = "D";
    private static final String DRAW_TYPE_点 = "A";
    private static final String DRAW_TYPE_线 = "B";
    private static final String DRAW_TYPE_面 = "C";
    private static final int TIME_INTERVAL = 1000;
    private static final int TRACE_STATUS_OF_STOP = 0;
    private static final int TRACE_STATUS_OF_START = 1;
    private static final int TRACE_STATUS_OF_PAUSE = 2;
    /**
     * This flag is static, so it is shared by every instance of this activity and starts false.
     */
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
    @BindView(R.id.iv_center_location_tag_for_draw_map)
    ImageView mIvCenterLocationTagForDrawMap;
    @BindView(R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list)
    ImageView mIvExpandOrShrinkToAdjustShowCategoryTagList;
    private Timer mTimer;//计时使用的定时器
    private LatLng mCurrentClickMapLatlngWhenShapeBeanShow;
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
    private LatLng mLongClickLatlng;
    private MapMeasureDistanceAndAzimuthHelper mMeasureDistanceAndAzimuthHelper;
    private MapMeasureAreaAndPerimeterHelper mMeasureAreaAndPerimeterHelper;
    private TeamMemberMapLocationHelper mTeamMemberMapLocationHelper;
    private ProgressDialog mExitAppProgressDialog;
    /**
     * Holds the time of the last back press. A value of 0 means there was no earlier press.
     */
    private long mExitTime = 0;
    /**
     * These points are the basis for fitting the camera zoom. The list starts empty rather than
     * null.
     */
    private List<LatLng> mFinalZoomLatLngList = new ArrayList<>();//存放最终确定的点为屏幕缩放依据
    /**
     * The screen starts with no function mode, with point as the draw type and with no measure
     * type.
     */
    private String mCurrentFunctionMode = FUNCTION_MODE_无;
    private String mCurrentDrawType = DRAW_TYPE_点;
    private int mCurrentMeasureType = MEASURE_TYPE_OF_NONE;
    private MapLayerCustomMapTileHelper mMapLayerCustomMapTileHelper;
    private MapLayerSystemMapLayerControlHelper mMapLayerSystemMapLayerControlHelper;
    private ScaleBarPlugin mScaleBarPlugin;
    private boolean mIsNeedToRefreshCustomMapTileListOnResume = false;
    /**
     * The system layer list starts flagged for refresh while the custom tile list does not.
     */
    private boolean mIsNeedToRefreshSystemMapLayerBeanListOnResume = true;
    private boolean mIsDownloadProjectCustomIconComplete = false;
    private boolean mIsGetProjectTypeComplete = false;
    private boolean mIsGetAllShapeDataComplete = false;
    private List<ProjectBean> mAllProjectBeanBeanList = new ArrayList<>();
    private List<String> mAllProjectBeanNameList = new ArrayList<>();
    private OptionsPickerView<String> mProjectBeanNameOptionsPickerView;
    private ProjectBean mCurrentSelectToImportFileProjectBean; //当前选择要导入文件的项目的BEAN
    private MapOnlyShowVectorTileStyleHelper mMapOnlyShowVectorTileStyleHelper;
    private boolean mIsNeedToUploadUserFootPrint = true;
    private LocationService mLocationService;
    private ServiceConnection mLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mLocationService = LocationUtil.onLocationServiceConnection(binder, mLocationService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private long mTraceTimeCount = 0;
    int lastX = 0;
    int lastY = 0;
    long startTime = 0;
    /**
     * Trace recording starts in the stopped state, which uses the same values as the TRACE_STATUS
     * constants.
     */
    private int mTraceStatus = TRACE_STATUS_OF_STOP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_main);
        // Binding must come before every init call below, because they all read @BindView fields.
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initTitle();
        // The altitude helper is a shared instance, and this activity becomes its listener on each
        // create.
        QueryAltitudeHelper.getInstance().setQueryAltitudeListener(this);
        initAddProjectPop();
        initSelectProjectToSwitchPop();
        refreshTitleProjectNameAndSelectProjectListForPop();
        setListener();
        // The saved state is passed through so the MapView can restore its own state.
        initMapViewAndDrawHelper(savedInstanceState);
        initApkUpdateHelperAndCheckVersion();
        initMapSelectCategoryToAddShapeRv();
        initPickerView();
        // This runs after the picker is built, because the import panel it may show relies on the
        // picker to choose the project.
        initOpenImportFileIntent();
        // The shared uploader is started on every create of this screen.
        OnlineUploader.singleUploader().startUploadOnline();
    }

    private void initMapSelectCategoryToAddShapeRv() {
        mMapSelectCategoryAdapter = new MapSelectCategoryAdapter(R.layout.item_map_select_category_tag);
        mMapSelectCategoryAdapter.addChildClickViewIds(R.id.ll_item_map_select_category_tag_parent_layout);
        mMapSelectCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_item_map_select_category_tag_parent_layout) {
                // position indexes the adapter's current data. The id read here is compared with
                // the selected id below.
                String clickShapeCategoryBeanId = mMapSelectCategoryAdapter.getData().get(position).getId();
                String currentSelectCategoryIdStr = mMapSelectCategoryAdapter.getCurrentSelectCategoryId();
                // Tapping the already selected category clears the selection by passing null. Any
                // other tap selects the tapped category instead.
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
        // The layout manager and divider are attached before the adapter, so the list is laid out
        // vertically from the first bind.
        mRvShowAllProjectShapeCategoryListToSelect.setLayoutManager(new LinearLayoutManager(this));
        mRvShowAllProjectShapeCategoryListToSelect.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvShowAllProjectShapeCategoryListToSelect.setAdapter(mMapSelectCategoryAdapter);
    }

    private void initPickerView() {
        mProjectBeanNameOptionsPickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // The picker shows the name list but the callback reads the bean list at the same
            // index, so both lists must be non-empty and equal in size. Otherwise the pick is
            // dropped rather than mapped to the wrong project or thrown out of range.
            if (mAllProjectBeanBeanList.isEmpty() || mAllProjectBeanNameList.isEmpty() || mAllProjectBeanBeanList.size() != mAllProjectBeanNameList.size()) {
                return;
            }
            // options1 is an index into the name list and is used here on the bean list. Both
            // lists must be filled in the same order.
            mCurrentSelectToImportFileProjectBean = mAllProjectBeanBeanList.get(options1);
            mTvClickToSelectProjectToImportFile.setText(mCurrentSelectToImportFileProjectBean.getPROJECTNAME());
        }).setContentTextSize(20).setTitleText("选择要导入的任务").setTextColorCenter(getResources().getColor(R.color.colorPrimary)).build();
    }

    private void initOpenImportFileIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri fileUri = intent.getData();
        // Only an ACTION_VIEW launch that carries both a data Uri and a MIME type is treated as a
        // file import. A normal launch has no data and returns here without showing the import
        // panel.
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_VIEW) || fileUri == null || TextUtils.isEmpty(type)) {
            return;
        }
        String filePathFromURI1 = MyFileUriUtils.getFilePathFromURI1(this, fileUri);
        // An empty path means the Uri could not be resolved to a local file, so the import stops
        // before any File is built.
        if (TextUtils.isEmpty(filePathFromURI1)) {
            ToastUtils.showShort("导入文件失败，路径为空");
            return;
        }
        File importFile = new File(filePathFromURI1);
        if (!importFile.exists()) {
            ToastUtils.showShort("导入文件失败，文件不存在");
            return;
        }
        // The import needs a logged-in user id. The check runs only after the file is known to
        // exist, so a missing file is reported first.
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            ToastUtils.showShort("当前帐号未登录，请登录后再导入");
            return;
        }
        String fileName = importFile.getName();
        // The last dot picks the suffix, so "a.b.ZIP" gives ".zip" after lowercasing. A
        // leading-dot name such as ".kml" also yields a suffix.
        int spot = fileName.lastIndexOf(".");
        //没有后缀名时只按MIME类型判断
        String fileSuffix = spot >= 0 ? fileName.substring(spot).toLowerCase() : "";
        // The import panel becomes visible only after every check above has passed.
        mRlCenterSelectProjectToImportFileLayout.setVisibility(View.VISIBLE);
        mTvToImportFileName.setText(fileName);
        // The click handler captures importFile, fileSuffix and type from this launch. The button
        // works only for the file that opened the activity.
        mBtnStartUploadFileAndImport.setOnClickListener(v -> {
            // Drops rapid repeat taps so one file is not uploaded and imported twice.
            if (MultiClickUtil.isFastMultiClick()) {
                return;
            }
            // A target project must first be chosen through the picker, which is the only place
            // this field is set.
            if (mCurrentSelectToImportFileProjectBean == null) {
                ToastUtils.showShort("请先选择要导入的任务");
                return;
            }
            String coordinateSystemValue;
            // If no radio button is checked, getCheckedRadioButtonId returns -1 and the default
            // branch treats the source coordinates as WGS84.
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
            // A match on either the suffix or the MIME type is enough. The zip test runs first, so
            // a file matching both zip and KML/KMZ goes to the shapefile path.
            if (".zip".equals(fileSuffix) || getString(R.string.mime_zip).equals(type)) {
                unZipAndUploadShpFileAndImportToProject(importFile, coordinateSystemValue);
            } else if (".kmz".equals(fileSuffix) || getString(R.string.mime_kmz).equals(type) || ".kml".equals(fileSuffix) || getString(R.string.mime_kml).equals(type)) {
                uploadKmlOrKmzFileAndImportToProject(importFile, coordinateSystemValue);
            } else {
                ToastUtils.showLong("目前暂不支持该类文件");
            }
        });
    }


}
