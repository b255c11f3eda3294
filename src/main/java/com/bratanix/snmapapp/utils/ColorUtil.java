package com.bratanix.snmapapp.utils;

import android.graphics.Color;

import com.bratanix.snmapapp.SnMapApplication;

//返回的16进制,包含#,但是不包括透明度
public class ColorUtil {
    /**
     * Takes a color resource id and returns lowercase "#rrggbb" with alpha dropped. For example,
     * red 10, green 255 and blue 0 give "#0aff00".
     */
    public static String toHexEncoding(int id) {
        String R, G, B;
        int color = SnMapApplication.getApplication().getResources().getColor(id);
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        // 判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;

        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    /**
     * Expands a three-digit hex colour without "#" to six digits: "F00" gives "FF0000". Any other
     * text is returned as it is.
     */
    public static String expandShortHex(String hex) {
        return hex.length() == 3 ? hex.replaceAll("(.)", "$1$1") : hex;
    }
}
