/*
 * Simplifies a track of Location fixes with the Douglas–Peucker method: douglasPeuckerFilterLatlng
 * finds the interior fix farthest from the line joining the first and last fixes, splits the list
 * there and recurses on both halves, or else keeps only the two ends. triangleHeight measures that
 * distance using sides from distance, which is plain Euclidean on latitude and longitude and so in
 * degrees, and an area from helen (Heron's formula). The tolerance n is compared in those same
 * degree units.
 */
package com.bratanix.gxsntrace.filter;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class DouglasPeuckerUtil {

    public static List<Location> douglasPeuckerFilterLatlng(List<Location> points, int n) {
        if (points.size() == 0) {
            return points;
        }

        double max_dist = 0;
        int index = 0;
        int pointSize = points.size();
        // Only interior fixes are candidates, so with two fixes the loop never runs, max_dist
        // stays 0 and the else branch keeps both ends. Example: for fixes (0,0), (1,1), (2,0) the
        // middle one has height 1, so n = 0 splits at index 1 but n = 1 does not, because the test
        // is strictly greater.
        for (int i = 1; i < pointSize - 1; i++) {
            double height = triangleHeight(points.get(i), points.get(0), points.get(pointSize - 1));
            double dist = height;
            if (dist > max_dist) {
                max_dist = dist;
                index = i;
            }
        }
        List<Location> result = new ArrayList<>();

        if (max_dist > n) {  //拆分点坐标序列
            List<Location> seg1 = new ArrayList<>();
            List<Location> seg2 = new ArrayList<>();

            // 拆分点同时属于两段
            for (int i = 0; i < pointSize; i++) {
                if (i <= index) {
                    seg1.add(points.get(i));
                }
                if (i >= index) {
                    seg2.add(points.get(i));
                }
            }
            seg1 = douglasPeuckerFilterLatlng(seg1, n);
            seg2 = douglasPeuckerFilterLatlng(seg2, n);

            //去重处理，去掉第一个点，第一个点是第二个数组的第一个元素
            seg2.remove(0);
            result.addAll(seg1);
            result.addAll(seg2);
        } else {  //全部删除
            result.add(points.get(0));
            result.add(points.get(pointSize - 1));
        }

        return result;
    }

    /**
     * 计算三角形的高
     */
    private static double triangleHeight(Location p0, Location p1, Location p2) {

        // a is the base between the two ends p1 and p2; when it is 0 the ternary below returns b,
        // the distance from p0 to p1, as the height.
        double a = distance(p1, p2);
        double b = distance(p0, p1);
        double c = distance(p0, p2);

        //求面积(用海伦公式)
        double area = helen(b, c, a);
        //求高
        double heightTriangle = a == 0 ? b : area * 2 / a;
        return heightTriangle;
    }

    private static double distance(Location location1, Location location2) {
        double lat1 = location1.getLatitude();
        double lng1 = location1.getLongitude();
        double lat2 = location2.getLatitude();
        double lng2 = location2.getLongitude();
        double diffLat = lat1 - lat2;
        double diffLng = lng1 - lng2;
        return Math.sqrt(diffLat * diffLat + diffLng * diffLng);
    }

    private static double helen(double a, double b, double c) {
        double L = (a + b + c) / 2;
        double area = Math.sqrt(L * (L - a) * (L - b) * (L - c));
        return area;
    }
}
