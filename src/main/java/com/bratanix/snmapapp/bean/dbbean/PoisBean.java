/*
 * Plain holder for one point of interest, with public fields and every value kept as a string.
 */
package com.bratanix.snmapapp.bean.dbbean;

/**
 * 天地图周边搜索返回的一个兴趣点（也作为搜索历史存库）
 */
public class PoisBean {

    public String hotPointID;         //兴趣点ID
    public String name;               //名称
    public String address;            //地址
    public String lonlat;             //经纬度，"经度 纬度"
    public String distance;           //距中心点距离（米）

    public PoisBean(String hotPointID, String name, String address, String lonlat, String distance) {
        this.hotPointID = hotPointID;
        this.name = name;
        this.address = address;
        this.lonlat = lonlat;
        this.distance = distance;
    }

    /**
     * Leaves every field null so it can be filled field by field afterwards.
     */
    public PoisBean() {
    }
}
