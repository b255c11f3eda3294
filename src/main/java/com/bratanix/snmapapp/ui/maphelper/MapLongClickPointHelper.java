/*
 * Lets a user long-press a MapboxMap to get the address of that point, and tap the map to clear
 * it. The constructor registers the helper as both long-click and click listener. A long press
 * sends the point's coordinates to TianDiTuApiHelper, parses the JSON reply with Gson, and reports
 * either a trimmed address or a failure message through OnLongClickParseAddressCallback. The
 * long-press path places no marker itself. At most one marker is held at a time, and it is shown
 * only when a caller invokes addOrReplaceLongClickPointMarker. release() unregisters both
 * listeners and recycles the marker bitmap, so it should be the last call made on the helper.
 */
package com.bratanix.snmapapp.ui.maphelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.TiandituParseGetAddressBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.TianDiTuApiHelper;
import com.bratanix.snmapapp.utils.MyBitmapUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * 长按地图选点，解析该点地址并通过回调显示
 */
public class MapLongClickPointHelper implements MapboxMap.OnMapLongClickListener, MapboxMap.OnMapClickListener {

    private static final String TAG = "MapLongClickPointHelper";
    /**
     * Shared by every long-click reply to parse the response body.
     */
    private Gson mGson = new Gson();

    private Context mContext;
    private MapboxMap mMapboxMap;
    /**
     * Rendered once from an inflated layout here and reused as the icon for every marker this
     * helper adds.
     */
    private Bitmap mMarkerBitmap;
    /**
     * Built lazily on the first add and reused afterwards; each call overwrites only its title and
     * position.
     */
    private MarkerOptions mMarkerOptions;
    /**
     * The single marker on the map, or null; removeLongClickPointMarker is the only place that
     * clears it.
     */
    private Marker mLongClickMarker;
    private OnLongClickParseAddressCallback mOnLongClickParseAddressCallback;

    public MapLongClickPointHelper(Context context, MapboxMap mapboxMap, OnLongClickParseAddressCallback onLongClickParseAddressCallback) {
        this.mContext = context;
        mMapboxMap = mapboxMap;
        this.mOnLongClickParseAddressCallback = onLongClickParseAddressCallback;
        // The layout is turned into a bitmap immediately because IconFactory needs a Bitmap when
        // the marker options are first built.
        mMarkerBitmap = MyBitmapUtil.view2Bitmap(View.inflate(context, R.layout.layout_ic_marker_long_click_point, null));
        mMapboxMap.addOnMapLongClickListener(this);
        mMapboxMap.addOnMapClickListener(this);
    }

    /**
     * Only the long-click listener is toggled here, so taps still clear the marker and hide the
     * detail layout while disabled.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mMapboxMap.addOnMapLongClickListener(this);
        } else {
            removeLongClickPointMarker();
            if (mOnLongClickParseAddressCallback != null)
                mOnLongClickParseAddressCallback.onHideBottomDetailLayout();
            // Before unregistering, the marker is removed and the detail layout hidden so nothing
            // from the last long press stays on screen.
            mMapboxMap.removeOnMapLongClickListener(this);
        }
    }

    public void release() {
        removeMarkerAndHideBottomDetailLayout();
        if (!mMarkerBitmap.isRecycled()) {
            mMarkerBitmap.recycle();
            mMarkerBitmap = null;
        }
        mMapboxMap.removeOnMapLongClickListener(this);
        mMapboxMap.removeOnMapClickListener(this);
    }

    /**
     * Same cleanup that a plain map tap performs, exposed for callers.
     */
    public void removeMarkerAndHideBottomDetailLayout() {
        removeLongClickPointMarker();
        if (mOnLongClickParseAddressCallback != null)
            mOnLongClickParseAddressCallback.onHideBottomDetailLayout();
    }

    public void addOrReplaceLongClickPointMarker(String title, LatLng latLng) {
        if (mMarkerOptions == null) {
            mMarkerOptions = new MarkerOptions()
                    .icon(IconFactory.getInstance(mContext).fromBitmap(mMarkerBitmap));
        }

        // The previous marker is removed before the coordinate check, so an invalid LatLng clears
        // any existing marker and adds none.
        if (mMapboxMap == null) {
            return;
        }

        //移除先前可能显示的那个Marker
        removeLongClickPointMarker();

        if (!PositionUtil.isLatlngValid(latLng)) {
            return;
        }

        //在指定位置添加Marker
        mMarkerOptions.title(title).position(latLng);
        mLongClickMarker = mMapboxMap.addMarker(mMarkerOptions);
    }

