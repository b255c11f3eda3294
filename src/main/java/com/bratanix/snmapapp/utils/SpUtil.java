/*
 * Stores and reads settings in one private SharedPreferences file named by FIELD_SP_NAME. Every
 * typed getter and setter opens that same file on each call, so a value written through any of
 * them is visible to all the others. The no-argument getters at the end read user and login fields
 * with the application Context from SnMapApplication, and return false or an empty string when a
 * key was never written. Setters use apply(), so the in-memory value changes at once and the disk
 * write happens in the background; a read right after a set already sees the new value.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratanix.snmapapp.SnMapApplication;

/**
 * @ClassName SpUtil
 * @Description SharedPreferences工具类
 */

public class SpUtil {


    /**
     * Sp名称
     */
    private static final String FIELD_SP_NAME = "SnMapApp";

    /**
     * 获取SharedPreferences的data模块Boolean值
     *
     * @param context Context
     * @param key     索引key
     * @return boolean Boolean值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // The file is looked up by name on every call, and Android returns the same
        // SharedPreferences instance for the same name within a process, so all methods here share
        // one in-memory state.
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        // defValue is returned only when the key is absent; if the key holds a value of another
        // type, SharedPreferences throws ClassCastException.
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 设置SharedPreferences的data模块Boolean值
     *
     * @param context Context
     * @param key     索引key
     * @param value   Boolean值
     */
    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        // apply() reports no result, so a failed disk write is not seen here; commit() would block
        // and return whether it succeeded.
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 设置SharedPreferences的data模块String值
     *
     * @param context Context
     * @param key     索引key
     * @param value   String值
     */
    public static void setString(Context context, final String key, final String value) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        // Passing null as value removes the key, so a later getString on it returns the caller's
        // default.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 获取SharedPreferences的data模块String值
     *
     * @param context Context
     * @param key     索引key
     * @return String String值
     */
    public static String getString(Context context, final String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 设置SharedPreferences的data模块int值
     *
     * @param context Context
     * @param key     索引key
     * @param value   int值
     */
    public static void setInt(Context context, final String key, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        // A key written as int must be read back with getInt; reading it with getFloat or
        // getString throws ClassCastException.
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * 获取SharedPreferences的data模块int值
     *
     * @param context Context
     * @param key     索引key
     * @return int int值
     */
    public static int getInt(Context context, final String key, final int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * 设置SharedPreferences的data模块Float值
     *
     * @param context Context
     * @param key     索引key
     * @param value   Float值
     */
    public static void setFloat(Context context, final String key, final float value) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * 获取SharedPreferences的data模块Float值
     *
     * @param context Context
     * @param key     索引key
     * @return Float Float值
     */
    public static Float getFloat(Context context, final String key, final float defValue) {
        SharedPreferences preferences = context.getSharedPreferences(FIELD_SP_NAME, Context.MODE_PRIVATE);
        // The primitive float from SharedPreferences is autoboxed into the Float return type, so
        // the result is never null.
        return preferences.getFloat(key, defValue);
    }

    /**
     * sp号码登录状态
     */
    private static final String SP_FLAG_IS_LOGIN = "SP_FLAG_IS_LOGIN";
    /**
     * sp号码access token
     */
    private static final String SP_FLAG_ACCESS_TOKEN = "SP_FLAG_ACCESS_TOKEN";
    /**
     * sp号码refresh token
     */
    private static final String SP_FLAG_REFRESH_TOKEN = "SP_FLAG_REFRESH_TOKEN";
    /**
     * sp号码userId
     */
    private static final String SP_FLAG_USER_ID = "SP_FLAG_USER_ID";
    /**
     * sp号码用户名
     */
    private static final String SP_FLAG_USER_NAME = "SP_FLAG_USER_NAME";
    /**
     * sp号码手机
     */
    private static final String SP_FLAG_USER_PHONE = "SP_FLAG_USER_PHONE";
    /**
     * sp号码用户头像
     */
    private static final String SP_FLAG_USER_HEAD_IMG_URL = "SP_FLAG_USER_HEAD_IMG_URL";
    /**
     * sp号码用户真实姓名
     */
    private static final String SP_FLAG_USER_REAL_NAME = "SP_FLAG_USER_REAL_NAME";
    /**
     * sp号码用户邮箱
     */
    private static final String SP_FLAG_USER_EMAIL = "SP_FLAG_USER_EMAIL";
    /**
     * sp号码用户生日
     */
    private static final String SP_FLAG_USER_BIRTHDAY = "SP_FLAG_USER_BIRTHDAY";
    /**
     * sp号码用户性别
     */
    private static final String SP_FLAG_USER_SEX = "SP_FLAG_USER_SEX";
    /**
     * sp首选联系人号码
     */
    private static final String SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE = "SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE";
    /**
     * sp第三方微信登录标记
     */
    private static final String SP_FLAG_IS_WECHAT_LOGIN = "SP_FLAG_IS_WECHAT_LOGIN";
    /**
     * sp第三方qq登录标记
     */
    private static final String SP_FLAG_IS_QQ_LOGIN = "SP_FLAG_IS_QQ_LOGIN";
    /**
     * sp第三方钉钉登录标记
     */
    private static final String SP_FLAG_IS_DINGTALK_LOGIN = "SP_FLAG_IS_DINGTALK_LOGIN";

   /**
    * Defaults to false, so until SP_FLAG_IS_LOGIN is written the user counts as logged out.
    */
   public static boolean getIsLogin() {
        return getBoolean(SnMapApplication.getApplication(), SP_FLAG_IS_LOGIN, false);
    }

    public static String getAccessToken() {
        // A missing token comes back as "" rather than null, so callers see no difference between
        // an absent token and a stored empty one.
        return getString(SnMapApplication.getApplication(), SP_FLAG_ACCESS_TOKEN, "");
    }

    public static String getRefreshToken() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_REFRESH_TOKEN, "");
    }

    /**
     * Each profile getter from here down falls back to "" when its key is absent, and each reads
     * its own key, so the fields can be missing independently.
     */
    public static String getUserId() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_ID, "");
    }

    public static String getUserName() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_NAME, "");
    }

    public static String getUserPhone() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_PHONE, "");
    }

    public static String getUserHeadImgUrl() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_HEAD_IMG_URL, "");
    }

    public static String getUserRealName() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_REAL_NAME, "");
    }

    public static String getUserEmail() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_EMAIL, "");
    }

    public static String getUserBirthday() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_BIRTHDAY, "");
    }

    public static String getUserSex() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_USER_SEX, "");
    }

    public static String getFirstChoiceContactsPhone() {
        return getString(SnMapApplication.getApplication(), SP_FLAG_FIRST_CHOICE_CONTACTS_PHONE, "");
    }

    /**
     * Each third-party login flag has its own key and defaults to false, so more than one can read
     * true if more than one was written.
     */
    public static boolean getIsWechatLogin() {
        return getBoolean(SnMapApplication.getApplication(), SP_FLAG_IS_WECHAT_LOGIN, false);
    }

    public static boolean getIsQqLogin() {
        return getBoolean(SnMapApplication.getApplication(), SP_FLAG_IS_QQ_LOGIN, false);
    }

    public static boolean getIsDingtalkLogin() {
        return getBoolean(SnMapApplication.getApplication(), SP_FLAG_IS_DINGTALK_LOGIN, false);
    }
}
