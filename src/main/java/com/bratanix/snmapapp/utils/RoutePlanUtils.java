/*
 * Opens an installed map app with a route from the user's current GPS fix to a destination. The
 * public method checks, in order, that AMap or Baidu Maps is installed, that the destination is
 * valid and that a valid current location exists, showing a toast and stopping at the first
 * failure; it then prefers AMap and falls back to Baidu Maps. Each route method converts both
 * points with PositionUtil, builds that app's URI and starts an ACTION_VIEW intent limited to that
 * app's package.
 */
package com.bratanix.snmapapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class RoutePlanUtils {
    private static final String AMAP_APP_PACKAGE_NAME = "com.autonavi.minimap";
    private static final String BDMAP_APP_PACKAGE_NAME = "com.baidu.BaiduMap";

    /**
     * 使用高德地图规划路线，未安装高德地图时使用百度地图
     */
    public static void goToAMapAppForRoutePlanning(Activity activity, double desLat, double desLng, String desName) {
        if (!AppUtils.isAppInstalled(AMAP_APP_PACKAGE_NAME) && !AppUtils.isAppInstalled(BDMAP_APP_PACKAGE_NAME)) {
            ToastUtils.showShort("请先安装高德地图或百度地图应用，之后进行导航");
            return;
        }

        if (!PositionUtil.isLatlngValid(desLat, desLng)) {
            ToastUtils.showShort("目的地坐标经纬度格式异常，不能跳转");
            return;
        }

        LatLng userLocation = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
        // A missing location and an invalid one are reported with different messages.
        if (userLocation == null) {
            ToastUtils.showShort("获取用户位置信息失败，请稍后再试");
            return;
        }

        if (!PositionUtil.isLatlngValid(userLocation)) {
            ToastUtils.showShort("获取用户当前坐标失败，请稍后再试");
            return;
        }

        /** 路线规划的起点坐标，暂设为用户当前坐标点 */
        double startLat = userLocation.getLatitude();
        double startLng = userLocation.getLongitude();
        // AMap wins when both apps are installed; Baidu Maps is used only when AMap is absent.
        if (AppUtils.isAppInstalled(AMAP_APP_PACKAGE_NAME)) {
            routePlanByAMapApp(activity, startLat, startLng, desLat, desLng, desName);
        } else {
            routePlanByBaiDuMapApp(activity, startLat, startLng, desLat, desLng, desName);
        }
    }

    private static void routePlanByBaiDuMapApp(Activity activity, double startLat, double startLng,
                                               double desLat, double desLng, String desName) {
        // Both points go through gps84_to_Bd09, and the URI declares them as bd09ll; a null result
        // from either conversion stops with a toast.
        PositionUtil.PositionBean currentLatlng2BDLatlng = PositionUtil.gps84_to_Bd09(startLat, startLng);
        PositionUtil.PositionBean desLatlng2BDLatlng = PositionUtil.gps84_to_Bd09(desLat, desLng);
        if (currentLatlng2BDLatlng == null || desLatlng2BDLatlng == null) {
            ToastUtils.showShort("坐标转化异常");
            return;
        }

        // Only the destination name is URI-encoded; each point is its converted latitude then
        // longitude, joined by a comma.
        String uriString = "baidumap://map/direction?" +
                "origin=name:我的位置|latlng:" + currentLatlng2BDLatlng.getWgLat() + "," + currentLatlng2BDLatlng.getWgLon() + "&" +
                "destination=name:" + Uri.encode(desName) + "|latlng:" + desLatlng2BDLatlng.getWgLat() + "," + desLatlng2BDLatlng.getWgLon() + "&" +
                "coord_type=bd09ll&" +
                "src=andr.gxsn.MDC_RockCave";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        // Setting the package keeps the intent from resolving to any other app.
        intent.setPackage(BDMAP_APP_PACKAGE_NAME);
        activity.startActivity(intent);
    }

    private static void routePlanByAMapApp(Activity activity, double startLat, double startLng,
                                           double desLat, double desLng, String desName) {
        // Both points go through gps84_To_Gcj02 before being placed in the URI; a null from either
        // stops with a toast.
        PositionUtil.PositionBean currentLatlng2GCJLatlng = PositionUtil.gps84_To_Gcj02(startLat, startLng);
        PositionUtil.PositionBean desLatlng2GCJLatlng = PositionUtil.gps84_To_Gcj02(desLat, desLng);
        if (currentLatlng2GCJLatlng == null || desLatlng2GCJLatlng == null) {
            ToastUtils.showShort("坐标转化异常");
            return;
        }

        // Start and destination ids are left empty, and the start always carries the fixed name
        // 我的位置.
        String uriString = "amapuri://route/plan/?" +
                "sid=&" +
                "slat=" + currentLatlng2GCJLatlng.getWgLat() + "&" +
                "slon=" + currentLatlng2GCJLatlng.getWgLon() + "&" +
                "sname=我的位置&" +
                "did=&" +
                "dlat=" + desLatlng2GCJLatlng.getWgLat() + "&" +
                "dlon=" + desLatlng2GCJLatlng.getWgLon() + "&" +
                "dname=" + Uri.encode(desName) + "&" +
                "dev=0&t=0";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        intent.setPackage(AMAP_APP_PACKAGE_NAME);
        activity.startActivity(intent);
    }
}
