package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for moving a whole polyline on the map. Unlike the polygon listeners, each event also
 * passes displayPoint alongside centralPoint, together with the Mapbox Polyline annotation and its
 * vertex list.
 */
public interface OnSncqPolylineMoveListener {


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
     * 当图形在图上移动
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineMoving(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上移动完成
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineMoveEnd(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上开始移动
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineMoveStart(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);
}
