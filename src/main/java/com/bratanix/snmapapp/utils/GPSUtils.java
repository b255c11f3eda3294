/*
 * Checks whether the GPS location provider is enabled and opens the system screen for
 * location-source settings so the user can turn it on.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import java.util.Objects;

/**
 * @description: GPS工具类
 */
public class GPSUtils {
    /**
     * 判断gps是否开启
     *
     * @param context：上下文
     * @return true：开启；false：关闭
     */
    public static boolean gpsIsOpen(Context context) {
        boolean gpsEnabled = false;
        // requireNonNull throws on a null context; a missing LocationManager is logged and
        // reported as disabled.
        LocationManager locationManager = (LocationManager) Objects.requireNonNull(context).getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            Log.e("GPS", "设备暂不支持GPS精确定位");
        }
        return gpsEnabled;
    }

    public static void jumpToGpsSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }
}
