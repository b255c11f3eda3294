/*
 * Adds, replaces and removes user-defined background map layers, identified by a bean's id, type
 * and URL. Type "0" and type "1" become WMS and WMTS raster sources built from URL templates,
 * while type "2" is handed to a separate vector-tile style helper. The ids of what is added are
 * kept in two lists so removeAllCustomMapLayer can undo them without the beans. Adding a layer
 * also moves the camera to the bean's centre and zoom when its coordinates are valid. The bean add
 * and remove methods and removeAllCustomMapLayer return early when the map or its style is not
 * ready.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;

import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.utils.MyMapTileConvertUtils;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义地图图层处理类
 */
public class MapLayerCustomMapTileHelper {

    //自定义背景图层的layerID的前缀
    private static final String CUSTOM_LAYER_ID_PREFIX = "custom_layer_id_";
    //自定义背景图层的sourceID的前缀
    private static final String CUSTOM_SOURCE_ID_PREFIX = "custom_source_id_";


    private Activity mActivity;
    private MapboxMap mMapboxMap;
    //所有自定义背景图层的LayerId集合
    private List<String> mAllLayerId = new ArrayList<>();
    //所有自定义背景图层的sourceId集合
    private List<String> mAllSourceId = new ArrayList<>();
    //仅显示矢量瓦片地图样式处理类
    private MapOnlyShowVectorTileStyleHelper mMapOnlyShowVectorTileStyleHelper;

    public MapLayerCustomMapTileHelper(Activity activity, MapboxMap mapboxMap){
        mActivity = activity;
        mMapboxMap = mapboxMap;

        //先清空一次
        mAllLayerId.clear();
        mAllSourceId.clear();
    }

    /**
     * Without this helper, type "2" beans are neither added nor removed, though the add path still
     * moves the camera.
     */
    public void setMapOnlyShowVectorTileStyleHelper(MapOnlyShowVectorTileStyleHelper mapTileStyleHelper){
        mMapOnlyShowVectorTileStyleHelper = mapTileStyleHelper;
    }

