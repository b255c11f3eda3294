/*
 * Shared constants for trace recording: the database file name, the keys for the cached trace and
 * trace point in progress, and the location permission request code. It also holds trace settings,
 * most of which have a TRACE_DEFAULT_* value next to the TRACE_SP_FLAG_* key under which a chosen
 * value is stored.
 */
package com.bratanix.gxsntrace.base;

/**
 * 公共常量类
 */
public class Constant {

    // 数据库名称
    public static final String DB_NAME = "trace.db";

    // 保存当前轨迹的存储标记
    public static final String SP_FLAG_CURRENT_TRACE = "SP_FLAG_CURRENT_TRACE";
    // 保存当前轨迹点的存储标记
    public static final String SP_FLAG_CURRENT_TRACE_POINT = "SP_FLAG_CURRENT_TRACE_POINT";

    // 定位权限的请求码
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 22169;

    // 轨迹默认的 线宽
    public static final double TRACE_DEFAULT_LINE_WIDTH = 2;
    // 轨迹默认线描的颜色
    public static final String TRACE_DEFAULT_LINE_COLOR = "#808080";

    // 轨迹点保存的 时间间隔
    public static final int TRACE_DEFAULT_TIME_INTERVAL = 5;
    /**
     * Key for the stored time interval between saved points; its default is
     * TRACE_DEFAULT_TIME_INTERVAL just above.
     */
    public static final String TRACE_SP_FLAG_TIME_INTERVAL = "TRACE_SP_FLAG_TIME_INTERVAL";

    // 轨迹点保存的 距离间隔
    public static final int TRACE_DEFAULT_DISTANCE_INTERVAL = 10;
    /**
     * The string is the name a value is stored under, so it must stay exactly as written, spelling
     * included, to match values already saved.
     */
    public static final String TRACE_SP_FLAG_DISTANCE_TNTERVAL =
            "TRACE_SP_FLAG_DISTANCE_TNTERVAL";

    // 轨迹是否绘制
    public static final boolean TRACE_DEFAULT_IS_DISPLAY = true;
    /**
     * Key for whether the trace is drawn; TRACE_DEFAULT_IS_DISPLAY above makes drawing on by
     * default.
     */
    public static final String TRACE_SP_FLAG_IS_DISPLAY = "TRACE_SP_FLAG_IS_DISPLAY";

    // 轨迹线段样式
    public static final String TRACE_SP_FLAG_LINE_WIDTH = "TRACE_SP_FLAG_LINE_WIDTH";
    /**
     * These two style keys have their defaults declared near the top of the class, as
     * TRACE_DEFAULT_LINE_WIDTH and TRACE_DEFAULT_LINE_COLOR.
     */
    public static final String TRACE_SP_FLAG_LINE_COLOR = "TRACE_SP_FLAG_LINE_COLOR";

    // 轨迹细化
    public static final boolean TRACE_DEFAULT_IS_THINNING = false; // 是否细化
    /**
     * Thinning is off by default, but it still has a default threshold of 10.
     */
    public static final int TRACE_DEFAULT_THINNING_THRESHOLD = 10; // 细化阀值
    public static final String TRACE_SP_FLAG_IS_THINNING = "TRACE_SP_FLAG_IS_THINNING";
    public static final String TRACE_SP_FLAG_THINNING_THRESHOLD = "TRACE_SP_FLAG_THINNING_THRESHOLD";

    // 轨迹去噪
    public static final boolean TRACE_DEFAULT_IS_SMOOTH = true; // 是否去噪
    /**
     * Smoothing has only an on/off key and is on by default, unlike thinning, which also has a
     * threshold key.
     */
    public static final String TRACE_SP_FLAG_IS_SMOOTH = "TRACE_SP_FLAG_IS_SMOOTH";
}
