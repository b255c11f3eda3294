/*
 * Runs GPS tracking as a foreground service. onStartCommand seeds a (0,0) previous fix, shows the
 * tracking notification and registers with the LocationManager using the stored time and distance
 * intervals. Each GPS fix updates the static current coordinate. It is then dropped if its
 * latitude and longitude equal the previous fix, and otherwise goes to the one listener set
 * through setLocationListener. Clients bind to get the service instance through
 * LocationServiceBinder, and onDestroy asks the helper to stop the trace and unregisters from
 * location updates.
 */
package com.bratanix.gxsntrace.location;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.util.SpUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class LocationService extends Service implements android.location.LocationListener {

    private static final String TAG = "LocationService";

    private static final int NOTIFICATION_LOCATION_PROGRESS_ID = 0x09999;
    public static final String LOCATION_CHANNEL_ID = "LOCATION_CHANNEL_ID";
    /**
     * Last raw GPS coordinate, readable without binding; it stays (0, 0) until the first fix
     * arrives.
     */
    public static LatLng sCurrentLatlng;

    private LocationServiceBinder mBinder;
    private LocationManager mLocationManager;
    /**
     * Previous accepted fix, compared against each new one to drop repeats; onStartCommand must
     * set it before fixes arrive, because isSameLocation reads its coordinates.
     */
    private Location mPreLocation;
    /**
     * Single downstream receiver; setting a new one replaces the old.
     */
    private LocationListener mListener;

    static {
        sCurrentLatlng = new LatLng(0, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created lazily and reused for every bind.
        if (mBinder == null){
            mBinder = new LocationServiceBinder();
        }
        return mBinder;
    }

    @Override
    public void onLocationChanged(Location location) {

        // Updated before the duplicate check, so the static coordinate follows every fix,
        // including repeated ones.
        sCurrentLatlng = new LatLng(location.getLatitude(), location.getLongitude());
        Log.e(TAG, "Location:"+location.getLongitude()+","+location.getLatitude());
        if (isSameLocation(mPreLocation, location)){
            return;
        } else {
            mPreLocation = location;
        }

        if (mListener == null){
            return;
        }
        mListener.onLocationUpdated(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged: "+ provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled: "+ provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled: "+ provider);
    }

    public class LocationServiceBinder extends Binder {
        public LocationService getService(){
            return LocationService.this;
        }
    }

    /**
     * Exact comparison via Double.compare: fixes differing by any amount in either coordinate
     * count as different.
     */
    private static boolean isSameLocation(Location a1, Location a2){
        if (Double.compare(a1.getLatitude(), a2.getLatitude()) == 0
                && Double.compare(a1.getLongitude(), a2.getLongitude()) == 0){
            return true;
        } else {
            return false;
        }
    }

    public void setLocationListener(LocationListener listener){
        mListener = listener;
    }

    public static LatLng getCurrentLatlng(){
        return sCurrentLatlng;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        // Reset on every start command; seeding with (0,0) means a first fix at exactly (0,0) is
        // treated as a repeat and not forwarded.
        mPreLocation = new Location("");
        mPreLocation.setLatitude(0);
        mPreLocation.setLongitude(0);

        createNotification();
        startLocation();
        return ret;
    }

    /**
     *  创建前台服务的notification
     */
    public void createNotification(){
        GxsnTraceHelper helper = GxsnTraceHelper.getInstance();
        // 适配8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createChannel(helper);
        }
        // On Android 8.0 and later the notification must name an existing channel, hence
        // createChannel runs first; older versions ignore the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, LOCATION_CHANNEL_ID);

        builder.setSmallIcon(helper.getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), helper.getNotificationIcon()));

        builder.setAutoCancel(false);
        builder.setOngoing(false);
        builder.setShowWhen(true);

        String notificationName = helper.getNotificationName();
        builder.setContentText(notificationName + "正在记录您的移动轨迹...");
        builder.setContentTitle(notificationName + "运行提示");

        Intent notificationIntent = new Intent(this, helper.getNotificationIntentClass());
        // Tapping the notification opens the activity class supplied by the helper.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent,0);
        builder.setContentIntent(pendingIntent);
        // Promotes the service to the foreground under a fixed notification id, so calling this
        // again updates the same notification.
        startForeground(NOTIFICATION_LOCATION_PROGRESS_ID, builder.build());
    }

    private void createChannel(GxsnTraceHelper helper) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationName = helper.getNotificationName();
        NotificationChannel traceChannel = new NotificationChannel(LOCATION_CHANNEL_ID, notificationName, NotificationManager.IMPORTANCE_HIGH);
        traceChannel.setDescription("轨迹记录");
        traceChannel.enableLights(true);
        traceChannel.setLightColor(Color.RED);
        traceChannel.enableVibration(true);
        traceChannel.setVibrationPattern(new long[]{100});
        manager.createNotificationChannel(traceChannel);
    }

    public void stopNotification(){
        // Passing true also removes the notification; the service itself keeps running and
        // receiving fixes.
        stopForeground(true);
    }

    /**
     * 启动定位
     */
    private void startLocation(){
        // This guard means repeated start commands register for updates only once; onDestroy
        // clears the manager so a later start can register again.
        if (mLocationManager == null){
            // 获取location管理器
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // 获取当前的时间间隔
            int traceTimeInterval = SpUtil.getTraceTimeInterval();

            // 获取当前的距离间隔
            int traceDistanceInterval = SpUtil.getTraceDistanceInterval();

            // The stored time interval is in seconds and converted to milliseconds, e.g. 5 becomes
            // 5000; the distance interval is passed as meters.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, traceTimeInterval * 1000, traceDistanceInterval, this);
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "Location Service stop");
        super.onDestroy();

        GxsnTraceHelper helper = GxsnTraceHelper.getInstance();
        helper.stopTrace();

        if (mLocationManager != null){
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }

    }

    public interface LocationListener{
        void onLocationUpdated(final Location location);
    }
}
