package com.bratanix.gxsntrace.filter;

/**
 * 线性卡尔曼滤波器: 每次 update() 先预测再用 observation 校正
 */
public class KalmanFilter {

    // 状态转移矩阵 F
    public Matrix state_transition;
    // 观测矩阵 H
    public Matrix observation_model;
    // 过程噪声协方差 Q
    public Matrix process_noise_covariance;
    // 观测噪声协方差 R
    public Matrix observation_noise_covariance;
    // 本次观测值 z
    public Matrix observation;
    // 状态估计 x
    public Matrix state_estimate;
    // 估计协方差 P
    public Matrix estimate_covariance;

    public KalmanFilter(int stateDimension, int observationDimension) {
        state_transition = new Matrix(stateDimension, stateDimension);
        observation_model = new Matrix(observationDimension, stateDimension);
        process_noise_covariance = new Matrix(stateDimension, stateDimension);
        observation_noise_covariance = new Matrix(observationDimension, observationDimension);
        observation = new Matrix(observationDimension, 1);
        state_estimate = new Matrix(stateDimension, 1);
        estimate_covariance = new Matrix(stateDimension, stateDimension);
    }

    public void update() {
        // 预测: x' = F x, P' = F P F' + Q
        Matrix predictedState = state_transition.multiply(state_estimate);
        Matrix predictedCovariance = state_transition.multiply(estimate_covariance)
                .multiply(state_transition.transpose()).add(process_noise_covariance);

        // 校正: y = z - H x', S = H P' H' + R, K = P' H' S^-1
        Matrix innovation = observation.subtract(observation_model.multiply(predictedState));
        Matrix observationModelT = observation_model.transpose();
        Matrix innovationCovariance = observation_model.multiply(predictedCovariance)
                .multiply(observationModelT).add(observation_noise_covariance);
        Matrix gain = predictedCovariance.multiply(observationModelT).multiply(innovationCovariance.invert());

        // x = x' + K y, P = (I - K H) P'
        state_estimate = predictedState.add(gain.multiply(innovation));
        Matrix identity = new Matrix(estimate_covariance.rows, estimate_covariance.cols);
        identity.set_identity_matrix();
        estimate_covariance = identity.subtract(gain.multiply(observation_model)).multiply(predictedCovariance);
    }
}
