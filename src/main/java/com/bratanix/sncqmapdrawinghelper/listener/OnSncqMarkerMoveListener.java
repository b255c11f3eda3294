package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Description:点在图上动作监听器
 */
public interface OnSncqMarkerMoveListener {

    /**
     * 当点在图上创建完毕后
     *
     * @param marker Marker
     * @param point  点
     */
    void onSncqMarkerReady(Marker marker, LatLng point);

    /**
     * 当点在图上移动
     *
     * @param marker Marker
     * @param point  点
     */
    void onSncqMarkerMoving(Marker marker, LatLng point);

    /**
     * 当点在图上移动完成
     *
     * @param marker Marker
     * @param point  点
     */
    void onSncqMarkerMoveEnd(Marker marker, LatLng point);

    /**
     * 当点在图上开始移动
     *
     * @param marker Marker
     * @param point  点
     */
    void onSncqMarkerMoveStart(Marker marker, LatLng point);
}
