/*
 * Holds one drawn map feature as text fields. These include ids tying it to a project, a category
 * and an attribute record, the attribute data and the geometry as JSON strings, a name and remark,
 * measurement values for points, lines and polygons, and common user, time and status fields.
 * Every field is a String, including numeric values such as altitude, length, node counts and
 * area, so callers parse and format them themselves. The point, line and polygon fields sit side
 * by side, and nothing here ties them to shapeType, so one instance can carry values for any of
 * them. The class is Serializable.
 */
package com.bratanix.snmapapp.bean.dbbean;

import java.io.Serializable;

public class ShapeBean implements Serializable {


    /**
     * This is the fixed serialization version. Changing it stops instances serialized earlier from
     * being read back.
     */
    private static final long serialVersionUID = -8697076739455992056L;


    /**
     * 数据Id
     */
    private String shapeSpaceId;
    /**
     * 工程Id
     */
    private String projectId;
    /**
     * shape类型
     */
    private String shapeType;
    /**
     * 分类Id
     */
    private String categoryId;
    /**
     * 属性记录Id
     */
    private String attributeRecordId;
    /**
     * 属性数据
     */
    private String attributeJson;
    /**
     * 备注
     */
    private String remark;
    /**
     * 名称
     */
    private String name;
    /**
     * 要素数据，GeoJson格式
     */
    private String featureGeoJson;
    /**
     * Point特有属性：海拔
     */
    private String pointAltitude;

    /**
     * Line特有属性：长度
     */
    private String lineLength;
    /**
     * Line特有属性：节点数
     */
    private String lineNumberOfNodes;
    /**
     * Polygon特有属性：周长
     */
    private String polygonPI;
    /**
     * Polygon特有属性：节点数
     */
    private String polygonTopCount;
    /**
     * Polygon特有属性：面积
     */
    private String polygonArea;

    /**
     * 通用数据：用户名称
     */
    private String userName;
    /**
     * 通用数据：用户Id
     */
    private String userId;
    /**
     * 通用数据：创建时间
     */
    private String createTime;
    /**
     * 通用数据：最后更改时间
     */
    private String lastTime;
    /**
     * 通用数据：数据状态
     */
    private String commonDataStatus;


    /**
     * Takes all twenty fields as Strings in declaration order. Because every parameter has the
     * same type, the compiler cannot catch two swapped arguments, such as lineLength and
     * lineNumberOfNodes or polygonTopCount and polygonArea.
     */
    public ShapeBean(String shapeSpaceId, String projectId, String shapeType, String categoryId, String attributeRecordId, String attributeJson, String remark, String name, String featureGeoJson, String pointAltitude, String lineLength, String lineNumberOfNodes, String polygonPI, String polygonTopCount, String polygonArea, String userName, String userId, String createTime, String lastTime, String commonDataStatus) {
        this.shapeSpaceId = shapeSpaceId;
        this.projectId = projectId;
        this.shapeType = shapeType;
        this.categoryId = categoryId;
        this.attributeRecordId = attributeRecordId;
        this.attributeJson = attributeJson;
        this.remark = remark;
        this.name = name;
        this.featureGeoJson = featureGeoJson;
        this.pointAltitude = pointAltitude;
        this.lineLength = lineLength;
        this.lineNumberOfNodes = lineNumberOfNodes;
        this.polygonPI = polygonPI;
        this.polygonTopCount = polygonTopCount;
        this.polygonArea = polygonArea;
        this.userName = userName;
        this.userId = userId;
        this.createTime = createTime;
        this.lastTime = lastTime;
        this.commonDataStatus = commonDataStatus;
    }
    /**
     * Leaves all twenty fields null until they are set.
     */
    public ShapeBean() {
    }

    public String getShapeSpaceId() {
        return shapeSpaceId;
    }

    public void setShapeSpaceId(String shapeSpaceId) {
        this.shapeSpaceId = shapeSpaceId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getShapeType() {
        return shapeType;
    }

    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored text as it is. It is not parsed here, so malformed JSON only shows up
     * where a caller parses it.
     */
    public String getAttributeJson() {
        return attributeJson;
    }

    public void setAttributeJson(String attributeJson) {
        this.attributeJson = attributeJson;
    }

    public String getFeatureGeoJson() {
        return featureGeoJson;
    }

    /**
     * Only the geometry text changes here. The length, node count, perimeter and area fields keep
     * their old values until their own setters are called.
     */
    public void setFeatureGeoJson(String featureGeoJson) {
        this.featureGeoJson = featureGeoJson;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommonDataStatus() {
        return commonDataStatus;
    }

    public void setCommonDataStatus(String commonDataStatus) {
        this.commonDataStatus = commonDataStatus;
    }

    public String getAttributeRecordId() {
        return attributeRecordId;
    }

    public void setAttributeRecordId(String attributeRecordId) {
        this.attributeRecordId = attributeRecordId;
    }

    public String getPointAltitude() {
        return pointAltitude;
    }

    public void setPointAltitude(String pointAltitude) {
        this.pointAltitude = pointAltitude;
    }

    public String getLineLength() {
        return lineLength;
    }

    public void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public String getLineNumberOfNodes() {
        return lineNumberOfNodes;
    }

    public void setLineNumberOfNodes(String lineNumberOfNodes) {
        this.lineNumberOfNodes = lineNumberOfNodes;
    }

    /**
     * Returns the value the field docs call the polygon perimeter, as text and not as a number.
     */
    public String getPolygonPI() {
        return polygonPI;
    }

    public void setPolygonPI(String polygonPI) {
        this.polygonPI = polygonPI;
    }

    /**
     * The polygon node count is a String like the line node count, so it must be parsed before any
     * arithmetic.
     */
    public String getPolygonTopCount() {
        return polygonTopCount;
    }

    public void setPolygonTopCount(String polygonTopCount) {
        this.polygonTopCount = polygonTopCount;
    }

    public String getPolygonArea() {
        return polygonArea;
    }

    public void setPolygonArea(String polygonArea) {
        this.polygonArea = polygonArea;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
