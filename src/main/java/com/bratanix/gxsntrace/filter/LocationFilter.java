/*
 * Cleans a stream of location fixes before handing them to an OnLocationFilterListener.
 * filterLocation runs each fix through up to four stages in a fixed order, each switched by its
 * own flag: an accuracy check and a speed plausibility check that can drop the fix, a Kalman step
 * that overwrites its coordinates in place, and a moving average that decides what is emitted. The
 * speed check and the Kalman step share mDifferTime. mPreLocation holds the same object the Kalman
 * step later edits, so the next speed check compares against smoothed coordinates.
 */
package com.bratanix.gxsntrace.filter;

import android.location.Location;

import com.bratanix.gxsntrace.util.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理
 */
public class LocationFilter {

    // region 变量
    //精确度
    private float mLocationAccuracy = 80;
    //静止时最小精确度
    private float mStillAccuracy = 20;
    //移动时最小精度
    private float mMoveAccuracy = 80;

    /**
     * 精确度过滤
     */
    private boolean isAccuracyFilter = true;

    /**
     * 速度过滤
     */
    private boolean isSpeedFilter = true;

    /**
     * 平滑过滤
     */
    private boolean isSmoothFilter = true;

    /**
     * 卡尔曼过滤
     */
    private boolean isKalmanFilter = true;

    /**
     * 是否停止过滤
     */
    private boolean isStop = false;

    /**
     * Whole seconds between the last two fixes that reached the speed check. Only that check sets
     * it, so it stays 0 when the speed filter is off, and the Kalman step then gets a zero step.
     */
    private long mDifferTime = 0;
    private Location mPreLocation;
    private Location mCurrentLocation;

    private OnLocationFilterListener mOnLocationFilterListener;
    //卡尔曼滤波器
    private GeoTrackFilter mGeoTrackFilter;

    /**
     * 平滑过滤的点
     */
    private List<Location> mLocationList = new ArrayList<>();

    // endregion

    protected LocationFilter() {
    }

    /**
     * 定位过滤
     *
     * @param location
     */
    public void filterLocation(Location location) {
        // A stopped or listener-less filter drops the fix before any stage runs, so neither
        // mPreLocation nor the smoothing window changes.
        if (isStop) {
            return;
        }

        if (mOnLocationFilterListener == null) {
            return;
        }

        //精度过滤
        if (isAccuracyFilter) {

            if (accuracyFilter(location)) {
                return;
            }

        }

        //速度过滤
        if (isSpeedFilter) {
            if (speedEstimationFilter(location)) {
                return;
            }
        }

        //卡尔曼过滤
        if (isKalmanFilter) {
            double[] doubles = kalmanFilterLatlng(location);
            // The Kalman output replaces the coordinates on the caller's own Location object.
            location.setLatitude(doubles[0]);
            location.setLongitude(doubles[1]);
        }

        //平均数过滤

        if (isSmoothFilter) {
            mLocationList.add(location);
            smoothFilterLatlng(location);
        } else {
            mOnLocationFilterListener.onSuccessFilterLocation(location);
        }

    }

    private boolean accuracyFilter(Location location) {
        // Location.getSpeed returns 0 for a fix without speed, so such fixes get the stricter
        // still threshold. Example with the defaults: accuracy 30 m at speed 0 is dropped (30 >
        // 20), but at 1.5 m/s it is kept (30 ≤ 80).
        if (location.getSpeed() < 0.2) {
            //静止
            mLocationAccuracy = mStillAccuracy;

        } else {
            mLocationAccuracy = mMoveAccuracy;
        }

        if (location.getAccuracy() > mLocationAccuracy) {
            //过滤掉精度不满足要求的定位点
            return true;
        }
        return false;
    }

