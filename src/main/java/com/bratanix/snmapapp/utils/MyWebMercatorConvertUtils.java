/*
 * Projects WGS84 latitude and longitude to spherical Web Mercator meters, taking x from longitude
 * and y from latitude.
 */
package com.bratanix.snmapapp.utils;

/**
 * WGS84经纬度转Web墨卡托（EPSG:3857，单位米）
 */
public class MyWebMercatorConvertUtils {

    private static final double EARTH_RADIUS = 6378137;

    /**
     * @return {x, y}
     */
    public static double[] wgs84ToMercator(double lat, double lng) {
        double x = Math.toRadians(lng) * EARTH_RADIUS;
        // Latitude 0 gives y 0, and y grows steeply toward the poles.
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new double[]{x, y};
    }
}
