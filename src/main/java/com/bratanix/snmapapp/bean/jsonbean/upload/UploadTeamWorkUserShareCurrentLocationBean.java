/*
 * Captures one user's shared position for a project: LNG, LAT and ALTITUDE as doubles and
 * CREATETIME as a String, alongside project and user identifiers and names. The constructor fixes
 * all of these values.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UploadTeamWorkUserShareCurrentLocationBean {

    private String PROJECTID;
    private String USERID;
    private String USERNAME;
    private String NAME;
    private double LNG;
    private double LAT;
    private double ALTITUDE;
    private String CREATETIME;

    public UploadTeamWorkUserShareCurrentLocationBean(String PROJECTID, String USERID, String USERNAME, String NAME, double LNG, double LAT, double ALTITUDE, String CREATETIME) {
        this.PROJECTID = PROJECTID;
        this.USERID = USERID;
        this.USERNAME = USERNAME;
        this.NAME = NAME;
        this.LNG = LNG;
        this.LAT = LAT;
        this.ALTITUDE = ALTITUDE;
        this.CREATETIME = CREATETIME;
    }
}
