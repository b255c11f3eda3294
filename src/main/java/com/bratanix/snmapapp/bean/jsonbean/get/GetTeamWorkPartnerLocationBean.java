/*
 * Holds one group member's reported position, with user, project and name identifiers,
 * coordinates, altitude and a creation time string.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

// 获取组内成员实时位置信息结构体
public class GetTeamWorkPartnerLocationBean {
    // 接口字段定义部分 开始
    private String USERID;
    private String PROJECTID;
    private String USERNAME;
    private String NAME;
    /**
     * LAT, LNG and ALTITUDE are primitive doubles, so an unset value reads as 0.0 and cannot be
     * told apart from a real zero coordinate.
     */
    private double LAT;
    private double LNG;
    private double ALTITUDE;
    private String CREATETIME;
    // 接口字段定义部分 完毕

    public String getUSERID() {
        return USERID;
    }

    public String getPROJECTID() {
        return PROJECTID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public String getNAME() {
        return NAME;
    }

    public double getLAT() {
        return LAT;
    }

    public double getLNG() {
        return LNG;
    }

    public double getALTITUDE() {
        return ALTITUDE;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

}
