/*
 * Converts between GeoJSON, WKT, JTS Geometry and SncqLatlng, turning x/y order into latitude
 * first. The parsing helpers print the parse error and return null, and the GeoJSON writer passes
 * null through, so wktToGeoJson yields null for bad WKT. Line and polygon GeoJSON are read with
 * the Mapbox GeoJSON types instead of JTS.
 */
package com.bratanix.sncqgeotoolsspatialanalysis.utils;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.geojson.GeoJsonReader;
import org.locationtech.jts.io.geojson.GeoJsonWriter;

/**
 * Description:GeoJson、WKT、JTS Geometry 与 SncqLatlng 之间的转换工具类
 * 坐标顺序: x = 经度, y = 纬度
 */
public class SncqConvertUtils {

    /**
     * Point 的 GeoJson 转为 SncqLatlng
     */
    public static SncqLatlng pointGeoJson2SncqLatlng(String geoJson) {
        Geometry geometry = geoJsonToGeometry(geoJson);
        if (geometry == null) {
            return null;
        }
        // Takes the first coordinate of whatever geometry was parsed, so a non-point input gives
        // its first vertex.
        Coordinate coordinate = geometry.getCoordinate();
        // y is latitude and x is longitude, so GeoJSON [116.4, 39.9] becomes latitude 39.9,
        // longitude 116.4.
        return new SncqLatlng(coordinate.y, coordinate.x);
    }

    /**
     * LineString 的 GeoJson 转为 SncqLatlng 集合
     * 绘制中的线可能只有一个节点，JTS 不能构造这样的线，故直接读取坐标
     */
    public static List<SncqLatlng> lineStringGeoJson2SncqLatlngList(String geoJson) {
        return points2SncqLatlngList(com.mapbox.geojson.LineString.fromJson(geoJson).coordinates());
    }

    /**
     * Polygon 的 GeoJson 转为 SncqLatlng 集合(仅外环，闭合时首尾点相同)
     * 绘制中的面可能不足三个节点，同样直接读取坐标
     */
    public static List<SncqLatlng> polygonGeoJson2SncqLatlngList(String geoJson) {
        // Index 0 is the outer ring; any hole rings are dropped.
        return points2SncqLatlngList(com.mapbox.geojson.Polygon.fromJson(geoJson).coordinates().get(0));
    }

    /**
     * GeoJson 转为 Geometry
     *
     * @return 解析失败时为null
     */
    public static Geometry geoJsonToGeometry(String geoJson) {
        try {
            // A new reader per call keeps the method free of shared state.
            return new GeoJsonReader().read(geoJson);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Geometry 转为 GeoJson
     *
     * @return geometry为null时为null
     */
    public static String geometryToGeoJson(Geometry geometry) {
        if (geometry == null) {
            return null;
        }
        GeoJsonWriter writer = new GeoJsonWriter();
        // Leaves the crs member out of the output.
        writer.setEncodeCRS(false);
        return writer.write(geometry);
    }

    /**
     * WKT 转为 Geometry
     *
     * @return 解析失败时为null
     */
    public static Geometry wktToGeometry(String wkt) {
        try {
            return new WKTReader().read(wkt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * WKT 转为 GeoJson
     */
    public static String wktToGeoJson(String wkt) {
        return geometryToGeoJson(wktToGeometry(wkt));
    }

    private static List<SncqLatlng> points2SncqLatlngList(List<com.mapbox.geojson.Point> points) {
        List<SncqLatlng> sncqLatlngList = new ArrayList<>();
        for (com.mapbox.geojson.Point point : points) {
            // Mapbox Points expose latitude and longitude directly, so no x/y swap is needed here.
            sncqLatlngList.add(new SncqLatlng(point.latitude(), point.longitude()));
        }
        return sncqLatlngList;
    }
}
