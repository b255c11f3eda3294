/*
 * Sums the distances between consecutive points of a list.
 */
package com.bratanix.snmapapp.ui.maphelper;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * 经纬度集合的长度计算
 */
public class MyLatlngDistanceUtils {

    /**
     * 依次相连的总长度（米）：线长；传入首尾闭合的面节点时即为周长
     */
    public static double getTotalDistance(List<LatLng> latLngList) {
        double totalDistance = 0;
        // Lists with fewer than two points give 0; points A, B and C give AB + BC, in meters.
        for (int i = 1; i < latLngList.size(); i++) {
            totalDistance += latLngList.get(i - 1).distanceTo(latLngList.get(i));
        }
        return totalDistance;
    }
}
