package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for rotating a polygon on the map. Each event passes the Mapbox Polygon annotation,
 * its vertex list and its centroid, named for ready, start, each rotation step and end.
 */
public interface OnSncqPolygonRotateListener {

    /**
     * 当图形在图上创建完毕后
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonReady(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上旋转
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonRotating(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上旋转完成
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonRotateEnd(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上开始旋转
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonRotateStart(Polygon polygon, List<LatLng> points, LatLng centralPoint);
}
