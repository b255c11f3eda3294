/*
 * Shows the live GPS trace as one polyline by listening for new trace points saved to the database
 * and for the trace-display setting being switched. New points are appended to an in-memory LatLng
 * list only while the saved display setting is on. Each draw deletes all lines and creates one
 * line from the whole list, using the trace's width and colour. Switching the setting on loads the
 * current trace's stored points from the database and draws them; switching it off deletes the
 * line and starts a new empty list.
 */
package com.bratanix.snmapapp.ui.maphelper;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.ui.TraceSettingActivity;
import com.bratanix.gxsntrace.util.SpUtil;
import com.bratanix.snmapapp.location.PositionUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapDrawTraceHelper implements
        TracePointSqlManager.OnTracePointInsertListener, TraceSettingActivity.OnTraceSettingUpdateListener {

    private final MapboxMap mMapboxMap;
    private final MapView mMapView;
	
	// 定义管理线的管理类
    private LineManager mLineManager;
	
	// 轨迹点的经纬度List
    private List<LatLng> mLatlnglist;
	
    public MapDrawTraceHelper(MapboxMap mapboxMap, MapView mapView) {
        mMapboxMap = mapboxMap;
        mMapView = mapView;
        // 创建线管理类
        mLineManager = new LineManager(mMapView, mMapboxMap, mapboxMap.getStyle());
        mLatlnglist = new ArrayList<>();
        // From construction onward this object receives both point-insert and setting-change
        // callbacks.
        TracePointSqlManager.getInstance().setOnTracePointInsertListener(this);
        TraceSettingActivity.setOnTraceSettingUpdateListener(this);
    }

    @Override
    public void onTracePointInsert(TraceBean traceBean, TracePointBean newTracePointBean) {
        if (SpUtil.getTraceIsDisplay()) {
            // Points saved while display is off never enter the list; they reach the map only when
            // the setting is switched on and the points are reloaded from the database.
            addTracePoint(newTracePointBean);
            // Each redraw deletes all lines and rebuilds from the whole list.
            drawTrace(traceBean);
        }
    }
	
	// 添加轨迹点方法
    private void addTracePoint(TracePointBean tracePointBean) {
        // 过滤掉错误的经纬度
        if (PositionUtil.isLatlngValid(tracePointBean.lat, tracePointBean.lon)) {
            // Invalid positions are dropped without notice, so the list can hold fewer points than
            // were inserted.
            LatLng latLng = new LatLng(tracePointBean.lat, tracePointBean.lon, tracePointBean.alt);
            mLatlnglist.add(latLng);
        }
    }
	
	// 描绘轨迹方法
    private void drawTrace(TraceBean traceBean) {
        //删除所有线
        mLineManager.deleteAll();
        // 设置更新线的选项
        LineOptions lineOptions = new LineOptions()
                .withLatLngs(mLatlnglist)
                .withLineWidth((float) traceBean.lineWidth)
                .withLineColor(traceBean.lineColor);
        //推送更新线
        mLineManager.create(lineOptions);
    }
	
	// 消除轨迹点方法
    public void removeTrace() {
        // 移除所有线并清空轨迹点
        if (mLineManager != null) {
            mLineManager.deleteAll();
            // A new list replaces the old one rather than clearing it, so points added afterwards
            // start a fresh trace.
            mLatlnglist = new ArrayList<>();
        }
    }

    @Override
    public void OnTraceSettingUpdate(boolean isCheck) {
    // 获取是否显示轨迹点
        if (isCheck) {
            // The points come from the database rather than the in-memory list, so points stored
            // while display was off are drawn too.
            TraceBean currentTrace = SpUtil.getCurrentTrace();
            // 查询当前轨迹的所有轨迹点
            List<TracePointBean> tracePointBeans = TracePointSqlManager.getInstance().queryByTraceId(currentTrace.id);
            // Each stored point passes through the same validity filter as live inserts.
            for (TracePointBean tracePointBean : tracePointBeans) {
                addTracePoint(tracePointBean);
            }
            // 对轨迹进行描绘
            drawTrace(currentTrace);
        } else {
            removeTrace();
        }
    }
}
