/*
 * Holds one user-defined map tile source as plain fields: the owner, a name, a type code, a
 * description, a layer name, the service URL, a creation time, a default centre point and level,
 * and a preview image URL. It offers a full constructor, an empty constructor, and a getter and
 * setter per field. Nothing is checked or converted, so any string, including null, can be stored.
 */
package com.bratanix.snmapapp.bean.dbbean;

public class CustomMapTileBean {

    /**
     * These are the type codes named for TYPE, but TYPE is a plain String and its setter does not
     * limit it to these three values.
     */
    public static final String MAP_TYPE_WMS = "0";
    public static final String MAP_TYPE_WMTS = "1";
    public static final String MAP_TYPE_VECTOR_TILE = "2";

    private String ID;               //ID
    private String USERID;           //用户ID
    private String NAME;             //名称
    private String TYPE;             //类型
    private String DESCRIBE;         //描述
    private String LAYERNAME;        //图层名
    private String URL;              //url
    private String CREATETIME;       //创建时间
    /**
     * Longitude is stored before latitude here and in the constructor, unlike the usual lat/lng
     * order.
     */
    private double LNG;              //中心点经度
    private double LAT;              //中心点纬度
    private int LEVEL;               //默认层级
    private String PREIMAGEURL;      //预览图url

    /**
     * Arguments are assigned in the listed order without checks. Callers must pass longitude
     * before latitude, and the twelve arguments include many adjacent Strings that are easy to
     * swap.
     */
    public CustomMapTileBean(String ID, String USERID, String NAME, String TYPE, String DESCRIBE, String LAYERNAME, String URL, String CREATETIME, double LNG, double LAT, int LEVEL, String PREIMAGEURL) {
        this.ID = ID;
        this.USERID = USERID;
        this.NAME = NAME;
        this.TYPE = TYPE;
        this.DESCRIBE = DESCRIBE;
        this.LAYERNAME = LAYERNAME;
        this.URL = URL;
        this.CREATETIME = CREATETIME;
        this.LNG = LNG;
        this.LAT = LAT;
        this.LEVEL = LEVEL;
        this.PREIMAGEURL = PREIMAGEURL;
    }

    /**
     * Leaves every String null and LNG, LAT and LEVEL at zero until the setters run.
     */
    public CustomMapTileBean() {
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getDESCRIBE() {
        return DESCRIBE;
    }

    public void setDESCRIBE(String DESCRIBE) {
        this.DESCRIBE = DESCRIBE;
    }

    public String getLAYERNAME() {
        return LAYERNAME;
    }

    public void setLAYERNAME(String LAYERNAME) {
        this.LAYERNAME = LAYERNAME;
    }

    public double getLNG() {
        return LNG;
    }

    public void setLNG(double LNG) {
        this.LNG = LNG;
    }

    public double getLAT() {
        return LAT;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public int getLEVEL() {
        return LEVEL;
    }

    public void setLEVEL(int LEVEL) {
        this.LEVEL = LEVEL;
    }

    public String getPREIMAGEURL() {
        return PREIMAGEURL;
    }

    public void setPREIMAGEURL(String PREIMAGEURL) {
        this.PREIMAGEURL = PREIMAGEURL;
    }
}
