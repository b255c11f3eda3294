package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for moving a whole polygon on the map. Every event passes the Mapbox Polygon
 * annotation, its vertex list and its centroid. The methods are named for ready, start, each step
 * and end of a move.
 */
public interface OnSncqPolygonMoveListener {


    /**
     * 当图形在图上创建完毕后
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonReady(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上移动
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonMoving(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上移动完成
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonMoveEnd(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上开始移动
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonMoveStart(Polygon polygon, List<LatLng> points, LatLng centralPoint);
}
