/*
 * Formats a distance in metres, switching to kilometres from 1000 on: 1500 is passed as 1.5 with
 * 公里, while 999 stays in 米.
 */
package com.bratanix.snmapapp.utils;

public class DistanceUtils {
    public static String formatDistance(double distance) {
        if (distance >= 1000) {
            return NumberFormatUtil.formatDecimal2(distance / 1000) + "公里";
        } else {
            return NumberFormatUtil.formatDecimal2(distance) + "米";

        }
    }
}
