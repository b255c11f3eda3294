/*
 * Hands a driving route between two coordinates to one of three external map apps, each chosen by
 * its package-name constant. Each go*Route method follows the same order. It first checks that the
 * app is installed, otherwise it shows a toast and stops. It then validates both LatLngs with
 * PositionUtil.isLatlngValid and converts them with gps84_To_Gcj02, or gps84_to_Bd09 for the
 * BAIDU_MAP_APP_PACKAGE_NAME target. Finally it builds that app's URI, pins the Intent to the
 * package and starts it, and any exception along the way becomes a generic toast rather than
 * propagating.
 */
package com.bratanix.snmapapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.location.PositionUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * @description: 导航工具类
 */
public class MapRouteUtil {

    //高德地图包名
    public static String AMAP_MAP_APP_PACKAGE_NAME = "com.autonavi.minimap";

    //百度地图包名
    public static String BAIDU_MAP_APP_PACKAGE_NAME = "com.baidu.BaiduMap";

    //腾讯地图包名
    public static String TENCENT_MAP_APP_PACKAGE_NAME = "com.tencent.map";


    /**
     * 检测对应包名的应用是否存在
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 存在 true   不存在 false
     */
    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean flag = false;
        //获取所有已安装程序的包信息
        List<ApplicationInfo> applicationInfos = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : applicationInfos) {
            if (packageName.equals(info.packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 路线规划 (到达目的地)腾讯地图
     *
     * @param context         上下文
     * @param startLatLng     起点位置
     * @param endLatLng       终点位置
     * @param targetName      终点名称
     */
    public static void goTencentRoute(Context context, LatLng startLatLng, LatLng endLatLng, String targetName) {
        //判断 腾讯地图 应用是否安装
        if (!isInstalled(context, TENCENT_MAP_APP_PACKAGE_NAME)) {
            ToastUtils.showShort("请先安装腾讯地图应用，之后进行导航");
            return;
        }
        try {
            //坐标判断
            if (PositionUtil.isLatlngValid(startLatLng) && PositionUtil.isLatlngValid(endLatLng)) {
                // The converted values are read through getWgLat and getWgLon, although they hold
                // the converted coordinates.
                PositionUtil.PositionBean startPositionBean = PositionUtil.gps84_To_Gcj02(startLatLng.getLatitude(), startLatLng.getLongitude());
                PositionUtil.PositionBean endPositionBean = PositionUtil.gps84_To_Gcj02(endLatLng.getLatitude(), endLatLng.getLongitude());
                double startLat = startPositionBean.getWgLat();
                double startLon = startPositionBean.getWgLon();
                double endLat = endPositionBean.getWgLat();
                double endLon = endPositionBean.getWgLon();

                //腾讯地图路线规划，驾车方式
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("qqmap://map/routeplan?&fromcoord=" + startLat + "," + startLon + "&from=我的位置"
                                + "&tocoord=" + endLat + "," + endLon + "&to=" + Uri.encode(targetName) + "&type=drive"));
                // setPackage sends the intent only to this app, so no other handler of the scheme
                // can take it; coordinates go in latitude,longitude order, and only targetName is
                // URI-encoded.
                intent.setPackage(TENCENT_MAP_APP_PACKAGE_NAME);
                context.startActivity(intent);
            } else {
                // If either point fails validation, a toast is shown and no intent is sent.
                ToastUtils.showShort("坐标不合法");
            }
        } catch (Exception e) {
            // Catches failures from both the conversion and startActivity, e.g. when the installed
            // app does not handle this URI.
            ToastUtils.showShort("应用跳转异常");
        }
    }


    /**
     * 路线规划 (到达目的地)高德地图
     *
     * @param context         上下文
     * @param startLatLng     起点位置
     * @param endLatLng       终点位置
     * @param targetName      终点名称
     */
    public static void goAmapRoute(Context context, LatLng startLatLng, LatLng endLatLng, String targetName) {
        //判断 高德 应用是否安装
        if (!isInstalled(context, AMAP_MAP_APP_PACKAGE_NAME)) {
            ToastUtils.showShort("请先安装高德地图应用，之后进行导航");
            return;
        }
        try {
            //坐标判断
            if (PositionUtil.isLatlngValid(startLatLng) && PositionUtil.isLatlngValid(endLatLng)) {
                PositionUtil.PositionBean startPositionBean = PositionUtil.gps84_To_Gcj02(startLatLng.getLatitude(), startLatLng.getLongitude());
                PositionUtil.PositionBean endPositionBean = PositionUtil.gps84_To_Gcj02(endLatLng.getLatitude(), endLatLng.getLongitude());

                // Same order as the route method above; sid and did are sent empty and t=0 selects
                // driving.
                double startLat = startPositionBean.getWgLat();
                double startLon = startPositionBean.getWgLon();
                double endLat = endPositionBean.getWgLat();
                double endLon = endPositionBean.getWgLon();

                //高德地图路线规划，驾车方式（t=0）
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("amapuri://route/plan/?sid=&slat=" + startLat + "&slon=" + startLon + "&sname=我的位置"
                                + "&did=&dlat=" + endLat + "&dlon=" + endLon + "&dname=" + Uri.encode(targetName) + "&dev=0&t=0"));
                // Only dname is URI-encoded; the coordinates are concatenated as plain doubles.
                intent.setPackage(AMAP_MAP_APP_PACKAGE_NAME);
                context.startActivity(intent);
            } else {
                ToastUtils.showShort("坐标不合法");
            }
        } catch (Exception e) {
            ToastUtils.showShort("应用跳转异常");
        }
    }


    /**
     * 路线规划 (到达目的地)百度地图
     *
     * @param context         上下文
     * @param startLatLng     起点位置
     * @param endLatLng       终点位置
     * @param targetName      终点名称
     */
    public static void goBaiduRoute(Context context, LatLng startLatLng, LatLng endLatLng, String targetName) {
        //判断 百度 应用是否安装
        if (!isInstalled(context, BAIDU_MAP_APP_PACKAGE_NAME)) {
            ToastUtils.showShort("请先安装百度地图应用，之后进行导航");
            return;
        }
        try {
            //坐标判断
            if (PositionUtil.isLatlngValid(startLatLng) && PositionUtil.isLatlngValid(endLatLng)) {
                // This target uses gps84_to_Bd09 rather than gps84_To_Gcj02.
                PositionUtil.PositionBean startPositionBean = PositionUtil.gps84_to_Bd09(startLatLng.getLatitude(), startLatLng.getLongitude());
                PositionUtil.PositionBean endPositionBean = PositionUtil.gps84_to_Bd09(endLatLng.getLatitude(), endLatLng.getLongitude());

                double startLat = startPositionBean.getWgLat();
                double startLon = startPositionBean.getWgLon();
                double endLat = endPositionBean.getWgLat();
                double endLon = endPositionBean.getWgLon();

                //百度地图路线规划
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("baidumap://map/direction?&origin=latlng:" + startLat + "," + startLon + "|name:我的位置"
                                + "&destination=latlng:" + endLat + "," + endLon + "|name:" + Uri.encode(targetName) + "&mode=driving"));
                // In this URI, origin and destination each carry a coordinate and a name joined by
                // "|"; only the destination name is encoded.
                intent.setPackage(BAIDU_MAP_APP_PACKAGE_NAME);
                context.startActivity(intent);
            } else {
                ToastUtils.showShort("坐标不合法");
            }
        } catch (Exception e) {
            ToastUtils.showShort("应用跳转异常");
        }
    }
}
