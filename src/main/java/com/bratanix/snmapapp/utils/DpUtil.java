/*
 * Converts dp to pixels using the display density, adding 0.5 so the int cast rounds to nearest:
 * 10dp at density 1.5 gives 15.5, cast to 15.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DpUtil {

    public static int dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
