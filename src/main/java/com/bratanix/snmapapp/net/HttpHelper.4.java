package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.normalbean.ContactsBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.SystemNoticeBean;
import com.bratanix.snmapapp.bean.normalbean.UseHelpBean;
import com.bratanix.snmapapp.bean.normalbean.UseQuestionBean;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Each request reports its outcome by posting an EventBusMessageBean on the default EventBus under
 * a fixed key. A key carries a list, bean or Boolean on success and a String message on failure,
 * so subscribers must check the payload type. The unread-count and state-update requests post
 * nothing when they fail.
 */
public class HttpHelper {

    /**
     * 以 JSON 解析返回值的请求回调
     */
    public interface JsonCallback {
        /**
         * Receives the raw response text together with the exception raised while reading it as
         * JSON.
         */
        void onParseError(String response, Exception exception);

        /**
         * Receives the top-level JSON object of the reply, before any check of the service status
         * fields.
         */
        void onParseSuccess(JsonObject jsonObject);

        /**
         * Receives the call and the exception when the request itself does not complete.
         */
        void onRequestFailure(Call call, Exception exception);
    }

    // region 系统通知 相关

    /**
     * 下载系统通知请求
     *
     * @param pageSize  每页条数
     * @param pageIndex 查询起始页
     */
    public void downloadSystemNoticeRequest(int pageSize, int pageIndex) {
        // pageSize and pageIndex are inserted as text. For example, pageSize 20 and pageIndex 1
        // give "...GetMessageList?userId=<id>&pageSize=20&pageIndex=1".
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s&pageSize=%s&pageIndex=%s",
                "http://service.example/api/", "MessageCenter/GetMessageList", SpUtil.getUserId(), pageSize, pageIndex);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // resultValue is read only when both isSuccess and resultState are true. In every
                // other case resultDescription is posted under the same key, so a String payload
                // marks failure.
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject jsonObjectDecrypt = serviceReturnBean.resultValue.getAsJsonObject();
                    // 这里字段是大写“DATA”，以下字段是大写
                    JsonArray jsonArray = jsonObjectDecrypt.get("DATA").getAsJsonArray();
                    List<SystemNoticeBean> systemNoticeList = new ArrayList<>();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        String dataId = JsonUtil.jsonElementToString(obj.get("DATAID"));
                        // The sender id is the locally stored user id, not a field of the returned
                        // record.
                        String fromUserId = SpUtil.getUserId();
                        String toUserId = JsonUtil.jsonElementToString(obj.get("TOUSERID"));
                        String toUserName = JsonUtil.jsonElementToString(obj.get("TOUSERNAME"));
                        String submitTimeStr = JsonUtil.jsonElementToString(obj.get("RKSJ"));
                        // The time stays 0 when RKSJ is empty, so 0 means "no submit time" to the
                        // bean's users.
                        long submitTime = 0;
                        if (!StringUtil.isEmpty(submitTimeStr)) {
                            submitTime = DateUtil.parseDateTimeString(submitTimeStr);
                        }
                        int type = JsonUtil.jsonElementToInt(obj.get("TYPE"));
                        int topic = JsonUtil.jsonElementToInt(obj.get("TOPIC"));
                        String topicName = JsonUtil.jsonElementToString(obj.get("TOPICNAME"));
                        String content = JsonUtil.jsonElementToString(obj.get("CONTENT"));
                        String remark = JsonUtil.jsonElementToString(obj.get("REMARK"));
                        int state = JsonUtil.jsonElementToInt(obj.get("STATE"));
                        String handleTimeStr = JsonUtil.jsonElementToString(obj.get("HANDLETIME"));
                        // The time stays 0 when HANDLETIME is empty, the same convention as
                        // submitTime.
                        long handleTime = 0;
                        if (!StringUtil.isEmpty(handleTimeStr)) {
                            handleTime = DateUtil.parseDateTimeString(handleTimeStr);
                        }
                        String handleResult = JsonUtil.jsonElementToString(obj.get("HANDLERESULT"));
                        SystemNoticeBean systemNoticeBean = new SystemNoticeBean(id, dataId, fromUserId, toUserId, toUserName, submitTime,
                                type, topic, topicName, content, remark, state, handleTime, handleResult);
                        systemNoticeList.add(systemNoticeBean);
                    }
                    // This is posted even when DATA is an empty array. Subscribers then receive an
                    // empty list, not a String.
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", systemNoticeList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                // Parse errors post a String under the same key as a successful list, so the list
                // screen can stop waiting either way.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                // Request failures also post a String under the same key, with a message different
                // from the one used for parse errors.
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * 获取未读的系统通知数量
     */
    public void downloadUnreadSystemNoticeCountRequest() {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userId=%s",
                "http://service.example/api/", "MessageCenter/GetPendingMessageCount", SpUtil.getUserId());
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                // Only a fully successful reply posts the count. Rejected replies, parse errors
                // and request failures post nothing, so subscribers keep whatever count they
                // showed before.
                if (serviceReturnBean.isSuccess) {
                    if (serviceReturnBean.resultState) {
                        JsonElement count = serviceReturnBean.resultValue;
                        int unreadSystemNoticeCount = JsonUtil.jsonElementToInt(count);
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_UNREAD_SYSTEM_NOTICE_COUNT_COMPLETE", unreadSystemNoticeCount);
                        EventBus.getDefault().post(message);
                    }
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
            }
        });
    }

    /**
     * 更新系统通知状态请求
     */
    public void updateSystemNoticeStateRequest() {
        // Only the current user id is posted. The update applies to that user's notices as a
        // whole, not to one notice.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "MessageCenter/UpdateMessageState");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.e("onFailure", exception.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String once, because an OkHttp response body can be
                // consumed only once. The reply is only logged, and no event is posted either way.
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
            }
        });
    }

    /**
     * 删除系统通知请求
     *
     * @param systemNoticeBean 系统通知实体类
     */
    public void deleteSystemNoticeRequest(SystemNoticeBean systemNoticeBean) {
        // The server identifies the notice only by the id of the given bean.
        FormBody requestBody = new FormBody.Builder()
                .add("id", systemNoticeBean.id)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "MessageCenter/DeleteMessageInfo");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.e("onFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u5220\u9664\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                // An empty body is reported under the same key and with the same message text that
                // the GET requests use on a parse error.
                if (!StringUtil.isEmpty(responseStr)) {
                    JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // On success the bean passed in is posted back, so a subscriber can remove
                        // that exact item from its list.
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", systemNoticeBean);
                        EventBus.getDefault().post(message);
                    } else {
                        String descriptionStr = serviceReturnBean.resultDescription;
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DELETE_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /**
     * 清空系统通知请求
     */
    public void clearSystemNoticeRequest() {
        // Only the user id is sent, so the clear covers all of that user's notices.
        FormBody requestBody = new FormBody.Builder()
                .add("userId", SpUtil.getUserId())
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "MessageCenter/DeleteAllMessageInfo");
        sendPostRequest(url, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Log.e("onFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", "\u8bbf\u95ee\u6e05\u7a7a\u7cfb\u7edf\u901a\u77e5\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                Log.e("onResponse", responseStr);
                if (!StringUtil.isEmpty(responseStr)) {
                    JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // On success the payload is Boolean true. Failures carry a String instead.
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", true);
                        EventBus.getDefault().post(message);
                    } else {
                        String descriptionStr = serviceReturnBean.resultDescription;
                        EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", descriptionStr);
                        EventBus.getDefault().post(message);
                    }
                } else {
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_CLEAR_SYSTEM_NOTICE_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    // endregion

    // region 使用帮助 相关
    public void downloadUseHelpRequest(int useHelpType) {
        // The request has no filter, so the whole helper list is fetched and narrowed on the
        // device by useHelpType.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "SystemHelper/GetHelperList");
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseHelpBean> useHelpList = new ArrayList<>();
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        int id = JsonUtil.jsonElementToInt(obj.get("ID"));
                        // Only the top-level entry whose ID equals useHelpType contributes. An
                        // empty list is posted if none matches.
                        if (id == useHelpType) {
                            // The entry with ID 3 is laid out differently. Its items sit under
                            // CHILDREN, then the child with ID 4, then that child's CHILDREN.
                            // Every other ID keeps its items directly in HELPCONTENT.
                            if (id != 3) {
                                JsonArray jsonArray2 = obj.getAsJsonArray("HELPCONTENT");
                                addUseHelp(useHelpList, jsonArray2);
                            } else {
                                JsonArray jsonArray2 = obj.getAsJsonArray("CHILDREN");
                                for (JsonElement jsonElement2 : jsonArray2) {
                                    JsonObject obj2 = jsonElement2.getAsJsonObject();
                                    int id2 = JsonUtil.jsonElementToInt(obj2.get("ID"));
                                    if (id2 == 4) {
                                        JsonArray jsonArray3 = obj2.getAsJsonArray("CHILDREN");
                                        for (JsonElement jsonElement3 : jsonArray3) {
                                            JsonObject obj3 = jsonElement3.getAsJsonObject();
                                            String id3 = JsonUtil.jsonElementToString(obj3.get("ID"));
                                            // At this nested level the display name comes from
                                            // TITLE, while addUseHelp reads NAME. Both keys must
                                            // stay in step with the server layout.
                                            String name = JsonUtil.jsonElementToString(obj3.get("TITLE"));
                                            String useHelpPdfPath = JsonUtil.jsonElementToString(obj3.get("CONTENT"));
                                            // A fresh list per nested entry keeps each entry's
                                            // items apart from the others.
                                            List<UseHelpBean> useHelpList2 = new ArrayList<>();
                                            JsonArray jsonArray4 = obj3.getAsJsonArray("HELPCONTENT");
                                            addUseHelp(useHelpList2, jsonArray4);
                                            // Each nested entry becomes one bean that holds its
                                            // own HELPCONTENT items as a sub-list. They are not
                                            // added flat to useHelpList.
                                            UseHelpBean useHelpBean = new UseHelpBean(id3, name, useHelpPdfPath, useHelpList2);
                                            useHelpList.add(useHelpBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", useHelpList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u4f7f\u7528\u5e2e\u52a9\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * Appends one UseHelpBean per element of jsonArray to useHelpList, reading ID, NAME and
     * CONTENT. The list is changed in place, and an empty array adds nothing.
     */
    private void addUseHelp(List<UseHelpBean> useHelpList, JsonArray jsonArray) {
        for (JsonElement jsonElement : jsonArray) {
            JsonObject obj = jsonElement.getAsJsonObject();
            String id = JsonUtil.jsonElementToString(obj.get("ID"));
            String name = JsonUtil.jsonElementToString(obj.get("NAME"));
            String useHelpPdfPath = JsonUtil.jsonElementToString(obj.get("CONTENT"));
            UseHelpBean useHelpBean = new UseHelpBean(id, name, useHelpPdfPath);
            useHelpList.add(useHelpBean);
        }
    }
    // endregion

    // region 常见问题 相关
    /**
     * 下载常见问题请求
     */
    public void downloadUseQuestionRequest() {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "UserQuestion/GetFaqInfoTree");
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseQuestionBean> useQuestionList = new ArrayList<>();
                    // The reply is a two-level tree. Each top-level group lists its questions
                    // under CHILDREN, and each question carries its answer in ANSWERINFO.
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        String name = JsonUtil.jsonElementToString(obj.get("NAME"));
                        List<UseQuestionBean.QuestionBean> questionBeanList = new ArrayList<>();
                        JsonArray jsonArray2 = obj.getAsJsonArray("CHILDREN");
                        for (JsonElement jsonElement2 : jsonArray2) {
                            JsonObject obj2 = jsonElement2.getAsJsonObject();
                            String questionBeanId = JsonUtil.jsonElementToString(obj2.get("ID"));
                            String questionBeanName = JsonUtil.jsonElementToString(obj2.get("NAME"));
                            String answer = JsonUtil.jsonElementToString(obj2.get("ANSWERINFO"));
                            UseQuestionBean.QuestionBean questionBean = new UseQuestionBean.QuestionBean(questionBeanId, questionBeanName, answer);
                            questionBeanList.add(questionBean);
                        }
                        // A group with an empty CHILDREN array still yields a bean with an empty
                        // question list.
                        UseQuestionBean useQuestionBean = new UseQuestionBean(id, name, questionBeanList);
                        useQuestionList.add(useQuestionBean);
                    }
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", useQuestionList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u5e38\u89c1\u95ee\u9898\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }
    // endregion

    // region 应急联系人 相关
    /**
     * 下载联系人请求
     */
    public void downloadContactsRequest() {
        // No user id is sent, unlike the notice requests.
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://service.example/api/", "EmergencyContact/GetEmergencyContactList");
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    // The list keeps the server's order, and contacts are posted in that order.
                    List<ContactsBean> contactsList = new LinkedList<>();
                    JsonArray jsonArray = serviceReturnBean.resultValue.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject obj = jsonElement.getAsJsonObject();
                        String id = JsonUtil.jsonElementToString(obj.get("ID"));
                        String name = JsonUtil.jsonElementToString(obj.get("PEONAME"));
                        String phone = JsonUtil.jsonElementToString(obj.get("PHONE"));
                        // A value of 1 marks the preferred contact, and any other value is treated
                        // as not preferred.
                        int isFirstChoice = JsonUtil.jsonElementToInt(obj.get("ISFIRSTCHOICE"));
                        ContactsBean contactsBean = new ContactsBean(id, name, phone, isFirstChoice);
                        contactsList.add(contactsBean);
                        // Every contact with ISFIRSTCHOICE equal to 1 overwrites the stored phone,
                        // so the last one in the array wins. If none is flagged, the value stored
                        // by an earlier download stays as it was.
                        if (contactsBean.isFirstChoice == 1) {
                            // The phone is stored in application-wide preferences, so it outlives
                            // this request and the posted list.
                            SpUtil.setString(SnMapApplication.getApplication(), "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE", contactsBean.contactsPhone);
                        }
                    }
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", contactsList);
                    EventBus.getDefault().post(message);
                } else {
                    String descriptionStr = serviceReturnBean.resultDescription;
                    EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", descriptionStr);
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onParseError(String response, Exception exception) {
                Log.e("onParseError", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", "\u8fd4\u56de\u503c\u89e3\u6790\u5931\u8d25");
                EventBus.getDefault().post(message);
            }

            @Override
            public void onRequestFailure(Call call, Exception exception) {
                Log.e("onRequestFailure", exception.toString());
                EventBusMessageBean message = new EventBusMessageBean("EVENT_BUS_DOWNLOAD_CONTACTS_COMPLETE", "\u8bbf\u95ee\u83b7\u53d6\u8054\u7cfb\u4eba\u670d\u52a1\u5931\u8d25");
                EventBus.getDefault().post(message);
            }
        });
    }
    // endregion

}
