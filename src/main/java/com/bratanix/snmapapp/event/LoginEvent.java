/*
 * Carries login, verification-code and registration results together with the user's tokens and
 * profile, and persists them. updateUserInfo writes every profile field through SpUtil and opens
 * or closes the SignalR connection. It then posts an EventBus message announcing login or logout;
 * passing null takes the logout path.
 */
package com.bratanix.snmapapp.event;

import android.content.Context;

import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.utils.SignalRHelper;
import com.bratanix.snmapapp.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 只可以存放与用户信息有关的
 */
public class LoginEvent {

    public static final int STATUS_PASSWORD_LOGIN_FAILED = 0;//密码登录失败
    public static final int STATUS_PASSWORD_LOGIN_SUCCESS = 1;//密码登录成功

    public static final int STATUS_SEND_CODE_FAILED = 2;//发送验证码失败
    public static final int STATUS_SEND_CODE_SUCCESS = 3;//发送验证码成功

    public static final int STATUS_CODE_LOGIN_FAILED = 4;//验证码登录失败
    public static final int STATUS_CODE_LOGIN_SUCCESS = 5;//验证码登录成功

    public static final int STATUS_REGISTER_FAILED = 6;//注册失败
    public static final int STATUS_REGISTER_SUCCESS = 7;//注册成功

    public static final int CODE_MISMATCH = 0;//不匹配
    public static final int CODE_SERVICE_ERROR = 1;//服务端异常

    public static final String SEX_OF_MALE = "1";//男性
    public static final String SEX_OF_FEMALE = "2";//女性

    public String accessToken;//AccessToken
    public String refreshToken;//refreshToken

    public String userID;
    public String userName;
    public String phone;
    public String headImgUrl;
    public String realName;
    public String email;
    public String birthday;
    public String sex;//1:男，2:女

    public String message;//登录异常信息
    /**
     * Holds one of the STATUS_ values; the odd ones mark success and the even ones failure.
     */
    public int status;//登录状态
    /**
     * Neither constructor sets it, so it reads 0, the same value as CODE_MISMATCH, unless
     * assigned.
     */
    public int errorCode;//登录异常码,0代表不匹配,1代表服务端异常

    public LoginEvent() {

    }

    /**
     * Fills only message and status; every token and profile field stays null.
     */
    public LoginEvent(String message, int status) {
        this.message = message;
        this.status = status;
    }

    @Override
    public String toString() {
        // Email, birthday and sex are left out of this string.
        return "LoginEvent{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", realName='" + realName + '\'' +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", errorCode=" + errorCode +
                '}';
    }


    /**
     * 保存用户信息，传入null时清除用户信息（退出登录）
     */
    public static void updateUserInfo(Context context, LoginEvent loginEvent) {
        boolean hasLogout = loginEvent == null;
        if (hasLogout) {
            // On logout the SignalR connection is removed before any stored value is cleared.
            SignalRHelper.getInstance().removeSignalRConnection();
        }
        // Each key gets an empty string on logout; on login the field value is passed as is, even
        // when it is null.
        SpUtil.setString(context, "SP_FLAG_ACCESS_TOKEN", hasLogout ? "" : loginEvent.accessToken);
        SpUtil.setString(context, "SP_FLAG_REFRESH_TOKEN", hasLogout ? "" : loginEvent.refreshToken);
        SpUtil.setString(context, "SP_FLAG_USER_ID", hasLogout ? "" : loginEvent.userID);
        SpUtil.setString(context, "SP_FLAG_USER_NAME", hasLogout ? "" : loginEvent.userName);
        SpUtil.setString(context, "SP_FLAG_USER_PHONE", hasLogout ? "" : loginEvent.phone);
        SpUtil.setString(context, "SP_FLAG_USER_HEAD_IMG_URL", hasLogout ? "" : loginEvent.headImgUrl);
        SpUtil.setString(context, "SP_FLAG_USER_REAL_NAME", hasLogout ? "" : loginEvent.realName);
        SpUtil.setString(context, "SP_FLAG_USER_EMAIL", hasLogout ? "" : loginEvent.email);
        SpUtil.setString(context, "SP_FLAG_USER_BIRTHDAY", hasLogout ? "" : loginEvent.birthday);
        // Sex is reset to SEX_OF_MALE on logout rather than emptied.
        SpUtil.setString(context, "SP_FLAG_USER_SEX", hasLogout ? LoginEvent.SEX_OF_MALE : loginEvent.sex);
        SpUtil.setBoolean(context, "SP_FLAG_IS_LOGIN", !hasLogout);
        if (!hasLogout) {
            // The SignalR connection is created only after the login flag and every field have
            // been written.
            SignalRHelper.getInstance().createSignalRConnection();
        }

        //通知其他页面登录状态已变化

        if (!hasLogout) {
            // The notifications are posted last, after the stored values and the connection have
            // changed.
            EventBus.getDefault().post(new EventBusMessageBean("BUS_LOGIN_AND_SET_USER_INFO_TO_SP_SUCCESS", null));
        } else {
            EventBus.getDefault().post(new EventBusMessageBean("BUS_LOGOUT_AND_CLEAR_ALL_DATA", null));
        }

    }
}
