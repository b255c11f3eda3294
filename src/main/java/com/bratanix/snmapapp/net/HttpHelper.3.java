package com.bratanix.snmapapp.net;
import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UseFeedbackBean;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.MD5Encoder;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.SystemUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class HttpHelper {
    private String mDeviceType = "1";

    /**
     * 网络请求后的Json解析结果回调接口
     */
    public interface JsonCallback {
        void onParseSuccess(JsonObject data);

        void onParseError(String msg, Exception e);

        void onRequestFailure(Call call, Exception e);
    }

    /**
     * 从文件路径中获取文件名
     */
    private String getFileName(String filePath) {
        if(filePath == null) {
            return "default.jpg";
        }

        String[] filePathArr = filePath.split("/");
        return filePathArr[filePathArr.length - 1];
    }


    /**
     * 上传头像图片
     * <br />
     * 使用Multipart表单方式提交参数
     *
     * @param relativepath 头像文件相对路径
     */
    public void uploadHeadImgRequest(String relativepath, Callback callback) {
        RequestBody requestBody = new MultipartBody.Builder("--------------------mdc--------------------")// 表单分隔符
                .setType(MultipartBody.FORM)// 表单类型
                .addFormDataPart("userId", SpUtil.getUserId())
                .addFormDataPart("relativepath", relativepath)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "User/UpdateUserHeadImg");
        sendPostRequest(url, requestBody, callback);
    }

    /**
     * 用户名唯一性检查
     *
     * @param userName
     */
    public void userNameUniqueCheckRequest(String userName) {
        RequestBody formBody = new FormBody.Builder()
                .add("name", userName)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "User/CheckLoginName");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", "用户名唯一性检查失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (!StringUtil.isEmpty(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(fullData);
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", serviceReturnBean.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_USER_NAME_UNIQUE_CHECK_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 修改用户信息
     *
     * @param data 数据结构
     * @param busFlag 通信总线标志
     */
    public void updateUserInfoRequest(String data, String busFlag) {
        RequestBody formBody = new FormBody.Builder()
                .add("data", data)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "User/SaveUserInfo");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(busFlag, "访问修改用户信息服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (!StringUtil.isEmpty(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean(busFlag, modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(busFlag, "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 修改登录密码
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void updatePasswordRequest(String oldPwd, String newPwd) {
        String oldPasswordMD5 = MD5Encoder.encode(oldPwd);
        String newPasswordMD5 = MD5Encoder.encode(newPwd);

        String deviceId = SystemUtil.getDeviceId();
        RequestBody formBody = new FormBody.Builder()
                .add("userName", SpUtil.getUserName())
                .add("oldPwd", oldPasswordMD5)
                .add("newPwd", newPasswordMD5)
                .add("deviceType", mDeviceType)
                .add("equipmentid", deviceId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "Login/UpdatePWD");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", "访问修改密码服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (!StringUtil.isEmpty(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UPDATE_PASSWORD_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 忘记登录密码
     *
     * @param phoneNumber 手机号码
     * @param phoneCode 手机验证码
     * @param newPassword 新密码
     */
    public void forgetPasswordRequest(String phoneNumber, String phoneCode, String newPassword) {
        String newPasswordMD5 = MD5Encoder.encode(newPassword);

        String deviceId = SystemUtil.getDeviceId();
        RequestBody formBody = new FormBody.Builder()
                .add("phone", phoneNumber)
                .add("code", phoneCode)
                .add("newPwd", newPasswordMD5)
                .add("equipmentid", deviceId)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "Login/ForgetPWD");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", "访问忘记密码服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (!StringUtil.isEmpty(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean modifyResult = new ServiceReturnBean(fullData);
                    if (modifyResult.isSuccess && modifyResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", true));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", modifyResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_FORGET_PASSWORD_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }

    /**
     * 平台扫码登录
     *
     * @param guid 平台扫码登录验证标识
     */
    public void scanLoginRequest(String guid) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?guid=%s", "http://api.survey-platform.example/api/", "Login/SMLogin", guid);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onResponse", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", true));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SCAN_LOGIN_COMPLETE", "访问平台扫码登录服务失败"));
            }
        });
    }

    /**
     * 验证手机号码是否存在，并发送手机验证码
     *
     * @param phoneNumber 手机号码
     * @param order 验证类型，为"1"时使用EVENT_BUS_VERIFY_PHONE_COMPLETE事件，否则使用EVENT_BUS_VERIFY_PHONE_COMPLETE2事件
     */
    public void verifyPhoneRequest(String phoneNumber, String order) {
        final String finalBusFlag = "1".equals(order) ? "EVENT_BUS_VERIFY_PHONE_COMPLETE" : "EVENT_BUS_VERIFY_PHONE_COMPLETE2";
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s&order=%s", "http://api.survey-platform.example/api/", "Login/VerifyMobileEx", phoneNumber, order);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "success_" + JsonUtil.jsonElementToString(serviceReturnBean.resultValue)));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean(finalBusFlag, "访问验证码发送服务失败"));
            }
        });
    }

    /**
     * 验证邮箱是否存在，并发送邮箱验证码
     *
     * @param email 邮箱
     */
    public void verifyEmailRequest(String email) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?email=%s", "http://api.survey-platform.example/api/", "User/SendemailEx", email);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "success_" + JsonUtil.jsonElementToString(serviceReturnBean.resultValue)));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_VERIFY_EMAIL_COMPLETE", "访问验证码发送服务失败"));
            }
        });
    }

    /**
     * 下载使用反馈信息
     *
     * @param pageSize  页大小
     * @param pageIndex 页数
     */
    public void downloadUseFeedbackRequest(int pageSize, int pageIndex) {
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?pageSize=%s&pageIndex=%s", "http://api.survey-platform.example/api/", "UserQuestion/GetUserQuestion", pageSize, pageIndex);
        sendGetRequest(url, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject data) {
                Log.e("onParseSuccess", data.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(data);
                if(serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    List<UseFeedbackBean> useFeedbackBeanList = new LinkedList<>();

                    data = serviceReturnBean.resultValue.getAsJsonObject();
                    JsonArray jsonArray = data.get("RESULT").getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement jsonElement = jsonArray.get(i);
                        JsonObject jsonObj = jsonElement.getAsJsonObject();
                        String feedbackExplain = JsonUtil.jsonElementToString(jsonObj.get("QUESTIONEXPLAIN"));
                        String feedbackTime = JsonUtil.jsonElementToString(jsonObj.get("RKSJ"));
                        String questionType = JsonUtil.jsonElementToString(jsonObj.get("QUESTIONTYPE"));
                        String usagePlatform = JsonUtil.jsonElementToString(jsonObj.get("PLATFORMTYPE"));
                        String phoneModel = JsonUtil.jsonElementToString(jsonObj.get("UNITTYPE"));
                        // 获取运营反馈图片
                        ArrayList<String> feedbackPicture = new ArrayList<>();
                        getFiles(jsonObj, feedbackPicture);
                        // 获取运营回复信息
                        String replyInfo = "";
                        String replyTime = "";
                        JsonArray answerJsonArray = jsonObj.getAsJsonArray("ANSWERS");
                        ArrayList<String> replyPicture = new ArrayList<>();
                        if(answerJsonArray.size() > 0) {
                            JsonElement answerJsonElement = answerJsonArray.get(0);
                            JsonObject answerJsonObj = answerJsonElement.getAsJsonObject();
                            replyInfo = JsonUtil.jsonElementToString(answerJsonObj.get("ANSWERINFO"));
                            replyTime = JsonUtil.jsonElementToString(answerJsonObj.get("RKSJ"));
                            // 获取运营回复图片
                            getFiles(answerJsonObj, replyPicture);
                        }

                        useFeedbackBeanList.add(new UseFeedbackBean(feedbackExplain, feedbackTime, questionType, usagePlatform, phoneModel, feedbackPicture, replyInfo, replyTime, replyPicture));
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", useFeedbackBeanList));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String msg, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_USE_FEEDBACK_COMPLETE", "访问获取使用反馈服务失败"));
            }
        });
    }

    /**
     * 获取使用反馈中FILES数组里各文件的FILEPATH
     */
    private void getFiles(JsonObject jsonObj, ArrayList<String> filePath) {
        JsonArray jsonArray = jsonObj.getAsJsonArray("FILES");
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonElement = jsonArray.get(i);
            jsonObj = jsonElement.getAsJsonObject();
            filePath.add(JsonUtil.jsonElementToString(jsonObj.get("FILEPATH")));
        }
    }

    /**
     * 发送使用反馈信息
     *
     * @param useFeedbackBean 使用反馈
     * @param files           附件文件信息
     */
    public void sendUseFeedbackRequest(UseFeedbackBean useFeedbackBean, String files) {
        JSONObject info = new JSONObject();
        try {
            info.put("Questionexplain", useFeedbackBean.feedbackInfo);
            info.put("Questiontype", useFeedbackBean.questionType);
            info.put("PLATFORMTYPE", useFeedbackBean.usagePlatform);
            info.put("UNITTYPE", useFeedbackBean.phoneModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody formBody = new FormBody.Builder()
                .add("info", info.toString())
                .add("fjDtos", files)
                .build();
        String url = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://api.survey-platform.example/api/", "UserQuestion/SaveUserQuestion");
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "访问发送使用反馈服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);

                if (!StringUtil.isEmpty(result)) {
                    JsonObject fullData = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean sendFeedbackResult = new ServiceReturnBean(fullData);

                    if (sendFeedbackResult.isSuccess && sendFeedbackResult.resultState) {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "success_" + sendFeedbackResult.resultDescription));
                    } else {
                        EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", sendFeedbackResult.resultDescription));
                    }
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_SEND_USE_FEEDBACK_COMPLETE", "返回值解析失败"));
                }
            }
        };
        sendPostRequest(url, formBody, callback);
    }
}
