/*
 * Converts colors between Android ARGB ints, "#" hex strings and the rgba text form of Mapbox's
 * ColorUtils. Each string-to-string method parses to an int first and then formats that int.
 */
package com.bratanix.gxsntrace.util;

import android.content.Context;
import android.graphics.Color;

import com.mapbox.mapboxsdk.utils.ColorUtils;

/**
 * Note:颜色处理工具类
 */
public class ColorUtil {

    /**
     * 将整型的颜色值转换为十六进制颜色字符串
     *
     * @param color 颜色
     * @return 十六进制颜色字符串
     */
    public static String intToRgbaHexColor(int color) {
        // Prints the full ARGB int, alpha first: 0xFF112233 gives "#FF112233". Always eight digits,
        // so 0x00112233 gives "#00112233".
        return String.format("#%08X", 0xFFFFFFFF & color);
    }

    /**
     * Masks off the alpha byte and prints six digits, so 0x80112233 gives "#112233" and 0xFF0000FF
     * gives "#0000FF".
     */
    public static String intToRgbHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * 将hex的颜色字符串转换为Int的颜色值
     *
     * @param hexColor "#ff0000"
     * @return color
     */
    public static int hexToIntColor(String hexColor) {
        // Color.parseColor takes "#RRGGBB" or "#AARRGGBB" (plus a few color names) and throws
        // IllegalArgumentException on anything else.
        return Color.parseColor(hexColor);
    }

    public static String intToRgbaColor(int color) {
        return ColorUtils.colorToRgbaString(color);
    }

    public static String hexToRgbaColor(String hexColor) {
        int color = hexToIntColor(hexColor);
        return intToRgbaColor(color);
    }

    public static String rgbaToHexColor(String rgbaColor) {
        int color = ColorUtils.rgbaToColor(rgbaColor);
        return intToRgbaHexColor(color);
    }

    public static String rgbToHexColor(String rgbColor) {
        // The parsed alpha is dropped by intToRgbHexColor, so only the red, green and blue
        // channels survive.
        int color = ColorUtils.rgbaToColor(rgbColor);
        return intToRgbHexColor(color);
    }

    /**
     * 将颜色资源的color值转换为十六进制值的string类型
     */
    public static String toHexEncoding(Context context, int colorId) {
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        int color = context.getColor(colorId);

        // Each channel is 0 to 255 and Integer.toHexString gives lowercase digits, so a resource
        // color 0xFF0A0BCC ends as "#0a0bcc" after padding; alpha is never included.
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));

        // 判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B 值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;

        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);

        return sb.toString();
    }

}