    public Marker getCurrentShowLongClickMarker() {
        return mLongClickMarker;
    }

    private void removeLongClickPointMarker() {
        if (mLongClickMarker != null) {
            mMapboxMap.removeMarker(mLongClickMarker);
            mLongClickMarker = null;
        }
    }

    @Override
    public boolean onMapClick(LatLng point) {
        // Returns false, so the tap is not consumed and other click listeners on the map still
        // receive it.
        removeLongClickPointMarker();
        if (mOnLongClickParseAddressCallback != null)
            mOnLongClickParseAddressCallback.onHideBottomDetailLayout();
        return false;
    }

    @Override
    public boolean onMapLongClick(LatLng point) {
        // The request is asynchronous. The method returns false at once, so other long-click
        // listeners also run before any reply arrives.
        TianDiTuApiHelper.getInstance().getAddressByLatlngWithTiandituAPI(mContext, point.getLatitude(), point.getLongitude(),
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultJson = response.body();
                        if (TextUtils.isEmpty(resultJson)) {
                            Log.e(TAG, "暂未返回json信息");
                            if (mOnLongClickParseAddressCallback != null)
                                mOnLongClickParseAddressCallback.onGetAddressFailed("暂未返回json信息");
                            return;
                        }

                        TiandituParseGetAddressBean resultParseGetAddressBean = mGson.fromJson(resultJson, TiandituParseGetAddressBean.class);
                        if (resultParseGetAddressBean == null) {
                            Log.e(TAG, "获取地址异常");
                            if (mOnLongClickParseAddressCallback != null)
                                mOnLongClickParseAddressCallback.onGetAddressFailed("获取地址异常");
                            return;
                        }

                        // A status of "0" is treated as success; any other value goes to the error
                        // branch with the service's message.
                        if (resultParseGetAddressBean.getStatus().equals("0")) {

                            TiandituParseGetAddressBean.ResultBean result = resultParseGetAddressBean.getResult();
                            String province = result.getAddressComponent().getAddress();
                            String formatted_address = result.getFormatted_address();
                            // Drops any prefix before the first occurrence of the component
                            // address, e.g. formatted "ABCDE" with address "CD" becomes "CDE". If
                            // either string is empty or there is no match, the formatted address
                            // is kept as is.
                            if (!TextUtils.isEmpty(formatted_address) && !TextUtils.isEmpty(province) && formatted_address.contains(province)) {
                                formatted_address = formatted_address.substring(formatted_address.indexOf(province));
                            }
                            if (mOnLongClickParseAddressCallback != null)
                                mOnLongClickParseAddressCallback.onGetAddressSuccessAndShowBottomDetailLayout(formatted_address, point);
                        } else {
                            String errorMessage = resultParseGetAddressBean.getMsg();
                            if (TextUtils.isEmpty(errorMessage)) {
                                // Fallback when the service gives no message, so the callback
                                // always receives non-empty text.
                                errorMessage = "服务响应异常";
                            }
                            Log.e(TAG, errorMessage);
                            if (mOnLongClickParseAddressCallback != null)
                                mOnLongClickParseAddressCallback.onGetAddressFailed(errorMessage);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Covers transport failures; the callback gets a fixed network-error
                        // message.
                        super.onError(response);
                        Log.e(TAG, "网络异常");
                        if (mOnLongClickParseAddressCallback != null)
                            mOnLongClickParseAddressCallback.onGetAddressFailed("网络异常");
                    }
                });

        return false;
    }

    /**
     * Implemented by the screen that owns the bottom detail layout; success passes the pressed
     * point back so it can be marked.
     */
    public interface OnLongClickParseAddressCallback {
        void onGetAddressSuccessAndShowBottomDetailLayout(String address, LatLng currentLatlng);

        void onGetAddressFailed(String failedInfo);

        void onHideBottomDetailLayout();
    }
}
