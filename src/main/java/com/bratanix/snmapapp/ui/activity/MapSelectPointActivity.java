/*
 * Runs a map screen for picking a coordinate. Each camera move writes the map center into the
 * latitude and longitude fields and a label. Confirm returns the field values to the caller as
 * KEY_LAT/KEY_LNG extras with RESULT_OK. Start coordinates from the intent move the camera once
 * the map is ready. Otherwise the first valid own-location fix centers the map once. Search pans
 * to typed coordinates.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;

/**
 * 地图 选点Activity
 */
public class MapSelectPointActivity extends BaseMapShowActivity {
    /**
     * Used both for the optional start extras and for the result bundle returned on confirm.
     */
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    /**
     * Activity 实现选点
     */
    public static final int MAP_SELECT_POINT_REQUEST_CODE = 1;


    @BindView(R.id.et_input_lat)
    EditText mEtInputLat;
    @BindView(R.id.et_input_lng)
    EditText mEtInputLng;
    @BindView(R.id.tv_location)
    TextView mTvLocation;

    /**
     * Stays true until the camera is placed by start coordinates or by the first valid location
     * fix, so auto-centering happens at most once.
     */
    private boolean mIsFirstTimeLocationMyLocation = true;

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, MapSelectPointActivity.class);
        // The chosen point comes back to the caller's onActivityResult with
        // MAP_SELECT_POINT_REQUEST_CODE.
        activity.startActivityForResult(intent, MAP_SELECT_POINT_REQUEST_CODE);
    }

    /**
     * The map animates to this point once it is ready, if PositionUtil.isLatlngValid accepts it.
     */
    public static void openActivity(Activity activity, double lat, double lng) {
        Intent intent = new Intent(activity, MapSelectPointActivity.class);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LNG, lng);
        activity.startActivityForResult(intent, MAP_SELECT_POINT_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_point);
        ButterKnife.bind(this);

        initTitle();
        initMapView(savedInstanceState);
    }

    /**
     * 定位当前位置完成
     *
     * @param latLng latLng
     */
    @Override
    protected void drawMyLocationMarker(LatLng latLng) {
        super.drawMyLocationMarker(latLng);

        // Only the first fix that passes the validity check moves the camera; later fixes only
        // redraw the marker through super.
        if (mIsFirstTimeLocationMyLocation && PositionUtil.isLatlngValid(latLng)) {
            mIsFirstTimeLocationMyLocation = false;
            locateMyLocation();
        }
    }

    private void initMapView(Bundle savedInstanceState) {
        // mMapView comes from the base class via findMapViewById; without it, no map setup or
        // listeners are installed.
        if (mMapView == null) {
            return;
        }
        // MapView needs its lifecycle onCreate, with the saved state, before the map is requested.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            this.mMapboxMap = mapboxMap;
            this.mMapboxMap.setStyle(mMultiMapStyleBuilder);
            // Every camera move overwrites typed values with six-decimal text. After a search pans
            // to 30.5, 120, the fields are rewritten from the camera target.
            mMapboxMap.addOnCameraMoveListener(() -> {
                LatLng latLng = mMapboxMap.getCameraPosition().target;

                double lat = latLng.getLatitude();
                double lng = latLng.getLongitude();
                mEtInputLat.setText(NumberFormatUtil.formatDecimal6(lat));
                mEtInputLng.setText(NumberFormatUtil.formatDecimal6(lng));
                mTvLocation.setText("经度：" + NumberFormatUtil.formatDecimal6(lng) + "，纬度：" + NumberFormatUtil.formatDecimal6(lat));
            });

            // Called inside the callback because initData uses mMapboxMap, which is set only here.
            initData();
        });
    }

    private void initData() {
        // Absent extras read as 0; PositionUtil.isLatlngValid decides whether the pair is used.
        double lat = getIntent().getDoubleExtra(KEY_LAT, 0);
        double lng = getIntent().getDoubleExtra(KEY_LNG, 0);

        if (PositionUtil.isLatlngValid(lat, lng)) {
            // Clearing the flag stops the first location fix from moving the camera away from the
            // given point.
            mIsFirstTimeLocationMyLocation = false;

            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
            mMapboxMap.animateCamera(cameraUpdate);
        }
    }


    private void initTitle() {
        ToolbarUtil.setToolbar(this, getString(R.string.map_select_point), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    @Override
    protected MapView findMapViewById() {
        return findViewById(R.id.map_view);
    }


    @OnClick({R.id.tv_search_inverse_geocoding_latlng, R.id.iv_locate_my_location, R.id.tv_select_confirm})
    public void onViewClicked(View view) {
        String latStr = mEtInputLat.getText().toString().trim();
        String lngStr = mEtInputLng.getText().toString().trim();

        // Empty fields become "0". Non-numeric text is reported, except for locate, which does
        // not need the values.
        String lat = StringUtil.isEmpty(latStr) ? "0" : latStr;
        String lng = StringUtil.isEmpty(lngStr) ? "0" : lngStr;
        double latValue;
        double lngValue;
        // Any text that Double.parseDouble rejects, such as "12.3.4", ends the handler here.
        try {
            latValue = Double.parseDouble(lat);
            lngValue = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            if (view.getId() == R.id.iv_locate_my_location) {
                locateMyLocation();
            } else {
                ToastUtils.showShort("经纬度格式不正确，请核查");
            }
            return;
        }

        switch (view.getId()) {
            // Confirm returns the parsed values without a range check; an empty field is returned
            // as 0.
            case R.id.tv_select_confirm:{
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putDouble(KEY_LNG, lngValue);
                bundle.putDouble(KEY_LAT, latValue);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

            case R.id.tv_search_inverse_geocoding_latlng: {
                // Checks the raw strings, since the "0" fallback above would otherwise let empty
                // fields through.
                if (TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)) {
                    ToastUtils.showShort("经纬度不能为空");
                    return;
                }

                if (!PositionUtil.isLatlngValid(latValue, lngValue)) {
                    ToastUtils.showShort("经纬度输入超界，请核查");
                    return;
                }

                LatLng latLng = new LatLng(latValue, lngValue);
                // The camera move fires the listener, which rewrites both fields from the camera
                // target.
                mMapboxMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                break;
            }
            case R.id.iv_locate_my_location: {
                locateMyLocation();
                break;
            }
        }
    }
}
