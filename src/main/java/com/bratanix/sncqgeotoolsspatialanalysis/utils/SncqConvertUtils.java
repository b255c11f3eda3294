package com.bratanix.sncqgeotoolsspatialanalysis.utils;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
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
        Coordinate coordinate = geoJsonToGeometry(geoJson).getCoordinate();
        return new SncqLatlng(coordinate.y, coordinate.x);
    }

    /**
     * LineString 的 GeoJson 转为 SncqLatlng 集合
     */
    public static List<SncqLatlng> lineStringGeoJson2SncqLatlngList(String geoJson) {
        return coordinates2SncqLatlngList(geoJsonToGeometry(geoJson).getCoordinates());
    }

    /**
     * Polygon 的 GeoJson 转为 SncqLatlng 集合(仅外环，首尾点相同)
     */
    public static List<SncqLatlng> polygonGeoJson2SncqLatlngList(String geoJson) {
        Polygon polygon = (Polygon) geoJsonToGeometry(geoJson);
        return coordinates2SncqLatlngList(polygon.getExteriorRing().getCoordinates());
    }

    /**
     * GeoJson 转为 Geometry
     *
     * @return 解析失败时为null
     */
    public static Geometry geoJsonToGeometry(String geoJson) {
        try {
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

    private static List<SncqLatlng> coordinates2SncqLatlngList(Coordinate[] coordinates) {
        List<SncqLatlng> sncqLatlngList = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            sncqLatlngList.add(new SncqLatlng(coordinate.y, coordinate.x));
        }
        return sncqLatlngList;
    }
}
