package com.bratanix.snmapapp.net;

import android.content.Context;
import android.util.Log;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.event.CertifiedEvent;
import com.bratanix.snmapapp.event.LoginEvent;
import com.bratanix.snmapapp.utils.FileUtil;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    public interface JsonCallback {
        void onParseSuccess(JsonObject jsonObject);//解析成功
        void onParseError(String jsonString, Exception e);// json string转JsonObject失败
        void onRequestFailure(Call call, Exception e);//请求失败
    }

    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
    private String mDeviceType = "1";

    private void commonLoginRequest(int loginCategory, String address, FormBody formBody, int successFlag, int failureFlag) {
        sendPostRequest(address, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                LoginEvent event = new LoginEvent(loginCategory == 0 ? "访问注册服务失败" : "访问登录服务失败", failureFlag);
                event.errorCode = 1;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // 返回值含有令牌，不写入日志
                Log.e("onResponse", "login response received");
                if (!StringUtil.isEmpty(result)) {
                    LoginEvent event;
                    try {
                        JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            event = new LoginEvent(rootObject.toString(), successFlag);
                            JsonObject resultObject = serviceReturnBean.resultValue.getAsJsonObject();
                            JsonObject doubleTokenObject = resultObject.get("DOUBLETOKEN").getAsJsonObject();
                            JsonObject accessTokenObject = doubleTokenObject.get("ACCESSTOKEN").getAsJsonObject();
                            JsonObject refreshTokenObject = doubleTokenObject.get("REFRESHTOKEN").getAsJsonObject();
                            event.accessToken = JsonUtil.jsonElementToString(accessTokenObject.get("TOKENCONTENT"));
                            event.refreshToken = JsonUtil.jsonElementToString(refreshTokenObject.get("TOKENCONTENT"));
                            event.userID = JsonUtil.jsonElementToString(resultObject.get("ID"));
                            event.userName = JsonUtil.jsonElementToString(resultObject.get("NAME"));
                            event.phone = JsonUtil.jsonElementToString(resultObject.get("MOBILE"));
                            event.headImgUrl = JsonUtil.jsonElementToString(resultObject.get("PHOTOPATH"));
                            event.realName = JsonUtil.jsonElementToString(resultObject.get("REALNAME"));
                            event.email = JsonUtil.jsonElementToString(resultObject.get("EMAIL"));
                            event.birthday = JsonUtil.jsonElementToString(resultObject.get("BIRTHDAY"));
                            event.sex = JsonUtil.jsonElementToString(resultObject.get("SEX"));
                            //启动在线上传
                            OnlineUploader.singleUploader().startUploadOnline();
                            //下载用户头像
                            HttpHelper.this.downloadHeadImage(event.userID, event.headImgUrl);
                        } else {
                            String defaultHintMessage = loginCategory == 0 ? "访问注册服务失败" : "用户账户信息验证失败";
                            JsonElement resultDescription = rootObject.get("RESULTDESCRIPTION");
                            if (resultDescription != null && !resultDescription.isJsonNull()) {
                                String errorHintMessage = JsonUtil.jsonElementToString(resultDescription);
                                event = new LoginEvent(errorHintMessage, failureFlag);
                                event.errorCode = 0;
                            } else {
                                event = new LoginEvent(defaultHintMessage, failureFlag);
                                event.errorCode = 1;
                            }
                        }
                    } catch (Exception e) {
                        event = new LoginEvent("服务返回值解析失败", failureFlag);
                        event.errorCode = 1;
                    }
                    EventBus.getDefault().post(event);
                } else {
                    LoginEvent event = new LoginEvent("返回值解析失败", failureFlag);
                    event.errorCode = 1;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    public ImageDownloader downloadHeadImage(String userId, String photoUrl) {
        String dir = SnMapConstant.SavePath.HEAD_IMAGE_DIR;
        FileUtil.createDir(dir);
        ImageDownloader imageDownloader = ImageDownloader.singleInstance();
        String savePath = dir + userId + "_" + FileUtil.getFileNameByFilePath(photoUrl);
        if (!isInsideDir(dir, savePath)) {
            Log.e("downloadHeadImage", "invalid head image path");
            return imageDownloader;
        }
        imageDownloader.startDownload(photoUrl, savePath);
        return imageDownloader;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void sendAuthorizedLoginRequest(final String code, String oAuthType) {
        FormBody formBody = new FormBody.Builder()
                .add("code", code)
                .add("state", "test")
                .add("oauthType", oAuthType)
                .add("deviceType", mDeviceType)
                .build();
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://gis-service.example/api/", "Login/LoginOAuthForMobile");
        sendPostRequest(loginAddress, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "三方授权登录服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (!StringUtil.isEmpty(result)) {
                    JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                    Object messageObject;
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        JsonObject wechatRootObject = serviceReturnBean.resultValue.getAsJsonObject();
                        String openId = JsonUtil.jsonElementToString(wechatRootObject.get("OPENID"));
                        String nickname = JsonUtil.jsonElementToString(wechatRootObject.get("NICKNAME"));
                        String sex = JsonUtil.jsonElementToString(wechatRootObject.get("SEX"));
                        String photoUrl = JsonUtil.jsonElementToString(wechatRootObject.get("PICTURE"));
                        BindPhoneBean bindPhoneBean = new BindPhoneBean(code, openId, nickname, sex, photoUrl);
                        messageObject = bindPhoneBean;
                    } else {
                        messageObject = serviceReturnBean.resultDescription;
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", messageObject));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }

    public void sendAuthorizedLoginOfQqRequest(final BindPhoneBean bindPhoneBean) {
        String openId = bindPhoneBean.openId;
        String nickname = bindPhoneBean.nickname;
        String sex = bindPhoneBean.sex;
        String photoUrl = bindPhoneBean.picture;
        JSONObject userInfoJsonObject = new JSONObject();
        try {
            userInfoJsonObject.put("openId", openId);
            userInfoJsonObject.put("nickname", nickname);
            userInfoJsonObject.put("sex", sex);
            userInfoJsonObject.put("picture", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FormBody formBody = new FormBody.Builder()
                .add("userinfo", userInfoJsonObject.toString())
                .add("deviceType", mDeviceType)
                .build();
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://gis-service.example/api/", "Login/LoginOAuthForMobileByQQ");
        sendPostRequest(loginAddress, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "三方授权登录服务失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (!StringUtil.isEmpty(result)) {
                    JsonObject rootObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(rootObject);
                    Object messageObject;
                    if (serviceReturnBean.isSuccess) {
                        if (serviceReturnBean.resultState) {
                            messageObject = bindPhoneBean;
                        } else {
                            messageObject = "登录成功";
                        }
                    } else {
                        messageObject = serviceReturnBean.resultDescription;
                    }
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", messageObject));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_AUTHORIZED_LOGIN_COMPLETE", "返回值解析失败"));
                }
            }
        });
    }


    public void bindPhoneRequest(String oauthType, final BindPhoneBean bindPhoneBean) {
        String openId = bindPhoneBean.openId;
        String nickname = bindPhoneBean.nickname;
        String sex = bindPhoneBean.sex;
        String photoUrl = bindPhoneBean.picture;
        JSONObject userInfoJsonObject = new JSONObject();
        try {
            userInfoJsonObject.put("openId", openId);
            userInfoJsonObject.put("nickname", nickname);
            userInfoJsonObject.put("sex", sex);
            userInfoJsonObject.put("picture", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String code = !StringUtil.isEmpty(bindPhoneBean.code) ? bindPhoneBean.code : ""; //code为空时传空字符串
        FormBody formBody = new FormBody.Builder()
                .add("userinfo", userInfoJsonObject.toString())
                .add("phoneNumber", bindPhoneBean.phone)
                .add("code", code)
                .add("oauthType", oauthType)
                .add("deviceType", mDeviceType)
                .build();

        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://gis-service.example/api/", "Login/BindphoneNumberForMobile");
        commonLoginRequest(1, loginAddress, formBody, 1, 0);
    }

    public void unbindPhoneRequest(String oauthType, final String spFlag) {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?userid=%s&oauthType=%s&operation=delete", "http://gis-service.example/api/", "Login/BindOrCancelOauth", SpUtil.getUserId(), oauthType);
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    SpUtil.setBoolean(SnMapApplication.getApplication().getApplicationContext(), spFlag, false);
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", true));
                } else {
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_UNBIND_PHONE_COMPLETE", "解绑手机号失败"));
            }
        });
    }

    public void downloadBindStateRequest() {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://gis-service.example/api/", "User/GetUserInfoForMobile");
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onResponse", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    JsonObject rootObject = serviceReturnBean.resultValue.getAsJsonObject();
                    Context context = SnMapApplication.getApplication().getApplicationContext();
                    JsonObject resultObject = rootObject.getAsJsonObject("RESULT");

                    String name = JsonUtil.jsonElementToString(resultObject.get("NAME"));
                    String phone = JsonUtil.jsonElementToString(resultObject.get("MOBILE"));
                    String headImgUrl = JsonUtil.jsonElementToString(resultObject.get("PHOTOPATH"));
                    String realName = JsonUtil.jsonElementToString(resultObject.get("REALNAME"));
                    String email = JsonUtil.jsonElementToString(resultObject.get("EMAIL"));
                    String birthday = JsonUtil.jsonElementToString(resultObject.get("BIRTHDAY"));
                    String sex = JsonUtil.jsonElementToString(resultObject.get("SEX"));
                    SpUtil.setString(context, "SP_FLAG_USER_NAME", name);
                    SpUtil.setString(context, "SP_FLAG_USER_PHONE", phone);
                    SpUtil.setString(context, "SP_FLAG_USER_HEAD_IMG_URL", headImgUrl);
                    SpUtil.setString(context, "SP_FLAG_USER_REAL_NAME", realName);
                    SpUtil.setString(context, "SP_FLAG_USER_EMAIL", email);
                    SpUtil.setString(context, "SP_FLAG_USER_BIRTHDAY", birthday);
                    SpUtil.setString(context, "SP_FLAG_USER_SEX", sex);
                    //下载用户头像
                    HttpHelper.this.downloadHeadImage(SpUtil.getUserId(), headImgUrl);

                    SpUtil.setBoolean(context, "SP_FLAG_IS_WECHAT_LOGIN", rootObject.get("OAUTHTYPE_WX").isJsonObject());
                    SpUtil.setBoolean(context, "SP_FLAG_IS_QQ_LOGIN", rootObject.get("OAUTHTYPE_QQ").isJsonObject());
                    SpUtil.setBoolean(context, "SP_FLAG_IS_DINGTALK_LOGIN", rootObject.get("OAUTHTYPE_DD").isJsonObject());

                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_BIND_STATE_COMPLETE", true));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());

            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
            }
        });
    }

    public void sendCodeRequest(String phone, int codeCategory) {
        String loginAddress;
        if (codeCategory == 0) {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", "http://gis-service.example/api/", "Login/GetPhoneCode", phone);
        } else if (codeCategory == 1) {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", "http://gis-service.example/api/", "Login/GetPhoneMessage", phone);
        } else {
            loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s?phoneNumber=%s", "http://gis-service.example/api/", "Login/GetCode", phone);
        }
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                LoginEvent event;
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    event = new LoginEvent(serviceReturnBean.resultDescription, 3);
                } else {
                    event = new LoginEvent(serviceReturnBean.resultDescription, 2);
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                LoginEvent event = new LoginEvent("返回值解析失败", 2);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                LoginEvent event = new LoginEvent("访问验证码发送服务失败", 2);
                EventBus.getDefault().post(event);
            }
        });
    }

    public void sendLoginCertifiedRequest() {
        String loginAddress = String.format(Locale.TRADITIONAL_CHINESE, "%s%s", "http://gis-service.example/api/", "Login/CheckLoginStatus");
        sendGetRequest(loginAddress, new JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                    EventBus.getDefault().post(new CertifiedEvent(0, "登录成功"));
                } else {
                    EventBus.getDefault().post(new CertifiedEvent(1, serviceReturnBean.resultDescription));
                }
            }

            @Override
            public void onParseError(String jsonString, Exception e) {
                Log.e("onParseError", e.toString());
                EventBus.getDefault().post(new CertifiedEvent(1, "返回值解析失败"));
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                EventBus.getDefault().post(new CertifiedEvent(2, "访问登录验证服务失败"));
            }
        });
    }

    //上传文件到服务器
    public void uploadFileRequest(int category, String filePath, Callback callback) {
        String LJ;
        switch (category) {
            case 1:
                LJ = "Feedbacks" + File.separator + SpUtil.getUserId();
                break;
            case 2:
                ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
                String projectID = (projectBean != null ? projectBean.getID() : "未知任务ID");
                LJ = "ProjectFiles" + File.separator + projectID;
                break;
            case 3:
                LJ = "DataImport" + File.separator + SpUtil.getUserId();
                break;
            default:
                LJ = "ProfilePhotos";
                break;
        }

        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        RequestBody multipartBody = new MultipartBody.Builder("--------------------mdc--------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", getFileName(filePath), requestBody)
                .addFormDataPart("LJ", LJ)
                .build();
        String uploadAddress = "http://gis-service.example/FileUpload/api/UpLoad/FileSave";
        sendPostRequest(uploadAddress, multipartBody, callback);
    }

    //上传文件到服务器
    public void uploadShpAndAllSameNameFileRequest(List<File> files, Callback callback) {
        String fileName = files.get(0).getName();
        String fileBaseName = fileName.substring(0, fileName.lastIndexOf("."));
        String LJ = "DataImport" + File.separator + SpUtil.getUserId() + File.separator + fileBaseName + File.separator;
        MultipartBody.Builder uploadBuilder = new MultipartBody.Builder("--------------------mdc--------------------")
                .setType(MultipartBody.FORM)
                .addFormDataPart("LJ", LJ);
        for (File file : files) {
            uploadBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
        }

        String uploadAddress = "http://gis-service.example/FileUpload/api/UpLoad/UploadShapefile";
        sendPostRequest(uploadAddress, uploadBuilder.build(), callback);
    }

}
