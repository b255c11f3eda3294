package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /************************************************************************************************************
     *紧急联系人
     ***********************************************************************************************************/
    public void addContactsRequest(ContactsBean contactsBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Peoname", contactsBean.contactsName);
            jsonObject.put("Phone", contactsBean.contactsPhone);
            jsonObject.put("Isfirstchoice", String.valueOf(contactsBean.isFirstChoice));

            String requestBodyString = jsonObject.toString();
            // 创建请求参数
            FormBody formBody = new FormBody.Builder().add("info", requestBodyString).build();

            String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "EmergencyContact/SaveEmergencyContact");
            sendPostRequest(url, formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "\u8bbf\u95ee\u6dfb\u52a0\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 处理服务器响应
                    String body = response.body().string();
                    Log.e("onResponse", body);

                    if (!StringUtil.isEmpty(body)) {
                        JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "success_" + serviceReturnBean.resultDescription));
                        } else {
                            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                        }
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_ADD_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteContactsRequest(ContactsBean contactsBean) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("ids", contactsBean.contactsId).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "EmergencyContact/DeleteEmergencyContact");
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", "\u8bbf\u95ee\u5220\u9664\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (!StringUtil.isEmpty(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DELETE_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    public void updateFirstChoiceContactsRequest(ContactsBean contactsBean) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("id", contactsBean.contactsId).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "EmergencyContact/ChangeFirstChoiceContact");

        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", "\u8bbf\u95ee\u4fee\u6539\u9996\u9009\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (!StringUtil.isEmpty(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_FIRST_CHOICE_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    public void sendSosMessageRequest() {
        LatLng currentGpsLatlng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?wd=%s&jd=%s", "http://service.example/api/", "EmergencyContact/SendEmergencyMessage", String.valueOf(currentGpsLatlng.getLatitude()), String.valueOf(currentGpsLatlng.getLongitude()));
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", serviceReturnBean.resultDescription));
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_SOS_MESSAGE_COMPLETE", "\u8bbf\u95ee\u53d1\u9001\u6c42\u6551\u6d88\u606f\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    /************************************************************************************************************
     *好友
     ***********************************************************************************************************/
    public void downloadFriendRequest() {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://service.example/api/", "Friend/GetFriendList", SpUtil.getUserId());
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendGroupBean> friendGroupBeanList = new ArrayList<>();

                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject friendGroupJsonObject = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(friendGroupJsonObject.get("ID"));
                        String name = JsonUtil.jsonElementToString(friendGroupJsonObject.get("NAME"));
                        boolean isDefault = JsonUtil.jsonElementToInt(friendGroupJsonObject.get("IFDEFAULT")) == 1;

                        List<FriendBean> friendBeanList = new ArrayList<>();

                        JsonArray friendArray = friendGroupJsonObject.get("FRIENDLIST").getAsJsonArray();
                        for (JsonElement friendElement : friendArray) {
                            JsonObject friendJsonObject = friendElement.getAsJsonObject();

                            String friendId = JsonUtil.jsonElementToString(friendJsonObject.get("ID"));
                            String friendUserId = JsonUtil.jsonElementToString(friendJsonObject.get("TOUSERID"));
                            String friendUserName = JsonUtil.jsonElementToString(friendJsonObject.get("TOUSERNAME"));
                            String friendPhone = JsonUtil.jsonElementToString(friendJsonObject.get("MOBILE"));
                            String friendImage = JsonUtil.jsonElementToString(friendJsonObject.get("PHOTOPATH"));
                            String friendEmail = JsonUtil.jsonElementToString(friendJsonObject.get("EMAIL"));
                            String friendAge = JsonUtil.jsonElementToString(friendJsonObject.get("AGE"));
                            String friendSex = JsonUtil.jsonElementToString(friendJsonObject.get("SEX"));
                            String friendNoteName = JsonUtil.jsonElementToString(friendJsonObject.get("ANOTHERNAME"));
                            friendBeanList.add(new FriendBean(friendId, friendUserId, friendUserName, friendPhone, friendImage, friendEmail, friendAge, friendSex, friendNoteName));
                        }

                        FriendBean.orderByLetterOfFriendName(friendBeanList);
                        friendGroupBeanList.add(new FriendGroupBean(id, name, friendBeanList, isDefault));
                    }

                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", friendGroupBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE", "\u8bbf\u95ee\u597d\u53cb\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    public void fuzzySearchFriendRequest(String keyword) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?&keyWords=%s", "http://service.example/api/", "Friend/SearchUserInfo", keyword);
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendBean> friendBeanList = new ArrayList<>();

                    JsonObject jsonObject = serviceReturnBean.resultValue.getAsJsonObject();
                    JsonArray jsonArray = jsonObject.get("DATA").getAsJsonArray();
                    for (JsonElement friendElement : jsonArray) {
                        JsonObject friendJsonObject = friendElement.getAsJsonObject();
                        String friendId = JsonUtil.jsonElementToString(friendJsonObject.get("ID"));
                        String friendName = JsonUtil.jsonElementToString(friendJsonObject.get("NAME"));
                        String friendPhone = JsonUtil.jsonElementToString(friendJsonObject.get("MOBILE"));
                        String friendImage = JsonUtil.jsonElementToString(friendJsonObject.get("PHOTOPATH"));
                        String friendEmail = JsonUtil.jsonElementToString(friendJsonObject.get("EMAIL"));
                        String friendAge = JsonUtil.jsonElementToString(friendJsonObject.get("AGE"));
                        String friendSex = JsonUtil.jsonElementToString(friendJsonObject.get("SEX"));
                        boolean isExist = JsonUtil.jsonElementToString(friendJsonObject.get("ISEXIST")).equals("1");
                        friendBeanList.add(new FriendBean(friendId, friendName, friendPhone, friendImage, friendEmail, friendAge, friendSex, "", isExist));
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", friendBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE", "\u8bbf\u95ee\u641c\u7d22\u597d\u53cb\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    public void downloadFriendGroupRequest() {
        downloadFriendGroupRequest("EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE");
    }

    public void downloadFriendGroupRequest(String fliterEventBusFlag) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s", "http://service.example/api/", "Friend/GetFriendGroupList", SpUtil.getUserId());
        sendGetRequest(url, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject json) {
                Log.e("onParseSuccess", json.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(json);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<FriendGroupBean> friendGroupBeanList = new ArrayList<>();

                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject friendGroupJsonObject = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(friendGroupJsonObject.get("ID"));
                        String name = JsonUtil.jsonElementToString(friendGroupJsonObject.get("NAME"));
                        boolean isDefault = JsonUtil.jsonElementToInt(friendGroupJsonObject.get("IFDEFAULT")) == 1;

                        friendGroupBeanList.add(new FriendGroupBean(id, name, isDefault));
                    }

                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, friendGroupBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String response, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8bbf\u95ee\u83b7\u53d6\u597d\u53cb\u5206\u7ec4\u670d\u52a1\u5931\u8d25"));
            }
        });
    }

    public void checkIsCanAddFriendRequest(String adduserid, String fliterEventBusFlag) {
        // 创建请求参数
        FormBody formBody = new FormBody.Builder().add("fromUserId", SpUtil.getUserId()).add("toUserId", adduserid).build();

        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "Friend/CheckFriendUser");
        sendPostRequest(url, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString()); // 请求失败，处理异常情
                EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8bbf\u95ee\u597d\u53cb\u68c0\u67e5\u670d\u52a1\u5931\u8d25"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理服务器响应
                String body = response.body().string();
                Log.e("onResponse", body);

                if (!StringUtil.isEmpty(body)) {
                    JsonObject returnJsonObject = JsonParser.parseString(body).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(returnJsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(fliterEventBusFlag, "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25"));
                }
            }
        });
    }

    // 接口：回调方法
    public interface JsonCallback {
        void onParseSuccess(JsonObject json);

        void onParseError(String response, Exception e);

        void onRequestFailure(Call call, Exception e);
    }
}
