/*
 * Answers spatial-relationship questions between points, lines and polygons, given either as
 * SncqLatlng lists or as nested [lon, lat] number lists. Each public method first checks list
 * sizes. It throws InvalidParameterException when a line has fewer than two points or a polygon
 * fewer than three, then converts the inputs into JTS geometries through the private create
 * helpers, with longitude as x and latitude as y, and returns a JTS predicate. Multipolygon inputs
 * are flattened ring by ring into SncqLatlng lists first. Counting methods split lines into
 * two-point segments and run the two-line test on each pair, and every geometry comes from one
 * shared factory with no other state kept between calls.
 */
package com.bratanix.sncqgeotoolsspatialanalysis.utils;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Description:几何图形位置关系校验工具类
 */
public class SncqTopologyCheckUtils {

    /**
     * Shared by every create helper; a default JTS GeometryFactory uses floating precision, so all
     * predicates below compare raw coordinates with no snapping.
     */
    private static GeometryFactory mGeometryFactory = new GeometryFactory();

    /**
     * 检测一个点（point）和一条线（Polyline）是否相交（是否线上的点）
     *
     * @param point    一个点
     * @param polyline 一条线
     * @return
     */
    public static boolean isPointIntersectLine(SncqLatlng point, List<SncqLatlng> polyline) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("isPointIntersectLine——参数2异常");
        }
        Point targetPoint = createPoint(point);
        LineString lineString = createLineString(polyline);
        // intersects is true when the point lies exactly on any segment, endpoints included; a
        // point a tiny distance off returns false, which is why isPointInLineBuffer offers a
        // tolerant check.
        return targetPoint.intersects(lineString);
    }

    /**
     * 检测点1在点2的MeterBuffer内
     *
     * @param point1      点1
     * @param point2      点2
     * @param bufferMeter 点2的缓冲区大小，单位：米
     * @return
     */
    public static boolean isPoint1InPoint2Buffer(SncqLatlng point1, SncqLatlng point2, double bufferMeter) {
        Point aPoint = createPoint(point1);
        Point bPoint = createPoint(point2);
        // Converts meters to coordinate units by dividing by 100000, e.g. 50 m becomes 0.0005,
        // applied to longitude and latitude alike.
        double buffer = bufferMeter / 100000D;
        // The buffer is a polygon approximating a circle around point2; contains is false for a
        // point exactly on its edge, so a point at the exact buffer distance may land either side.
        return bPoint.buffer(buffer).contains(aPoint);
    }

    /**
     * 检测点是否在线的缓冲区内部（如果在，可能存在误差，不一定在线上）
     *
     * @param point       点
     * @param polyline    线
     * @param bufferMeter 缓冲区大小，单位：米
     * @return
     */
    public static boolean isPointInLineBuffer(SncqLatlng point, List<SncqLatlng> polyline, double bufferMeter) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("isPointIntersectLine——参数2异常");
        }
        Point aPoint = createPoint(point);
        double buffer = bufferMeter / 100000D;
        LineString lineString = createLineString(polyline);
        // Buffers the whole line into a band of the derived width around every segment; true means
        // within roughly that distance of the line, not necessarily on it.
        return lineString.buffer(buffer).contains(aPoint);
    }

    /**
     * 检测一个点（point）是否在一个面（Polygon）内
     *
     * @param point   点
     * @param polygon 面
     * @return
     */
    public static boolean isPointInPolygon(SncqLatlng point, List<SncqLatlng> polygon) {
        //面至少需要三个点
        if (polygon == null || polygon.size() < 3) {
            throw new InvalidParameterException("isPointInPolygon——参数2异常");
        }
        Point aPoint = createPoint(point);
        Polygon bPolygon = createPolygon(polygon);
        // contains excludes the boundary, so a point exactly on an edge or vertex yields false.
        return bPolygon.contains(aPoint);
    }

    /**
     * 点是否在多面内（包含该点的环个数为奇数时视为在内）
     *
     * @param point   点
     * @param polygon 面
     * @return
     */
    public static boolean isPointInMultiPolygon(SncqLatlng point, List<List<List<List<Double>>>> polygon) {
        // Expected nesting is polygons, then the rings of each polygon, then points, each point a
        // list whose index 0 is read as longitude and index 1 as latitude.
        if (polygon == null || polygon.size() == 0) {
            throw new InvalidParameterException("isPointInMultiPolygon——参数2异常");
        }
        List<List<SncqLatlng>> bPolygons = new ArrayList<>();
        for (List<List<List<Double>>> lists : polygon) {
            for (List<List<Double>> list : lists) {
                List<SncqLatlng> cPolygon = new ArrayList<>();
                for (List<Double> doubles : list) {
                    double lon = doubles.get(0);
                    double lat = doubles.get(1);
                    // The constructor receives latitude first, opposite to the input pair order.
                    SncqLatlng sncqLatlng = new SncqLatlng(lat, lon);
                    cPolygon.add(sncqLatlng);
                }
                // Every ring is tested on its own through isPointInPolygon, so a ring with fewer
                // than three points throws from there.
                if (isPointInPolygon(point, cPolygon)) {
                    bPolygons.add(cPolygon);
                }
            }
        }
        // Odd/even rule across all rings: a point inside an outer ring only gives 1 and returns
        // true, inside that ring and one of its holes gives 2 and returns false, outside
        // everything gives 0 and returns false.
        return bPolygons.size() % 2 == 0 ? false : true;
    }

    /**
     * 检测两条线是否相交
     *
     * @param polyline1 线1
     * @param polyline2 线2
     * @return
     */
    public static boolean hasIntersectionBetweenTwoLines(List<SncqLatlng> polyline1, List<SncqLatlng> polyline2) {
        if (polyline1 == null || polyline1.size() < 2) {
            throw new InvalidParameterException("hasIntersectionBetweenTwoLines——参数1异常");
        }
        if (polyline2 == null || polyline2.size() < 2) {
            throw new InvalidParameterException("hasIntersectionBetweenTwoLines——参数2异常");
        }
        LineString aLineString = createLineString(polyline1);
        LineString bLineString = createLineString(polyline2);
        // True for any shared point, including touching at an endpoint or overlapping collinearly.
        return aLineString.intersects(bLineString);
    }

    /**
     * 线是否与面相交
     *
     * @param polyline 线
     * @param polygon  面
     * @return
     */
    public static boolean hasIntersectionBetweenLineAndPolygon(List<SncqLatlng> polyline, List<SncqLatlng> polygon) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndPolygon——参数1异常");
        }
        if (polygon == null || polygon.size() < 3) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndPolygon——参数2异常");
        }
        LineString aPolyline = createLineString(polyline);
        Polygon bPolygon = createPolygon(polygon);
        // True when the line crosses the boundary or lies anywhere inside the polygon, even with
        // no boundary contact.
        return aPolyline.intersects(bPolygon);
    }

    /**
     * 线是否与多面中的任一面相交
     *
     * @param polyline 线
     * @param polygon  多面
     * @return
     */
    public static boolean hasIntersectionBetweenLineAndMultiPolygonBorder(List<SncqLatlng> polyline, List<List<List<List<Double>>>> polygon) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndMultiPolygonBorder——参数1异常");
        }
        if (polygon == null || polygon.size() == 0) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndMultiPolygonBorder——参数2异常");
        }
        // The line meets the multipolygon when it crosses or touches any ring, holes included, or
        // else when its first point lies inside (odd/even rule). A line wholly inside a hole does
        // not meet it.
        List<List<SncqLatlng>> bPolygons = new ArrayList<>();
        for (List<List<List<Double>>> lists : polygon) {
            for (List<List<Double>> list : lists) {
                List<SncqLatlng> cPolygon = new ArrayList<>();
                for (List<Double> doubles : list) {
                    double lon = doubles.get(0);
                    double lat = doubles.get(1);
                    SncqLatlng sncqLatlng = new SncqLatlng(lat, lon);
                    cPolygon.add(sncqLatlng);
                }
                bPolygons.add(cPolygon);
            }
        }
        LineString aPolyline = createLineString(polyline);
        for (List<SncqLatlng> bPolygon : bPolygons) {
            // getBoundary turns the ring into its outline, so only crossings or touches count
            // here; a line fully inside a ring is caught by the fallback below instead.
            if (aPolyline.intersects(createPolygon(bPolygon).getBoundary())) {
                return true;
            }
        }
        // Reached only when no ring outline is touched, so the whole line lies on one side of
        // every ring and testing its first point decides for all of it.
        return isPointInMultiPolygon(polyline.get(0), polygon);

    }

    /**
     * 两条线有几个相交的线段对
     *
     * @param polyline1 线1
     * @param polyline2 线2
     * @return
     */
    public static int getIntersectionCountBetweenTwoLines(List<SncqLatlng> polyline1, List<SncqLatlng> polyline2) {
        if (polyline1 == null || polyline1.size() < 2) {
            throw new InvalidParameterException("getIntersectionCountBetweenTwoLines——参数1异常");
        }
        if (polyline2 == null || polyline2.size() < 2) {
            throw new InvalidParameterException("getIntersectionCountBetweenTwoLines——参数2异常");
        }
        int count = 0;
        for (int i = 0; i < polyline1.size() - 1; i++) {
            List<SncqLatlng> cPolyline1 = new ArrayList<>();
            cPolyline1.add(polyline1.get(i));
            cPolyline1.add(polyline1.get(i + 1));
            for (int j = 0; j < polyline2.size() - 1; j++) {
                List<SncqLatlng> cPolyline2 = new ArrayList<>();
                cPolyline2.add(polyline2.get(j));
                cPolyline2.add(polyline2.get(j + 1));
                // Each two-point list passes the size checks, so only the JTS test does work per
                // pair.
                if (hasIntersectionBetweenTwoLines(cPolyline1, cPolyline2)) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * 线与面的边有几个相交的线段对
     *
     * @param polyline 线
     * @param polygon  面
     * @return
     */
    public static int getIntersectionCountBetweenLineAndPolygon(List<SncqLatlng> polyline, List<SncqLatlng> polygon) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("getIntersectionCountBetweenLineAndPolygon——参数1异常");
        }
        if (polygon == null || polygon.size() < 3) {
            throw new InvalidParameterException("getIntersectionCountBetweenLineAndPolygon——参数2异常");
        }
        int count = 0;
        for (int i = 0; i < polyline.size() - 1; i++) {
            List<SncqLatlng> cPolyline = new ArrayList<>();
            cPolyline.add(polyline.get(i));
            cPolyline.add(polyline.get(i + 1));
            // Walks the edges between consecutive listed points. The closing edge from last back
            // to first is added when the caller does not repeat the first point at the end.
            SncqLatlng last = polygon.get(polygon.size() - 1);
            boolean isClosed = polygon.get(0).getLatitude() == last.getLatitude() && polygon.get(0).getLongitude() == last.getLongitude();
            // Example: a square given as 4 points has no repeat, so edgeCount is 4 and the modulo
            // wraps j=3 back to index 0; the same square given as 5 points with the first repeated
            // also gives edgeCount 4 and the modulo never wraps. Closure here is decided by exact
            // double equality, not by SncqLatlng.equals as in createPolygon.
            int edgeCount = isClosed ? polygon.size() - 1 : polygon.size();
            for (int j = 0; j < edgeCount; j++) {
                List<SncqLatlng> cPolygon = new ArrayList<>();
                cPolygon.add(polygon.get(j));
                cPolygon.add(polygon.get((j + 1) % polygon.size()));
                if (hasIntersectionBetweenTwoLines(cPolyline, cPolygon)) {
                    count += 1;
                }
            }
        }
        return count;

    }

    /**
     * 线与多面中各面的边共有几个相交的线段对
     *
     * @param polyline 线
     * @param polygon  多面
     * @return
     */
    public static int getIntersectionCountBetweenLineAndMultiPolygon(List<SncqLatlng> polyline, List<List<List<List<Double>>>> polygon) {
        if (polyline == null || polyline.size() < 2) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndMultiPolygonBorder——参数1异常");
        }
        if (polygon == null || polygon.size() == 0) {
            throw new InvalidParameterException("hasIntersectionBetweenLineAndMultiPolygonBorder——参数2异常");
        }
        List<List<SncqLatlng>> bPolygons = new ArrayList<>();
        for (List<List<List<Double>>> lists : polygon) {
            for (List<List<Double>> list : lists) {
                List<SncqLatlng> cPolygon = new ArrayList<>();
                for (List<Double> doubles : list) {
                    double lon = doubles.get(0);
                    double lat = doubles.get(1);
                    SncqLatlng sncqLatlng = new SncqLatlng(lat, lon);
                    cPolygon.add(sncqLatlng);
                }
                bPolygons.add(cPolygon);
            }
        }
        int count = 0;
        for (List<SncqLatlng> bPolygon : bPolygons) {
            // Sums per-ring counts, holes included, so a line crossing an outer ring twice and one
            // hole twice gives 4. Rings with fewer than three points throw from the called method.
            count += getIntersectionCountBetweenLineAndPolygon(polyline, bPolygon);
        }
        return count;
    }

    /**
     * 检测两个面是否部分重叠
     *
     * @param polygon1 面1
     * @param polygon2 面2
     * @return
     */
    public static boolean isPolygon1OverlapPolygon2(List<SncqLatlng> polygon1, List<SncqLatlng> polygon2) {
        if (polygon1 == null || polygon1.size() < 3) {
            throw new InvalidParameterException("isPolygon1OverlapPolygon2——参数1异常");
        }
        if (polygon2 == null || polygon2.size() < 3) {
            throw new InvalidParameterException("isPolygon1OverlapPolygon2——参数2异常");
        }
        Polygon aPolygon = createPolygon(polygon1);
        Polygon bPolygon = createPolygon(polygon2);
        // overlaps is true only when the interiors share area and neither polygon contains the
        // other; a polygon entirely inside the other, or two that merely touch, give false.
        return aPolygon.overlaps(bPolygon);
    }

    /**
     * 检测面1是否完整包含面2
     *
     * @param polygon1 面1
     * @param polygon2 面2
     * @return
     */
    public static boolean isPolygon1CompleteContainsPolygon2(List<SncqLatlng> polygon1, List<SncqLatlng> polygon2) {
        if (polygon1 == null || polygon1.size() < 3) {
            throw new InvalidParameterException("isPolygon1CompleteContainsPolygon2——参数1异常");
        }
        if (polygon2 == null || polygon2.size() < 3) {
            throw new InvalidParameterException("isPolygon1CompleteContainsPolygon2——参数2异常");
        }
        Polygon aPolygon = createPolygon(polygon1);
        Polygon bPolygon = createPolygon(polygon2);
        // contains still holds when polygon2 shares edges with polygon1's boundary, as long as no
        // part of polygon2 lies outside polygon1.
        return aPolygon.contains(bPolygon);
    }

    /**
     * 解析点坐标为一个Point
     *
     * @param point 点
     * @return
     */
    private static Point createPoint(SncqLatlng point) {
        // x is longitude and y is latitude, the order every helper here uses.
        return mGeometryFactory.createPoint(new Coordinate(point.getLongitude(), point.getLatitude()));
    }

    /**
     * 解析线坐标为一个LineString
     *
     * @param polyline 线
     * @return
     */
    private static LineString createLineString(List<SncqLatlng> polyline) {
        List<Coordinate> coordinateList = new ArrayList<>();
        for (SncqLatlng point : polyline) {
            coordinateList.add(new Coordinate(point.getLongitude(), point.getLatitude()));
        }
        Coordinate[] coordinateArray = coordinateList.toArray(new Coordinate[0]);
        // Callers guarantee at least two points, the minimum JTS accepts for a non-empty
        // LineString.
        return mGeometryFactory.createLineString(coordinateArray);
    }

    /**
     * 解析面坐标为一个Polygon
     *
     * @param polygon 面
     * @return
     */
    private static Polygon createPolygon(List<SncqLatlng> polygon) {
        List<Coordinate> coordinateList = new ArrayList<>();
        for (SncqLatlng point : polygon) {
            coordinateList.add(new Coordinate(point.getLongitude(), point.getLatitude()));
        }
        //jts构建面时，需要封闭面（就是第一个点等于最后一个点）
        SncqLatlng firstPoint = polygon.get(0);
        SncqLatlng lastPoint = polygon.get(polygon.size() - 1);
        // Uses SncqLatlng.equals; when it reports the ends equal, the list is taken as already
        // closed and nothing is appended.
        boolean isEquals = firstPoint.equals(lastPoint);
        //如果首尾点不一样，添加第一个点到最后
        if (!isEquals) {
            coordinateList.add(new Coordinate(firstPoint.getLongitude(), firstPoint.getLatitude()));
        }
        Coordinate[] coordinateArray = coordinateList.toArray(new Coordinate[0]);
        // JTS requires a closed ring of at least four coordinates, so the list must hold three
        // distinct points once closed; the result is a polygon with no holes.
        return mGeometryFactory.createPolygon(coordinateArray);
    }
}
