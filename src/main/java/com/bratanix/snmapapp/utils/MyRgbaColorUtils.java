/*
 * Converts between Android color strings and CSS-style rgba() text, with alpha as a 0-1 fraction.
 */
package com.bratanix.snmapapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * "#RRGGBB" 与 "rgba(r,g,b,a)" 颜色互转（a为0~1的透明度）
 */
public class MyRgbaColorUtils {

    /**
     * "#RRGGBB" + 透明度 -> "rgba(r,g,b,a)"，例如 ("#ff0000", 0.4f) -> "rgba(255,0,0,0.4)"；颜色为空返回null
     */
    public static String colorString2Rgba(String colorString, float alpha) {
        if (TextUtils.isEmpty(colorString)) {
            return null;
        }
        // parseColor throws IllegalArgumentException on text it does not recognise.
        int color = Color.parseColor(colorString);
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + alpha + ")";
    }

    /**
     * "rgba(r,g,b,a)" -> 颜色int（含透明度）
     */
    public static int rgba2Color(String rgba) {
        String[] values = rgba.substring(rgba.indexOf("(") + 1, rgba.indexOf(")")).split(",");
        // The alpha fraction is scaled to 0-255 and rounded, e.g. 0.4 × 255 = 102.
        int alpha = Math.round(Float.parseFloat(values[3].trim()) * 255);
        return Color.argb(alpha, Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()));
    }

    /**
     * "rgba(r,g,b,a)" -> "#RRGGBB"（透明度另存，不含在内）
     */
    public static String rgba2ColorString(String rgba) {
        // The mask drops alpha, so "rgba(255,0,0,0.4)" gives "#FF0000", uppercase and zero-padded
        // to six digits.
        return String.format("#%06X", 0xFFFFFF & rgba2Color(rgba));
    }
}
