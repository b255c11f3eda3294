/*
 * Holds the fixed ID of the marker added by a long press on the map, so the code that adds it and
 * the code that finds it use the same key.
 */
package com.bratanix.snmapapp.constants;

/**
 * 地图图标相关常量
 */
public class BaseMapIconContants {

    public static class Constant {
        /**
         * 长按地图添加的Marker的ID
         */
        public static final String MAP_MARKER_ID_LONG_CLICK_POINT = "MAP_MARKER_ID_LONG_CLICK_POINT";
    }
}
