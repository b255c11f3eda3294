/*
 * Keeps one process-wide listener on the platform GPS provider and remembers the latest fix.
 * getInstance builds the singleton, which fetches LocationManager and registers itself as a
 * listener. Other components add or remove their own listeners through the same methods, which
 * record them in a list so destroy can unregister them and drop the singleton. Location permission
 * must be granted before the first getInstance, or the singleton gets no fixes until it is added
 * again.
 */
package com.bratanix.snmapapp.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.SnMapApplication;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MySrcLocationManager implements LocationListener {


    private static final String TAG = "MySrcLocationManager";
    private static final String[] REQUIRED_LOCATION_PERMISSION_LIST = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };//定位所需权限
    private static MySrcLocationManager mMySrcLocationManager;
    private LocationManager mLocationManager;
    /**
     * The starting (0, 0) is rejected by PositionUtil.isLatlngValid, which refuses a zero latitude
     * or longitude, so callers can tell that no fix has arrived yet.
     */
    private LatLng mCurrentLatlng = new LatLng(0D, 0D);//最好设为null，有位置信息后再赋值

    /**
     * Every listener that was registered, in order of adding; destroy walks it to unregister them.
     */
    private List<LocationListener> mAllLocationListenerList = new ArrayList<>();

    public static MySrcLocationManager getInstance() {
        if (mMySrcLocationManager == null) {
            synchronized (MySrcLocationManager.class) {
                if (mMySrcLocationManager == null) {
                    mMySrcLocationManager = new MySrcLocationManager();
                    // Runs inside the lock, so the self-registration happens once per instance.
                    mMySrcLocationManager.initLocationManager();
                }
            }
        }
        return mMySrcLocationManager;
    }

    private void initLocationManager() {
        // 获取位置管理服务
        mLocationManager = (LocationManager) SnMapApplication
                .getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            Log.e(TAG, "不支持原生定位");
        }
        // Removing first keeps this instance from being registered twice.
        removeMyLocationChangeListener(this);
        addMyLocationChangeListener(this);
    }

    private boolean isAllPermissionsGranted(String... permissions) {
        for (String permission : permissions) {
            int granted = ContextCompat.checkSelfPermission(SnMapApplication.getApplication(), permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加自定义定位监听
     */
    public void addMyLocationChangeListener(LocationListener mLocationListener) {
        if (mLocationManager == null) {
            return;
        }
        // Without both permissions the call returns silently, and the listener is neither
        // registered nor recorded. The requestLocationUpdates overload below delivers callbacks on
        // the calling thread's Looper, so it must be called from a thread that has one, such as
        // the main thread.
        if (!isAllPermissionsGranted(REQUIRED_LOCATION_PERMISSION_LIST)) {
            return;
        }
        // 请求GPS定位数据，最小间隔1秒，最小距离10米
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, mLocationListener);
        mAllLocationListenerList.add(mLocationListener);
    }

    /**
     * 移除自定义定位监听
     */
    public void removeMyLocationChangeListener(LocationListener mLocationListener) {
        // 移除自定义定位监听
        if (mLocationListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        // List.remove drops only the first occurrence, so a listener added twice stays in the list
        // once.
        mAllLocationListenerList.remove(mLocationListener);
    }

    public LatLng getCurrentGpsLatlng() {
        return mCurrentLatlng;
    }

    public void destroy() {
        if (mLocationManager != null && mMySrcLocationManager != null) {
            for (LocationListener mLocationListener : mAllLocationListenerList) {
                mLocationManager.removeUpdates(mLocationListener);
            }
            mAllLocationListenerList.clear();
            mLocationManager = null;
            // Clearing the static reference lets the next getInstance build and register a fresh
            // manager.
            mMySrcLocationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Altitude is kept too, through the three-argument LatLng constructor.
            mCurrentLatlng = new LatLng(location.getLatitude(), location.getLongitude(), location.getAltitude());
            Log.e(TAG, "onLocationChanged: " + location.toString());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled: " + provider);
    }
}
