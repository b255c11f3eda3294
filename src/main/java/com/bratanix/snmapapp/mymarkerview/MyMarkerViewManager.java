/*
 * Keeps a list of MyMarkerView entries whose views are children of the MapView, and repositions
 * all of them whenever the camera moves, using the map projection. The camera listener is
 * registered in the constructor and removed only by onDestroy, which also detaches every view and
 * empties the list.
 */
package com.bratanix.snmapapp.mymarkerview;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地图上的 {@link MyMarkerView}：把 View 加到 MapView 上，地图镜头移动时按投影重新摆放
 */
public class MyMarkerViewManager {
    private final MapView mMapView;
    private final MapboxMap mMapboxMap;
    private final List<MyMarkerView> mMarkerViewList = new ArrayList<>();
    /**
     * Kept in a field so that onDestroy can remove the same listener object it registered.
     */
    private final MapboxMap.OnCameraMoveListener mOnCameraMoveListener = this::updateAllMarkerView;

    public MyMarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        mMapView = mapView;
        mMapboxMap = mapboxMap;
        mMapboxMap.addOnCameraMoveListener(mOnCameraMoveListener);
    }

    public void addMarker(MyMarkerView markerView) {
        // Adding the same instance twice is ignored, so its view is never added to the MapView
        // twice.
        if (mMarkerViewList.contains(markerView)) {
            return;
        }
        mMarkerViewList.add(markerView);
        View view = markerView.getView();
        mMapView.addView(view);
        // 先测量出 View 的宽高，才能算出摆放位置
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        updateMarkerView(markerView);
    }

    public void removeMarker(MyMarkerView markerView) {
        // remove returns false for an unknown marker, in which case removeView is skipped.
        if (mMarkerViewList.remove(markerView)) {
            mMapView.removeView(markerView.getView());
        }
    }

    /**
     * 等地图这一帧渲染完成后再摆放所有 View（如页面恢复时地图尺寸、镜头可能已变）
     */
    public void updateAllMarkerViewAfterRenderFinish() {
        mMapView.post(this::updateAllMarkerView);
    }

    public void onDestroy() {
        mMapboxMap.removeOnCameraMoveListener(mOnCameraMoveListener);
        for (MyMarkerView markerView : mMarkerViewList) {
            mMapView.removeView(markerView.getView());
        }
        mMarkerViewList.clear();
    }

    private void updateAllMarkerView() {
        for (MyMarkerView markerView : mMarkerViewList) {
            updateMarkerView(markerView);
        }
    }

    private void updateMarkerView(MyMarkerView markerView) {
        View view = markerView.getView();
        PointF point = mMapboxMap.getProjection().toScreenLocation(markerView.getLatLng());
        // Centres the view horizontally and lifts its bottom above the point. For a screen point
        // (200, 300), a 40x20 view and an offset of 10, x = 180 and y = 270.
        view.setX(point.x - view.getMeasuredWidth() / 2f);
        view.setY(point.y - view.getMeasuredHeight() - markerView.getOffsetY());
    }
}
