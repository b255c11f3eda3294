/*
 * Wraps JTS geometry operations and simple coordinate-list measurements for callers holding
 * GeoJSON strings, JTS Geometry objects or lists of SncqLatlng points. Each GeoJSON method first
 * checks its inputs with checkIsGeometryGeoJson, converts them through SncqConvertUtils and
 * delegates to the matching Geometry overload. Most shape results go back to GeoJSON through their
 * WKT text; the split result uses geometryToGeoJson instead. The Geometry overloads reject null,
 * empty or invalid input through checkIsGeometryValid before calling JTS. A caller therefore gets
 * InvalidParameterException for a badly shaped string and InvalidGeometryException for a geometry
 * that parses but fails validation.
 */
package com.bratanix.sncqgeotoolsspatialanalysis.utils;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;
import com.bratanix.sncqgeotoolsspatialanalysis.exception.InvalidGeometryException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.LineStringExtracter;
import org.locationtech.jts.operation.buffer.BufferParameters;
import org.locationtech.jts.operation.polygonize.Polygonizer;

public class SncqSpatialAnalysisUtils {

    /**
     * These are the two keys checkIsGeometryGeoJson requires at the top level of a GeoJSON
     * geometry object.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_COORDINATES = "coordinates";

    /**
     * 获取多点连线距离(单位:米)
     *
     * @param points 点集合
     * @return 距离
     */
    public static double getLength(List<SncqLatlng> points) {
        double distance = 0;
        // A null list or a single point yields 0 rather than an exception, because at least one
        // segment is needed.
        if (points != null && points.size() >= 2) {
            // The path is left open: it never adds a segment from the last point back to the
            // first. For points A, B, C the result is A→B plus B→C.
            for (int i = 0; i < points.size() - 1; i++) {
                SncqLatlng start = points.get(i);
                SncqLatlng end = points.get(i + 1);
                distance += start.distanceTo(end);
            }

        }
        return distance;
    }


    /**
     * 获取多点面积(单位:平方米)
     *
     * @param points 点集合
     * @return 面积
     */
    public static double getArea(List<SncqLatlng> points) {
        double area = 0;
        // Fewer than three points cannot enclose an area, so null or short lists return 0.
        if (points != null && points.size() >= 3) {
            int n = points.size();
            // This is the shoelace formula over the projected points. The (i + 1) % n index closes
            // the ring, so callers need not repeat the first point. If they do repeat it, the
            // final edge has begin equal to end and adds x*y - x*y = 0.
            for (int i = 0; i < n; i++) {
                SncqLatlng begin = points.get(i);
                SncqLatlng end = points.get((i + 1) % n);
                // Both axes are scaled by the same constant, and longitude is further multiplied
                // by the cosine term of its own point's latitude. Each vertex is projected
                // independently before the cross product.
                double begin_x = begin.getLongitude() * 111319.49079327357 * Math.cos(begin.getLatitude() * 0.017453292519943295);
                double begin_y = begin.getLatitude() * 111319.49079327357;
                double end_x = end.getLongitude() * 111319.49079327357 * Math.cos(end.getLatitude() * 0.017453292519943295);
                double end_y = end.getLatitude() * 111319.49079327357;
                // Worked example with projected points (0,0), (10,0), (0,10): the terms are 0, 100
                // and 0, so the sum is 100 and the area is 50.
                area += begin_x * end_y - end_x * begin_y;
            }
            // Taking the absolute value makes the result independent of winding order. The same
            // triangle listed clockwise sums to -100 and still gives 50.
            area = (float) Math.abs(area / 2);
        }
        return area;
    }


    /**
     * 判断两个几何图形是否相等
     *
     * @param geoJson      图形
     * @param otherGeoJson 用于比较的图形
     * @return true ：相等
     */
    public static boolean equalTopu(String geoJson, String otherGeoJson) {
        // The shape check runs before any conversion, so a string lacking either key never reaches
        // SncqConvertUtils.
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        // This delegates to the Geometry overload, which applies the null, empty and validity
        // checks to the converted shapes.
        return equalTopu(geometry, otherGeometry);
    }

