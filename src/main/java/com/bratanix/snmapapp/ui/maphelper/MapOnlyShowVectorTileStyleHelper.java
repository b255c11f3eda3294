/*
 * Drives a second MapView that shows one vector tile style at a time, chosen from styles
 * registered by plugin id. The LinkedHashMap keeps the ids in the order they were last added,
 * which lets removal fall back to the most recently added style still registered. The view is
 * shown when a style is applied and hidden when none remains. Adding and removing do nothing when
 * the map or the view is null.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * description : 在第二地图容器中仅展示矢量地图样式的帮助类
 */
public class MapOnlyShowVectorTileStyleHelper {

    private Activity mActivity;
    private MapboxMap mSecondMapBoxMap;
    private MapView mSecondMapView;

    /**
     * Key -- 地图插件id, Value -- 矢量地图样式地址
     */
    private Map<String, String> mIdAndUrlMap = new LinkedHashMap<>();

    public MapOnlyShowVectorTileStyleHelper(Activity activity, MapboxMap secondMapBoxMap, MapView secondMapView) {
        mActivity = activity;
        mSecondMapBoxMap = secondMapBoxMap;
        mSecondMapView = secondMapView;
        mIdAndUrlMap.clear();
    }

    /**
     * 移除所有矢量地图样式, 并且隐藏地图容器View
     */
    public void removeAllVectorTileStyleAndHideMap() {
        // Only clears the registry and hides the view; the style set last stays loaded on the map.
        mIdAndUrlMap.clear();
        mSecondMapView.setVisibility(View.GONE);
    }

    /**
     * 新增 / 替换 地图矢量地图样式
     *
     * @param mapPluginId 地图插件id
     * @param serverUrl   矢量地图样式地址
     */
    public void addVectorTileStyle(String mapPluginId, String serverUrl) {
        if (mSecondMapBoxMap != null && mSecondMapView != null) {
            // put on an existing key of a LinkedHashMap keeps that key's old position, so removing
            // first moves the id to the end. Example: add A, add B, add A again, add C, then
            // remove C. The order is B, A, so A is restored; without the removal it would be A, B
            // and B would be restored.
            mIdAndUrlMap.remove(mapPluginId);
            mIdAndUrlMap.put(mapPluginId, serverUrl);
            mSecondMapBoxMap.setStyle(new Style.Builder().fromUri(serverUrl));
            mSecondMapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动视角
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        if (mSecondMapBoxMap == null) {
            return;
        }

        // Animates to the new camera position rather than jumping.
        mSecondMapBoxMap.animateCamera(cameraUpdate);
    }

    /**
     * 移除矢量地图样式, 并且隐藏, 或重新设置最后一个矢量地图样式
     *
     * @param mapPluginId 地图插件id
     */
    public void removeVectorTileStyle(String mapPluginId) {
        if (mSecondMapBoxMap != null && mSecondMapView != null) {
            mIdAndUrlMap.remove(mapPluginId);
            if (mIdAndUrlMap.isEmpty()) {
                mSecondMapView.setVisibility(View.GONE);
            } else {
                // 设置第二地图容器最后一个矢量地图样式
                String lastVectorServerUrl = null;
                // Iteration follows the order of addition, so the style restored is the one added
                // most recently.
                Collection<String> allVectorServerUrls = mIdAndUrlMap.values();
                Iterator<String> iterator = allVectorServerUrls.iterator();
                while (iterator.hasNext()) {
                    lastVectorServerUrl = iterator.next();
                }

                // A null or empty URL stored for the last id hides the view instead of being
                // loaded.
                if (TextUtils.isEmpty(lastVectorServerUrl)) {
                    mSecondMapView.setVisibility(View.GONE);
                } else {
                    mSecondMapBoxMap.setStyle(new Style.Builder().fromUri(lastVectorServerUrl));
                    mSecondMapView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
