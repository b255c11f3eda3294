/*
 * Stores and reads the sampled points of tracks in one SQLite table through the inherited SQL
 * helper, as one shared instance. addTracePoint wraps insert with a callback. It stores the point,
 * and insert drops points whose coordinates LocationUtil rejects. It then calls the single
 * registered listener only for a valid point of the trace that SpUtil reports as current. Reads go
 * through queryBySql. TraceSqlManager calls deleteByTraceId when a whole track is removed.
 */
package com.bratanix.gxsntrace.db.sql;

import android.database.Cursor;

import com.bratanix.gxsntrace.db.DBSqlManager;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.location.LocationUtil;
import com.bratanix.gxsntrace.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹点数据库单例管理类
 */

public class TracePointSqlManager extends DBSqlManager {
    public static final String TABLE_NAME = "tab_trace_point";
    public static final String ID = "id";
    public static final String TRACE_ID = "trace_id";
    public static final String TIME = "time";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String ALT = "alt";
    /**
     * Holds at most one listener. Each call to setOnTracePointInsertListener replaces the previous
     * one, and passing null stops notifications.
     */
    private OnTracePointInsertListener mOnTracePointInsertListener;
    private static TracePointSqlManager sTracePointSqlManager;

    private TracePointSqlManager() {}

    /**
     * The locked second check keeps two threads that both saw null from each building an instance.
     */
    public static TracePointSqlManager getInstance() {
        if (sTracePointSqlManager == null) {
            synchronized (TracePointSqlManager.class) {
                if (sTracePointSqlManager == null) {
                    sTracePointSqlManager = new TracePointSqlManager();
                }
            }
        }
        return sTracePointSqlManager;
    }

    /** 转义SQL字符串中的单引号 */
    private static String escape(String value) {
        // Doubles each single quote so an id containing one stays inside its quoted literal. A
        // null passes through and is written as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 添加轨迹点，属于当前轨迹时通知监听器
     * @param traceBean
     * @param tracePointBean
     */
    public void addTracePoint(TraceBean traceBean, TracePointBean tracePointBean) {
        // Runs before the listener check, so the point is already in the table when a listener
        // reacts. An invalid point is skipped by insert and, because the same test gates the
        // callback, is never reported.
        insert(tracePointBean);
        // All three must hold: a listener is registered, the coordinates pass the same test insert
        // uses, and the point's trace id equals the current trace's id. Points of any other trace
        // are stored without a callback.
        if (mOnTracePointInsertListener != null && LocationUtil.isLatlngValid(tracePointBean.lat, tracePointBean.lon)
                && tracePointBean.traceId.equals(SpUtil.getCurrentTrace().id)) {
            mOnTracePointInsertListener.onTracePointInsert(traceBean, tracePointBean);
        }
    }

    /**
     * 注册点添加监听器
     * @param listener
     */
    public void setOnTracePointInsertListener(OnTracePointInsertListener listener) {
        mOnTracePointInsertListener = listener;
    }

    /**
     * 插入记录，经纬度无效时不写入
     */
    public void insert(TracePointBean tracePointBean) {
        // Time, lat, lon and alt are written as bare numbers in Java's text form, so lat 30.5
        // becomes 30.5; only the two ids are quoted.
        String sql = "INSERT OR REPLACE INTO "
                + TABLE_NAME
                + " (" + ID + "," + TRACE_ID + "," + TIME
                + "," + LAT + "," + LON + "," + ALT
                + ")" + "values "
                + "('" + escape(tracePointBean.id) + "','" + escape(tracePointBean.traceId)
                + "'," + tracePointBean.time
                + "," + tracePointBean.lat + "," + tracePointBean.lon
                + "," + tracePointBean.alt
                + ")";
        // The statement text is built first but executed only for valid coordinates, so a rejected
        // point leaves the table unchanged.
        if (LocationUtil.isLatlngValid(tracePointBean.lat, tracePointBean.lon)) {
            sSqlHelper.execSQL(sql);
        }
    }

    public List<TracePointBean> queryBySql(String sql) {
        Cursor cursor = sSqlHelper.query(sql);
        if (cursor == null) {
            return null;
        }
        List<TracePointBean> tracePointBeanList = new ArrayList<TracePointBean>();
        // Indexes are looked up once by name, so the query passed in must return columns with
        // these names; the SELECT * queries below do.
        int indexOfID = cursor.getColumnIndex(ID);
        int indexOfTraceID = cursor.getColumnIndex(TRACE_ID);
        int indexOfTime = cursor.getColumnIndex(TIME);
        int indexOfLAT = cursor.getColumnIndex(LAT);
        int indexOfLON = cursor.getColumnIndex(LON);
        int indexOfALT = cursor.getColumnIndex(ALT);

        while (cursor.moveToNext()) {
            TracePointBean tracePointBean = new TracePointBean();
            tracePointBean.id = cursor.getString(indexOfID);
			tracePointBean.traceId = cursor.getString(indexOfTraceID);
            tracePointBean.time = cursor.getLong(indexOfTime);
            tracePointBean.lat = cursor.getDouble(indexOfLAT);
            tracePointBean.lon = cursor.getDouble(indexOfLON);
            tracePointBean.alt = cursor.getDouble(indexOfALT);

            tracePointBeanList.add(tracePointBean);
        }
        cursor.close();
        return tracePointBeanList;
    }

    /**
     * 查询所有的轨迹点信息
     *
     * @return List<TracePointBean> 轨迹点表实体类
     */
    public List<TracePointBean> queryAll() {
        return queryBySql("SELECT * FROM " + TABLE_NAME);
    }

    /**
     * 根据轨迹Id查询轨迹点
     *
     * @return List<TracePointBean> 轨迹点表实体类
     */
    public List<TracePointBean> queryByTraceId(String traceId) {
        // No ORDER BY, so points come back in whatever order SQLite yields them, not necessarily
        // by time.
        return queryBySql("SELECT * FROM " + TABLE_NAME + " WHERE " + TRACE_ID + "='" + escape(traceId) + "'");
    }

    /**
     * 根据轨迹Id删除轨迹点记录
     *
     * @param traceId
     */
    public void deleteByTraceId(String traceId) {
        // Removes every point of the track in one statement. TraceSqlManager.deleteByTraceId calls
        // this before deleting the track row.
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + TRACE_ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * addTracePoint passes both the track bean it received and the point it has just stored.
     */
    public interface OnTracePointInsertListener {
        /**
         * 添加一个轨迹点的回调
         * @param traceBean
         * @param tracePointBean
         */
        void onTracePointInsert(TraceBean traceBean, TracePointBean tracePointBean);
    }
}
