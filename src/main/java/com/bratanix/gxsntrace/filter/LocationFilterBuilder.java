/*
 * Configures one LocationFilter through chained setters, each passing its value to the filter's
 * protected setter and returning the builder. build returns that same instance, so two calls give
 * one shared filter, and setters used after build still change it.
 */
package com.bratanix.gxsntrace.filter;

/**
 * 定位管理构建类
 */
public class LocationFilterBuilder {

    private LocationFilter mLocationFilter;

    public LocationFilterBuilder() {
        // The filter starts with all four stages on, a still threshold of 20 m and a move
        // threshold of 80 m.
        mLocationFilter = new LocationFilter();
    }

    /**
     * 静止时最小精度，只在启用精度过滤时可用,系统默认20
     *
     * @param stillAccuracy
     * @return
     */
    public LocationFilterBuilder setMinStillAccuracy(float stillAccuracy) {
        mLocationFilter.setStillAccuracy(stillAccuracy);
        return this;
    }

    /**
     * 移动时最小精度，只在启用精度过滤时可用,系统默认80
     *
     * @param moveAccuracy
     * @return
     */
    public LocationFilterBuilder setMinMoveAccuracy(float moveAccuracy) {
        mLocationFilter.setMoveAccuracy(moveAccuracy);
        return this;
    }

    /**
     * 设置精度过滤，系统默认启用
     *
     * @param accuracyFilter
     * @return
     */
    public LocationFilterBuilder setAccuracyFilter(boolean accuracyFilter) {
        mLocationFilter.setAccuracyFilter(accuracyFilter);
        return this;
    }

    /**
     * 设置速度过滤，系统默认启用
     *
     * @param speedFilter
     * @return
     */
    public LocationFilterBuilder setSpeedFilter(boolean speedFilter) {
        mLocationFilter.setSpeedFilter(speedFilter);
        return this;
    }

    /**
     * 设置卡尔曼过滤，系统默认启用
     *
     * @param kalmanFilter
     * @return
     */
    public LocationFilterBuilder setKalmanFilter(boolean kalmanFilter) {
        mLocationFilter.setKalmanFilter(kalmanFilter);
        return this;
    }

    /**
     * 设置平滑过滤，系统默认启用
     *
     * @param smoothFilter
     * @return
     */
    public LocationFilterBuilder setSmoothFilter(boolean smoothFilter) {
        mLocationFilter.setSmoothFilter(smoothFilter);
        return this;
    }

    /**
     * Passing true makes the built filter ignore every fix until its stop flag is cleared.
     */
    public LocationFilterBuilder setStop(boolean stop) {
        mLocationFilter.setStop(stop);
        return this;
    }


    public LocationFilter build() {
        return mLocationFilter;
    }
}
