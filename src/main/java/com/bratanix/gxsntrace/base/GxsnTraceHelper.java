/*
 * Records a trace as a series of timestamped location points. The call order is: builder init,
 * then startTrace, then repeated saveMiddleTrackPoint calls, then stopTrace. The trace in progress
 * and its last point are cached through SpUtil between calls, and each step also writes to the
 * database through TraceSqlManager and TracePointSqlManager. Distance and duration are summed onto
 * the cached trace, stored, and reported to an optional listener.
 */
package com.bratanix.gxsntrace.base;

import android.content.Context;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.location.LocationService;
import com.bratanix.gxsntrace.util.DateUtil;
import com.bratanix.gxsntrace.util.DistanceUtil;
import com.bratanix.gxsntrace.util.FileUtil;
import com.bratanix.gxsntrace.util.SpUtil;
import com.bratanix.gxsntrace.util.StringUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.util.UUID;

/**
 * 轨迹记录入口类
 */
public class GxsnTraceHelper {

    /**
     * A COMMON point adds both the distance and the elapsed time since the last point. A RESTART
     * point adds the distance but not the time, so the gap while recording was stopped is left out
     * of the duration.
     */
    public static final int MIDDLE_TRACE_POINT_TYPE_OF_COMMON = 0; // 正常采集的本条数据的记录点
    public static final int MIDDLE_TRACE_POINT_TYPE_OF_RESTART = 1; // 例如：中途停止之后再次进入点

    /**
     * Set only by init(); the getters below dereference it and so throw NullPointerException if
     * called before init().
     */
    private static GxsnTraceBuilder sGxsnTraceBuilder; // 轨迹初始化构建类

    /**
     * Created lazily by GxsnTraceInnerClass.getInstance and reused after that.
     */
    static GxsnTraceHelper sGxsnTraceHelper;

    public static GxsnTraceHelper getInstance() {
        return GxsnTraceInnerClass.getInstance();
    }

    /**
     * 初始化操作
     * @param gxsnTraceBuilder 初始化参数
     */
    public void init(GxsnTraceBuilder gxsnTraceBuilder) {
        // Stored first because the directory and database copy steps that follow read the root dir
        // and context from it.
        sGxsnTraceBuilder = gxsnTraceBuilder;
        // 创建保存的文件夹
        FileUtil.createDir(sGxsnTraceBuilder.getRootDir());
        // 移动数据库文件
        FileUtil.moveAssetsFileToSD(sGxsnTraceBuilder.getContext(), Constant.DB_NAME, sGxsnTraceBuilder.getRootDir() +
                File.separator + Constant.DB_NAME);
        // 初始化SP
        SpUtil.init(sGxsnTraceBuilder.getContext());
    }

    public Context getContext() {
        return sGxsnTraceBuilder.getContext();
    }
    /**
     * Full path of the database file, the same place init() copies it to;
     * DBSqlHelper.getDBSQLHelper opens the database from this path.
     */
    public String getDbDir() {
        return sGxsnTraceBuilder.getRootDir() + File.separator + Constant.DB_NAME;
    }
    public String getNotificationName() {
        return sGxsnTraceBuilder.getNotificationName();
    }
    public int getNotificationIcon() {
        return sGxsnTraceBuilder.getNotificationIcon();
    }
    public Class getNotificationIntentClass() {
        return sGxsnTraceBuilder.getNotificationIntentClass();
    }

