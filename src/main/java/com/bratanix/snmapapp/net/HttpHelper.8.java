package com.bratanix.snmapapp.net;

import android.util.Log;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.filter.DouglasPeuckerUtil2;
import com.bratanix.gxsntrace.util.ColorUtil;
import com.bratanix.snmapapp.bean.normalbean.CountGradeBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.TotalGradeAndTodayGradeBean;
import com.bratanix.snmapapp.bean.normalbean.UserCountInfoBean;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Sends requests to the map service and posts the results on the event bus.
 */
public class HttpHelper {

    /**
     * 发送请求回调接口
     */
    public interface JsonCallback {
        void onParseSuccess(JsonObject jsonObject);

        void onParseError(String result, Exception e);

        void onRequestFailure(Call call, Exception e);
    }

    /**
     * 轨迹上传
     */
    public void uploadTraceRequest(boolean isShowMessage, TraceBean traceBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray points = new JSONArray();
            List<TracePointBean> tracePointBeans = TracePointSqlManager.getInstance().queryByTraceId(traceBean.id);
            if (com.bratanix.gxsntrace.util.SpUtil.getTraceIsThinning()) {
                tracePointBeans = DouglasPeuckerUtil2.douglasPeuckerFilterLatlng(tracePointBeans, com.bratanix.gxsntrace.util.SpUtil.getTraceThinningThreshold());
                TracePointSqlManager.getInstance().deleteByTraceId(traceBean.id);
                for (TracePointBean tracePointBean : tracePointBeans) {
                    TracePointSqlManager.getInstance().insert(tracePointBean);
                }
            }
            for (TracePointBean tracePointBean : tracePointBeans) {
                JSONObject point = new JSONObject();
                point.put("ID", tracePointBean.id);
                point.put("TRACEID", tracePointBean.traceId);
                point.put("LNG", tracePointBean.lon);
                point.put("LAT", tracePointBean.lat);
                point.put("CREATETIME", DateUtil.long2TimeString(tracePointBean.time));
                point.put("ALTITUDE", tracePointBean.alt);
                points.put(point);
            }
            String time = DateUtil.long2TimeString(traceBean.stopTime);
            jsonObject.put("Id", traceBean.id);
            jsonObject.put("Userid", SpUtil.getUserId());
            jsonObject.put("Username", SpUtil.getUserName());
            jsonObject.put("Projectid", traceBean.projectId);
            jsonObject.put("Starttime", DateUtil.long2TimeString(traceBean.startTime));
            jsonObject.put("Endtime", DateUtil.long2TimeString(traceBean.stopTime));
            jsonObject.put("Createtime", DateUtil.getNowStr());
            jsonObject.put("Name", !StringUtil.isEmpty(traceBean.name) ? (traceBean.name) : (time + "轨迹"));
            jsonObject.put("Linecolor", ColorUtil.hexToRgbaColor(traceBean.lineColor));
            jsonObject.put("Linewidth", traceBean.lineWidth);
            jsonObject.put("Duration", traceBean.duration / 1000L);
            jsonObject.put("Distance", traceBean.distance);
            jsonObject.put("TraceRecord", points);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody body = new FormBody.Builder()
                .add("json", jsonObject.toString())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "Trace/SaveTraceInfo"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        if (isShowMessage) {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                    "访问上传轨迹服务失败"));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (!StringUtil.isEmpty(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                if (isShowMessage) {
                                    EventBus.getDefault().post(new EventBusMessageBean(
                                            "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                            "轨迹上传成功"));
                                }
                                TraceSqlManager.getInstance().updateStatusByTraceId(traceBean.id, 1);
                            } else {
                                if (isShowMessage) {
                                    EventBus.getDefault().post(new EventBusMessageBean(
                                            "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                            serviceReturnBean.resultDescription));
                                }
                            }
                        } else {
                            if (isShowMessage) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPLOAD_TRACE_COMPLETE",
                                        "返回值解析失败"));
                            }
                        }
                    }
                });
    }

    /**
     * 轨迹删除
     */
    public void deleteTraceRequest(TraceBean traceBean) {
        FormBody body = new FormBody.Builder()
                .add("id", traceBean.id)
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "Trace/DeleteTraceInfo"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                "访问删除轨迹服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (!StringUtil.isEmpty(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                        traceBean));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_DELETE_TRACE_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 轨迹名称修改
     */
    public void updateTraceNameRequest(TraceBean traceBean) {
        FormBody body = new FormBody.Builder()
                .add("id", traceBean.id)
                .add("name", traceBean.name)
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "Trace/UpdateTraceName"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                "访问修改轨迹名称服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (!StringUtil.isEmpty(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                        traceBean));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 获取用户统计信息
     */
    public void downloadUserCountInfoRequest() {
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://service.example/api/",
                "ProjectCount/GetMobileUserOptionCount", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    int projectCount = JsonUtil.jsonElementToInt(resultValue.get("PROJECTCOUNT"));
                    int cooperationCount = JsonUtil.jsonElementToInt(resultValue.get("TEAMWORKCOUNT"));
                    int spatialDataCounts = JsonUtil.jsonElementToInt(resultValue.get("SPACEDATACOUNT"));
                    int footprintCount = JsonUtil.jsonElementToInt(resultValue.get("FOOTCOUNT"));
                    UserCountInfoBean userCountInfoBean = new UserCountInfoBean(projectCount, cooperationCount, spatialDataCounts, footprintCount);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                            userCountInfoBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_USER_COUNT_INFO_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }

    /**
     * 用户签到
     */
    public void userSignInRequest() {
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "UserScore/UserSignin"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                "访问用户签到服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (!StringUtil.isEmpty(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                        true));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_USER_SIGN_IN_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 用户分享
     */
    public void userShareRequest() {
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        sendPostRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "UserScore/UserShareForScore"),
                body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        EventBus.getDefault().post(new EventBusMessageBean(
                                "EVENT_BUS_USER_SHARE_COMPLETE",
                                "访问用户分享服务失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (!StringUtil.isEmpty(result)) {
                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SHARE_COMPLETE",
                                        true));
                            } else {
                                EventBus.getDefault().post(new EventBusMessageBean(
                                        "EVENT_BUS_USER_SHARE_COMPLETE",
                                        serviceReturnBean.resultDescription));
                            }
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(
                                    "EVENT_BUS_USER_SHARE_COMPLETE",
                                    "返回值解析失败"));
                        }
                    }
                });
    }

    /**
     * 获取总分、当日分等信息
     */
    public void downloadTotalGradeAndTodayGradeRequest() {
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://service.example/api/",
                "UserScore/TjTodayScoreInfo", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    int total = JsonUtil.jsonElementToInt(resultValue.get("TOTAL"));
                    int tdGrade = JsonUtil.jsonElementToInt(resultValue.get("DLTOTAL"));
                    int qdGrade = JsonUtil.jsonElementToInt(resultValue.get("QDTOTAL"));
                    int bzGrade = JsonUtil.jsonElementToInt(resultValue.get("BZTOTAL"));
                    int drGrade = JsonUtil.jsonElementToInt(resultValue.get("DRTOTAL"));
                    int fxGrade = JsonUtil.jsonElementToInt(resultValue.get("FXTOTAL"));
                    TotalGradeAndTodayGradeBean totalGradeAndTodayGradeBean = new TotalGradeAndTodayGradeBean(total, tdGrade, qdGrade, bzGrade, drGrade, fxGrade);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                            totalGradeAndTodayGradeBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TOTAL_GRADE_AND_TODAY_GRADE_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }

    /**
     * 获取各种获分条件及相关数量
     */
    public void downloadCountGradeRequest() {
        sendGetRequest(String.format(
                Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://service.example/api/",
                "UserScore/TjAllScoreInfo", SpUtil.getUserId()), new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject resultValue = serviceReturnBean.resultValue.getAsJsonObject();
                    int addGrade = JsonUtil.jsonElementToInt(resultValue.get("ADDTOTAL"));
                    int downloadGrade = JsonUtil.jsonElementToInt(resultValue.get("DHTOTAL"));
                    int uploadGrade = JsonUtil.jsonElementToInt(resultValue.get("XHTOTAL"));
                    CountGradeBean countGradeBean = new CountGradeBean(addGrade, downloadGrade, uploadGrade);
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                            countGradeBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                            serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String result, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                        "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COUNT_GRADE_COMPLETE",
                        "访问获取坐标服务失败"));
            }
        });
    }
}
