/*
 * Reads the stored login flag and, when it is false, opens the login screen while still returning
 * false so the caller can stop its own action.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.content.Intent;

import com.bratanix.snmapapp.ui.activity.LoginActivity;

/**
 * @description: 登录相关工具类
 */
public class LoginUtil {

    /**
     * 检查是否已登录，未登录时跳转到登录页
     *
     * @return 是否已登录
     */
    public static boolean checkIsLogin(Activity activity) {
        boolean isLogin = SpUtil.getIsLogin();
        if (!isLogin) {
            // The current activity stays on the back stack; the caller decides whether to finish
            // it.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return isLogin;
    }
}