    /**
     * 开始记录具体的轨迹路线
     */
    public void startTrace() {
        // 获取当前缓存的轨迹
        TraceBean traceBean = SpUtil.getCurrentTrace();
        // 获取当前时间
        long currentSecond = DateUtil.getNowLong();
        // 尚无轨迹时新建一条
        if (StringUtil.isEmpty(traceBean.id)) {
            // A new trace is made only when the cached trace has an empty id; otherwise the cached
            // trace is resumed and only a point is added. Start and stop time both begin at the
            // current time.
            traceBean.id = UUID.randomUUID().toString();
            traceBean.userId = sGxsnTraceBuilder.getUserId();
            traceBean.projectId = sGxsnTraceBuilder.getProjectId();
            traceBean.startTime = currentSecond;
            traceBean.stopTime = currentSecond;
            // Line style is read from stored settings when the trace is created.
            traceBean.lineWidth = SpUtil.getTraceLineWidth();
            traceBean.lineColor = SpUtil.getTraceLineColor();
            traceBean.name = "";
            traceBean.status = 0;
            TraceSqlManager.getInstance().insert(traceBean);
            // Cached after the insert so that the next startTrace or saveMiddleTrackPoint finds
            // this id and does not create a second trace.
            SpUtil.setCurrentTrace(traceBean);
        }
        // 创建轨迹点的数据
        TracePointBean tracePointBean = new TracePointBean();
        tracePointBean.id = UUID.randomUUID().toString();
        tracePointBean.traceId = traceBean.id;
        tracePointBean.time = currentSecond;
        LatLng currentLatlng = LocationService.getCurrentLatlng();
        tracePointBean.lat = currentLatlng.getLatitude();
        tracePointBean.lon = currentLatlng.getLongitude();
        tracePointBean.alt = currentLatlng.getAltitude();
        TracePointSqlManager.getInstance().addTracePoint(traceBean, tracePointBean);
        // This point becomes the baseline from which the next saveMiddleTrackPoint measures its
        // distance and time.
        SpUtil.setCurrentTracePoint(tracePointBean);
    }


    /**
     * 正常工作状态下保存轨迹点的记录
     *
     * @param type 记录点类型
     * @return 当前轨迹，无轨迹时为 null
     */
    public TraceBean saveMiddleTrackPoint(int type) {
        TraceBean traceBean = SpUtil.getCurrentTrace();
        // With no cached trace id, nothing is recorded and null is returned; stopTrace passes that
        // null on to its caller.
        if (StringUtil.isEmpty(traceBean.id)) {
            return null;
        }
        // 获取当前时间
        long currentSecond = DateUtil.getNowLong();
        // 创建轨迹点的数据
        TracePointBean tracePointBean = new TracePointBean();
        tracePointBean.id = UUID.randomUUID().toString();
        tracePointBean.traceId = traceBean.id;
        tracePointBean.time = currentSecond;
        LatLng currentLatlng = LocationService.getCurrentLatlng();
        tracePointBean.lat = currentLatlng.getLatitude();
        tracePointBean.lon = currentLatlng.getLongitude();
        tracePointBean.alt = currentLatlng.getAltitude();
        // The new point is saved before the cached previous point is read; the cache keeps the
        // previous point until the end of this method.
        TracePointSqlManager.getInstance().addTracePoint(traceBean, tracePointBean);
        // 获取最后一次的轨迹点位置
        TracePointBean lastTracePointBean = SpUtil.getCurrentTracePoint();
        // 当前得到的坐标点的信息
        double distance = calculateDistance(lastTracePointBean, currentLatlng); // 与上一次记录距离
        // For example, a previous point at time 1000 and this call at 1005 give 5, in
        // DateUtil.getNowLong units. That difference is added to the duration only for COMMON
        // points.
        long time = currentSecond - lastTracePointBean.time; // 与上一次记录时间差

        // 记录当前行程数据
        traceBean.distance += distance;
        // 存库
        TraceSqlManager.getInstance().updateDistanceByTraceId(traceBean.id, traceBean.distance);
        // 回调总距离变化
        if (mOnGxsnTraceHelperListener != null) {
            mOnGxsnTraceHelperListener.onTraceDistanceChange(traceBean.distance);
        }

        // 判断是否在恢复采集情况下的记录
        if (type != MIDDLE_TRACE_POINT_TYPE_OF_RESTART) {
            // Continuing the example, a duration of 40 becomes 45.
            traceBean.duration += time;
            // 存库
            TraceSqlManager.getInstance().updateDurationByTraceId(traceBean.id, traceBean.duration);
            // 回调总时间变化
            if (mOnGxsnTraceHelperListener != null) {
                mOnGxsnTraceHelperListener.onTraceDurationChange(traceBean.duration);
            }
        }

        // 替换掉最后轨迹点内存缓存
        traceBean.stopTime = tracePointBean.time;
        // Both caches are replaced only after the totals are updated. The trace cache then holds
        // the new totals, and the point cache holds the baseline for the next call.
        SpUtil.setCurrentTrace(traceBean);
        SpUtil.setCurrentTracePoint(tracePointBean);
        // 更新轨迹的停止时间
        TraceSqlManager.getInstance().updateStopTimeByTraceId(traceBean.id, tracePointBean.time);
        return traceBean;
    }

