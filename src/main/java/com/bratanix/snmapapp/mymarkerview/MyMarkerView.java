/*
 * An immutable record of a map coordinate, the View to show there, and a vertical pixel offset.
 * MyMarkerViewManager reads these through the package-private getters to place the view.
 */
package com.bratanix.snmapapp.mymarkerview;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * 放在地图上某个坐标处的自定义 View：View 底边中点对准坐标，再向上偏移 offsetY 像素
 * （例如偏移图标高度，使 View 显示在图标上方）
 */
public class MyMarkerView {
    private final LatLng mLatLng;
    private final View mView;
    private final int mOffsetY;

    /**
     * offsetY defaults to 0, which puts the view's bottom edge exactly on the coordinate.
     */
    public MyMarkerView(LatLng latLng, View view) {
        this(latLng, view, 0);
    }

    public MyMarkerView(LatLng latLng, View view, int offsetY) {
        mLatLng = latLng;
        mView = view;
        mOffsetY = offsetY;
    }

    LatLng getLatLng() {
        return mLatLng;
    }

    View getView() {
        return mView;
    }

    int getOffsetY() {
        return mOffsetY;
    }
}
