package com.bratanix.snmapapp.compass;

import android.app.Activity;

import java.util.Locale;

/**
 * 方位角的文字表示（Side Of The World）：八个方向名，加取整的度数
 */
public class SOTWFormatter {
    // 每个方向占 45 度，以该方向为中心：北为 337.5~22.5
    private static final String[] NAMES = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public SOTWFormatter(Activity activity) {
    }

    /**
     * @param azimuth 方位角 0~360
     * @return 方向名，如 45 度为“东北”
     */
    public String directionNameOf(float azimuth) {
        int index = (int) (((azimuth % 360 + 360) % 360 + 22.5f) / 45f) % 8;
        return NAMES[index];
    }

    /**
     * @param azimuth 方位角 0~360
     * @return 取整后的度数，如 " 45°"
     */
    public String format(float azimuth) {
        return String.format(Locale.CHINA, " %d°", Math.round(azimuth) % 360);
    }
}
