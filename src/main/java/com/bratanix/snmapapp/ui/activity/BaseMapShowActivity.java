/*
 * Builds a single Mapbox style out of five map style JSON assets and lets a layer picker pop-up
 * switch which of them is visible. Each asset's layer ids get their own prefix, and the prefixed
 * ids are kept in per-asset lists. The normal set starts visible and the other four start hidden,
 * all merged into the normal style's sources and layers. The activity also forwards lifecycle
 * calls to the MapView and the optional compass, and redraws a "my location" marker on updates
 * from the shared location manager. Methods that use mMapboxMap do nothing while it is null.
 */
package com.bratanix.snmapapp.ui.activity;

import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.MapSelectTypeBean;
import com.bratanix.snmapapp.compass.Compass;
import com.bratanix.snmapapp.compass.SOTWFormatter;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.ui.pop.MapLayerPop;
import com.bratanix.snmapapp.utils.AssetsUtil;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 显示地图的base界面
 */
public abstract class BaseMapShowActivity extends BaseActivity implements LocationListener {

    protected MapView mMapView;
    protected MapboxMap mMapboxMap;
    /**
     * Built from the merged style JSON in initMapStyle; stays null only when the normal style text
     * itself is null.
     */
    protected Style.Builder mMultiMapStyleBuilder;
    private MySrcLocationManager mMySrcLocationManager;
    private Marker mMyLocationMarker;
    private MarkerOptions mMyLocationMarkerOptions;
    /**
     * Each list holds one asset's layer ids after prefixing. initMapStyle fills them and the
     * picker listener reads them on every selection to hide or show a whole map type.
     */
    private List<String> mTdtNormalLayerIdList = new ArrayList<>();                //天地图普通图层id
    private List<String> mTdtSatelliteLayerIdList = new ArrayList<>();             //天地图卫星图层id
    private List<String> mTdtTerrainLayerIdList = new ArrayList<>();               //天地图地形图层id
    private List<String> mTdtBlueVectorLayerIdList = new ArrayList<>();            //天地图蓝色矢量图层id
    private List<String> mTdtWhiteVectorLayerIdList = new ArrayList<>();           //天地图白色矢量图层id


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The subclass lookup runs here, so mMapView is only set once a layout has been inflated;
        // lifecycle forwarding below skips the map while it is still null.
        mMapView = findMapViewById();
    }

    /**
     * 由子类提供地图控件，在setContentView之后调用，使得mMapView有值
     */
    protected abstract MapView findMapViewById();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMapStyle fills the layer id lists that the pop-up's listener later reads, and
        // initLocation registers for location updates that end in drawMyLocationMarker.
        initMapStyle();
        initMapLayerPop();
        initLocation();
    }

    /**
     * 初始化地图样式
     */
    private void initMapStyle() {
        String tdtNormalMapStyleJson = AssetsUtil.readTxtFromAsset(this, "map_style_tdt_normal.json");
        String tdtSatelliteMapStyleJson = AssetsUtil.readTxtFromAsset(this, "map_style_tdt_satellite.json");
        String tdtTerrainMapStyleJson = AssetsUtil.readTxtFromAsset(this, "map_style_tdt_terrain.json");
        String tdtBlueVectorMapStyleJson = AssetsUtil.readTxtFromAsset(this, "map_style_tdt_blue_vector.json");
        String tdtWhiteVectorMapStyleJson = AssetsUtil.readTxtFromAsset(this, "map_style_tdt_white_vector.json");
        // Clearing first keeps a repeated call from collecting each prefixed id twice.
        mTdtNormalLayerIdList.clear();
        mTdtSatelliteLayerIdList.clear();
        mTdtTerrainLayerIdList.clear();
        mTdtBlueVectorLayerIdList.clear();
        mTdtWhiteVectorLayerIdList.clear();
        // Only the normal style is left visible, and it is the base that all the others are merged
        // into.
        String defaultStyleJson = changeToNewMapStyleJson(tdtNormalMapStyleJson, "tdt_normal_", mTdtNormalLayerIdList, false);
        String newStyleJson = changeToNewMapStyleJson(tdtSatelliteMapStyleJson, "tdt_satellite_", mTdtSatelliteLayerIdList, true);
        // The satellite, terrain, blue vector and white vector layers are appended after the
        // normal ones in that order, so later sets draw above earlier ones when visible. Sources
        // are not prefixed, so a source name shared by two assets keeps only the later definition.
        newStyleJson = combineMapStyleJsonJson(defaultStyleJson, newStyleJson,
                changeToNewMapStyleJson(tdtTerrainMapStyleJson, "tdt_terrain_", mTdtTerrainLayerIdList, true),
                changeToNewMapStyleJson(tdtBlueVectorMapStyleJson, "tdt_blue_vector_", mTdtBlueVectorLayerIdList, true),
                changeToNewMapStyleJson(tdtWhiteVectorMapStyleJson, "tdt_white_vector_", mTdtWhiteVectorLayerIdList, true)
        );

        // Checks the base text but builds from the merged text; when merging fails,
        // combineMapStyleJsonJson hands back the base text, so the builder still gets a usable
        // style.
        if (defaultStyleJson != null) {
            mMultiMapStyleBuilder = new Style.Builder().fromJson(newStyleJson);
        }
    }

    /**
     * 合并地图json样式
     *
     * @param defaultMapStyleJson 作为基础的样式json
     * @param mapStyleJsonArray   需要合并进来的样式json
     * @return 合并后的样式json，失败时返回基础样式json
     */
    private String combineMapStyleJsonJson(String defaultMapStyleJson, String... mapStyleJsonArray) {
        // Any exception, such as a style without "sources" or a merged style without "layers",
        // abandons all merging and returns the base text unchanged. Top-level keys other than
        // sources and layers come only from the base.
        try {
            JSONObject defaultStyleJsonObject = new JSONObject(defaultMapStyleJson);
            JSONObject sourcesJsonObject = defaultStyleJsonObject.getJSONObject("sources");
            // optJSONArray gives null when the base has no "layers"; the first layer appended then
            // throws and is caught below.
            JSONArray layersJsonArray = defaultStyleJsonObject.optJSONArray("layers");
            for (String mapStyleJson : mapStyleJsonArray) {
                JSONObject mapStyleJsonObj = new JSONObject(mapStyleJson);
                JSONObject mapStyleSourcesJsonObject = mapStyleJsonObj.getJSONObject("sources");
                JSONArray mapStyleLayersJsonArray = mapStyleJsonObj.optJSONArray("layers");
                Iterator<String> keys = mapStyleSourcesJsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // Putting a key that already exists replaces the earlier source of that name.
                    sourcesJsonObject.put(key, mapStyleSourcesJsonObject.optJSONObject(key));
                }
                for (int i = 0; i < mapStyleLayersJsonArray.length(); i++) {
                    layersJsonArray.put(mapStyleLayersJsonArray.optJSONObject(i));
                }
            }
            return defaultStyleJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultMapStyleJson;
    }

    /**
     * 修改id并转换地图json样式，方便同时使用
     *
     * @param mapStyleJson    原样式json
     * @param idPreTip        id添加的前缀
     * @param idList          收集修改后的图层id
     * @param isDefaultHidden 图层是否默认隐藏
     */
    private String changeToNewMapStyleJson(String mapStyleJson, String idPreTip, List<String> idList, boolean isDefaultHidden) {
        // Example: a layer "road" with prefix "tdt_satellite_" and isDefaultHidden true becomes
        // "tdt_satellite_road" with layout.visibility "none", and "tdt_satellite_road" is added to
        // idList. On a parse failure the original text is returned.
        try {
            JSONObject defaultStyleJsonObject = new JSONObject(mapStyleJson);
            JSONArray layersJsonArray = defaultStyleJsonObject.optJSONArray("layers");
            if (layersJsonArray != null) {
                for (int i = 0; i < layersJsonArray.length(); i++) {
                    JSONObject layerJsonObj = layersJsonArray.optJSONObject(i);
                    String oldId = layerJsonObj.optString("id");
                    // Layers with a missing or empty id keep their original form and are not
                    // listed, so the picker never toggles them.
                    if (TextUtils.isEmpty(oldId)) continue;
                    String newId = idPreTip + oldId;
                    layerJsonObj.put("id", newId);
                    JSONObject layoutJsonObject = layerJsonObj.optJSONObject("layout");
                    if (layoutJsonObject != null) {
                        // An existing layout keeps its other keys; only visibility is overwritten.
                        layoutJsonObject.put("visibility", isDefaultHidden ? "none" : "visible");
                    } else {
                        layoutJsonObject = new JSONObject();
                        layoutJsonObject.put("visibility", isDefaultHidden ? "none" : "visible");
                    }
                    // Needed for a newly created layout object; for an existing one it re-stores
                    // the same object.
                    layerJsonObj.put("layout", layoutJsonObject);
                    idList.add(newId);
                }
            }
            return defaultStyleJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapStyleJson;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
        // The compass exists only after startCompass, and it is started here and in onResume,
        // never inside startCompass itself.
        if (mCompass != null) {
            mCompass.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mCompass != null) {
            mCompass.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mCompass != null) {
            mCompass.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }
        if (mCompass != null) {
            mCompass.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared manager's listeners so location updates stop
        // reaching it after destruction.
        if (mMySrcLocationManager != null) {
            mMySrcLocationManager.removeMyLocationChangeListener(this);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }


//    ----------------------------------------定位相关-----------------------------------------------

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The manager is a shared singleton; registering makes onLocationChanged, and through it
        // drawMyLocationMarker, run on each update.
        mMySrcLocationManager = MySrcLocationManager.getInstance();
        mMySrcLocationManager.addMyLocationChangeListener(this);
    }

    /**
     * 绘制我的位置标识
     */
    protected void drawMyLocationMarker(LatLng latlng) {
        // The options are created once and reused, so each redraw only changes the position of the
        // same title and icon.
        if (mMyLocationMarkerOptions == null) {
            mMyLocationMarkerOptions = new MarkerOptions().title("我的位置")
                    .icon(IconFactory.getInstance(this).fromResource(R.drawable.ic_map_my_location_png));
        }
        if (latlng == null) {
            // A null point becomes (0,0) and is then judged by PositionUtil.isLatlngValid like any
            // other point.
            latlng = new LatLng(0, 0);
        }
        if (mMapboxMap == null) {
            return;
        }
        // The old marker is removed before the validity check, so an invalid point leaves no
        // marker on the map.
        if (mMyLocationMarker != null) {
            mMapboxMap.removeMarker(mMyLocationMarker);
        }
        if (!PositionUtil.isLatlngValid(latlng)) {
            return;
        }
        mMyLocationMarkerOptions.position(latlng);
        mMyLocationMarker = mMapboxMap.addMarker(mMyLocationMarkerOptions);
    }

    /**
     * 定位到当前位置
     */
    protected void locateMyLocation() {
        // The camera is only moved to the point; CameraUpdateFactory.newLatLng keeps the current
        // zoom.
        if (mMapboxMap == null) {
            return;
        }
        // Null only before initLocation has run in onCreate.
        if (mMySrcLocationManager == null) {
            ToastUtils.showShort("定位失败，请稍后再试");
            return;
        }
        LatLng locationLatlng = mMySrcLocationManager.getCurrentGpsLatlng();
        if (!PositionUtil.isLatlngValid(locationLatlng)) {
            ToastUtils.showShort("定位失败，请尝试打开GPS后再试");
            return;
        }
        mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(locationLatlng));
    }

    public MySrcLocationManager getMySrcLocationManager() {
        return mMySrcLocationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Altitude is carried into the LatLng along with latitude and longitude.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude(), location.getAltitude());
        drawMyLocationMarker(latLng);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 判断当前点是否在某图层上
     */
    protected boolean checkPointIsInLayer(LatLng latLng, String layerId) {
        if (mMapboxMap == null) return false;
        Style style = mMapboxMap.getStyle();
        if (style == null) return false;
        Layer layer = style.getLayer(layerId);
        if (layer == null) return false;
        // The geographic point is projected to screen pixels and only features rendered at that
        // pixel for this layer are queried. A layer with visibility "none" renders nothing and
        // gives false.
        PointF screenPoint = mMapboxMap.getProjection().toScreenLocation(latLng);
        List<Feature> features = mMapboxMap.queryRenderedFeatures(screenPoint, layerId);
        if (features.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    //    ----------------------------------------地图图层选择器---------------------------------------
    protected MapLayerPop mMapLayerPop;

    /**
     * 初始化地图图层选择弹窗
     */
    private void initMapLayerPop() {
        // The codes "1" to "5" in the third argument are the values the selection listener
        // switches on.
        List<MapSelectTypeBean> mapTypeBeans = new ArrayList<>();
        mapTypeBeans.add(new MapSelectTypeBean("普通图", R.drawable.img_map_tdt_normal, "1"));
        mapTypeBeans.add(new MapSelectTypeBean("影像图", R.drawable.img_map_tdt_satellite, "2"));
        mapTypeBeans.add(new MapSelectTypeBean("地形图", R.drawable.img_map_tdt_terrain, "3"));
        mapTypeBeans.add(new MapSelectTypeBean("蓝色矢量图", R.drawable.img_map_tdt_blue_vector, "4"));
        mapTypeBeans.add(new MapSelectTypeBean("白色矢量图", R.drawable.img_map_tdt_white_vector, "5"));

        // Every layer of all five sets is hidden first and then only the chosen set is shown, so
        // exactly one map type stays visible. Without a loaded style a selection does nothing.
        MapLayerPop.OnMapTypeItemSelectListener selectListener = new MapLayerPop.OnMapTypeItemSelectListener() {
            @Override
            public void onSelectMapTypeItem(MapSelectTypeBean mapSelectTypeBean) {
                if (mMapboxMap != null) {
                    Style style = mMapboxMap.getStyle();
                    if (style != null) {
                        for (String layerId : mTdtNormalLayerIdList) {
                            Layer layerTemp = style.getLayer(layerId);
                            if (layerTemp != null) {
                                layerTemp.setProperties(PropertyFactory.visibility(Property.NONE));
                            }
                        }
                        for (String layerId : mTdtSatelliteLayerIdList) {
                            Layer layerTemp = style.getLayer(layerId);
                            if (layerTemp != null) {
                                layerTemp.setProperties(PropertyFactory.visibility(Property.NONE));
                            }
                        }
                        for (String layerId : mTdtTerrainLayerIdList) {
                            Layer layerTemp = style.getLayer(layerId);
                            if (layerTemp != null) {
                                layerTemp.setProperties(PropertyFactory.visibility(Property.NONE));
                            }
                        }
                        for (String layerId : mTdtBlueVectorLayerIdList) {
                            Layer layerTemp = style.getLayer(layerId);
                            if (layerTemp != null) {
                                layerTemp.setProperties(PropertyFactory.visibility(Property.NONE));
                            }
                        }
                        for (String layerId : mTdtWhiteVectorLayerIdList) {
                            Layer layerTemp = style.getLayer(layerId);
                            if (layerTemp != null) {
                                layerTemp.setProperties(PropertyFactory.visibility(Property.NONE));
                            }
                        }
                        switch (mapSelectTypeBean.getMapType()) {
                            case "2":
                                for (String layerId : mTdtSatelliteLayerIdList) {
                                    Layer layerTemp = style.getLayer(layerId);
                                    if (layerTemp != null) {
                                        layerTemp.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                                    }
                                }
                                break;
                            case "3":
                                for (String layerId : mTdtTerrainLayerIdList) {
                                    Layer layerTemp = style.getLayer(layerId);
                                    if (layerTemp != null) {
                                        layerTemp.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                                    }
                                }
                                break;
                            case "4":
                                for (String layerId : mTdtBlueVectorLayerIdList) {
                                    Layer layerTemp = style.getLayer(layerId);
                                    if (layerTemp != null) {
                                        layerTemp.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                                    }
                                }
                                break;
                            case "5":
                                for (String layerId : mTdtWhiteVectorLayerIdList) {
                                    Layer layerTemp = style.getLayer(layerId);
                                    if (layerTemp != null) {
                                        layerTemp.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                                    }
                                }
                                break;
                            case "1":
                            default:
                                // 未知类型时显示普通图
                                for (String layerId : mTdtNormalLayerIdList) {
                                    Layer layerTemp = style.getLayer(layerId);
                                    if (layerTemp != null) {
                                        layerTemp.setProperties(PropertyFactory.visibility(Property.VISIBLE));
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        };
        // mScreenWidth is a field inherited from BaseActivity.
        mMapLayerPop = new MapLayerPop(this, mScreenWidth, mapTypeBeans, selectListener);
    }

//    ----------------------------------------地图指南针---------------------------------------

    /**
     * 指南针相关字段
     */
    public Compass mCompass;
    /**
     * The last angle passed to adjustArrow, truncated to whole degrees, used as the start of the
     * next rotation.
     */
    private int mCurrentAzimuth;
    private SOTWFormatter mSOTWFormatter;

    /**
     * The formatter is recreated on each call but the compass only once. This must run before
     * adjustSotwLabel, which uses mSOTWFormatter without a null check.
     */
    public void startCompass() {
        mSOTWFormatter = new SOTWFormatter(this);
        if (mCompass == null) {
            mCompass = new Compass(this);
        }
    }

    public void adjustArrow(View imageView, float azimuth) {
        // Angles are negated so the view turns opposite to the heading around its center. Example:
        // previous 30 and new 90.7 animate from -30° to -90.7°, then 90 is stored, so the next
        // animation starts from -90°.
        Animation an = new RotateAnimation(-mCurrentAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mCurrentAzimuth = (int) azimuth;

        an.setDuration(500);
        an.setRepeatCount(0);
        // setFillAfter keeps the final angle after the 500 ms animation ends, instead of snapping
        // back to the start.
        an.setFillAfter(true);

        imageView.startAnimation(an);
    }

    public void adjustSotwLabel(TextView textView, float azimuth) {
        // The label is the direction name followed directly by the formatted value, with no
        // separator.
        textView.setText(mSOTWFormatter.directionNameOf(azimuth) + mSOTWFormatter.format(azimuth));
    }
}
