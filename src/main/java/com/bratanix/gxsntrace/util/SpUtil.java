/*
 * Wraps one app-private SharedPreferences file named "GxsnTrace" behind static typed save and get
 * overloads. On top of them it builds the track display and sampling settings and the stored
 * current track and point. init must run before any other call, because every method goes through
 * the static field it sets. Beans are kept as JSON strings produced and parsed by TraceBean and
 * TracePointBean.
 */
package com.bratanix.gxsntrace.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;

/**
 * Note: SP存储参数封装
 */
public class SpUtil {

    /**
     * Stays null until init, so any save or get before it throws NullPointerException.
     */
    private static SharedPreferences sSharedPreferences;
    private static final String FIELD_SP_NAME = "GxsnTrace";//SharedPreferences文件名


    public static void init(Context context) {
        sSharedPreferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value even before the write finishes.
        sSharedPreferences.edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        sSharedPreferences.edit().putInt(key, value).apply();
    }

    public static void save(String key, boolean value) {
        sSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void save(String key, float value) {
        sSharedPreferences.edit().putFloat(key, value).apply();
    }

    public static void save(String key, long value) {
        sSharedPreferences.edit().putLong(key, value).apply();
    }

    public static String get(String key, String defValue) {
        // Each typed getter returns the default only when the key is absent; a key stored under
        // another type makes SharedPreferences throw ClassCastException.
        return sSharedPreferences.getString(key, defValue);
    }

    /**
     * 获取数值类型
     */
    public static int get(String key, int defaultValues) {
        return sSharedPreferences.getInt(key, defaultValues);
    }

    public static boolean get(String key, boolean defaultValue) {
        return sSharedPreferences.getBoolean(key, defaultValue);
    }

    public static float get(String key, float defaultValue) {
        return sSharedPreferences.getFloat(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        return sSharedPreferences.getLong(key, defaultValue);
    }


    public static void remove(String key) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /* 轨迹设置 **/
    private static final String TRACE_SP_FLAG_IS_DISPLAY = "TRACE_SP_FLAG_IS_DISPLAY";//是否显示轨迹 布尔
    /**
     * These key strings are what is persisted on the device, so changing any of them, spelling
     * included, leaves values saved earlier unread.
     */
    private static final String TRACE_SP_FLAG_LINE_WIDTH = "TRACE_SP_FLAG_LINE_WIDTH";//轨迹线宽 浮点
    private static final String TRACE_SP_FLAG_LINE_COLOR = "TRACE_SP_FLAG_LINE_COLOR";//轨迹线宽色 字符串 "#808080"
    private static final String TRACE_SP_FLAG_TIME_INTERVAL = "TRACE_SP_FLAG_TIME_INTERVAL";//时间采样间隔 int
    private static final String TRACE_SP_FLAG_DISTANCE_TNTERVAL = "TRACE_SP_FLAG_DISTANCE_TNTERVAL";//距离采样间隔 int
    private static final String TRACE_SP_FLAG_IS_SMOOTH = "TRACE_SP_FLAG_IS_SMOOTH";//是否平滑轨迹 布尔
    private static final String TRACE_SP_FLAG_IS_THINNING = "TRACE_SP_FLAG_IS_THINNING";//是否抽稀轨迹 布尔
    private static final String TRACE_SP_FLAG_THINNING_THRESHOLD = "TRACE_SP_FLAG_THINNING_THRESHOLD";//抽稀轨迹阈值 int

    /**
     * 是否显示轨迹
     */
    public static boolean getTraceIsDisplay() {
        return get(TRACE_SP_FLAG_IS_DISPLAY, true);
    }

    /**
     * 轨迹线宽度
     */
    public static double getTraceLineWidth() {
        // The literal 2f selects the float overload, and the float read is widened to double on
        // return.
        return get(TRACE_SP_FLAG_LINE_WIDTH, 2f);
    }

    /**
     * 轨迹线颜色
     */
    public static String getTraceLineColor() {
        return get(TRACE_SP_FLAG_LINE_COLOR, "#808080");
    }

    /**
     * 时间采样间隔
     */
    public static int getTraceTimeInterval() {
        return get(TRACE_SP_FLAG_TIME_INTERVAL, 5);
    }

    /**
     * 距离采样间隔
     */
    public static int getTraceDistanceInterval() {
        return get(TRACE_SP_FLAG_DISTANCE_TNTERVAL, 10);
    }

    /**
     * 是否平滑轨迹
     */
    public static boolean getTraceIsSmooth() {
        return get(TRACE_SP_FLAG_IS_SMOOTH, true);
    }

    /**
     * 是否抽稀轨迹
     */
    public static boolean getTraceIsThinning() {
        return get(TRACE_SP_FLAG_IS_THINNING, false);
    }

    /**
     * 抽稀轨迹阈值
     */
    public static int getTraceThinningThreshold() {
        return get(TRACE_SP_FLAG_THINNING_THRESHOLD, 10);
    }

    /* 断点续传 **/
    private static final String SP_FLAG_CURRENT_TRACE = "SP_FLAG_CURRENT_TRACE";//当前轨迹
    private static final String SP_FLAG_CURRENT_TRACE_POINT = "SP_FLAG_CURRENT_TRACE_POINT";//当前轨迹点

    /**
     * 获取当前轨迹
     */
    public static TraceBean getCurrentTrace() {
        String json = get(SP_FLAG_CURRENT_TRACE, "");
        // A missing key, empty JSON, or JSON that TraceBean.getTraceBean turns into null all end
        // in a fresh empty TraceBean, so callers never get null here.
        if (!StringUtil.isEmpty(json)) {
            TraceBean traceBean = TraceBean.getTraceBean(json);
            if (traceBean != null) {
                return traceBean;
            }
        }
        return new TraceBean();
    }

    /**
     * 存储当前轨迹
     *
     * @param currentTraceBean 当前轨迹
     */
    public static void setCurrentTrace(TraceBean currentTraceBean) {
        // The bean is stored as the JSON string from TraceBean.getTraceJsonString, the same form
        // getCurrentTrace parses back.
        save(SP_FLAG_CURRENT_TRACE, TraceBean.getTraceJsonString(currentTraceBean));
    }

    /**
     * 移除当前轨迹
     */
    public static void removeCurrentTrace() {
        remove(SP_FLAG_CURRENT_TRACE);
    }

    public static TracePointBean getCurrentTracePoint() {
        // Unlike getCurrentTrace there is no fallback: the stored string, or "" when the key is
        // missing, goes straight to TracePointBean.getTracePointBean, and its result is returned
        // as is.
        return TracePointBean.getTracePointBean(get(SP_FLAG_CURRENT_TRACE_POINT, ""));
    }

    /**
     * 设置当前轨迹点
     *
     * @param tracePointBean 当前轨迹点
     */
    public static void setCurrentTracePoint(TracePointBean tracePointBean) {
        save(SP_FLAG_CURRENT_TRACE_POINT, TracePointBean.getTracePointJsonString(tracePointBean));
    }

    public static void removeCurrentTracePoint() {
        // Deletes only the point key; the current track is removed separately by
        // removeCurrentTrace.
        remove(SP_FLAG_CURRENT_TRACE_POINT);
    }
}
