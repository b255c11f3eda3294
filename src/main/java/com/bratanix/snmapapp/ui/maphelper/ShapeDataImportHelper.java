/*
 * Imports a GeoJSON FeatureCollection string into a project as stored shape records, one record
 * per point, line or polygon part. The conversion step walks every feature, picks its name and
 * type code ("0" point, "1" line, "2" polygon), and splits MultiPoint, MultiLineString and
 * MultiPolygon geometries into one record per part. Each record gets new UUIDs, the current user
 * and time, and the new-pending-upload status. Lines also get length and node count, and polygons
 * get perimeter, area and vertex count. The list is written only if the whole conversion succeeds,
 * so a bad feature means nothing is saved.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.sncqmapdrawinghelper.utils.SncqVectorUtil;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.utils.SpUtil;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述：项目图形数据导入，数据为FeatureCollection GeoJson字符串，
 * 要素名称取自属性NAME、Name或name。
 */
public class ShapeDataImportHelper {
    private static final String TAG = "ShapeDataImportHelper";
    private static final String PROPERTY_KEY_BIG_NAME = "NAME";
    private static final String PROPERTY_KEY_MIDDLE_NAME = "Name";
    private static final String PROPERTY_KEY_SMALL_NAME = "name";

    //**********************import start**********************//
    // 数据导入

    /**
     * 把FeatureCollection GeoJson导入到指定项目中，多部分的要素拆分为单独的图形
     *
     * @param featureCollectionGeoJson GeoJson FeatureCollection
     * @param currentProject           当前项目
     * @return true导入成功，false导入失败
     */
    public static boolean importFeatureCollectionGeoJsonToProject(String featureCollectionGeoJson, ProjectBean currentProject) {
        // A null list means an exception was thrown during conversion. An empty FeatureCollection
        // gives an empty list, which still goes through the insert and reports success.
        List<ShapeBean> shapeBeanList = featureCollectionGeoJson2ShapeBeanList(featureCollectionGeoJson, currentProject);
        if (shapeBeanList == null) {
            ToastUtils.showLong("导入数据失败，转化图形数据异常");
            return false;
        }
        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();
        // greenDAO's detachAll empties the DAO's identity scope, so entities cached from earlier
        // queries are not mixed with the beans inserted next.
        shapeBeanDao.detachAll();
        shapeBeanDao.insertOrReplaceInTx(shapeBeanList);

        ToastUtils.showLong("导入数据成功");
        return true;
    }

