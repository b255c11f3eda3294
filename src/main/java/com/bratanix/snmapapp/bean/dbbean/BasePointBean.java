/*
 * Holds a point feature's id and name, set once by the constructor and exposed only through
 * getters.
 */
package com.bratanix.snmapapp.bean.dbbean;

/**
 * 地图上一个点位要素的基本信息（气泡展示用）
 */
public class BasePointBean {

    private String pointId;           //点位ID
    private String pointName;         //点位名称

    public BasePointBean(String pointId, String pointName) {
        this.pointId = pointId;
        this.pointName = pointName;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }
}
