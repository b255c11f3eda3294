/*
 * Tracks a map's centre point and queries the altitude there. The listener must be set before
 * startQueryAltitude, which reports the given location and then each new camera target as the map
 * moves; sendQueryAltitudeRequest validates a point and hands it to HttpHelper, and the caller
 * passes the resulting EventBus message to getQueryAltitudeResult, which turns it into success,
 * failure and completion callbacks. A single lazily created instance holds the centre and the
 * listener.
 */
package com.bratanix.snmapapp.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class QueryAltitudeHelper {

    private static QueryAltitudeHelper sQueryAltitudeHelper;
    private LatLng mCenterLatlng;
    private OnQueryAltitudeListener mQueryAltitudeListener;

    public static QueryAltitudeHelper getInstance() {
        return QueryAltitudeInnerClass.getInstance();
    }

    static class QueryAltitudeInnerClass {
        public static QueryAltitudeHelper getInstance() {
            if (sQueryAltitudeHelper == null) {
                sQueryAltitudeHelper = new QueryAltitudeHelper();
            }

            return sQueryAltitudeHelper;
        }
    }

    public void startQueryAltitude(MapboxMap mMapboxMap, LatLng currentLocation) {
        /* 设置中心点经纬度 */
        if (currentLocation != null) {
            mCenterLatlng = currentLocation;
            mQueryAltitudeListener.onSetTargetLatlng(mCenterLatlng);
        }

        /* 拖动地图时，设置中心点经纬度 */
        mMapboxMap.addOnCameraMoveListener(() -> {
            CameraPosition cameraPosition = mMapboxMap.getCameraPosition();
            mCenterLatlng = cameraPosition.target;
            mQueryAltitudeListener.onSetTargetLatlng(mCenterLatlng);
        });
    }

    public void sendQueryAltitudeRequest(LatLng targetLatlng) {
        if (mQueryAltitudeListener == null)
            return;

        if (PositionUtil.isLatlngValid(targetLatlng)) {
            mQueryAltitudeListener.onBeforeSendQueryAltitudeRequest();
            // Longitude is passed before latitude.
            HttpHelper.getInstance().queryAltitudeRequest(targetLatlng.getLongitude(),
                    targetLatlng.getLatitude());
        } else
            ToastUtils.showShort("经纬度不能为空！");
    }

    public void setQueryAltitudeListener(OnQueryAltitudeListener queryAltitudeListener) {
        this.mQueryAltitudeListener = queryAltitudeListener;
    }

    public void getQueryAltitudeResult(EventBusMessageBean message) {
        if (message.getFlag().equals("EVENT_BUS_QUERY_ALTITUDE_COMPLETE")) {
            Object responseData = message.getMessageObject();
            // Stays "0" unless the response is a Double, so a failure or an unexpected type still
            // completes with "0".
            String showAltitude = "0";
            if (responseData instanceof Double) {
                double altitude = (double) responseData;
                // Trailing zeros are removed, e.g. 125.0 shows as "125".
                showAltitude = NumberFormatUtil.removeToZeroDecimal(altitude);
                mQueryAltitudeListener.onQueryAltitudeRequestSuccess(showAltitude);
            } else if (responseData instanceof String) {
                String responseMsg = (String) responseData;
                mQueryAltitudeListener.onQueryAltitudeRequestFailuer(responseMsg);
            }

            // Runs after success or failure for every message with this flag; messages with other
            // flags are ignored.
            mQueryAltitudeListener.onQueryAltitudeRequestComplete(showAltitude);
        }
    }

    public interface OnQueryAltitudeListener {
        void onSetTargetLatlng(LatLng latlng);

        void onBeforeSendQueryAltitudeRequest();

        void onQueryAltitudeRequestSuccess(String showAltitude);

        void onQueryAltitudeRequestFailuer(String responseMsg);

        void onQueryAltitudeRequestComplete(String showAltitude);
    }
}