    /**
     * 把FeatureCollection数据转换为List<ShapeBean>
     *
     * @param featureCollectionGeoJson
     * @param currentProject
     * @return 转换异常时返回null
     */
    private static List<ShapeBean> featureCollectionGeoJson2ShapeBeanList(String featureCollectionGeoJson, ProjectBean currentProject) {
        List<ShapeBean> shapeBeanList = new ArrayList<>();
        try {
            // Any exception in this block makes the method return null, so a malformed string or
            // one bad feature fails the whole import rather than saving part of it.
            List<Feature> featureList = FeatureCollection.fromJson(featureCollectionGeoJson).features();
            for (Feature feature : featureList) {
                // The later checks overwrite earlier ones, so the precedence is "name", then
                // "Name", then "NAME". For example, NAME="A" and name="b" gives "b". "NAME" is
                // kept even when it is empty, as long as neither other key has text.
                String featureName = feature.getStringProperty(PROPERTY_KEY_BIG_NAME);
                String featureNameTemp = feature.getStringProperty(PROPERTY_KEY_MIDDLE_NAME);
                String featureNameTemp2 = feature.getStringProperty(PROPERTY_KEY_SMALL_NAME);
                if (!TextUtils.isEmpty(featureNameTemp)) {
                    featureName = featureNameTemp;
                }
                if (!TextUtils.isEmpty(featureNameTemp2)) {
                    featureName = featureNameTemp2;
                }

                Geometry geometry = feature.geometry();
                // Single geometries store the whole original feature JSON, properties included.
                // The multi-part branches below rebuild each part from its coordinates alone, so
                // the feature's other properties are not carried into those records.
                if (geometry instanceof com.mapbox.geojson.Point) {
                    shapeBeanList.add(generateImportNewShapeBean("0"
                            , featureName, feature.toJson(), currentProject));
                } else if (geometry instanceof LineString) {
                    shapeBeanList.add(generateImportNewShapeBean("1"
                            , featureName, feature.toJson(), currentProject));
                } else if (geometry instanceof Polygon) {
                    shapeBeanList.add(generateImportNewShapeBean("2"
                            , featureName, feature.toJson(), currentProject));
                } else if (geometry instanceof MultiPoint) {
                    MultiPoint multiPoint = MultiPoint.fromJson(geometry.toJson());
                    List<Point> pointList = multiPoint.coordinates();
                    // Altitude is not passed to LatLng, so any third coordinate is dropped.
                    List<LatLng> latLngList = multiPointCoordinates2LatlngList(pointList);
                    for (LatLng latLng : latLngList) {
                        shapeBeanList.add(generateImportNewShapeBean("0"
                                , featureName, MyMapFeatureGeoJsonUtils.latlng2PointFeatureGeoJson(latLng), currentProject));
                    }
                } else if (geometry instanceof MultiLineString) {
                    MultiLineString multiLineString = MultiLineString.fromJson(geometry.toJson());
                    // Each inner list is one line. For example, a MultiLineString with three parts
                    // gives three line records that share the feature name.
                    List<List<Point>> lineStringList = multiLineString.coordinates();
                    List<List<LatLng>> lineStringLatLngList = multiLineStringCoordinates2LatlngListList(lineStringList);
                    for (List<LatLng> lineStringLatLng : lineStringLatLngList) {
                        shapeBeanList.add(generateImportNewShapeBean("1"
                                , featureName, MyMapFeatureGeoJsonUtils.latlngList2LineStringFeatureGeoJson(lineStringLatLng), currentProject));
                    }
                } else if (geometry instanceof MultiPolygon) {
                    MultiPolygon multiPolygon = MultiPolygon.fromJson(geometry.toJson());

                    // Each polygon, with its holes, becomes a shape. For example, two polygons
                    // where one has a hole give two shapes.
                    for (Polygon polygon : multiPolygon.polygons()) {
                        shapeBeanList.add(generateImportNewShapeBean("2"
                                , featureName, MyMapFeatureGeoJsonUtils.addEmptyPropertiesToJsonIfNotExists(Feature.fromGeometry(polygon).toJson()), currentProject));
                    }
                } else {
                    // Null geometries and other types, such as GeometryCollection, are logged and
                    // skipped, and the loop goes on with the next feature.
                    Log.e(TAG, "暂不支持该类图形：" + (geometry == null ? "null" : geometry.type()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "geojson转shapeBean出现异常：\n" + e.toString());
            return null;
        }

        return shapeBeanList;

    }

    /**
     * 生成导入的数据生成新的图形bean
     *
     * @param shapeType      "0"点，"1"线，"2"面
     * @param shapeName
     * @param featureGeoJson
     * @param currentProject
     * @return
     */
    private static ShapeBean generateImportNewShapeBean(String shapeType, String shapeName, String featureGeoJson, ProjectBean currentProject) {
        // Every call creates two fresh random UUIDs, so importing the same file twice gives
        // separate records rather than replacing the old ones.
        String userId = SpUtil.getUserId();
        String userName = SpUtil.getUserName();

        String currentTimeForStr = TimeUtils.getNowString();
        ShapeBean shapeBean = new ShapeBean();
        shapeBean.setShapeSpaceId(UUID.randomUUID().toString());
        shapeBean.setProjectId(currentProject.getID());
        shapeBean.setShapeType(shapeType);
        shapeBean.setAttributeRecordId(UUID.randomUUID().toString());
        shapeBean.setName(shapeName);
        shapeBean.setFeatureGeoJson(featureGeoJson);

        // 获取图形的一些属性显示在信息记录中
        switch (shapeType) {
            case "1":
                // The node count is the number of coordinates the helper returns for the feature,
                // for example 4 for a four-point line.
                List<LatLng> lineFeatureGeoJsonLatLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(featureGeoJson);
                double lineLength = MyLatlngDistanceUtils.getTotalDistance(lineFeatureGeoJsonLatLngList);
                shapeBean.setLineLength(String.valueOf(lineLength));
                shapeBean.setLineNumberOfNodes(String.valueOf(lineFeatureGeoJsonLatLngList.size()));
                break;
            case "2":
                List<LatLng> polygonFeatureGeoJsonLatLngList = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(featureGeoJson);
                // The ring is closed before measuring, so the perimeter includes the closing edge
                // back to the first point.
                polygonFeatureGeoJsonLatLngList = closureLatlngListForDrawFill(polygonFeatureGeoJsonLatLngList);
                // 计算周长
                double polygonTotalDistance = MyLatlngDistanceUtils.getTotalDistance(polygonFeatureGeoJsonLatLngList);
                // 计算面积
                float area = SncqVectorUtil.calculateArea(polygonFeatureGeoJsonLatLngList);
                shapeBean.setPolygonPI(String.valueOf(polygonTotalDistance));
                shapeBean.setPolygonArea(String.valueOf(area));
                // A closed ring repeats its first point, so one is subtracted. For example, a
                // square stored as 5 coordinates gives 4. A list of 2 or fewer points is not
                // closed above and is counted as is.
                int size = polygonFeatureGeoJsonLatLngList.size();
                if (size >= 3) {
                    size--;
                }
                shapeBean.setPolygonTopCount(String.valueOf(size));
                break;
            case "0":
            default:
                // Points get no computed stats, and their altitude is left empty. Any unknown type
                // code also takes this branch.
                shapeBean.setPointAltitude(null);
                break;
        }

        shapeBean.setUserId(userId);
        shapeBean.setUserName(userName);
        shapeBean.setCreateTime(currentTimeForStr);
        // Create and last-modified times are the same string, taken once before the bean is built.
        shapeBean.setLastTime(currentTimeForStr);
        // 设置为新增待上传
        shapeBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
        return shapeBean;
    }

    /**
     * 封闭List<LatLng>：点数不少于3且首尾不同时，在末尾补上首点，用于面的填充
     */
    private static List<LatLng> closureLatlngListForDrawFill(List<LatLng> latLngList) {
        // Under three points no fill is possible, so the list comes back untouched. Otherwise the
        // caller's list is changed in place and the same instance is returned.
        if (latLngList.size() < 3) {
            return latLngList;
        }
        LatLng firstLatlng = latLngList.get(0);
        LatLng lastLatlng = latLngList.get(latLngList.size() - 1);
        if (!firstLatlng.equals(lastLatlng)) {
            latLngList.add(new LatLng(firstLatlng.getLatitude(), firstLatlng.getLongitude()));
        }
        return latLngList;
    }

    /**
     * GeoJSON Point keeps longitude first, and LatLng takes latitude first, so the values are read
     * by name rather than by position.
     */
    private static List<LatLng> multiPointCoordinates2LatlngList(List<Point> pointList) {
        List<LatLng> lineStringFeatureGeoJsonLatLngList = new ArrayList<>();
        for (Point geojsonPoint : pointList) {
            LatLng latlng = new LatLng(geojsonPoint.latitude(), geojsonPoint.longitude());
            lineStringFeatureGeoJsonLatLngList.add(latlng);
        }
        return lineStringFeatureGeoJsonLatLngList;
    }

    /**
     * The order of the parts is kept, so the records come out in the same order as the lines in
     * the source geometry.
     */
    private static List<List<LatLng>> multiLineStringCoordinates2LatlngListList(List<List<Point>> pointListList) {
        List<List<LatLng>> latLngList = new ArrayList<>();
        for (List<Point> lineStringList : pointListList) {
            latLngList.add(multiPointCoordinates2LatlngList(lineStringList));
        }
        return latLngList;
    }


    //**********************import end**********************//

}
