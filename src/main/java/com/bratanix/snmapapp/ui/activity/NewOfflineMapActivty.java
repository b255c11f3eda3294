/*
 * Lets the user pick a map style, a zoom range and an on-screen rectangle, then creates and
 * downloads a Mapbox offline tile region from them. onCreate binds the views, builds the five
 * style builders and the style selector, and starts the map; each selector click keeps STYLE_URL
 * in step with the style it shows. The rectangle is drawn with DragScaleView, and its four screen
 * corners are stored only when drawing is confirmed; the download click turns them into
 * coordinates through the map's projection at that moment. After OfflineManager creates the
 * region, launchDownload attaches an observer that drives the progress bar and closes the activity
 * once the download completes.
 */
package com.bratanix.snmapapp.ui.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.OfflineSelectMapAdapter;
import com.bratanix.snmapapp.bean.normalbean.MapSelectTypeBean;
import com.bratanix.snmapapp.ui.pop.PopuSelectorUtil;
import com.bratanix.snmapapp.ui.widget.DragScaleView;
import com.bratanix.snmapapp.utils.OfflineUtils;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import java.util.ArrayList;
import java.util.List;

public class NewOfflineMapActivty extends BaseMapShowActivity {
    @BindView(R.id.tv_offline_rank_num01)
    TextView tvOfflineRankNumMin;
    @BindView(R.id.tv_offline_rank_num02)
    TextView tvOfflineRankNumMax;
    @BindView(R.id.offline_map_download_butt)
    Button offlineMapDownloadButt;
    @BindView(R.id.ll_offline_linear)
    LinearLayout llOfflineLinear;
    @BindView(R.id.ds_offline_map_view)
    DragScaleView dsOfflineMapView;
    @BindView(R.id.offline_map_affirm_butt)
    Button offlineMapAffirmButt;
    @BindView(R.id.ll_offline_shrink_linear)
    LinearLayout llOfflineShrinkLinear;
    @BindView(R.id.ll_offline_map_draw)
    LinearLayout llOfflineMapDraw;
    @BindView(R.id.iv_offline_img01)
    ImageView ivOfflineImg01;
    @BindView(R.id.iv_offline_img02)
    ImageView ivOfflineImg02;
    @BindView(R.id.et_offline_map_name)
    EditText etOfflineMapName;
    @BindView(R.id.npb_offline_map_download)
    NumberProgressBar downloadProgressBar;
    @BindView(R.id.offline_map_view)
    MapView offlineMapView;
    @BindView(R.id.rv_offline_select_map_layer)
    RecyclerView rvOfflineSelectMapLayer;
    private OfflineSelectMapAdapter selectMapAdapter;
    private OfflineManager offlineManager;
    /**
     * Set only in the createOfflineRegion success callback; launchDownload and onDestroy both read
     * it from here.
     */
    private OfflineRegion offlineRegion;
    public static final String JSON_CHARSET = "UTF-8";
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    // 地图样式样式
    private Style.Builder mNormalBuilder; // 普通地图
    private Style.Builder mSatelliteBuilder; // 影像地图
    private Style.Builder mTerrainBuilder; // 地形图
    private Style.Builder mBlueVectorBuilder; // 蓝色矢量图
    private Style.Builder mWhiteVectorBuilder; // 白色矢量图
    /**
     * Screen-pixel corners of the drawn rectangle, index 0 is x and index 1 is y; they stay null
     * until the first confirmed drawing and keep their last values after a cancel.
     */
    private int[] leftTopLocation;
    private int[] rightTopLocation;
    private int[] leftBottomLocation;
    private int[] rightBottomLocation;
    /**
     * Tracks whether llOfflineShrinkLinear is visible so the shrink button can toggle it.
     */
    private boolean isShowLinear = true;
    /**
     * Style URI that goes into the offline region definition; it must match the style last applied
     * to the map, so each style switch updates it.
     */
    public String STYLE_URL = "";
    /**
     * min and max only narrow the choices offered by the two zoom-level wheels; the download reads
     * the level text views, not these fields.
     */
    private int min = 1;
    private int max = 20;
    /**
     * True while the drag rectangle is shown and the confirm button reads as the finishing step.
     */
    private boolean drawState = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_offline_map_activty);
        // Binding must follow setContentView and come before initView and initData, which touch
        // the bound views.
        ButterKnife.bind(this);
        Log.d("NewOfflineMapActivity.class", "Mapbox is connected: %s" + Mapbox.isConnected());
        initView();
        initData();
        initMapView(savedInstanceState);
        // 这里初始化离线地图
        offlineManager = OfflineManager.getInstance(NewOfflineMapActivty.this);
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.download_offline_map),ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }
    private void initData() {
        this.initStyle();
        this.initMapLayerPop(); // 初始化地图样式切换PopupWindow
    }

    private void initStyle() {
        // Each builder loads a style JSON from the HttpHelper base URL; the builders are reused on
        // every switch rather than rebuilt.
        mNormalBuilder = new Style.Builder().fromUri(com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "styles/sndt_android/map_style_tdt_normal.json");
        mSatelliteBuilder = new Style.Builder().fromUri(com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "styles/sndt_android/map_style_tdt_satellite.json");
        mTerrainBuilder = new Style.Builder().fromUri(com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "styles/sndt_android/map_style_tdt_terrain.json");
        mBlueVectorBuilder= new Style.Builder().fromUri(com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "vmap/api/v1/map/11001000106/publish");
        mWhiteVectorBuilder = new Style.Builder().fromUri(com.bratanix.snmapapp.net.HttpHelper.BASE_URL + "vmap/api/v1/map/11001000028/publish");
        // The map starts out with the base class style, but the offline definition defaults to the
        // normal style URI until a style is picked.
        STYLE_URL = mNormalBuilder.getUri();
    }
    private void initMapLayerPop() {
        List<MapSelectTypeBean> listDatas = new ArrayList<MapSelectTypeBean>();
        // The third argument is the type code read back in the click listener; the codes "1" to
        // "5" must match the switch cases there.
        listDatas.add(new MapSelectTypeBean("普通图", R.drawable.img_map_tdt_normal,"1"));
        listDatas.add(new MapSelectTypeBean("影像图", R.drawable.img_map_tdt_satellite,"2"));
        listDatas.add(new MapSelectTypeBean("地形图", R.drawable.img_map_tdt_terrain,"3"));
        listDatas.add(new MapSelectTypeBean("蓝色矢量图", R.drawable.img_map_tdt_blue_vector,"4"));
        listDatas.add(new MapSelectTypeBean("白色矢量图", R.drawable.img_map_tdt_white_vector,"5"));
        initMapSelectTypeRvAndData(listDatas);
    }
    private void initMapSelectTypeRvAndData(List<MapSelectTypeBean> list) {
        selectMapAdapter = new OfflineSelectMapAdapter(NewOfflineMapActivty.this, list);
        rvOfflineSelectMapLayer.setLayoutManager(new LinearLayoutManager(NewOfflineMapActivty.this,LinearLayoutManager.HORIZONTAL, false));
        rvOfflineSelectMapLayer.setAdapter(selectMapAdapter);
        selectMapAdapter.setOnTypeClickListener(new OfflineSelectMapAdapter.OnTypeClickListener() {
            @Override
            public void onItemClick(int position, final MapSelectTypeBean data) {
                // Maps the type code to a number; any code other than "1" to "5" leaves it at -1,
                // which falls to the default case and loads the normal style.
                String type = data.getMapType();
                int random = -1;
                switch (type) {
                    case "1":
                        random = 1;
                        break;
                    case "2":
                        random = 2;
                        break;
                    case "3":
                        random = 3;
                        break;
                    case "4":
                        random = 4;
                        break;
                    case "5":
                        random = 5;
                        break;
                    default:
                        break;
                }
                switch (random) {
                    case 1:
                        // setStyle and STYLE_URL are changed together so a later download fetches
                        // tiles for the style now on screen.
                        mMapboxMap.setStyle(mNormalBuilder);
                        STYLE_URL = mNormalBuilder.getUri();
                        break;
                    case 2:
                        mMapboxMap.setStyle(mSatelliteBuilder);
                        STYLE_URL = mSatelliteBuilder.getUri();
                        break;
                    case 3:
                        mMapboxMap.setStyle(mTerrainBuilder);
                        STYLE_URL = mTerrainBuilder.getUri();
                        break;
                    case 4:
                        mMapboxMap.setStyle(mBlueVectorBuilder);
                        STYLE_URL = mBlueVectorBuilder.getUri();
                        break;
                    case 5:
                        mMapboxMap.setStyle(mWhiteVectorBuilder);
                        STYLE_URL = mWhiteVectorBuilder.getUri();
                        break;
                    default:
                        //默认使用普通地图
                        mMapboxMap.setStyle(mNormalBuilder);
                        STYLE_URL = mNormalBuilder.getUri();
                        break;
                }
            }
        });
    }
    @Override
    protected MapView findMapViewById() {
        // Returns the same view that ButterKnife binds to offlineMapView.
        return (MapView) findViewById(R.id.offline_map_view);
    }
    private void initMapView(Bundle savedInstanceState) {
        if (mMapView == null) {
            return;
        }
        // The MapView must get onCreate before getMapAsync; mMapboxMap is filled in asynchronously
        // and is what the style switch and the download projection use.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap->{
            mMapboxMap = mapboxMap;
            // Loads the base class's multi-style builder, not one of the five builders above.
            mMapboxMap.setStyle(mMultiMapStyleBuilder);
        });
    }

    @OnClick({R.id.rl_offline_select01, R.id.rl_offline_select02,R.id.offline_map_download_butt, R.id.offline_map_cancel_butt, R.id.offline_shrink_butt,
            R.id.rl_offline_map_scope, R.id.offline_map_affirm_butt,R.id.iv_toolbar_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_left:
                finish();
                break;
            case R.id.rl_offline_select01: // 级别1
                final List<Integer> listDatas01 = new ArrayList<Integer>();
                // Offers only levels below the current max; with max at 20 the wheel lists 1 to
                // 19.
                for (int i = 1; i <= 20; i++) {
                    if (i < max) {
                        listDatas01.add(i);
                    }
                }
                new PopuSelectorUtil().alertWheelOption(NewOfflineMapActivty.this,  listDatas01, new PopuSelectorUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // The position indexes the filtered list, so it gives the level only
                        // through get; with max at 10, position 0 is still 1 but the list stops at
                        // 9.
                        Integer data = listDatas01.get(postion);
                        min = data;
                        tvOfflineRankNumMin.setText(String.valueOf(data));
                    }
                });
                break;
            case R.id.rl_offline_select02: // 级别2
                final List<Integer> listDatas02 = new ArrayList<Integer>();
                // Offers only levels above the current min; with min at 5 the wheel lists 6 to 20,
                // and position 0 picks 6.
                for (int i = 1; i <= 20; i++) {
                    if (i>min) {
                        listDatas02.add(i);
                    }
                }
                new PopuSelectorUtil().alertWheelOption(NewOfflineMapActivty.this,  listDatas02, new PopuSelectorUtil.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        Integer data = listDatas02.get(postion);
                        max = data;
                        tvOfflineRankNumMax.setText(String.valueOf(data));
                    }
                });
                break;
            case R.id.offline_map_download_butt: // 地图离线下载
                // Checks run in order: name, then both zoom levels, then the drawn scope; the
                // first failure shows a toast and stops the click.
                String name = etOfflineMapName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "标注名称不能为空。", Toast.LENGTH_SHORT).show();
                    return;
                }
                String minRank = tvOfflineRankNumMin.getText().toString();
                String maxRank = tvOfflineRankNumMax.getText().toString();
                if (minRank.equals("") || maxRank.equals("")) {
                    Toast.makeText(this, "地图级别不能为空。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The corners are captured only by "完成"; a rectangle shown by "绘制" and then cancelled is no scope.
                if (!dsOfflineMapView.isNotNullView() || leftTopLocation == null) {
                    Toast.makeText(this, "请设置下载离线地图范围。", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The stored corners are converted with the projection in effect now, so
                    // moving the map after confirming the rectangle changes the geographic area
                    // that is downloaded.
                    Projection projection = mMapboxMap.getProjection();
                    LatLng latLngLeftTop = projection.fromScreenLocation(new PointF(leftTopLocation[0], leftTopLocation[1]));
                    LatLng latLngRightTop = projection.fromScreenLocation(new PointF(rightTopLocation[0], rightTopLocation[1]));
                    LatLng latLngLeftBottom = projection.fromScreenLocation(new PointF(leftBottomLocation[0], leftBottomLocation[1]));
                    LatLng latLngRightBottom = projection.fromScreenLocation(new PointF(rightBottomLocation[0], rightBottomLocation[1]));
                    // The bounds are the smallest lat/lng box holding the three included corners;
                    // the converted right-top point is not added to it.
                    LatLngBounds latLngBounds = new LatLngBounds.Builder()
                            .include(latLngLeftBottom)
                            .include(latLngLeftTop)
                            .include(latLngRightBottom)
                            .build();
                    // The text views hold whole levels picked from the wheels, so "5" parses to
                    // 5.0.
                    double minZoom = Double.valueOf(minRank);
                    double maxZoom = Double.valueOf(maxRank);
                    // Screen density is passed as the pixel ratio, so tiles are fetched for this
                    // device's display scale.
                    float pixelRatio = this.getResources().getDisplayMetrics().density;
                    OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                            STYLE_URL, latLngBounds,
                            minZoom, maxZoom,
                            pixelRatio);
                    // Set the metadata
                    byte[] metadata = OfflineUtils.convertRegionName(name);
                    // Create the region asynchronously
                    offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
                        @Override
                        public void onCreate(OfflineRegion offlineRegion) {
                            // Saves the region before launchDownload, which reads it from the
                            // field.
                            NewOfflineMapActivty.this.offlineRegion = offlineRegion;
                            launchDownload();
                        }
                        @Override
                        public void onError(String error) {
                            // On failure no region is stored and nothing is downloaded; the user
                            // can press download again.
                            Log.e("NewOfflineMapActivty", "createOfflineRegion onError:" + error);
                            ToastUtils.showShort("离线地图创建失败：" + error);
                        }
                    });
                }
                break;
            case R.id.offline_map_cancel_butt: // 取消绘制
                // Cancel steps back one level: it first hides a rectangle being drawn, and only
                // when none is shown does it leave the drawing panel for the settings panel.
                if (drawState) {
                    offlineMapAffirmButt.setText("绘制");
                    dsOfflineMapView.setVisibility(View.GONE);
                    drawState = false;
                } else {
                    llOfflineLinear.setVisibility(View.VISIBLE);
                    llOfflineMapDraw.setVisibility(View.GONE);
                }
                break;
            case R.id.offline_shrink_butt:
                if (isShowLinear) {
                    llOfflineShrinkLinear.setVisibility(View.GONE);
                    isShowLinear = false;
                } else {
                    llOfflineShrinkLinear.setVisibility(View.VISIBLE);
                    isShowLinear = true;
                }
                break;
            case R.id.rl_offline_map_scope: // 绘制地图范围
                // Swaps the settings panel for the drawing panel; the rectangle itself stays
                // hidden until the confirm button is pressed.
                llOfflineLinear.setVisibility(View.GONE);
                llOfflineMapDraw.setVisibility(View.VISIBLE);
                break;
            case R.id.offline_map_affirm_butt:
                // The confirm button works in two steps: the first press shows the drag rectangle,
                // the second stores its corners and returns to the settings panel.
                if (!drawState){
                    drawState = true;
                    dsOfflineMapView.setVisibility(View.VISIBLE);
                    offlineMapAffirmButt.setText("完成");
                } else {
                    // Corners are copied out before the view is hidden, so the stored screen
                    // positions are those of the rectangle as confirmed.
                    leftTopLocation = dsOfflineMapView.getLeftTopLocation();
                    rightTopLocation = dsOfflineMapView.getRightTopLocation();
                    leftBottomLocation = dsOfflineMapView.getLeftBottomLocation();
                    rightBottomLocation = dsOfflineMapView.getRightBottomLocation();
                    drawState = false;
                    llOfflineLinear.setVisibility(View.VISIBLE);
                    llOfflineMapDraw.setVisibility(View.GONE);
                    dsOfflineMapView.setVisibility(View.GONE);
                    offlineMapAffirmButt.setText("绘制");
                }
                break;
            default:
                break;
        }
    }
    private void launchDownload() {
        // Set up an observer to handle download progress and
        // notify the user when the region is finished downloading
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Calculate the download percentage and bind it to the UI
                double percentage = status.getRequiredResourceCount() >= 0
                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                        0.0;
                // On completion the region is set inactive and the observer removed before the
                // activity finishes, so no later callback reaches this screen.
                if (status.isComplete()) {
                    // Download complete
                    ToastUtils.showShort("下载完成");
                    offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                    offlineRegion.setObserver(null);
                    finish();
                    return;
                } else if (status.isRequiredResourceCountPrecise()) {
                    // Show the download progress
                    setPercentage((int) Math.round(percentage));
                }
                // Log what is being currently downloaded
                Log.e("NewOfflineMapActivty",String.valueOf(status.getCompletedResourceCount())
                                + String.valueOf(status.getRequiredResourceCount())+ " resources;"
                                + String.valueOf(status.getCompletedResourceSize()) + " bytes downloaded.");
            }
            @Override
            public void onError(OfflineRegionError error) {
                Log.e("NewOfflineMapActivty","onError:" + error.getReason() + error.getMessage());
                // Errors stop the download and detach the observer; the region stays stored and no
                // message is shown to the user.
                offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                offlineRegion.setObserver(null);
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                Log.e("NewOfflineMapActivty","Mapbox tile count limit exceeded: " + limit);
                // Handled the same way as an error: the download stops and the observer is
                // removed.
                offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                offlineRegion.setObserver(null);
            }
        });
        // Change the region state
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }
    @Override
    protected void onDestroy() {
        // Only the observer is removed here; the region's download state is left unchanged.
        if (offlineRegion != null) {
            offlineRegion.setObserver(null);
        }
        super.onDestroy();
    }
    private void setPercentage(final int percentage) {
        Log.e("NewOfflineMapActivty","onStatusChanged: " + percentage);
        // Replaces the download button with the progress bar on the first progress update, so the
        // user cannot start a second download from this screen.
        offlineMapDownloadButt.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(percentage);
    }
}
