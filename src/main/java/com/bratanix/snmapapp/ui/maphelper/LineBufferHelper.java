/*
 * Draws a dashed yellow outline layer from a GeoJSON string on the current map style and lets
 * callers clear it or toggle its visibility. One fixed source id and one fixed layer id are
 * reused, so at most one buffer outline exists at a time, and adding clears the previous pair
 * first. Each method returns quietly when the map or its style is not yet available.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

/**
 * 线路缓冲区图层工具类
 */
public class LineBufferHelper {

    /**
     * These ids tie the three methods together: removal and the visibility toggle find the layer
     * and source only by these exact strings.
     */
    private static final String LAYER_ID_LINE_BUFFER_AREA = "LAYER_ID_LINE_BUFFER_AREA";
    private static final String SOURCE_ID_BUFFER_AREA = "SOURCE_ID_BUFFER_AREA";

    private MapboxMap mMapboxMap;
    private Activity mActivity;

    public LineBufferHelper(MapboxMap mapboxMap, Activity activity){
        mMapboxMap = mapboxMap;
        mActivity = activity;
    }

    public void removeOverlapAreaLayer(){
        if (mMapboxMap == null) {
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        //先移除图层
        if(style.getLayer(LAYER_ID_LINE_BUFFER_AREA) != null){
            // The layer is removed first because Mapbox will not remove a source while a layer
            // still references it.
            style.removeLayer(LAYER_ID_LINE_BUFFER_AREA);
        }
        //移除数据源
        if(style.getSource(SOURCE_ID_BUFFER_AREA) != null){
            style.removeSource(SOURCE_ID_BUFFER_AREA);
        }
    }

    public void addOverlapLayerByJson(String geoJson){
        if(mMapboxMap == null){
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        // Clearing before the empty check makes a null or empty string act as a plain removal, and
        // re-adding under the same ids cannot clash with the old pair.
        removeOverlapAreaLayer();

        if(TextUtils.isEmpty(geoJson)){
            return;
        }

        //添加数据源
        GeoJsonSource geoJsonSource = new GeoJsonSource(SOURCE_ID_BUFFER_AREA, geoJson);
        style.addSource(geoJsonSource);

        //加载图层
        LineLayer overlapAreaLayer = new LineLayer(LAYER_ID_LINE_BUFFER_AREA, SOURCE_ID_BUFFER_AREA);
        // The dash pattern is measured in multiples of the line width, so at width 2 it gives
        // dashes of about 24 units with gaps of 8.
        overlapAreaLayer.setProperties(
                PropertyFactory.lineDasharray(new Float[]{12f, 4f}),

                //线宽
                PropertyFactory.lineWidth(2f),
                PropertyFactory.lineColor("#ffff00"));

        //小于此级别的图层将不被显示
        overlapAreaLayer.setMinZoom(10f);

        style.addLayer(overlapAreaLayer);
    }

    /**
     * 显示或隐藏带状缓冲区域
     * @param isShow 是否显示
     */
    public void showOrHideLayer(boolean isShow) {
        if(mMapboxMap == null){
            return;
        }

        Style style = mMapboxMap.getStyle();
        if (style == null) {
            return;
        }

        Layer overlapAreaLayer = style.getLayer(LAYER_ID_LINE_BUFFER_AREA);
        // If no layer has been added this does nothing. A later addOverlapLayerByJson creates a
        // fresh layer that is visible by default, so a hide does not carry over to it.
        if (overlapAreaLayer != null) {
            if (isShow) {
                overlapAreaLayer.setProperties(PropertyFactory.visibility(Property.VISIBLE));
            } else {
                overlapAreaLayer.setProperties(PropertyFactory.visibility(Property.NONE));
            }
        }
    }
}
