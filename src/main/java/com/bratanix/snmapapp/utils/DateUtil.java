/*
 * Converts between millisecond timestamps and "yyyy-MM-dd HH:mm:ss" text in the default locale. It
 * also exposes a shared date-only formatter and the current time.
 */
package com.bratanix.snmapapp.utils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {

    /**
     * 日期格式：yyyy-MM-dd（生日）
     */
    public static SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 服务端和本地通用的时间格式
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒值，无法解析时返回0
     */
    public static long parseDateTimeString(String dateTimeString) {
        try {
            // A fresh formatter is built on each call. Text that does not match the pattern throws
            // ParseException and yields 0, the epoch in milliseconds.
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(dateTimeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒值转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String long2TimeString(long time) {
        // TimeUtils formats with its own default pattern here, so the output depends on that
        // library's setting.
        return TimeUtils.millis2String(time);
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowStr() {
        return TimeUtils.getNowString();
    }

    public static Date now() {
        return new Date();
    }
}
