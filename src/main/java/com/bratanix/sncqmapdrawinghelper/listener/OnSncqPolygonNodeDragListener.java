package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for dragging single polygon vertices. onSncqPolygonReady has the same signature as in
 * the move and rotate listeners, so a class implementing several of them shares one implementation
 * of it.
 */
public interface OnSncqPolygonNodeDragListener {


    /**
     * 当图形在图上创建完毕后
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonReady(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上顶点移动
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonNodeMoving(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上顶点移动完成
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonNodeMoveEnd(Polygon polygon, List<LatLng> points, LatLng centralPoint);

    /**
     * 当图形在图上顶点开始移动
     *
     * @param polygon        Polygon
     * @param points         点
     * @param centralPoint   重心点
     */
    void onSncqPolygonNodeMoveStart(Polygon polygon, List<LatLng> points, LatLng centralPoint);
}
