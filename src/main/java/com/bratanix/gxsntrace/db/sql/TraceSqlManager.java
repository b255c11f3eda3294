/*
 * Keeps one row per recorded track in a SQLite table through the inherited SQL helper, as one
 * shared instance. insert writes a whole TraceBean, and each update method rewrites one column of
 * the row with a given id. Every read goes through queryBySql, which maps cursor rows back to
 * beans. Status 0 marks a track not yet uploaded, which queryByUnuploadRecord selects.
 * deleteByTraceId first has TracePointSqlManager remove the track's points, then removes the track
 * row itself.
 */
package com.bratanix.gxsntrace.db.sql;

import android.database.Cursor;

import com.bratanix.gxsntrace.db.DBSqlManager;
import com.bratanix.gxsntrace.db.bean.TraceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹表数据库单例管理类
 */

public class TraceSqlManager extends DBSqlManager {

    /**
     * These column names are also the JSON keys in TraceBean.getTraceJsonString, so renaming one
     * here alone makes the table and JSON forms differ.
     */
    public static final String TABLE_NAME = "tab_trace";
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String PROJECT_ID = "project_id";
    public static final String START_TIME = "start_time";
    public static final String STOP_TIME = "stop_time";
    public static final String DISTANCE = "distance";
    public static final String DURATION = "duration";
    public static final String LINE_WIDTH = "line_width";
    public static final String LINE_COLOR = "line_color";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    private static TraceSqlManager sTraceSqlManager;

    private TraceSqlManager() {}

    /**
     * After the first call no lock is taken. The locked second check keeps two racing threads from
     * each creating an instance.
     */
    public static TraceSqlManager getInstance() {
        if (sTraceSqlManager == null) {
            synchronized (TraceSqlManager.class) {
                if (sTraceSqlManager == null) {
                    sTraceSqlManager = new TraceSqlManager();
                }
            }
        }
        return sTraceSqlManager;
    }