    /**
     * 移除指定自定义地图图层
     * @param customMapTileBean 自定义地图图层数据类
     */
    public void removeCustomMapLayer(CustomMapTileBean customMapTileBean){
        if(mMapboxMap == null){
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        String id = customMapTileBean.getID();
        String type = customMapTileBean.getTYPE();
        String url = customMapTileBean.getURL();

        //地图类型
        //1：WMS地图
        //2：WMTS地图
        //3：矢量瓦片地图
        int mapType = 0;
        // Ids are the fixed prefixes plus the bean id, so id "7" gives custom_layer_id_7 and
        // custom_source_id_7, the same names the add path creates.
        String customLayerId = CUSTOM_LAYER_ID_PREFIX + id;
        String customSourceId = CUSTOM_SOURCE_ID_PREFIX + id;



        if(TextUtils.isEmpty(type)){
            return;
        }
        // Any type other than "0", "1" or "2" leaves mapType at 0, which takes the raster branch
        // below and removes any layer and source under this id.
        switch (type){
            case "0":
                mapType = 1;
                break;
            case "1":
                mapType = 2;
                break;
            case "2":
                mapType = 3;
                break;
        }



        if(mapType != 3){
            //先移除老图层
            if(style.getLayer(customLayerId) != null){
                style.removeLayer(customLayerId);
                mAllLayerId.remove(customLayerId);
            }
            //先移除老数据源
            if(style.getSource(customSourceId) != null){
                style.removeSource(customSourceId);
                mAllSourceId.remove(customSourceId);
            }
        }else {
            if (mMapOnlyShowVectorTileStyleHelper != null){
                // No source id is tracked for vector-tile layers, so only the layer id list is
                // updated here.
                mMapOnlyShowVectorTileStyleHelper.removeVectorTileStyle(customLayerId);
                mAllLayerId.remove(customLayerId);
            }
        }
    }


    /**
     * 移除所有自定义地图图层
     */
    public void removeAllCustomMapLayer(){
        if(mMapboxMap == null){
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        for (String layerId : mAllLayerId){
            //先移除老图层
            if(style.getLayer(layerId) != null){
                style.removeLayer(layerId);
            }

            if (mMapOnlyShowVectorTileStyleHelper != null){
                mMapOnlyShowVectorTileStyleHelper.removeVectorTileStyle(layerId);
            }
        }

        // Sources are removed after the layers because a source still used by a layer cannot be
        // removed.
        for (String sourceId : mAllSourceId){
            //先移除老数据源
            if(style.getSource(sourceId) != null){
                style.removeSource(sourceId);
            }
        }

        // Both lists are emptied even for ids whose layer or source was already missing from the
        // style, so tracking starts again from nothing.
        mAllLayerId.clear();
        mAllSourceId.clear();
    }

    /**
     * 添加或替换自定义地图图层图层
     * @param customMapTileBean 自定义地图图层数据类
     */
    public void addOrReplaceCustomMapLayer(CustomMapTileBean customMapTileBean){
        if(mMapboxMap == null){
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        String id = customMapTileBean.getID();
        String url = customMapTileBean.getURL();
        String layername = customMapTileBean.getLAYERNAME();
        String type = customMapTileBean.getTYPE();

        //地图类型
        //1：WMS地图
        //2：WMTS地图
        //3：矢量瓦片地图
        int mapType = 0;
        String customLayerId = CUSTOM_LAYER_ID_PREFIX + id;
        String customSourceId = CUSTOM_SOURCE_ID_PREFIX + id;

        //如果type为空，则不显示此图层
        if(TextUtils.isEmpty(type)){
            return;
        }
        // An unknown type leaves mapType at 0, so no layer is added, but the camera move below
        // still runs.
        switch (type){
            case "0":
                mapType = 1;
                break;
            case "1":
                mapType = 2;
                break;
            case "2":
                mapType = 3;
                break;
        }

        switch (mapType){
            case 1:
                // WMS and WMTS differ only in the URL template built from the base URL and the
                // layer name; both go through the same replace-then-add routine.
                addOrReplaceWmsOrWmtsSourceAndLayer(style, customLayerId, customSourceId, MyMapTileConvertUtils.generateWmsUrl(url, layername));
                break;
            case 2:
                addOrReplaceWmsOrWmtsSourceAndLayer(style, customLayerId, customSourceId, MyMapTileConvertUtils.generateWmtsUrl(url, layername));
                break;
            case 3:
                if(mMapOnlyShowVectorTileStyleHelper != null){
                    mMapOnlyShowVectorTileStyleHelper.addVectorTileStyle(customLayerId, url);
                    // The id is recorded only when the helper exists, so removeAllCustomMapLayer
                    // can later reach this vector layer.
                    mAllLayerId.add(customLayerId);
                }

                break;
        }


        //改变地图的中心点
        double lat = customMapTileBean.getLAT();
        double lng = customMapTileBean.getLNG();

        // Invalid coordinates end the method after the layer is already in place; only the camera
        // move is skipped.
        if(!PositionUtil.isLatlngValid(lat, lng)){
            return;
        }

        //中心点地图的放大级别
        int level = customMapTileBean.getLEVEL();
        CameraUpdate update;
        // Levels 1 to 22 also set the zoom, so level 15 centres the map at zoom 15; 0, negative
        // values or values above 22 keep the current zoom and only recentre.
        if (level > 0 && level <= 22) {
            update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), level);
        } else {
            update = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
        }
        mMapboxMap.animateCamera(update);

        if(mMapOnlyShowVectorTileStyleHelper != null){
            // For vector-tile beans the same camera update is also passed to the vector-tile
            // helper's moveCamera.
            if(type.equals("2")){
                mMapOnlyShowVectorTileStyleHelper.moveCamera(update);
            }
        }

    }

    private String changeToNewMapStyleJson(String style, String newPrefix, List<String> allLayerIdList, boolean isHideAllLayer){
        try {
            JSONObject allJsonObject = new JSONObject(style);

            JSONArray layerArray = allJsonObject.optJSONArray("layers");
            if(layerArray != null){
                for(int i = 0; i < layerArray.length(); i++){
                    JSONObject layerObject = layerArray.optJSONObject(i);
                    String id = layerObject.optString("id");
                    if(!TextUtils.isEmpty(id)){
                        String newId = newPrefix + id;
                        layerObject.put("id", newId);

                        JSONObject layoutJsonObject = layerObject.optJSONObject("layout");

                        if(layoutJsonObject != null){
                            layoutJsonObject.put("visibility", isHideAllLayer ? "none" : "visible");
                        }else {
                            layoutJsonObject = new JSONObject();
                            layoutJsonObject.put("visibility", isHideAllLayer ? "none" : "visible");
                        }

                        layerObject.put("layout", layoutJsonObject);

                        allLayerIdList.add(newId);
                    }
                }
            }

            style = allJsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }



        return style;
    }

    /**
     * This method takes the style directly, so it skips the map and style null checks made by the
     * bean methods.
     */
    public void addOrReplaceWmsOrWmtsSourceAndLayer(Style style, String customLayerId, String customSourceId, String wmsUrl){
        //先移除老图层
        if(style.getLayer(customLayerId) != null){
            // Removing the old pair first lets a bean be re-added with a new URL without an id
            // clash, and keeps each id only once in the tracking lists.
            style.removeLayer(customLayerId);
            mAllLayerId.remove(customLayerId);
        }
        //先移除老数据源
        if(style.getSource(customSourceId) != null){
            style.removeSource(customSourceId);
            mAllSourceId.remove(customSourceId);
        }

        // Tiles are fetched at 256 pixels from the single URL template; the first TileSet argument
        // is the TileJSON version field, not an id.
        TileSet tileSet = new TileSet("tile_esri_china", wmsUrl);
        //添加数据源
        style.addSource(new RasterSource(customSourceId, tileSet, 256));

        //加载影像图层
        RasterLayer rasterLayer = new RasterLayer(customLayerId, customSourceId);

        //网络瓦片图添加到当前最上层图层之下
        style.addLayerAt(rasterLayer, style.getLayers().size() - 1);

        // The ids are recorded only after both source and layer were added. The raster layer went
        // to index size minus 1, so with 40 existing layers it lands at index 39, just beneath the
        // previous top layer.
        mAllLayerId.add(customLayerId);
        mAllSourceId.add(customSourceId);
    }
}
