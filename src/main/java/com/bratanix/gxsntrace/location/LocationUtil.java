/*
 * Helpers that bring up location tracking from an Activity. initLocationService checks for fine or
 * coarse permission and requests it if missing; once permission is granted it starts and binds
 * LocationService and subscribes TraceRecorder to LocationDataSource. The permission answer is
 * routed back through onRequestLocationPermissionResult, which starts the service, repeats the
 * request or sends the user to the app settings screen. When the binding completes,
 * onLocationServiceConnection links the service to the data source and turns the foreground
 * notification and recording on or off, depending on whether a current trace exists.
 */
package com.bratanix.gxsntrace.location;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bratanix.gxsntrace.util.SpUtil;
import com.bratanix.gxsntrace.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {

    public static final int STORAGE_SETTING_REQUEST_CODE = 0x09001;
    public static final int LOCATION_SETTING_REQUEST_CODE = 0x09002;
    public static final int BACKGROUND_LOCATION_REQUEST_CODE = 0x09003;

    /**
     * The passed-in service argument is overwritten and only the return value holds the bound
     * instance, so callers must store the result.
     */
    public static LocationService onLocationServiceConnection(@NonNull IBinder service, LocationService mLocationService ){
        LocationService.LocationServiceBinder binder = (LocationService.LocationServiceBinder) service;
        mLocationService = binder.getService();

        LocationDataSource dataSource = LocationDataSource.singleDataSource();
        mLocationService.setLocationListener(dataSource);

        // An empty current trace id removes the foreground notification; any other id shows it
        // again and switches the recorder to recording.
        if (StringUtil.isEmpty(SpUtil.getCurrentTrace().id)){
            mLocationService.stopNotification();
        } else {
            mLocationService.createNotification();
            TraceRecorder.singleRecord(mLocationService.getBaseContext()).startRecord();
        }
        return mLocationService;
    }


    // 请求权限-》开启服务
    public static void initLocationService(Activity context, ServiceConnection conn){
        if (checkLocationPermission(context)){
            LocationUtil.startLocationService(context, conn);
        }
    }

    private static boolean checkLocationPermission(Activity context){

        boolean hasFine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Either fine or coarse permission is enough to proceed.
        if (hasFine || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            List<String> perList = new ArrayList<>();
            perList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // Background location permission exists only from Android 10 (Q); from Android 11 (R) it
            // must be requested on its own, so it is added here only on Android 10.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                perList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            // The request is asynchronous: the answer arrives in onRequestLocationPermissionResult
            // under the same request code, so this returns false for now.
            ActivityCompat.requestPermissions(context, perList.toArray(new String[perList.size()]), 22169);
            return false;
        }
    }

    // 开启服务
    private static void startLocationService(Context context, ServiceConnection conn){
        Intent startIntent = new Intent(context, LocationService.class);
        // startService keeps the service alive beyond the binding; if it is already running, only
        // the bind is needed.
        if (!isServiceRun(context, LocationService.class.getName())){
            context.startService(startIntent);
            Log.e("startLocationService", "开启定位服务");
        } else {
            Log.e("startLocationService", "服务已经开始运行，直接绑定");
        }
        context.bindService(startIntent, conn, Context.BIND_AUTO_CREATE);
        // The data source ignores duplicate listeners, so repeated calls register the recorder
        // only once.
        LocationDataSource.singleDataSource().addLocationUpdateListener(TraceRecorder.singleRecord(context));
    }

    private static boolean isServiceRun(Context context, String serviceName){
        boolean serviceRun = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are examined; a match on the class name ends the
        // scan.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(40);
        int size = runningServices.size();
        for (int i=0;i<size;i++){
            ActivityManager.RunningServiceInfo service = runningServices.get(i);
            if (service.service.getClassName().equals(serviceName)){
                serviceRun = true;
                break;
            }
        }
        return serviceRun;
    }

    public static void onRequestLocationPermissionResult(int requestCode, int[] grantResult, Activity activity, ServiceConnection conn) {
        switch (requestCode) {
            case 22169:
                // An empty result array means the request was interrupted, so permission is asked
                // for again.
                if (grantResult.length < 1) {
                    checkLocationPermission(activity);
                } else if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationService(activity, conn);
                } else {
                    enterAppSettings(activity, LOCATION_SETTING_REQUEST_CODE);
                }
                break;

            default:
                break;
        }

    }

    public static void enterAppSettings(Activity activity, int enterCode){
        // An unrecognized code leaves the message empty.
        String desc = "";
        if (enterCode == STORAGE_SETTING_REQUEST_CODE){
            desc = "由于应用程序没有获取到存储权限，将无法启动系统";
        } else if (enterCode == LOCATION_SETTING_REQUEST_CODE){
            desc = "由于应用程序没有获取到位置服务权限，将无法提供定位功能";
        } else if (enterCode == BACKGROUND_LOCATION_REQUEST_CODE){
            desc = "由于应用程序没有获取到后台定位权限，将无法提供移动轨迹记录功能";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示").setMessage(desc);
        builder.setPositiveButton("前往设置", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // The enterCode is reused as the request code, so the caller's onActivityResult can
            // tell which permission sent the user to settings.
            activity.startActivityForResult(intent, enterCode);
        });
        builder.setNegativeButton("下次再说", (dialog, which) -> {
            // Declining the storage prompt closes the activity; for the other codes only the
            // dialog closes.
            if (enterCode == STORAGE_SETTING_REQUEST_CODE){
                activity.finish();
            }
        });
        builder.create().show();
    }


    public static boolean isLatlngValid(double latitude, double longitude){
        boolean valid =  latitude > -90
                && latitude < 90
                && longitude > -180
                && longitude < 180;
        // Bounds are exclusive and an exact zero in either coordinate is rejected, e.g. (30.5, 0)
        // and (90, 120) are invalid while (30.5, 120.2) is valid.
        return valid && latitude != 0 && longitude != 0;
    }

}
