/*
 * Converts between lists of LatLng and a text form that puts latitude before longitude, a comma
 * between the two numbers and a semicolon between pairs, for example 30.5,104.1;30.6,104.2.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.text.TextUtils;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 定位点经纬度集合 与 文本数据 的互相转换工具类
 */

public class MyLatlngListAndTextConvertUtils {

    private static final String SPLIT_逗号 = ",";
    private static final String SPLIT_分号 = ";";

    /**
     * 解析文本记录的定位点集合
     * <p>
     * 文本格式如下: ***,***;***,***;...
     */
    public static List<LatLng> text2LatlngList(String targetText) {
        List<LatLng> resultLatlngList = new ArrayList<>();

        if (!TextUtils.isEmpty(targetText)) {
            // Text without any comma gives an empty list. Otherwise every semicolon-separated part
            // needs two numbers, or parsing throws NumberFormatException or
            // ArrayIndexOutOfBoundsException. Extra comma-separated fields in a part are ignored.
            if (targetText.contains(SPLIT_逗号)) {
                String[] latlngArray = targetText.split(SPLIT_分号);
                for (String latlngStr : latlngArray) {
                    String[] perLatlng = latlngStr.split(SPLIT_逗号);
                    double latitude = Double.parseDouble(perLatlng[0]);
                    double longitude = Double.parseDouble(perLatlng[1]);
                    LatLng latLng = new LatLng(latitude, longitude);
                    resultLatlngList.add(latLng);
                }
            }
        }

        return resultLatlngList;
    }

    /**
     * 将地图定位点集合拼装成文本格式
     * <p>
     * 文本格式如下: ***,***;***,***;...
     */
    public static String latlngList2Text(List<LatLng> sourceLatlngList) {
        // Null or empty input gives null rather than an empty string, and text2LatlngList turns
        // null back into an empty list.
        if (sourceLatlngList == null || sourceLatlngList.isEmpty()) {
            return null;
        }

        StringBuilder orderLatlngSb = new StringBuilder();
        for (LatLng perPoint : sourceLatlngList) {
            double latitude = perPoint.getLatitude();
            double longitude = perPoint.getLongitude();
            String coord = latitude + SPLIT_逗号 + longitude;
            orderLatlngSb.append(coord);
            orderLatlngSb.append(SPLIT_分号);
        }
        if (orderLatlngSb.length() > 0) {
            // Drops the semicolon added after the final pair.
            orderLatlngSb.deleteCharAt(orderLatlngSb.length() - 1);
        }
        return orderLatlngSb.toString();
    }

}
