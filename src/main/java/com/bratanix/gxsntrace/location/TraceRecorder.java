/*
 * Takes raw fixes from LocationDataSource, optionally gates them on motion from the linear
 * acceleration sensor, and passes them through a location filter set up for accuracy, Kalman,
 * smoothing and speed filtering. A fix the filter accepts is dropped if it moved less than
 * 0.000001 degrees from the last one. Otherwise it is sent to every record listener and, while
 * recording is on, followed by a save through the helper. One shared instance exists until destory
 * clears it.
 */
package com.bratanix.gxsntrace.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import com.bratanix.gxsntrace.base.GxsnTraceHelper;
import com.bratanix.gxsntrace.filter.LinearAccelerationSensor;
import com.bratanix.gxsntrace.filter.LocationFilter;
import com.bratanix.gxsntrace.filter.LocationFilterBuilder;

import java.util.ArrayList;
import java.util.List;

public class TraceRecorder implements LocationDataSource.LocationUpdateListener, LocationFilter.OnLocationFilterListener {

    private static final String TAG = "TraceRecorder";

    private static TraceRecorder sTraceRecorder = null;
    private Context mContext;
    private boolean isRecording = false;
    private LocationFilter mLocationFilter;
    private Location mPreLocation;
    private LinearAccelerationSensor mSensor ;
    private List<TraceRecordListener> mListenerList;

    // 带Context的单例
    public static TraceRecorder singleRecord(Context context){
        if (sTraceRecorder == null){
            sTraceRecorder = new TraceRecorder(context);
        }
        return sTraceRecorder;
    }

    private TraceRecorder(Context context){
        // The application context is held so the long-lived singleton keeps no reference to an
        // Activity.
        this.mContext = context.getApplicationContext();
        mLocationFilter = new LocationFilterBuilder().setAccuracyFilter(true)
                .setKalmanFilter(true)
                .setSmoothFilter(true)
                .setSpeedFilter(true)
                .setMinMoveAccuracy(80)
                .setMinStillAccuracy(10).build();
        mLocationFilter.setOnLocationFilterListener(this);
        // Filter and motion detector start at construction, so they run from the first
        // singleRecord call until destory.
        mLocationFilter.start();

        mSensor = new LinearAccelerationSensor(mContext);
        mSensor.startDector();

        mListenerList = new ArrayList<>();
    }

    @Override
    public void onLocationUpdated(Location location) {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // With the sensor present, fixes taken while the device is judged still are discarded;
        // without it every fix is filtered.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null){
            // 存在加速度传感器时
            if (mSensor.isMoveing(System.currentTimeMillis())){
                mLocationFilter.filterLocation(location);
            } else {
                return;
            }
        } else {
            // 不存在加速度传感器时
            mLocationFilter.filterLocation(location);
        }

    }

    @Override
    public void onSuccessFilterLocation(Location location) {
        Log.e(TAG, "入库");
        // Both coordinates must move less than 0.000001 degrees to count as a repeat, e.g. a
        // change of 0.0000005 in latitude and none in longitude is dropped.
        if (mPreLocation != null
                && Math.abs(mPreLocation.getLongitude() - location.getLongitude()) < 0.000001
                && Math.abs(mPreLocation.getLatitude() - location.getLatitude()) < 0.000001){
            return;
        }

        mPreLocation = location;

        // Listeners are notified even when recording is off; only the save below depends on
        // isRecording.
        for (TraceRecordListener listener : mListenerList){
            listener.onLocationRecord(location);
        }

        if (!isRecording){
            return;
        }
        GxsnTraceHelper.getInstance().saveMiddleTrackPoint(0);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void startRecord(){
        isRecording = true;
    }

    public void stopRecord(){
        isRecording = false;
    }

    public void addTraceRecordListener(TraceRecordListener listener){
        if (!mListenerList.contains(listener)){
            mListenerList.add(listener);
        }
    }

    public void removeRecordListener(TraceRecordListener listener){
        mListenerList.remove(listener);
    }

    public void destory() {
        mLocationFilter.stop();
        mSensor.stopDector();
        // Clearing the static reference makes the next singleRecord build a fresh recorder with a
        // new filter and sensor.
        sTraceRecorder = null;
    }

    public interface TraceRecordListener{
        void onLocationRecord(Location location);
    }
}
