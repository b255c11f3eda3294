/*
 * Holds planar and coordinate-list geometry for drawing. It rotates a screen point about a center,
 * averages a list of LatLng values into a center, and estimates a polygon's area in square metres.
 * Each method is static and stands alone.
 */
package com.bratanix.sncqmapdrawinghelper.utils;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class SncqVectorUtil {
    /**
     * 以中心点旋转指定角度获取点坐标
     *
     * @param centerPoint 中心点
     * @param pointA      原始坐标
     * @param angle       旋转角度
     * @return 旋转后坐标
     */
    public static PointF getRotatePoint(PointF centerPoint, PointF pointA, double angle) {
        // Same rotation as SncqDistanceAndAngleUtils.getRotatePoint, but it always returns a
        // point.
        angle = (angle * Math.PI / 180);
        float newX = (float) ((pointA.x - centerPoint.x) * Math.cos(angle) + (pointA.y - centerPoint.y) * Math.sin(angle) + centerPoint.x);
        float newY = (float) (-(pointA.x - centerPoint.x) * Math.sin(angle) + (pointA.y - centerPoint.y) * Math.cos(angle) + centerPoint.y);
        PointF pointAd = new PointF(newX, newY);
        return pointAd;
    }

    /**
     * 计算多边形几何中心位置
     *
     * @param latLngList 坐标集合
     * @return 多边形几何中心
     */
    public static LatLng calculateCenterPositionByLatlngList(List<LatLng> latLngList) {
        // Converting to radians and back cancels out, so the result is the plain mean of latitudes
        // and of longitudes. For example, (0, 0) and (2, 4) give (1, 2).
        int count = latLngList.size();
        double allLatlngX = 0, allLatlngY = 0;

        for (LatLng latLng : latLngList) {
            allLatlngX += latLng.getLatitude() * Math.PI / 180;
            allLatlngY += latLng.getLongitude() * Math.PI / 180;
        }
        LatLng center = new LatLng(allLatlngX / count * 180 / Math.PI,
                allLatlngY / count * 180 / Math.PI);
        return center;
    }

    /**
     * 计算多边形几何面积
     *
     * @param latLngList 坐标集合
     * @return 多边形面积
     */
    public static float calculateArea(List<LatLng> latLngList) {
        // Fewer than three vertices cannot enclose an area, so null or short lists give 0.
        if (latLngList == null || latLngList.size() < 3) {
            return 0;
        }
        double totalArea = 0;
        int totalPoints = latLngList.size();
        for (int i = 0; i < totalPoints; i++) {
            LatLng p1 = latLngList.get(i);
            // Shoelace formula on vertices projected to metres, with x = lon·111319.49·cos(lat)
            // and y = lat·111319.49. The modulo wraps the last vertex back to the first, so the
            // ring need not repeat its start point.
            LatLng p2 = latLngList.get((i + 1) % totalPoints);
            // 111319.49079327357 为赤道上每度对应的米数，0.017453292519943295 为每度对应的弧度
            totalArea += p1.getLongitude() * 111319.49079327357 * Math.cos(p1.getLatitude() * 0.017453292519943295)
                    * (p2.getLatitude() * 111319.49079327357)
                    - p2.getLongitude() * 111319.49079327357 * Math.cos(p2.getLatitude() * 0.017453292519943295)
                    * (p1.getLatitude() * 111319.49079327357);
        }
        // Halving completes the shoelace sum. The absolute value makes the area independent of
        // clockwise or counter-clockwise vertex order.
        totalArea /= 2;
        return (float) Math.abs(totalArea);
    }
}
