package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for dragging single polyline vertices, with the polyline, its vertices, centralPoint
 * and displayPoint. onSncqPolylineReady matches the move and rotate listeners, so one class
 * implementing several shares a single implementation.
 */
public interface OnSncqPolylineNodeDragListener {

    /**
     * 当图形在图上创建完毕后
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineReady(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上顶点移动
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineNodeMoving(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上顶点移动完成
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineNodeMoveEnd(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上顶点开始移动
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineNodeMoveStart(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);
}
