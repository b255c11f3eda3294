/*
 * Converts dp to whole pixels using the system-wide display density.
 */
package com.bratanix.tablebuildtool.utils;

import android.content.res.Resources;

/**
 * 尺寸相关工具类
 */
public class TbtSizeUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
