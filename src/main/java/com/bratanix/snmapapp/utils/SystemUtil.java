/*
 * Reads device and app facts: the ANDROID_ID through DeviceUtils, this package's version name and
 * code, whether the OS is API 29 or newer, and the status bar height from the framework dimen
 * resource.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * 系统与app信息
 */
public class SystemUtil {

    /**
     * 设备标识（ANDROID_ID），取不到时为 ""
     */
    public static String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A failed package lookup gives "" here and 0 in getVersionCode.
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 是否是Android 10（Q）及以上
     */
    public static boolean isAboveAndroidQSystem() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getSystemStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, so the height falls
        // back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
