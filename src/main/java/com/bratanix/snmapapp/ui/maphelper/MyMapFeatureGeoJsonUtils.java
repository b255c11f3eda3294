/*
 * Builds GeoJSON Feature text for a point, a line or polygons from LatLng values, and reads a
 * Feature's geometry back into a LatLng list. Each single-feature builder converts LatLng to Point
 * with longitude first and serializes with the Mapbox GeoJSON classes. It then passes the text
 * through addEmptyPropertiesToJsonIfNotExists so the output carries a properties object. The
 * collection builder reuses the single-polygon builder and parses each result back into a Feature.
 * Reading handles Point, LineString and Polygon, and returns null otherwise.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.text.TextUtils;
import android.util.Log;

import com.bratanix.sncqgeotoolsspatialanalysis.utils.SncqConvertUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqLatlngConvertUtil;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description : GeoJson常用解析工具类
 */

public class MyMapFeatureGeoJsonUtils {

    // 日志辅助类的TAG
    private static final String TAG = "MyMapGeoJsonUtils";

    /**
     * geojson文本特征
     */
    // 用于判断文本是否为Feature类型的GeoJson
    private static final String VALUE_FEATURE_WITH_引号 = "\"Feature\"";
    // 放置自定义会装配的properties数据
    private static final String KEY_PROPERTIES = "properties";

    /**
     * 依据单个点数据转换成PointFeature的GeoJson数据
     */
    public static String latlng2PointFeatureGeoJson(LatLng latLng) {
        Point point = latlng2Point(latLng);
        Feature feature = Feature.fromGeometry(point);
        String featureJson = feature.toJson();
        return addEmptyPropertiesToJsonIfNotExists(featureJson);
    }

    /**
     * 依据数据转换成LineStringFeature的GeoJson数据
     */
    public static String latlngList2LineStringFeatureGeoJson(List<LatLng> latlngList) {
        List<Point> pointList = new ArrayList<>();
        for (LatLng latlng : latlngList) {
            Point point = latlng2Point(latlng);
            pointList.add(point);
        }
        LineString lineString = LineString.fromLngLats(pointList);
        Feature feature = Feature.fromGeometry(lineString);

        String featureJson = feature.toJson();
        return addEmptyPropertiesToJsonIfNotExists(featureJson);
    }

    /**
     * 依据二维数据转换成PolygonFeatureCollection的GeoJson数据
     */
    public static String latlngLatlngList2PolygonFeatureCollectionGeoJson(List<List<LatLng>> latlngList) {
        List<Feature> featureList = new ArrayList<>();

        // Each inner list makes a JSON round trip, so every feature in the collection keeps the
        // empty properties object added by latlngList2PolygonFeatureGeoJson.
        for (List<LatLng> perLatlngList : latlngList) {
            String polygonFeatureJson = latlngList2PolygonFeatureGeoJson(perLatlngList);
            Feature perPolygonFeature = Feature.fromJson(polygonFeatureJson);
            featureList.add(perPolygonFeature);
        }

        FeatureCollection polygonFeatureCollection = FeatureCollection.fromFeatures(featureList);
        return polygonFeatureCollection.toJson();
    }

    /**
     * 依据数据转换成PolygonFeature的GeoJson数据
     */
    public static String latlngList2PolygonFeatureGeoJson(List<LatLng> latlngList) {
        // Closing appends to the caller's own list. Afterwards a list of three or more unclosed
        // points ends with a copy of its first point.
        List<LatLng> latLngList = closureLatlngListForDrawFill(latlngList);
        List<Point> pointList = new ArrayList<>();
        for (LatLng latlng : latLngList) {
            Point point = latlng2Point(latlng);
            pointList.add(point);
        }

        List<List<Point>> mCoordinatesPoints = new ArrayList<>();
        // The polygon gets a single outer ring and no holes.
        mCoordinatesPoints.add(pointList);

        Polygon polygon = Polygon.fromLngLats(mCoordinatesPoints);
        Feature feature = Feature.fromGeometry(polygon);
        String featureJson = feature.toJson();

        return addEmptyPropertiesToJsonIfNotExists(featureJson);
    }

    /**
     * 依据GeoJson内容, 解析成经纬度定位点集合
     */
    public static List<LatLng> getLatlngListFromFeatureGeoJson(String source) {
        // A plain text search for the quoted Feature value screens out empty input and text
        // without it before any parsing.
        if (TextUtils.isEmpty(source) || !source.contains(VALUE_FEATURE_WITH_引号)) {
            return null;
        }

        Feature feature = Feature.fromJson(source);
        if (feature == null) {
            return null;
        }
        Geometry geometry = feature.geometry();
        if (geometry == null) {
            return null;
        }
        String geometryGeoJson = geometry.toJson();

        List<LatLng> resultLatlngList = null;

        // The geometry is serialized again and parsed by SncqConvertUtils, then mapped back to
        // LatLng; a Point gives a one-element list.
        if (geometry instanceof Point) {
            LatLng latLng = SncqLatlngConvertUtil.sncqLatLng2Latlng(SncqConvertUtils.pointGeoJson2SncqLatlng(geometryGeoJson));
            resultLatlngList = new ArrayList<>();
            resultLatlngList.add(latLng);
        } else if (geometry instanceof LineString) {
            List<LatLng> latLngList = SncqLatlngConvertUtil.sncqLatLngList2LatlngList(SncqConvertUtils.lineStringGeoJson2SncqLatlngList(geometryGeoJson));
            resultLatlngList = latLngList;
        } else if (geometry instanceof Polygon) {
            List<LatLng> latLngList = SncqLatlngConvertUtil.sncqLatLngList2LatlngList(SncqConvertUtils.polygonGeoJson2SncqLatlngList(geometryGeoJson));
            resultLatlngList = latLngList;
        } else {
            // Other geometry types are only logged, so the method returns null for them.
            Log.e(TAG, "暂不支持点线面以外图形,也不支持多面");
        }

        return resultLatlngList;
    }

    /**
     * 闭合面数据
     * 1.数据条数少于3条时, 原样返回
     * 2.若是第一条和最后一条不同, 则在末尾补上第一条数据
     */
    private static List<LatLng> closureLatlngListForDrawFill(List<LatLng> latlngList) {
        // Fewer than three points cannot form a ring and are returned unchanged. Example: [A, B,
        // C] becomes [A, B, C, A′], where A′ is a new LatLng with A's coordinates; [A, B, A] stays
        // as it is because LatLng.equals compares coordinate values.
        if (latlngList.size() < 3) {
            return latlngList;
        }

        LatLng firstLatlng = latlngList.get(0);
        LatLng lastlatlng = latlngList.get(latlngList.size() - 1);
        if (!firstLatlng.equals(lastlatlng)) {
            LatLng cloneFirstLatlng = new LatLng(firstLatlng.getLatitude(), firstLatlng.getLongitude());
            latlngList.add(cloneFirstLatlng);
        }

        return latlngList;
    }

    private static Point latlng2Point(LatLng latLng) {
        // GeoJSON positions put longitude first, so the order is swapped here.
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    /**
     * Parses the Feature text with org.json and adds an empty properties object when that key is
     * absent. If parsing fails, the input text is returned unchanged.
     */
    static String addEmptyPropertiesToJsonIfNotExists(String featureJson) {
        try {
            JSONObject data = new JSONObject(featureJson);
            boolean hasProperties = data.has(KEY_PROPERTIES);
            if (!hasProperties) {
                JSONObject properties = new JSONObject();
                data.put(KEY_PROPERTIES, properties);
            }
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return featureJson;
        }
    }

}
