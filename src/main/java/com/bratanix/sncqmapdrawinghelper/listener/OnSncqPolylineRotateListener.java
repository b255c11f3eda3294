package com.bratanix.sncqmapdrawinghelper.listener;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Callbacks for rotating a polyline on the map. Each event passes the Mapbox Polyline annotation,
 * its vertex list, centralPoint and displayPoint, named for ready, start, each rotation step and
 * end.
 */
public interface OnSncqPolylineRotateListener {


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
     * 当图形在图上旋转
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineRotating(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上旋转完成
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineRotateEnd(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);

    /**
     * 当图形在图上开始旋转
     *
     * @param polyline       Polyline
     * @param points         点
     * @param centralPoint   重心点
     * @param displayPoint   Display 重心点
     */
    void onSncqPolylineRotateStart(Polyline polyline, List<LatLng> points, LatLng centralPoint, LatLng displayPoint);
}