    private boolean speedEstimationFilter(Location location) {
        mCurrentLocation = location;
        if (mPreLocation != null) {
            // Whole seconds by integer division: a gap under 1000 ms gives 0, and then, as for a
            // fix without speed, the distance check below is skipped.
            mDifferTime = (mCurrentLocation.getTime() - mPreLocation.getTime()) / 1000;

            //根据前后两点的平均速度估算可移动的距离
            float addedDistance = (mCurrentLocation.getSpeed() + mPreLocation.getSpeed()) / 2 * mDifferTime;

            double distance2 = DistanceUtil.getDistance(mPreLocation.getLatitude(), mPreLocation.getLongitude(), mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

            // Example: speeds of 4 and 6 m/s over 10 s allow 50 m, so a fix more than 100 m away
            // is dropped. A dropped fix never becomes mPreLocation.
            if (mDifferTime > 0 && mCurrentLocation.hasSpeed() && mPreLocation.hasSpeed()
                    && (distance2 > addedDistance * 2 || distance2 < 0)) {
                //过滤掉移动距离超出估算范围的定位点
                return true;
            }

        }
        mPreLocation = mCurrentLocation;
        return false;
    }

    private double[] kalmanFilterLatlng(Location location) {
        if (mGeoTrackFilter == null) {
            // Created on the first fix with noise 1.0; its state then carries across all later
            // fixes of this filter.
            mGeoTrackFilter = new GeoTrackFilter(1.0);
        }
        mGeoTrackFilter.updateVelocity(location.getLatitude(), location.getLongitude(), mDifferTime);
        mGeoTrackFilter.getVelocity();
        double[] nextLocation = mGeoTrackFilter.getLatLon();

        return nextLocation;
    }

    private void smoothFilterLatlng(Location location) {
        // The copy keeps the newest fix's time, speed and other fields; only its coordinates are
        // replaced by the average.
        Location lastLocation = new Location(location);
        // The window grows by one per fix. Size 1 emits the fix itself, size 3 the mean of three,
        // and sizes 2 and 4 emit nothing. Size 5 emits the five-point mean and then drops the
        // oldest, so from the fifth fix on each fix yields one output and the window stays at
        // four. Example: latitudes 1, 2, 3 emit 2.
        if (mLocationList.size() == 1) {
            mOnLocationFilterListener.onSuccessFilterLocation(location);
        }

        if (mLocationList.size() == 3) {
            double latitude = mLocationList.get(0).getLatitude() * 1.0 + mLocationList.get(1).getLatitude() * 1.0 + mLocationList.get(2).getLatitude() * 1.0;
            double longitude = mLocationList.get(0).getLongitude() * 1.0 + mLocationList.get(1).getLongitude() * 1.0 + mLocationList.get(2).getLongitude() * 1.0;
            lastLocation.setLatitude(latitude / 3);
            lastLocation.setLongitude(longitude / 3);
            mOnLocationFilterListener.onSuccessFilterLocation(lastLocation);
        }

        if (mLocationList.size() == 5) {
            double latitude = mLocationList.get(0).getLatitude() * 1.0 + mLocationList.get(1).getLatitude() * 1.0 + mLocationList.get(2).getLatitude() * 1.0 + mLocationList.get(3).getLatitude() + mLocationList.get(4).getLatitude();
            double longitude = mLocationList.get(0).getLongitude() * 1.0 + mLocationList.get(1).getLongitude() * 1.0 + mLocationList.get(2).getLongitude() * 1.0 + mLocationList.get(3).getLongitude() + mLocationList.get(4).getLongitude();
            lastLocation.setLatitude(latitude / 5);
            lastLocation.setLongitude(longitude / 5);
            mOnLocationFilterListener.onSuccessFilterLocation(lastLocation);
            mLocationList.remove(0);
        }
    }


    /**
     * 停止过滤
     */
    public void stop() {
        // Emits the newest raw fixes still in the window so the end of the track reaches the
        // listener. Once the window has settled at four, elements 2 and 3 are sent.
        if (isSmoothFilter) {
            if (mLocationList.size() == 2) {
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(1));
            }
            if (mLocationList.size() == 3) {
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(2));
            }
            if (mLocationList.size() == 4) {
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(2));
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(3));
            }
            if (mLocationList.size() == 5) {
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(3));
                mOnLocationFilterListener.onSuccessFilterLocation(mLocationList.get(4));
            }
        }

        // From here on filterLocation returns at once. start does nothing, so only setStop(false)
        // clears this flag.
        isStop = true;
    }

    /**
     * 开始
     */
    public void start() {

    }

    // region 公开方法


    public OnLocationFilterListener getOnLocationFilterListener() {
        return mOnLocationFilterListener;
    }

    public void setOnLocationFilterListener(OnLocationFilterListener onLocationFilterListener) {
        this.mOnLocationFilterListener = onLocationFilterListener;
    }

    protected float getStillAccuracy() {
        return mStillAccuracy;
    }

    protected void setStillAccuracy(float stillAccuracy) {
        // accuracyFilter reads this on each fix, so a change takes effect with the next fix.
        this.mStillAccuracy = stillAccuracy;
    }

    protected float getMoveAccuracy() {
        return mMoveAccuracy;
    }

    protected void setMoveAccuracy(float moveAccuracy) {
        this.mMoveAccuracy = moveAccuracy;
    }

    protected boolean isAccuracyFilter() {
        return isAccuracyFilter;
    }

    protected void setAccuracyFilter(boolean accuracyFilter) {
        isAccuracyFilter = accuracyFilter;
    }

    protected boolean isSpeedFilter() {
        return isSpeedFilter;
    }

    protected void setSpeedFilter(boolean speedFilter) {
        isSpeedFilter = speedFilter;
    }

    protected boolean isKalmanFilter() {
        return isKalmanFilter;
    }

    protected void setKalmanFilter(boolean kalmanFilter) {
        isKalmanFilter = kalmanFilter;
    }

    protected boolean isSmoothFilter() {
        return isSmoothFilter;
    }

    protected void setSmoothFilter(boolean smoothFilter) {
        isSmoothFilter = smoothFilter;
    }

    protected boolean isStop() {
        return isStop;
    }

    protected void setStop(boolean stop) {
        isStop = stop;
    }

    // endregion

    // region 公开接口

    public interface OnLocationFilterListener {

        /**
         * 定位成功回调
         *
         * @param mLocation
         */
        void onSuccessFilterLocation(Location mLocation);
    }

    // endregion
}
