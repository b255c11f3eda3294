/*
 * Describes one selectable map option by a display title, an int mapTypeResId and a mapType code,
 * with a getter and setter for each.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * Description   : 地图选择类型:天地图默认、天地图卫星、天地图地形、天地图蓝色矢量、天地图白色矢量
 */
public class MapSelectTypeBean {

    private String mapTitle;
    private int mapTypeResId;
    private String mapType;

    public MapSelectTypeBean(String mapTitle, int mapTypeResId, String mapType) {
        this.mapTitle = mapTitle;
        this.mapTypeResId = mapTypeResId;
        this.mapType = mapType;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getMapTitle() {
        return mapTitle;
    }

    public void setMapTitle(String mapTitle) {
        this.mapTitle = mapTitle;
    }

    public int getMapTypeResId() {
        return mapTypeResId;
    }

    public void setMapTypeResId(int mapTypeResId) {
        this.mapTypeResId = mapTypeResId;
    }

    /**
     * The codes are the Strings "1" to "5", so mapType must be compared with equals. The
     * constructor accepts any string, not only these five.
     */
    public static final String MAP_TYPE_TDT_NORMAL = "1";
    public static final String MAP_TYPE_TDT_SATELLITE = "2";
    public static final String MAP_TYPE_TDT_TERRAIN = "3";
    public static final String MAP_TYPE_TDT_BLUE_VECTOR = "4";
    public static final String MAP_TYPE_TDT_WHITE_VECTOR = "5";

}
