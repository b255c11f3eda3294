/*
 * Holds one sampled position of a track, linked to its track by traceId. Converts it to and from a
 * flat JSON object whose six keys match the tab_trace_point columns used by TracePointSqlManager.
 * The parser reads back exactly the keys the writer emits. Both converters catch JSONException and
 * print it instead of throwing.
 */
package com.bratanix.gxsntrace.db.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹点实体类
 */
public class TracePointBean {

    /** 轨迹点 id */
    public String id;
    /** 轨迹 id */
    public String traceId;
    /** 时间 */
    public long time;
    /** 轨迹纬度 */
    public double lat;
    /** 轨迹经度 */
    public double lon;
    /** 轨迹海拔高 */
    public double alt;

    /**
     * Used by TracePointSqlManager.queryBySql, which assigns each field from a cursor column after
     * construction.
     */
    public TracePointBean() {}

    public TracePointBean(String id, String traceId, long time, double lat, double lon, double alt) {
        this.id = id;
        this.traceId = traceId;
        this.time = time;
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }

    @Override
    public String toString() {
        return "TracePointBean{" +
                "id='" + id + '\'' +
                ", traceId='" + traceId + '\'' +
                ", time=" + time +
                ", lat=" + lat +
                ", lon=" + lon +
                ", alt=" + alt +
                '}';
    }

    public static String getTracePointJsonString(TracePointBean tracePointBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A point with time 1000, lat 30.5, lon 114.25 and alt 20 yields those numbers under
            // time, lat, lon and alt. A null id or traceId is left out, because org.json drops
            // null values.
            jsonObject.put("id", tracePointBean.id);
            jsonObject.put("trace_id", tracePointBean.traceId);
            jsonObject.put("time", tracePointBean.time);
            jsonObject.put("lat", tracePointBean.lat);
            jsonObject.put("lon", tracePointBean.lon);
            jsonObject.put("alt", tracePointBean.alt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static TracePointBean getTracePointBean(String jsonString) {
        // Returned as null when the text does not parse or a key is missing or cannot be
        // converted, so callers must check it.
        TracePointBean tracePointBean = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String tpbId = jsonObject.getString("id");
            String tpbTraceId = jsonObject.getString("trace_id");
            long tpbTime = jsonObject.getLong("time");
            double tpbLat = jsonObject.getDouble("lat");
            double tpbLon = jsonObject.getDouble("lon");
            double tpbAlt = jsonObject.getDouble("alt");
            tracePointBean = new TracePointBean(tpbId, tpbTraceId, tpbTime, tpbLat, tpbLon, tpbAlt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tracePointBean;
    }
}
