/*
 * Computes the great-circle distance in meters between two latitude/longitude pairs given in
 * degrees, using the haversine formula on a sphere of mean Earth radius.
 */
package com.bratanix.gxsntrace.util;

/**
 * Note:距离计算工具类
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS_IN_METERS = 6371009.0;

    /**
     * 计算两个经纬度之间的球面距离（Haversine公式）
     *
     * @return 距离（米）
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat2 - radLat1) / 2);
        double sinLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        double a = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLon * sinLon;
        // a is the haversine of the central angle. 2*atan2(sqrt(a), sqrt(1-a)) recovers that angle
        // in radians, and multiplying by the radius gives the arc length.
        return 2 * EARTH_RADIUS_IN_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
