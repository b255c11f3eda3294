package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.bean.jsonbean.FriendApplyBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类
 */
public class HttpHelper {

    /**
     * 添加好友
     *
     * @param friendId     好友ID
     * @param friendRemark 好友备注
     * @param friendGroup  好友所在分组ID
     * @param postscript   请求消息
     */
    public void addFriendRequest(String friendId, String friendRemark, String friendGroup, String postscript) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FROMUSERID", SpUtil.getUserId());
            jsonObject.put("TOUSERID", friendId);
            jsonObject.put("ANOTHERNAME", friendRemark);
            jsonObject.put("GROUPID", friendGroup);
            jsonObject.put("REMARK", postscript);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/FriendApplication"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", "访问添加好友服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (!StringUtil.isEmpty(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_FRIEND_COMPLETE", "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加好友分组
     *
     * @param groupName 分组名称
     * @param busFlag   请求完成后发出的EventBus的事件ID
     */
    public void addGroupRequest(String groupName, String busFlag) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", SpUtil.getUserId());
            jsonObject.put("NAME", groupName);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/SaveGroupInfo"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean(busFlag, "访问添加分组服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (!StringUtil.isEmpty(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            String resultValue = JsonUtil.jsonElementToString(serviceReturnBean.resultValue);
                            FriendGroupBean friendGroupBean = new FriendGroupBean(resultValue, groupName, false);
                            EventBus.getDefault().post(new EventBusMessageBean(busFlag, friendGroupBean));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean(busFlag, serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改好友分组的名称(注意，返回值中没有成功后的信息，只有任务总是否成功信号)
     *
     * @param friendGroupBean 需要修改的分组
     */
    public void updateGroupNameRequest(FriendGroupBean friendGroupBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", SpUtil.getUserId());
            jsonObject.put("ID", friendGroupBean.groupId);
            jsonObject.put("NAME", friendGroupBean.groupName);
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/SaveGroupInfo"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", "访问修改分组名称服务失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (!StringUtil.isEmpty(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_GROUP_NAME_COMPLETE", "返回值解析失败"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteFriendGroupRequest(FriendGroupBean friendGroupBean) {
        FormBody body = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .add("groupId", friendGroupBean.groupId)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/DeleteFriendGroup"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", "访问删除分组服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (!StringUtil.isEmpty(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_GROUP_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 修改好友备注
     *
     * @param friendBean 需要修改备注的好友
     */
    public void updateFriendRemarksRequest(FriendBean friendBean) {
        FormBody body = new FormBody.Builder()
                .add("fromUserId", SpUtil.getUserId())
                .add("toUserId", friendBean.friendId)
                .add("anotherName", friendBean.friendRemarks)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/ModifyFriendRemark"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", "访问修改好友备注服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (!StringUtil.isEmpty(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", friendBean));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 修改好友所在的分组
     *
     * @param friendBean         需要修改分组的好友
     * @param newFriendGroupBean 传入更改后的分组
     */
    public void updateFriendGroupRequest(FriendBean friendBean, FriendGroupBean newFriendGroupBean) {
        FormBody body = new FormBody.Builder()
                .add("fromuserId", SpUtil.getUserId())
                .add("touserId", friendBean.friendId)
                .add("groupId", newFriendGroupBean.groupId)
                .build();
        sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/MoveFriendToGroup"), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", "访问修改好友所在分组服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();   //只能调用一次
                Log.e("onResponse", responseText);

                if (!StringUtil.isEmpty(responseText)) {
                    //解析返回json
                    JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", newFriendGroupBean));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    /**
     * 从服务器上获取所有申请列表
     */
    public void downloadFriendApplyRequest() {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://api.service.example/api/", "Friend/GetFriendApplicationList", SpUtil.getUserId());
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject rootJson) {
                Log.e("onParseSuccess", rootJson.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    LinkedList<FriendApplyBean.CertifiedBean> receiveList = new LinkedList<>();
                    LinkedList<FriendApplyBean.CertifiedBean> sendList = new LinkedList<>();
                    JsonArray friendApplyListArray = serviceReturnBean.resultValue.getAsJsonObject().get("DATA").getAsJsonArray();
                    for (JsonElement friendApplyElement : friendApplyListArray) {
                        JsonObject friendApplyObject = friendApplyElement.getAsJsonObject();
                        FriendApplyBean.CertifiedBean certifiedBean = new FriendApplyBean.CertifiedBean();
                        certifiedBean.applyId = JsonUtil.jsonElementToString(friendApplyObject.get("FRIENDID"));
                        certifiedBean.applyTime = JsonUtil.jsonElementToString(friendApplyObject.get("RKSJ"));
                        certifiedBean.applyPostscript = JsonUtil.jsonElementToString(friendApplyObject.get("REMARK"));

                        String friendId = JsonUtil.jsonElementToString(friendApplyObject.get("TOUSERID"));
                        String friendName = JsonUtil.jsonElementToString(friendApplyObject.get("TOUSERNAME"));
                        String mobile = JsonUtil.jsonElementToString(friendApplyObject.get("MOBILE"));
                        String photoPath = JsonUtil.jsonElementToString(friendApplyObject.get("PHOTOPATH"));
                        String email = JsonUtil.jsonElementToString(friendApplyObject.get("EMAIL"));
                        String age = JsonUtil.jsonElementToString(friendApplyObject.get("AGE"));
                        String sex = JsonUtil.jsonElementToString(friendApplyObject.get("SEX"));
                        certifiedBean.friendBean = new FriendBean(friendId, friendName, mobile, photoPath, email, age, sex, "");
                        certifiedBean.certifiedState = JsonUtil.jsonElementToInt(friendApplyObject.get("STATE"));
                        certifiedBean.sendType = JsonUtil.jsonElementToInt(friendApplyObject.get("IFFROMUSER"));
                        //根据认证状态分类
                        if (certifiedBean.certifiedState == 0 || certifiedBean.certifiedState == 4) {
                            receiveList.add(certifiedBean);
                        } else {
                            sendList.add(certifiedBean);
                        }
                    }
                    FriendApplyBean friendApplyBean = new FriendApplyBean(receiveList, sendList);
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", friendApplyBean));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE", "访问获取好友申请服务失败"));
            }
        });
    }

    /**
     * 处理好友申请
     *
     * @param applyId 申请消息ID
     * @param isPass  是否通过(1:通过，0:拒绝)
     */
    public void throughFriendApplyRequest(String applyId, String friendId, boolean isPass) {
        throughFriendApplyRequest(applyId,friendId,isPass,"","");
    }
    /**
     * 处理好友申请
     *
     * @param applyId 申请消息ID
     * @param isPass  是否通过(1:通过，0:拒绝)
     */
    public void throughFriendApplyRequest(String applyId, String friendId, boolean isPass, String anotherName, String groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ID", applyId);
            jsonObject.put("FROMUSERID", SpUtil.getUserId());
            jsonObject.put("TOUSERID", friendId);
            jsonObject.put("IFPASS", isPass ? 1 : 0);
            if(isPass){
                jsonObject.put("ANOTHERNAME", anotherName);
                jsonObject.put("GROUPID", groupId);
            }
            String json = jsonObject.toString();

            FormBody body = new FormBody.Builder()
                    .add("json", json)
                    .build();
            sendPostRequest(String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.service.example/api/", "Friend/IsPassFriendApplication"), body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();   //只能调用一次
                    Log.e("onResponse", responseText);

                    if (!StringUtil.isEmpty(responseText)) {
                        //解析返回json
                        JsonObject rootJson = JsonParser.parseString(responseText).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootJson);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", true));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_THROUGH_FRIEND_APPLY_COMPLETE", false));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface JsonCallback {
        void onParseSuccess(JsonObject rootJson);

        void onParseError(String jsonString, Exception e);

        void onRequestFailure(Call call, Exception e);
    }
}
