/*
 * Kalman-smooths latitude/longitude fixes using a four-element state of two positions and two
 * velocities. The constructor sets the filter up once. Each updateVelocity call then sets the step
 * length, feeds one fix and runs an update, after which getLatLon, getVelocity, getBearing and
 * getSpeed read the current estimate. Positions are stored scaled by 1000 and steps by 0.001, and
 * each reader undoes those factors.
 */
package com.bratanix.gxsntrace.filter;

public class GeoTrackFilter {

    private static final double EARTH_RADIUS_IN_METERS = 6371009.0;
    private double mNoise;
    private KalmanFilter mKalmanFilter;

    GeoTrackFilter(double noise) {
        mNoise = noise;
        initKalman(mNoise);
    }

    private void initKalman(double noise) {
        // With noise 1.0, the position process noise and the observation noise are both 0.000001
        // per axis, while the velocity process noise is 1.
        double dilation_factor = 0.000001;
        // state [ lat lon v_lat v_lon ]'
        mKalmanFilter = new KalmanFilter(4 , 2);

        mKalmanFilter.state_transition.set_identity_matrix();

        // 1 second between updates
        setSecondsPerTimestep(1);

        // We observe (lat,lon)
        mKalmanFilter.observation_model.set_matrix(1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0);

        // Covariance matrixes
        double pval = dilation_factor;
        double vval = 1.0;

        mKalmanFilter.process_noise_covariance.set_matrix(pval, 0.0, 0.0, 0.0, 0.0, pval, 0.0, 0.0, 0.0, 0.0, vval, 0.0, 0.0, 0.0, 0.0, vval);

        // different noises for different values
        mKalmanFilter.observation_noise_covariance.set_matrix(noise * dilation_factor, 0, 0, noise * dilation_factor);

        // The initial state is (0,0) with 0 velocity (we use very big variances).
        mKalmanFilter.state_estimate.set_matrix(0.0, 0.0, 0.0, 0.0);
        mKalmanFilter.estimate_covariance.set_identity_matrix();
        // A variance of 1e12 on every state element marks the all-zero starting state as highly
        // uncertain.
        mKalmanFilter.estimate_covariance.scale_matrix(1000000000000.0);
    }

    void setSecondsPerTimestep(double timestep) {
        // Because positions are scaled by 1000 and steps by 0.001, state velocity is 1,000,000
        // times degrees per step, which getVelocity divides out. Example: 0.0001° of latitude in a
        // 1 s step moves the scaled position by 0.1, so velocity is 0.1 / 0.001 = 100, read back
        // as 0.0001.
        double scaled_timestep = timestep * 0.001;
        mKalmanFilter.state_transition.data[0][2] = scaled_timestep;
        mKalmanFilter.state_transition.data[1][3] = scaled_timestep;
    }

    void updateVelocity(double latDegrees, double lonDegrees, double timestep) {

        setSecondsPerTimestep(timestep);

        // Coordinates are scaled by 1000 to match the state units, and getLatLon divides by 1000
        // again.
        mKalmanFilter.observation.set_matrix(latDegrees * 1000, lonDegrees * 1000);
        mKalmanFilter.update();
    }

    double[] getLatLon() {
        double[] ret = new double[2];
        ret[0] = mKalmanFilter.state_estimate.data[0][0] / 1000;
        ret[1] = mKalmanFilter.state_estimate.data[1][0] / 1000;
        return ret;
    }

    double[] getVelocity() {
        double[] ret = new double[2];
        ret[0] = mKalmanFilter.state_estimate.data[2][0] / 1000000;
        ret[1] = mKalmanFilter.state_estimate.data[3][0] / 1000000;
        return ret;
    }

    /**
     * Takes the velocity read-out as a second coordinate pair, converts both pairs to radians and
     * returns atan2(y, x) in degrees, so the result lies between -180 and 180.
     */
    double getBearing() {
        double[] currL = getLatLon();
        double[] nextL = getVelocity();

        currL[0] = Math.toRadians(currL[0]);
        currL[1] = Math.toRadians(currL[1]);
        nextL[0] = Math.toRadians(nextL[0]);
        nextL[1] = Math.toRadians(nextL[1]);

        double dist_LatRad = currL[0] - nextL[0];
        double y = Math.sin(nextL[1]) * Math.cos(currL[0]);
        double x = Math.cos(dist_LatRad) * Math.sin(currL[0]) - Math.sin(dist_LatRad) * Math.cos(currL[0]) * Math.cos(nextL[1]);
        return Math.toDegrees(Math.atan2(y, x));
    }

    double getSpeed(double altitude) {
        double[] currL = getLatLon();
        double[] nextL = getVelocity();
        currL[0] = Math.toRadians(currL[0]);
        currL[1] = Math.toRadians(currL[1]);
        nextL[0] = Math.toRadians(nextL[0]);
        nextL[1] = Math.toRadians(nextL[1]);

        double dist_LatRad = currL[0] - nextL[0];
        double sinLat = Math.sin(nextL[0] / 2);
        double sinLon = Math.sin(nextL[1] / 2);
        //compute distance using Haversine formula

        double a = sinLat * sinLat +
            Math.cos(dist_LatRad) * Math.cos(currL[0]) *
                sinLon * sinLon;

        // Multiplying both atan2 arguments by 1000 leaves the angle unchanged. That angle times
        // Earth radius plus altitude gives an arc length in meters when altitude is in meters.
        double c = 2 * Math.atan2 (Math.sqrt(a) * 1000, Math.sqrt(1 - a) * 1000);
        double surfaceDistance = (altitude + EARTH_RADIUS_IN_METERS) * c;
        return surfaceDistance;
    }

    public static void main(String[] args) {
    }

}
