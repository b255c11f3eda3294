/*
 * Shared base for managers that put project shape elements on the map. Subclasses supply showing
 * and hiding, clearing, release, the zoom extent and the marker refresh, while the base keeps the
 * edit-mode flag and the click listener and provides an elevation lookup. Screen density and a
 * Gson instance are created once per manager for subclasses to use. The elevation lookup checks
 * connectivity, sends a request through HttpHelper with longitude before latitude, reduces the
 * JSON reply to one number, and reports through OnGetAltitudeResultCallback; a null callback is
 * skipped on each path.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 工程元素管理抽象类
 */
public abstract class BaseProjectElementManager {

    /**
     * 当前是否使用编辑模式
     */
    protected boolean mIsCurrentEditMode = false;

    /**
     * 当前屏幕密度
     */
    protected float mScreenDensity = SnMapApplication.getApplication().getResources().getDisplayMetrics().density;

    /**
     * Gson对象
     */
    protected Gson mGson = new Gson();

    /**
     * 图形元素被点击回调
     */
    protected OnClickShapeToShowDetailMenuInfoListener mOnClickShapeToShowDetailMenuInfoListener;


    /**
     * Holds a single listener; each call replaces the previous one, and passing null clears it.
     */
    public void setOnClickShapeToShowDetailMenuInfoListener(OnClickShapeToShowDetailMenuInfoListener listener) {
        mOnClickShapeToShowDetailMenuInfoListener = listener;
    }

    /**
     * 设置是否编辑模式
     */
    public void setCurrentEditMode(boolean isEdit) {
        // The flag is only stored here; nothing on the map changes as a result of this call.
        mIsCurrentEditMode = isEdit;
    }

    /**
     * 回到前台时更新地图上所有标点图标的位置到最新
     */
    protected abstract void updateMarkerViewShowLocationOnResume();


    /**
     * 移除当前显示的标点图标
     */
    protected abstract void removeCurrentShowMarkerView();


    /**
     * 获取当前地图上所有元素的经纬度列表，用于地图缩放
     */
    protected abstract List<LatLng> getCurrentAllElementLatlngListForZoom();


    /**
     * 释放资源的方法
     */
    protected abstract void releaseAll();


    /**
     * 显示或隐藏所有元素
     * @param isShow 是否显示
     */
    protected abstract void showOrHideLayer(boolean isShow);


    /**
     * 清除所有元素
     */
    protected abstract void clearAllElementsFromMap();


    /**
     * 根据经纬度获取高程
     * @param lat 纬度
     * @param lng 经度
     * @param onGetAltitudeResultCallback 获取高程结果回调
     */
    protected void setNewAltitudeByLatlng(double lat, double lng, OnGetAltitudeResultCallback onGetAltitudeResultCallback){
        //判断网络是否连接
        if(!NetworkUtils.isConnected()) {
            // When offline, the failure is reported at once on the caller's thread and no request
            // is sent; the return below keeps the HTTP call from running.
            if(onGetAltitudeResultCallback != null){
                onGetAltitudeResultCallback.onGetAltitudeFailed("获取高程失败，网络未连接");
            }
            return;
        }

        //获取当前图形的最新高程
        HttpHelper.getInstance().queryAltitudeRequestWithCallback(lng, lat, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", "高程查询成功");

                // Starting at 0 means an empty reply object is reported as a successful altitude
                // of 0 rather than as a failure.
                double newAltitude = 0;
                //取结果中每一项数组的第一个值作为高程，以最后一项为准
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    String key = entry.getKey();
                    // Each value must be a JSON array; its first element's text has its quote
                    // marks stripped before parsing, so a value of ["86.3"] reads as the quoted
                    // text and becomes 86.3. With several keys the loop overwrites, so the last
                    // entry in iteration order wins.
                    newAltitude = Double.parseDouble(entry.getValue().getAsJsonArray().get(0).toString().replace("\"", ""));
                }

                if(onGetAltitudeResultCallback != null){
                    onGetAltitudeResultCallback.onGetAltitudeSuccess(newAltitude);
                }

            }

            @Override
            public void onParseError(String requestUrl, Exception e) {
                // Parse failures and transport failures both end in onGetAltitudeFailed; they
                // differ only in the message prefix and the log tag.
                String error = "高程查询失败，解析异常：" + e.toString();
                Log.e("onParseError", error);
                if(onGetAltitudeResultCallback != null){
                    onGetAltitudeResultCallback.onGetAltitudeFailed(error);
                }
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                String error = "高程查询失败，网络异常：" + e.toString();
                Log.e("onRequestFailure", error);
                if(onGetAltitudeResultCallback != null){
                    onGetAltitudeResultCallback.onGetAltitudeFailed(error);
                }
            }
        });
    }

    /**
     *  地图上图形元素被点击回调
     */
    public interface OnClickShapeToShowDetailMenuInfoListener{
        /**
         * @param shapeBean 图形元素
         * @param newClickPoint  用户新点击的位置
         */
        void onClickShapeToShowShapeDetailMenuInfo(ShapeBean shapeBean, LatLng newClickPoint);

        /**
         *  隐藏当前显示的图形详情菜单
         */
        void hideCurrentShapeDetailMenuInfo();
    }


    /**
     * 获取图形最新高程的回调
     */
    public interface OnGetAltitudeResultCallback{
        /**
         * 获取高程成功
         * @param newAltitude 图形最新高程
         */
        void onGetAltitudeSuccess(double newAltitude);

        /**
         * 获取高程失败
         * @param errormsg 错误提示信息
         */
        void onGetAltitudeFailed(String errormsg);
    }
}
