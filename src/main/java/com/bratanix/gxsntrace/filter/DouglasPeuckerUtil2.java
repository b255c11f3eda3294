/*
 * Applies the same Douglas–Peucker simplification to stored TracePointBean points, reading their
 * lat and lon fields directly. Here triangleHeight returns before any area is computed when the
 * base has zero length.
 */
package com.bratanix.gxsntrace.filter;

import com.bratanix.gxsntrace.db.bean.TracePointBean;

import java.util.ArrayList;
import java.util.List;

/***
 *
 *    道格拉斯抽稀算法
 *
 ***/
public class DouglasPeuckerUtil2 {

    /***
     *
     * @param points        轨迹点集合
     * @param tolerance     误差值
     */
    public static List<TracePointBean> douglasPeuckerFilterLatlng(List<TracePointBean> points, int tolerance) {
        if (points.size() == 0) {
            return points;
        }

        double max_dist = 0;
        int index = 0;
        int pointSize = points.size();

        //找到顶点
        for (int i = 1; i < pointSize - 1; i++) {
            double height = triangleHeight(points.get(i), points.get(0), points.get(pointSize - 1));
            //记录最大顶点距离的点，及点的下标
            if (height > max_dist) {
                max_dist = height;
                index = i;
            }
        }
        List<TracePointBean> result = new ArrayList<>();

        // Only an interior point can give a nonzero height, so a split always has index between 1
        // and size-2. Each half is then strictly shorter than the input, which is what ends the
        // recursion.
        if (max_dist > tolerance) {  //顶点距离大于误差值 拆分点坐标序列
            List<TracePointBean> seg1 = new ArrayList<>();
            List<TracePointBean> seg2 = new ArrayList<>();

            // 拆分点同时属于两段
            for (int i = 0; i < pointSize; i++) {
                if (i <= index) {
                    seg1.add(points.get(i));
                }
                if (i >= index) {
                    seg2.add(points.get(i));
                }
            }
            // Each half holds the split point and has at least two points. Each recursive result
            // therefore starts with its half's first point, which is why the first element of seg2
            // is removed below as the duplicate.
            seg1 = douglasPeuckerFilterLatlng(seg1, tolerance);
            seg2 = douglasPeuckerFilterLatlng(seg2, tolerance);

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
     * 注意：这个使用的是地理坐标的长度判断，不是很精确
     */
    private static double triangleHeight(TracePointBean p0, TracePointBean p1, TracePointBean p2) {

        double a = distance(p1, p2);
        double b = distance(p0, p1);
        // When the first and last points are equal there is no line to measure against, so the
        // point's straight distance to that end serves as its height.
        if (a == 0) {
            return b;
        }
        double c = distance(p0, p2);

        //求面积(用海伦公式)
        double area = helen(b, c, a);
        //求高
        double heightTriangle = area * 2 / a;
        return heightTriangle;
    }

    private static double distance(TracePointBean p1, TracePointBean p2) {
        double lat1 = p1.lat;
        double lng1 = p1.lon;
        double lat2 = p2.lat;
        double lng2 = p2.lon;
        double diffLat = lat1 - lat2;
        double diffLng = lng1 - lng2;
        return Math.sqrt(diffLat * diffLat + diffLng * diffLng);
    }

    private static double helen(double a, double b, double c) {
        double L = (a + b + c) / 2;
        // For nearly collinear points, rounding can make this product slightly negative. sqrt then
        // gives NaN, which never passes the height > max_dist test, so such a point is never
        // picked.
        double area = Math.sqrt(L * (L - a) * (L - b) * (L - c));
        return area;
    }
}
