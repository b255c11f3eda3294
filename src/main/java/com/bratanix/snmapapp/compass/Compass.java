/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees and pushes each
 * new value to a listener. Call setListener before start: if either sensor is missing, start
 * reports onNoMagneticSensor and registers nothing, otherwise it registers for both sensors. Each
 * event stores the latest vector of its own kind. Once both kinds have arrived, every further
 * event recomputes the rotation matrix and orientation and reports a new azimuth. stop unregisters
 * this listener from both sensors.
 */
package com.bratanix.snmapapp.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 指南针：由加速度传感器和磁场传感器的数据算出设备朝向（方位角，0~360 度，0 为正北）
 */
public class Compass implements SensorEventListener {

    public interface CompassListener {
        void onNewAzimuth(float azimuth);

        void onNoMagneticSensor();
    }

    private CompassListener mListener;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;

    /**
     * Buffers are reused for every event, so nothing is allocated at the sensor rate.
     */
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    /**
     * These flags are never reset, so after stop and start the old readings are used until fresh
     * ones replace them.
     */
    private boolean mHasGravity;
    private boolean mHasGeomagnetic;
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientation = new float[3];

    public Compass(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener listener) {
        mListener = listener;
    }

    public void start() {
        // If the listener is not set yet, a missing sensor goes unreported and start silently does
        // nothing.
        if (mAccelerometer == null || mMagnetometer == null) {
            if (mListener != null) {
                mListener.onNoMagneticSensor();
            }
            return;
        }
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mGravity, 0, 3);
            mHasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
            mHasGeomagnetic = true;
        }
        // 两种数据都到过之后才能计算朝向
        if (!mHasGravity || !mHasGeomagnetic) {
            return;
        }
        // getRotationMatrix returns false when the readings cannot define an orientation, for
        // example in free fall; no azimuth is sent for that event.
        if (SensorManager.getRotationMatrix(mRotationMatrix, null, mGravity, mGeomagnetic)) {
            SensorManager.getOrientation(mRotationMatrix, mOrientation);
            // mOrientation[0] 为弧度 -π~π，换算成 0~360 度
            float azimuth = ((float) Math.toDegrees(mOrientation[0]) + 360) % 360;
            if (mListener != null) {
                mListener.onNewAzimuth(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