    /** 转义SQL字符串中的单引号 */
    private static String escape(String value) {
        // Turns each ' into '' so a name like it's stays one literal. A null becomes the text null
        // once concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 插入记录
     */
    public void insert(TraceBean traceBean) {
        // String fields go between quotes after escaping, and numeric fields go in as bare
        // numbers. A conflict on a unique constraint makes SQLite replace the old row, so
        // re-inserting a bean with an existing id overwrites it where id is unique.
        String sql = "INSERT OR REPLACE INTO "
                + TABLE_NAME
                + " (" + ID + "," + USER_ID + "," + PROJECT_ID
                + "," + START_TIME + "," + STOP_TIME + ","
                + DISTANCE + "," + DURATION + "," + LINE_WIDTH
                + "," + LINE_COLOR + "," + NAME + "," + STATUS
                + ")" + "values "
                + "('" + escape(traceBean.id) + "','" + escape(traceBean.userId)
                + "','" + escape(traceBean.projectId) + "'," + traceBean.startTime
                + "," + traceBean.stopTime + "," + traceBean.distance
                + "," + traceBean.duration + "," + traceBean.lineWidth
                + ",'" + escape(traceBean.lineColor) + "','" + escape(traceBean.name)
                + "'," + traceBean.status
                + ")";
        sSqlHelper.execSQL(sql);
    }

    public List<TraceBean> queryBySql(String sql) {
        Cursor cursor = sSqlHelper.query(sql);
        // A missing cursor yields null rather than an empty list, so callers such as queryById
        // check for both.
        if (cursor == null) {
            return null;
        }
        List<TraceBean> traceBeanList = new ArrayList<TraceBean>();
        // Indexes are resolved by name once before the loop. Every query in this class selects *,
        // so each column the table has is available.
        int indexOfID = cursor.getColumnIndex(ID);
        int indexOfUserID = cursor.getColumnIndex(USER_ID);
        int indexOfProjectID = cursor.getColumnIndex(PROJECT_ID);
        int indexOfStartTime = cursor.getColumnIndex(START_TIME);
        int indexOfStopTime = cursor.getColumnIndex(STOP_TIME);
        int indexOfDistance = cursor.getColumnIndex(DISTANCE);
        int indexOfDuration = cursor.getColumnIndex(DURATION);
        int indexOfLineWidth = cursor.getColumnIndex(LINE_WIDTH);
        int indexOfLineColor = cursor.getColumnIndex(LINE_COLOR);
        int indexOfName = cursor.getColumnIndex(NAME);
        int indexOfStatus = cursor.getColumnIndex(STATUS);
        while (cursor.moveToNext()) {
            TraceBean traceBean = new TraceBean();
            traceBean.id = cursor.getString(indexOfID);
			traceBean.userId = cursor.getString(indexOfUserID);
            traceBean.projectId = cursor.getString(indexOfProjectID);
            traceBean.startTime = cursor.getLong(indexOfStartTime);
            traceBean.stopTime = cursor.getLong(indexOfStopTime);
            traceBean.distance = cursor.getDouble(indexOfDistance);
            traceBean.duration = cursor.getLong(indexOfDuration);
            traceBean.lineWidth = cursor.getDouble(indexOfLineWidth);
            traceBean.lineColor = cursor.getString(indexOfLineColor);
            traceBean.name = cursor.getString(indexOfName);
            traceBean.status = cursor.getInt(indexOfStatus);

            traceBeanList.add(traceBean);
        }
        cursor.close();
        return traceBeanList;
    }

    /**
     * 查询所有的轨迹信息
     *
     * @return List<TraceBean> 轨迹表实体类
     */
    public List<TraceBean> queryAll() {
        return queryBySql("SELECT * FROM " + TABLE_NAME);
    }

    /**
     * 查询轨迹信息
     *
     * @param id id
     * @return TraceBean 轨迹表实体类
     */
    public TraceBean queryById(String id) {
        List<TraceBean> beanList = queryBySql("SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "='" + escape(id) + "'");
        // Returns the first matching row, or null when none matches or the helper returned no
        // cursor.
        if (beanList != null && beanList.size() > 0) {
            return beanList.get(0);
        }
        return null;
    }

    /**
     * 根据projectID查询记录，并根据stopTime降序排序
     *
     * @return List<TraceBean> 轨迹表实体类
     */
    public List<TraceBean> queryByProjectId(String projectID) {
        // Most recently stopped first: tracks that stopped at 300 and 100 come back in that order.
        return queryBySql("SELECT * FROM " + TABLE_NAME + " WHERE " + PROJECT_ID + "='" + escape(projectID) + "' ORDER BY " + STOP_TIME + " DESC");
    }

    /**
     * 查询未上传的记录
     *
     * @return List<TraceBean> 轨迹表实体类
     */
    public List<TraceBean> queryByUnuploadRecord() {
        // The literal 0 equals TraceBean.TRACE_STATUS_OF_IS_UNUPLOAD. Setting a track's status to
        // TRACE_STATUS_OF_IS_UPLOAD through updateStatusByTraceId drops it from this result.
        return queryBySql("SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS + "=0");
    }

    /**
     * 根据轨迹Id更新轨迹名称
     *
     * @param traceId, name
     */
    public void updateNameByTraceId(String traceId, String name) {
        // Every update method matches rows by id only; if no row has that id, the UPDATE changes
        // nothing.
        String sql = "UPDATE " + TABLE_NAME + " SET " + NAME + "='" + escape(name) + "' WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id更新结束时间
     *
     * @param traceId, stopTime
     */
    public void updateStopTimeByTraceId(String traceId, long stopTime) {
        // The long is concatenated bare, so stopTime 1500 gives SET stop_time=1500.
        String sql = "UPDATE " + TABLE_NAME + " SET " + STOP_TIME + "=" + stopTime + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id更新长度
     *
     * @param traceId, distance
     */
    public void updateDistanceByTraceId(String traceId, double distance) {
        // A double uses Java's text form, so distance 12.5 gives SET distance=12.5.
        String sql = "UPDATE " + TABLE_NAME + " SET " + DISTANCE + "=" + distance + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id更新时长
     *
     * @param traceId, duration
     */
    public void updateDurationByTraceId(String traceId, long duration) {
        String sql = "UPDATE " + TABLE_NAME + " SET " + DURATION + "=" + duration + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id更新宽度
     *
     * @param traceId, lineWidth
     */
    public void updateLineWidthByTraceId(String traceId, double lineWidth) {
        String sql = "UPDATE " + TABLE_NAME + " SET " + LINE_WIDTH + "=" + lineWidth + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id更新轨迹颜色
     *
     * @param traceId, lineColor
     */
    public void updateLineColorByTraceId(String traceId, String lineColor) {
        // The colour is quoted and escaped like every other string column.
        String sql = "UPDATE " + TABLE_NAME + " SET " + LINE_COLOR + "='" + escape(lineColor) + "' WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 据轨迹Id更新状态
     *
     * @param traceId, status
     */
    public void updateStatusByTraceId(String traceId, int status) {
        // The int is written bare; passing one of TraceBean's two status constants keeps
        // queryByUnuploadRecord's status=0 filter meaningful.
        String sql = "UPDATE " + TABLE_NAME + " SET " + STATUS + "=" + status + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }

    /**
     * 根据轨迹Id删除记录，同时删除其轨迹点
     *
     * @param traceId
     */
    public void deleteByTraceId(String traceId) {
        // Points are removed before the track row, so once both statements run, no point rows
        // remain for this trace id.
        TracePointSqlManager.getInstance().deleteByTraceId(traceId);
        String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "='" + escape(traceId) + "'";
        sSqlHelper.execSQL(sql);
    }
}
