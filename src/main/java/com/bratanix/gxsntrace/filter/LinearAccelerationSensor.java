/*
 * Watches the gravity-free linear acceleration sensor and records the last wall-clock time its
 * magnitude went above 1, so that isMoveing can report recent motion. Nothing is recorded until
 * startDector registers the listener, and stopDector unregisters it.
 */
package com.bratanix.gxsntrace.filter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 线性加速传感器（又叫直线加速传感器）
 * 获取的是移除重力加速度g后的加速度。
 *
 */
public class LinearAccelerationSensor implements SensorEventListener {

    // region 变量
    private static final String TAG = "LinearAcceleration";

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensorAccelermeter;
    //最大时间戳
    private long mMaxValueTime;

    // endregion

    // region 初始化方法


    public LinearAccelerationSensor(Context context) {
        mContext = context;

        //初始化传感器
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices that have no linear acceleration sensor.
        mSensorAccelermeter = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

    }

    // endregion

    // region 实现SensorEventListener接口方法

    @Override
    public void onSensorChanged(SensorEvent event) {
        //传感器事件

        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            //linear acceleration （线性加速度 ）
            double values = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
            // The magnitude is the length of the x, y, z vector in m/s².
            if (values > 1) {
                mMaxValueTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // endregion

    // region 公开方法

    public boolean isMoveing(long mDateTime) {

        // mDateTime must come from the System.currentTimeMillis clock. Example: a spike at 10,000
        // gives true for 11,500 but false for 12,000, since 10,000 > 10,000 fails. Before any
        // spike, the stored 0 makes this false.
        if (mMaxValueTime > (mDateTime - 2000)) {
            return true;
        }

        return false;
    }

    /**
     * 开始检测
     */
    public void startDector() {
        mSensorManager.registerListener(this, mSensorAccelermeter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 停止检测
     */
    public void stopDector() {
        mSensorManager.unregisterListener(this);
    }

    // endregion
}
