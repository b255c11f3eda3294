/*
 * Holds the metadata of one recorded track and converts it to and from a flat JSON object. The
 * JSON keys are the same snake_case names that TraceSqlManager uses as tab_trace columns.
 * getTraceJsonString writes eleven keys and getTraceBean reads back those same eleven, so a new
 * field needs a matching put, get and constructor argument. Both converters catch JSONException
 * and only print its stack trace. The status field takes one of the two constants below, and
 * TraceSqlManager's unuploaded query selects status 0.
 */
package com.bratanix.gxsntrace.db.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹实体类
 */
public class TraceBean implements Serializable {
	/** 轨迹未上传 */
	public static final int TRACE_STATUS_OF_IS_UNUPLOAD = 0;
	/** 轨迹已上传 */
	public static final int TRACE_STATUS_OF_IS_UPLOAD = 1;

	/** 轨迹id */
	public String id;
	/** 用户id */
	public String userId;
	/** 工程id */
	public String projectId;
	/** 轨迹开始时间 */
	public long startTime;
	/** 轨迹结束时间 */
	public long stopTime;
	/** 轨迹长度 */
	public double distance;
	/** 轨迹时长 */
	public long duration;
	/** 轨迹宽 */
	public double lineWidth;
	/** 轨迹颜色 */
	public String lineColor;
	/** 轨迹名称 */
	public String name;
	/** 数据是否上传 */
	public int status;

	/**
	 * Left empty so TraceSqlManager.queryBySql can create a bean and then assign each public field
	 * from a cursor column.
	 */
	public TraceBean() {
	}

	/**
	 * getTraceBean passes its parsed values in exactly this order, so swapping two arguments of
	 * the same type, such as startTime and stopTime, would still compile but store the values
	 * crosswise.
	 */
	public TraceBean(String id, String userId, String projectId,
					 long startTime, long stopTime, double distance, long duration,
					 double lineWidth, String lineColor, String name,
					 int status) {
		super();
		this.id = id;
		this.userId = userId;
		this.projectId = projectId;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.distance = distance;
		this.duration = duration;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.name = name;
		this.status = status;
	}

	@Override
	public String toString() {
		return "TraceBean{" +
				"id='" + id + '\'' +
				", userId='" + userId + '\'' +
				", projectId='" + projectId + '\'' +
				", startTime=" + startTime +
				", stopTime=" + stopTime +
				", distance=" + distance +
				", duration=" + duration +
				", lineWidth=" + lineWidth +
				", lineColor='" + lineColor + '\'' +
				", name='" + name + '\'' +
				", status=" + status +
				'}';
	}

	public static String getTraceJsonString(TraceBean traceBean) {
		JSONObject jsonObject = new JSONObject();
		try {
			// With org.json, putting a null value removes the key instead of writing a JSON null.
			// A null id, userId, projectId, lineColor or name is therefore missing from the
			// output, and getTraceBean cannot read that string back.
			jsonObject.put("id", traceBean.id);
			jsonObject.put("user_id", traceBean.userId);
			jsonObject.put("project_id", traceBean.projectId);
			jsonObject.put("start_time", traceBean.startTime);
			jsonObject.put("stop_time", traceBean.stopTime);
			jsonObject.put("distance", traceBean.distance);
			jsonObject.put("duration", traceBean.duration);
			jsonObject.put("line_width", traceBean.lineWidth);
			jsonObject.put("line_color", traceBean.lineColor);
			jsonObject.put("name", traceBean.name);
			jsonObject.put("status", traceBean.status);
		} catch (JSONException e) {
			// org.json rejects NaN or infinite doubles, so a bad distance or line width lands
			// here. The keys put before it are still returned below.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static TraceBean getTraceBean(String jsonString) {
		// Stays null when the text is not valid JSON or any of the eleven keys is missing or
		// cannot be converted, so callers must check for null.
		TraceBean traceBean = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String tbId = jsonObject.getString("id");
			String tbUserId = jsonObject.getString("user_id");
			String tbProjectId = jsonObject.getString("project_id");
			long tbStartTime = jsonObject.getLong("start_time");
			long tbStopTime = jsonObject.getLong("stop_time");
			double tbDistance = jsonObject.getDouble("distance");
			long tbDuration = jsonObject.getLong("duration");
			double tbLineWidth = jsonObject.getDouble("line_width");
			String tbLineColor = jsonObject.getString("line_color");
			String tbName = jsonObject.getString("name");
			int tbStatus = jsonObject.getInt("status");
			traceBean = new TraceBean(tbId, tbUserId, tbProjectId, tbStartTime, tbStopTime, tbDistance, tbDuration, tbLineWidth, tbLineColor, tbName, tbStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return traceBean;
	}
}
