/*
 * Null-tolerant Gson readers that turn a JsonElement into a String, int, double or boolean,
 * returning "", 0, 0.0 or false when the element is a Java null or a JSON null.
 */
package com.bratanix.snmapapp.utils;

import com.google.gson.JsonElement;

/**
 * Gson操作json数据的工具类
 */

public class JsonUtil {
    public static String jsonElementToString(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            return jsonElement.getAsString();
        }
        else {
            return "";
        }
    }

    public static int jsonElementToInt(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            // Only null is guarded; a wrong-kind value still goes to Gson's conversion, so the
            // primitive "abc" makes getAsInt throw NumberFormatException.
            return jsonElement.getAsInt();
        }
        else {
            return 0;
        }
    }

    public static double jsonElementToDouble(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            return jsonElement.getAsDouble();
        }
        else {
            return 0D;
        }
    }

    public static boolean jsonElementToBoolean(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            return jsonElement.getAsBoolean();
        }
        else {
            return false;
        }
    }
}
