/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.bratanix.gxsntrace.util;

/**
 * Note:时间工具类
 */
public class DateUtil {

    /**
     * 获取当前时间（毫秒）
     */
    public static long getNowLong() {
        return System.currentTimeMillis();
    }
}
