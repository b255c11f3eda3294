package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.util.ColorUtil;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.jsonbean.FriendChatBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.ShareLocationRequestBean;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.GetJsonDataUtil;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    public interface JsonCallback {
        void onParseSuccess(JsonObject resultJsonObject);

        void onParseError(String rawResult, Exception exception);

        void onRequestFailure(Call call, Exception e);
    }

    public void downloadFriendChatRequest() {
        // Chat list read from the sample JSON file in assets
        String api = "friend_chat.json";

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String data = getJsonDataUtil.getJsonInAssets(SnMapApplication.getApplication(), api);
        FriendChatBean FriendChatBean = new Gson().fromJson(data, FriendChatBean.class);

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s",
                "http://maps.example/api/", "GetFriendChat", SpUtil.getUserId());

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", FriendChatBean.chatList);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", FriendChatBean.chatList);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_FRIEND_CHAT_COMPLETE", "访问获取好友聊天服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    public void sendFriendChatRequest(RequestBody request) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                "http://maps.example/api/", "SendFriendChat");

        sendPostRequest(url, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                if (!StringUtil.isEmpty(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_SEND_FRIEND_CHAT_COMPLETE", false);
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    public void deleteFriendRequest(FriendBean friendBean) {
        RequestBody request = new FormBody.Builder().add("fromUserId", SpUtil.getUserId())
                .add("toUserId", friendBean.friendId).build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                "http://maps.example/api/", "Friend/DeleteFriend");

        sendPostRequest(url, request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DELETE_FRIEND_COMPLETE", "访问删除好友服务失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                if (!StringUtil.isEmpty(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_DELETE_FRIEND_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        EventBusMessageBean message = new EventBusMessageBean(
                                "EVENT_BUS_DELETE_FRIEND_COMPLETE", serviceReturnBean.resultDescription);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DELETE_FRIEND_COMPLETE", "返回值解析失败");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    public void downloadShareLocationRequest(String friendUserId) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?fromUserId=%s&toUserId=%s",
                "http://maps.example/api/", "Friend/GetUserPosition", SpUtil.getUserId(), friendUserId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    double latitude = 0;
                    double longitude = 0;

                    JsonArray resultJsonElement = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : resultJsonElement) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();

                        int state = JsonUtil.jsonElementToInt(jsonObject.get("STATE"));
                        if (state != 2) {
                            latitude = JsonUtil.jsonElementToDouble(jsonObject.get("LAT"));
                            longitude = JsonUtil.jsonElementToDouble(jsonObject.get("LON"));
                        }
                    }
                    LatLng latLng = new LatLng(latitude, longitude);

                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", latLng);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", "返回值解析失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_SHARE_LOCATION_COMPLETE", "访问获取对方共享位置服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    public void sendShareLocationRequest(FriendBean friendBean, LatLng myLatLng, String msId, int shareState) {
        JSONObject json = new JSONObject();
        try {
            //双方ID及姓名
            json.put("FromUserID", SpUtil.getUserId());
            json.put("FROMUSERNAME", SpUtil.getUserName());
            json.put("ToUserID", friendBean.friendId);
            json.put("TOUSERNAME", friendBean.friendName);
            //本设备数据
            json.put("LON", myLatLng.getLongitude());
            json.put("LAT", myLatLng.getLatitude());
            //已创建共享的共享记录ID
            if (shareState != 0) {
                json.put("ID", msId);
            }
            //若已结束则要添加结束共享人的字段
            if (shareState == 2) {
                json.put("ENDUSERID", SpUtil.getUserId());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody body = new FormBody.Builder()
                .add("json", json.toString())
                .add("state", String.valueOf(shareState)).build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s",
                "http://maps.example/api/", "Friend/SavePositionShare");

        sendPostRequest(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("访问发送我的位置服务失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.e("onResponse", responseString);

                ShareLocationRequestBean requestBean;
                if (!StringUtil.isEmpty(responseString)) {
                    JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);

                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        String messageId = serviceReturnBean.resultValue.getAsString();
                        requestBean = new ShareLocationRequestBean(messageId, shareState);
                    } else {
                        requestBean = new ShareLocationRequestBean(serviceReturnBean.resultDescription);
                    }
                } else {
                    requestBean = new ShareLocationRequestBean("返回值解析失败");
                }
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_SEND_SHARE_LOCATION_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }
        });
    }

    public void downloadNotEndShareRequest(FriendBean friendBean) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?fromUserId=%s&toUserId=%s",
                "http://maps.example/api/", "Friend/GetNotEndShare", SpUtil.getUserId(), friendBean.friendId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                ShareLocationRequestBean requestBean;
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonArray arrayRequestBean = serviceReturnBean.resultValue.getAsJsonArray();
                    if (arrayRequestBean.size() > 0) {
                        JsonObject shareDetailsJson = arrayRequestBean.get(0).getAsJsonObject();

                        String messageId = JsonUtil.jsonElementToString(shareDetailsJson.get("ID"));
                        int state = JsonUtil.jsonElementToInt(shareDetailsJson.get("STATE"));

                        requestBean = new ShareLocationRequestBean(messageId, state);
                    } else {
                        requestBean = new ShareLocationRequestBean();
                    }
                } else {
                    requestBean = new ShareLocationRequestBean(serviceReturnBean.resultDescription);
                }
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("返回值解析失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                ShareLocationRequestBean requestBean = new ShareLocationRequestBean("访问获取未结束的共享数据服务失败");
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_NOT_END_SHARE_COMPLETE", requestBean);
                EventBus.getDefault().post(message);
            }
        });
    }

    public void downloadCoordOfBeijingOrXianRequest(int coordinateType, double latitude, double longitude) {
        final LatLng latLng = coordinateType == 3 ?
                new LatLng(39.123456789, 116.123456789) : new LatLng(39.987654321, 116.987654321);

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?coordinateType=%s&lat=%s&lng=%s",
                "http://maps.example/api/", "GetCoordOfBeijingOrXian", coordinateType, latitude, longitude);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", latLng);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", latLng);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE", "访问获取坐标服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }

    public void downloadTraceRecordRequest(String projectId) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&projectId=%s",
                "http://maps.example/api/", "Trace/GetTraceList", SpUtil.getUserId(), projectId);

        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject resultJsonObject) {
                Log.e("onParseSuccess", resultJsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(resultJsonObject);

                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonArray resultJsonElement = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : resultJsonElement) {
                        JsonObject traceBeanJsonObject = jsonElement.getAsJsonObject();

                        String traceId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("KEY"));
                        String userId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("USERID"));
                        String groupId = JsonUtil.jsonElementToString(traceBeanJsonObject.get("PROJECTID"));
                        String startTimeString = JsonUtil.jsonElementToString(traceBeanJsonObject.get("STARTTIME"));
                        long startTime = StringUtil.isEmpty(startTimeString) ? 0 : DateUtil.parseDateTimeString(startTimeString);
                        String endTimeString = JsonUtil.jsonElementToString(traceBeanJsonObject.get("ENDTIME"));
                        long endTime = StringUtil.isEmpty(endTimeString) ? 0 : DateUtil.parseDateTimeString(endTimeString);
                        double distance = JsonUtil.jsonElementToInt(traceBeanJsonObject.get("DISTANCE"));
                        long duration = JsonUtil.jsonElementToInt(traceBeanJsonObject.get("DURATION"));
                        double lineWidth = JsonUtil.jsonElementToDouble(traceBeanJsonObject.get("LINEWIDTH"));
                        String rgbLineColor = JsonUtil.jsonElementToString(traceBeanJsonObject.get("LINECOLOR"));
                        String lineColor = ColorUtil.rgbToHexColor(rgbLineColor);
                        String traceName = JsonUtil.jsonElementToString(traceBeanJsonObject.get("NAME"));

                        TraceBean traceBean = new TraceBean(traceId, userId, groupId, startTime, endTime,
                                distance, duration, lineWidth, lineColor, traceName, 1);
                        TraceSqlManager.getInstance().insert(traceBean);

                        JsonArray traceRecordElement = traceBeanJsonObject.get("TRACERECORD").getAsJsonArray();
                        for (JsonElement jsonTraceRecord : traceRecordElement) {
                            JsonObject tracePointBeanJsonObject = jsonTraceRecord.getAsJsonObject();

                            String tracePointId = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("ID"));
                            String timeString = JsonUtil.jsonElementToString(traceBeanJsonObject.get("CREATETIME"));
                            long time = StringUtil.isEmpty(timeString) ? 0 : DateUtil.parseDateTimeString(timeString);
                            String latitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("LAT"));
                            String longitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("LNG"));
                            String altitude = JsonUtil.jsonElementToString(tracePointBeanJsonObject.get("ALTITUDE"));
                            TracePointBean tracePointBean = new TracePointBean(tracePointId, traceId, time,
                                    Double.valueOf(latitude), Double.valueOf(longitude), Double.valueOf(altitude));

                            TracePointSqlManager.getInstance().addTracePoint(traceBean, tracePointBean);
                        }
                    }

                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", true);
                    EventBus.getDefault().post(message);
                } else {
                    EventBusMessageBean message = new EventBusMessageBean(
                            "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", serviceReturnBean.resultDescription);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String rawResult, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", "返回值解析失败");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBusMessageBean message = new EventBusMessageBean(
                        "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE", "获取轨迹记录服务失败");
                EventBus.getDefault().post(message);
            }
        });
    }
}