    /**
     * 计算两点之间的距离
     * 注意：过于密集的点会出现计算值为 0 的情况
     *
     * @param lastTracePointBean 上一次记录的轨迹点
     * @param currentLatlng 当前坐标
     * @return 两点距离
     */
    private double calculateDistance(TracePointBean lastTracePointBean, LatLng currentLatlng) {
        double sourceLat = lastTracePointBean.lat;
        double sourceLon = lastTracePointBean.lon;
        double distLat = currentLatlng.getLatitude();
        double distLon = currentLatlng.getLongitude();
        // A coordinate whose absolute value is below 0.001 is treated as having no fix yet, so this step adds no distance.
        if ((Math.abs(sourceLat) < 0.001) || (Math.abs(sourceLon) < 0.001)
                || (Math.abs(distLat) < 0.001) || (Math.abs(distLon) < 0.001)) {
            return 0;
        }
        // Two positions within 0.0000001 degrees in both latitude and longitude count as the same
        // spot, so a point recorded without moving adds no distance.
        if (Math.abs(sourceLat - distLat) < 0.0000001 && Math.abs(sourceLon - distLon) < 0.0000001) {
            return 0;
        }
        // The result is in whatever unit DistanceUtil.getDistance returns; it is added directly to
        // the trace's running distance.
        double distance = DistanceUtil.getDistance(sourceLat, sourceLon, distLat, distLon);
        return distance;
    }

    /**
     * Only one listener is held, and each set replaces the last; it may be null, since every
     * callback is checked first.
     */
    private OnGxsnTraceHelperListener mOnGxsnTraceHelperListener;
    public void setOnGxsnTraceHelperListener(OnGxsnTraceHelperListener onGxsnTraceHelperListener) {
        mOnGxsnTraceHelperListener = onGxsnTraceHelperListener;
    }
    /**
     * Both callbacks run synchronously inside saveMiddleTrackPoint, on the caller's thread, after
     * the matching database update.
     */
    public interface OnGxsnTraceHelperListener {
        /**
         * 总距离变化
         *
         * @param distance 总距离
         */
        void onTraceDistanceChange(double distance);

        /**
         * 持续总时间变化
         *
         * @param duration 总时长
         */
        void onTraceDurationChange(long duration);
    }

    /**
     * 外层结束采集的统一接口
     */
    public TraceBean stopTrace() {
        // 保存轨迹点到数据库中
        TraceBean traceBean = saveMiddleTrackPoint(MIDDLE_TRACE_POINT_TYPE_OF_COMMON);
        // 清除当前的缓存
        SpUtil.removeCurrentTrace();
        // stopTrace first records a final COMMON point, then removes both cache entries, so the
        // next startTrace creates a new trace.
        SpUtil.removeCurrentTracePoint();
        return traceBean;
    }


    /**
     * 内部调用的单例
     */
    static class GxsnTraceInnerClass {
        /**
         * Creates the instance on the first call and returns the same object on every later call.
         */
        public static GxsnTraceHelper getInstance() {
            if (sGxsnTraceHelper == null) {
                sGxsnTraceHelper = new GxsnTraceHelper();
            }
            return sGxsnTraceHelper;
        }
    }
}
