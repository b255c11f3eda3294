/*
 * Latitude/longitude point in degrees, fixed at construction, that can measure the haversine
 * distance to another point.
 */
package com.bratanix.sncqgeotoolsspatialanalysis.bean;

/**
 * 经纬度点
 */
public class SncqLatlng {

    // 地球半径(单位:米)
    private static final double EARTH_RADIUS = 6378137.0;

    private double latitude;
    private double longitude;

    public SncqLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 到另一点的球面距离(单位:米)，Haversine公式
     */
    public double distanceTo(SncqLatlng other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(other.getLongitude() - longitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        // Uses radius 6378137 m, while DistanceUtil uses 6371009 m, so the same pair of points
        // comes out about 0.11% longer here.
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
