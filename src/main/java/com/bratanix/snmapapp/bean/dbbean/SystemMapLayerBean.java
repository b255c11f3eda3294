/*
 * Holds one built-in map layer: an id, name, type code, layer name, service URL, default centre
 * longitude and latitude, and default level. It uses the same type codes and map fields as
 * CustomMapTileBean but has no owner, description, creation time or preview image. Like that
 * class, it stores values without checks.
 */
package com.bratanix.snmapapp.bean.dbbean;

public class SystemMapLayerBean {

    /**
     * These codes match the ones in CustomMapTileBean, but the TYPE setter accepts any string.
     */
    public static final String MAP_TYPE_WMS = "0";
    public static final String MAP_TYPE_WMTS = "1";
    public static final String MAP_TYPE_VECTOR_TILE = "2";

    private String ID;                // ID
    private String NAME;              // 名称
    private String TYPE;              // 类型
    private String LAYERNAME;         // 图层名
    private String URL;               // url
    private double LNG;               // 中心点经度
    private double LAT;               // 中心点纬度
    private int LEVEL;                // 默认层级

    /**
     * Longitude comes before latitude in the argument list, and all arguments are stored as given.
     */
    public SystemMapLayerBean(String ID, String NAME, String TYPE, String LAYERNAME, String URL, double LNG, double LAT, int LEVEL) {
        this.ID = ID;
        this.NAME = NAME;
        this.TYPE = TYPE;
        this.LAYERNAME = LAYERNAME;
        this.URL = URL;
        this.LNG = LNG;
        this.LAT = LAT;
        this.LEVEL = LEVEL;
    }

    /**
     * Strings start null and LNG, LAT and LEVEL start at zero.
     */
    public SystemMapLayerBean() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getLAYERNAME() {
        return LAYERNAME;
    }

    public void setLAYERNAME(String LAYERNAME) {
        this.LAYERNAME = LAYERNAME;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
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
}
