/*
 * Encodes an offline region's name as UTF-8 JSON metadata and decodes it back; the two
 * convertRegionName overloads are inverses.
 */
package com.bratanix.snmapapp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 离线地图区域的元数据：区域名称以JSON {"regionName": 名称} 的UTF-8字节保存
 */
public class OfflineUtils {

    private static final String JSON_FIELD_REGION_NAME = "regionName";

    /**
     * 区域名称 -> 元数据字节
     */
    public static byte[] convertRegionName(String regionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes the key when the value is null. A null name is therefore stored as
            // {} and reads back as null through the JSONException branch.
            jsonObject.put(JSON_FIELD_REGION_NAME, regionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 元数据字节 -> 区域名称，读不出时返回null
     */
    public static String convertRegionName(byte[] metadata) {
        try {
            return new JSONObject(new String(metadata, StandardCharsets.UTF_8)).getString(JSON_FIELD_REGION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