    /**
     * 计算两个几何图形的距离
     *
     * @param geoJson      图形
     * @param otherGeoJson 用于计算距离的图形
     * @return 距离
     */
    public static double distanceGeo(String geoJson, String otherGeoJson) {
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        // The distance comes from the Geometry overload, in the coordinates' own units.
        return distanceGeo(geometry, otherGeometry);
    }


    /**
     * 获取ROUND缓冲区
     * @param geoJson 图形
     * @param distance 范围（单位：米）
     * @return 缓冲区GeoJson
     */
    public static String getRoundBufferGeoJson(String geoJson, double distance) {
        if (!checkIsGeometryGeoJson(geoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        // Passing true selects the default round buffer; the distance is rescaled inside
        // getBufferGeometry.
        Geometry buffer = getBufferGeometry(geometry, distance,true);
        // JTS Geometry.toString produces WKT text, which is then turned into GeoJSON.
        return SncqConvertUtils.wktToGeoJson(buffer.toString());
    }


    /**
     * 获取SQUARE缓冲区
     * @param geoJson 图形
     * @param distance 范围（单位：米）
     * @return 缓冲区GeoJson
     */
    public static String getSquareBufferGeoJson(String geoJson, double distance) {
        if (!checkIsGeometryGeoJson(geoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        // Passing false selects the square-capped buffer variant.
        Geometry buffer = getBufferGeometry(geometry, distance,false);
        return SncqConvertUtils.wktToGeoJson(buffer.toString());
    }

    /**
     * 获取几何图形的交集图形
     *
     * @param geoJson      图形
     * @param otherGeoJson 图形
     * @return 交集
     */
    public static String getIntersectionGeoJson(String geoJson, String otherGeoJson) {
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        Geometry intersectionGeometry = getIntersectionGeometry(geometry, otherGeometry);
        // An intersection of disjoint shapes is empty in JTS, and its WKT is still passed on for
        // conversion.
        return SncqConvertUtils.wktToGeoJson(intersectionGeometry.toString());

    }

    /**
     * 获取几何图形的并级图形
     *
     * @param geoJson      图形
     * @param otherGeoJson 图形
     * @return 并级
     */
    public static String getUnionGeoJson(String geoJson, String otherGeoJson) {
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        // Both inputs are validated before the union; the result is converted from WKT like the
        // other set operations.
        Geometry unionGeometry = getUnionGeometry(geometry, otherGeometry);
        return SncqConvertUtils.wktToGeoJson(unionGeometry.toString());

    }

    /**
     * 获取几何图形的差集图形
     *
     * @param geoJson      图形
     * @param otherGeoJson 图形
     * @return 差集
     */
    public static String getDifferenceGeoJson(String geoJson, String otherGeoJson) {
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        // Order matters: the result is the part of the first shape not covered by the second.
        Geometry differenceGeometry = getDifferenceGeometry(geometry, otherGeometry);
        return SncqConvertUtils.wktToGeoJson(differenceGeometry.toString());

    }

    /**
     * 获取几何图形的异或图形
     *
     * @param geoJson      图形
     * @param otherGeoJson 图形
     * @return 异或
     */
    public static String getSymDifferenceGeoJson(String geoJson, String otherGeoJson) {
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        // Unlike difference, this is symmetric: it keeps the parts covered by exactly one of the
        // two shapes.
        Geometry symDifferenceGeometry = getSymDifferenceGeometry(geometry, otherGeometry);
        return SncqConvertUtils.wktToGeoJson(symDifferenceGeometry.toString());

    }


    /**
     * 判断两个几何图形是否相等
     *
     * @param geometry      图形
     * @param otherGeometry 用于比较的图形
     * @return true ：相等
     */
    public static boolean equalTopu(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // JTS Geometry.equals(Geometry) compares topologically. Two polygons listing the same ring
        // from different start vertices compare equal.
        return geometry.equals(otherGeometry);
    }


    /**
     * 计算两个几何图形的距离
     *
     * @param geometry      图形
     * @param otherGeometry 用于计算距离的图形
     * @return 距离
     */
    public static double distanceGeo(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // JTS computes a planar minimum distance in coordinate units. Overlapping or touching
        // shapes give 0.
        return geometry.distance(otherGeometry);
    }

    /**
     * 获取元图形的缓冲几何图形
     * @param geometry 元图形
     * @param distance 距离，正数向外扩，负数向内缩，单位：米
     * @param isRound 是否圆形缓冲区
     * @return 缓冲几何图形
     */
    public static Geometry getBufferGeometry(Geometry geometry, double distance,boolean isRound) {
        if (!checkIsGeometryValid(geometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // The caller's distance is divided by 100000 before buffering. A request of 500 becomes
        // 0.005 in the geometry's coordinate units.
        distance = distance / 100000;
        // The round branch uses JTS's default buffer. The other passes 0 quadrant segments with a
        // square end cap. A negative distance shrinks polygons and can produce an empty result.
        return isRound?   geometry.buffer(distance):    geometry.buffer(distance, 0, BufferParameters.CAP_SQUARE);
    }

    /**
     * 获取几何图形交集图形
     *
     * @param geometry      图形
     * @param otherGeometry 图形
     * @return 交集图形
     */
    public static Geometry getIntersectionGeometry(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // Both shapes must pass validation first; JTS returns a new geometry and leaves the inputs
        // unchanged.
        return geometry.intersection(otherGeometry);
    }

    /**
     * 获取几何图形并级图形
     *
     * @param geometry      图形
     * @param otherGeometry 图形
     * @return 并级图形
     */
    public static Geometry getUnionGeometry(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // The union may come back as a single Polygon or as a Multi* geometry, depending on
        // whether the inputs overlap.
        return geometry.union(otherGeometry);
    }

    /**
     * 获取几何图形差集图形
     *
     * @param geometry      图形
     * @param otherGeometry 图形
     * @return 差集图形
     */
    public static Geometry getDifferenceGeometry(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // When the second shape fully covers the first, JTS returns an empty geometry.
        return geometry.difference(otherGeometry);
    }

    /**
     * 获取几何图形异或图形
     *
     * @param geometry      图形
     * @param otherGeometry 图形
     * @return 异或图形
     */
    public static Geometry getSymDifferenceGeometry(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // This is equivalent to the union minus the intersection of the two shapes.
        return geometry.symDifference(otherGeometry);
    }


    /**
     * 实现划面功能，将一个多边形使用一条线拆分成多边形
     *
     * @param geoJson      拆分的线
     * @param otherGeoJson 被拆分的面
     * @return 拆分的面的集合
     */
    public static String getSplitPolygonGeoJson(String geoJson, String otherGeoJson) {
        // The line comes first and the polygon second; swapping them makes the Geometry overload
        // return null.
        if (!checkIsGeometryGeoJson(geoJson) || !checkIsGeometryGeoJson(otherGeoJson)) {
            throw new InvalidParameterException("非标准图形GeoJson，应仅包含type和coordinates的键");
        }
        Geometry geometry = SncqConvertUtils.geoJsonToGeometry(geoJson);
        Geometry otherGeometry = SncqConvertUtils.geoJsonToGeometry(otherGeoJson);
        Geometry splitPolygonGeometry = getSplitPolygonGeometry(geometry, otherGeometry);
        // The Geometry overload can return null for a wrong type pairing or a caught error, and
        // that value is passed straight to geometryToGeoJson.
        return SncqConvertUtils.geometryToGeoJson(splitPolygonGeometry);
    }

    /**
     * 实现划面功能，将一个多边形使用一条线拆分成多边形
     *
     * @param geometry      拆分的线
     * @param otherGeometry 被拆分的面
     * @return 拆分的面的集合，非线和面的组合或出错时为null
     */
    public static Geometry getSplitPolygonGeometry(Geometry geometry, Geometry otherGeometry) {
        if (!checkIsGeometryValid(geometry) || !checkIsGeometryValid(otherGeometry)) {
            throw new InvalidGeometryException("Geometry无效,可能为空");
        }
        // Only a LineString cutter and a single Polygon are accepted; a MultiPolygon or
        // MultiLineString input falls out here with null.
        if (!(geometry instanceof LineString) || !(otherGeometry instanceof Polygon)) {
            return null;
        }
        Geometry geometry1;
        try {
            // For a polygon with holes, the boundary holds several rings, so the hole edges also
            // take part in the split.
            Geometry multiLineString = otherGeometry.getBoundary();
            //拆分面，拿到所有的小块
            geometry1 = polygonalize(multiLineString.union(geometry));
            //判断这个小块的位置，需要在被拆分的面里面
            List<Polygon> polygons = new ArrayList<>();
            // Each element is cast to Polygon, which holds because polygonalize builds its
            // collection only from polygons.
            for (int i = 0; i < geometry1.getNumGeometries(); i++) {
                Polygon subPolygon = (Polygon) geometry1.getGeometryN(i);
                // The interior point always lies inside its piece, so this test keeps only faces
                // within the original polygon. Faces filling a hole, for example, are dropped. A
                // square cut by a line crossing two opposite sides yields two kept pieces.
                if (otherGeometry.contains(subPolygon.getInteriorPoint())) {
                    polygons.add(subPolygon);
                }
            }
            // The result is a GeometryCollection of polygons, not a MultiPolygon. It is built with
            // the polygon's own factory, so it shares that factory's precision and SRID settings.
            return otherGeometry.getFactory().createGeometryCollection(GeometryFactory.toGeometryArray(polygons));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对输入的多段线条进行构面
     * @param theLineString 线条
     * @return 构的面
     */
    private static Geometry polygonalize(Geometry theLineString) {
        // Only the linear parts of the input are gathered; the polygonizer forms rings from them.
        List lst = LineStringExtracter.getLines(theLineString);
        Polygonizer polygonizer = new Polygonizer();
        polygonizer.add(lst);
        // Edges that do not close a ring, such as line ends sticking out past the polygon, produce
        // no polygon here.
        Collection polys = polygonizer.getPolygons();
        Polygon[] polyArray = GeometryFactory.toPolygonArray(polys);
        return theLineString.getFactory().createGeometryCollection(polyArray);
    }

    /**
     * 校验是否是标准的Geometry的GeoJson，需包含type和coordinates键
     *
     * @param geoJson 校验的GeoJson
     * @return true：标准的Geometry的GeoJson
     */
    public static boolean checkIsGeometryGeoJson(String geoJson) {
        try {
            // Parse failures, including malformed text, are caught below, and false is returned
            // instead of an exception.
            JSONObject jsonObject = new JSONObject(geoJson);
            // Only the presence of both keys is tested. Extra keys do not cause rejection, and the
            // coordinate values are not inspected.
            if (jsonObject.has(KEY_TYPE) && jsonObject.has(KEY_COORDINATES)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验Geometry的是否是null和是不是可用
     *
     * @param geometry 校验对象
     * @return true：可用
     */
    private static boolean checkIsGeometryValid(Geometry geometry) {
        // This returns false for null before calling isEmpty or isValid, so neither JTS check is
        // ever reached with a null reference.
        return !(geometry == null || geometry.isEmpty() || !geometry.isValid());
    }

    /**
     * The demo parses a point, a line, a polygon and a multipolygon from WKT and prints instanceof
     * results. For the multipolygon, only the MultiPolygon test is printed.
     */
    public static void main(String[] args) throws Exception {
        String wkt0 = "POINT(116.357457061505 39.9489997708725)";
        Geometry geometry0 = SncqConvertUtils.wktToGeometry(wkt0);
        String wkt1 = "LINESTRING (116.09823703765869 39.93934000575588, 116.09920263290405 39.938245930772986, 116.0998249053955 39.93841868061742, 116.09894514083864 39.9398006636735, 116.09898805618286 39.93975953362835)";
        Geometry geometry1 = SncqConvertUtils.wktToGeometry(wkt1);
        String wkt2 = "POLYGON((116.098210588059 39.9388766696523,116.098759908816 39.9393676437241,116.09884 39.939282,116.099655 39.939548,116.099912886664 39.939201053377,116.098804687371 39.9382823282445,116.098291 39.938831,116.098237 39.938849,116.098210588059 39.9388766696523))";
        Geometry geometry2 = SncqConvertUtils.wktToGeometry(wkt2);
        String wkt3 = "MULTIPOLYGON(((116.360565 39.945594,116.360474 39.945565,116.360332 39.94552,116.359859 39.945308,116.359821 39.945291,116.359767 39.945273,116.359052 39.945038,116.358928 39.944997,116.358852 39.944972,116.358619 39.944895,116.358431 39.944846,116.358387 39.944834,116.358138 39.944768,116.358073 39.944751,116.357892 39.944703,116.357677 39.944647,116.357455 39.944589,116.356755 39.94439,116.356182 39.944239,116.355883 39.944762,116.355797 39.94486,116.354217 39.946358,116.354052 39.946505,116.355274 39.947007,116.355375 39.947049,116.355424 39.947069,116.355476 39.94709,116.355632 39.947174,116.356308 39.947536,116.356476 39.947603,116.356606 39.947665,116.356703 39.947711,116.356751 39.947734,116.356756 39.947736,116.356809 39.947762,116.357138 39.947919,116.357485 39.948085,116.357503 39.948092,116.357612 39.948138,116.357923 39.948269,116.357948 39.948279,116.358241 39.948402,116.358454 39.948488,116.358576 39.948533,116.358713 39.948584,116.358769 39.948605,116.359207 39.948766,116.359487 39.94887,116.359684 39.948938,116.359744 39.948959,116.359843 39.948992,116.360476 39.949166,116.361108 39.949339,116.361299 39.949391,116.361693 39.949566,116.362007 39.949572,116.362088 39.949576,116.362402 39.949593,116.36256 39.949596,116.362866 39.94965,116.363059 39.949712,116.365118 39.949646,116.365505 39.949617,116.365677 39.947694,116.365414 39.947646,116.365434 39.947243,116.364949 39.947133,116.364613 39.947034,116.362972 39.946554,116.362744 39.946487,116.362362 39.946376,116.362339 39.946369,116.362217 39.946314,116.3622 39.946306,116.362151 39.946284,116.362014 39.946247,116.361656 39.946076,116.361386 39.945948,116.360961 39.945746,116.360796 39.945667,116.360565 39.945594)))";
        Geometry geometry3 = SncqConvertUtils.wktToGeometry(wkt3);
        System.out.println(geometry0 instanceof Point);
        System.out.println(geometry0 instanceof LineString);
        System.out.println(geometry0 instanceof Polygon);
        System.out.println(geometry1 instanceof LineString);
        System.out.println(geometry1 instanceof Point);
        System.out.println(geometry1 instanceof Polygon);
        System.out.println(geometry2 instanceof Polygon);
        System.out.println(geometry2 instanceof Point);
        System.out.println(geometry2 instanceof LineString);
        System.out.println(geometry3 instanceof MultiPolygon);
        // These two lines print the GeoJSON conversions of the line and the polygon.
        System.out.println(SncqConvertUtils.wktToGeoJson(wkt1));
        System.out.println(SncqConvertUtils.wktToGeoJson(wkt2));
        // The line passes through the polygon, so this prints the split pieces or null if
        // splitting failed.
        System.out.println(getSplitPolygonGeometry(geometry1, geometry2));
    }
}
