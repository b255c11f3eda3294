/*
 * Appends fixed WMS GetMap or WMTS GetTile query parameters to a service URL. Placeholders are
 * left for the map to fill per tile.
 */
package com.bratanix.snmapapp.utils;

/**
 * 把WMS/WMTS服务地址和图层名拼成地图栅格瓦片的URL模板（Web墨卡托，256像素瓦片）
 * 模板中的 {bbox-epsg-3857}、{z}、{x}、{y} 由地图按瓦片替换
 */
public class MyMapTileConvertUtils {

    /**
     * WMS GetMap，按瓦片范围取图
     */
    public static String generateWmsUrl(String url, String layerName) {
        return url + (url.contains("?") ? "&" : "?")
                + "SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&FORMAT=image/png&TRANSPARENT=true&STYLES="
                + "&LAYERS=" + layerName
                + "&SRS=EPSG:3857&WIDTH=256&HEIGHT=256&BBOX={bbox-epsg-3857}";
    }

    /**
     * WMTS GetTile（KVP方式），瓦片矩阵集为Web墨卡托的 EPSG:900913，矩阵名为 "EPSG:900913:级别"
     */
    public static String generateWmtsUrl(String url, String layerName) {
        return url + (url.contains("?") ? "&" : "?")
                + "SERVICE=WMTS&VERSION=1.0.0&REQUEST=GetTile&FORMAT=image/png&STYLE="
                + "&LAYER=" + layerName
                + "&TILEMATRIXSET=EPSG:900913&TILEMATRIX=EPSG:900913:{z}&TILEROW={y}&TILECOL={x}";
    }
}
