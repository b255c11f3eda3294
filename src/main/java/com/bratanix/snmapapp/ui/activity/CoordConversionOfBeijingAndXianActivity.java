/*
 * Converts a longitude/latitude pair typed by the user into the Beijing or Xi'an system chosen in
 * the radio group. coordConversion reads and checks the two fields, then passes the chosen type
 * and the numbers to HttpHelper. The converted point comes back later as an EventBus message
 * handled on the main thread. The activity must stay registered with EventBus from initData until
 * onDestroy. mCoordinateType follows the radio selection, and mRequestCoordinateType freezes it
 * when a request is sent, so the reply lands in the matching row.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoordConversionOfBeijingAndXianActivity extends BaseActivity {

    @BindView(R.id.et_lng)
    EditText mEtLng;
    @BindView(R.id.iv_lng)
    ImageView mIvLng;
    @BindView(R.id.et_lat)
    EditText mEtLat;
    @BindView(R.id.iv_lat)
    ImageView mIvLat;
    @BindView(R.id.rg_coordinate_type)
    RadioGroup mRgCoordinateType;
    @BindView(R.id.ll_beijing)
    LinearLayout mLlBeijing;
    @BindView(R.id.ll_xian)
    LinearLayout mLlXian;
    @BindView(R.id.tv_beijing)
    TextView mTvBeijing;
    @BindView(R.id.tv_xian)
    TextView mTvXian;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    // 3: Beijing coordinates, 4: Xi'an coordinates (the system the WGS84 input is converted to)
    private int mCoordinateType = 3;
    // The system of the request most recently sent; the reply is shown under this system.
    private int mRequestCoordinateType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_conversion_of_beijing_and_xian);
        // Binding must follow setContentView because the binding looks views up in the window;
        // initView and initData use the bound fields, so they run after it.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.coord_conversion), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ((TextView) findViewById(R.id.tv_loading)).setText(getString(R.string.querying));

        InputUtil.commonInputSetting(this, mEtLng, mIvLng);
        InputUtil.commonInputSetting(this, mEtLat, mIvLat);
    }

    private void initData() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when this instance is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The default is checked before the listener is attached, so it does not pass through the
        // listener; the field's initial 3 already matches the Beijing button.
        mRgCoordinateType.check(R.id.rb_beijing);
        mRgCoordinateType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id leaves mCoordinateType unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_beijing:
                        mCoordinateType = 3;
                        break;
                    case R.id.rb_xian:
                        mCoordinateType = 4;
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_conversion)
    void coordConversion() {
        // The visible result row is the selected target system: type 3 shows the Beijing row, and
        // type 4 shows the Xi'an row. This matches where getEventBusMessage writes the result.
        if (mCoordinateType == 3) {
            mLlBeijing.setVisibility(View.VISIBLE);
            mLlXian.setVisibility(View.GONE);
        } else if (mCoordinateType == 4) {
            mLlBeijing.setVisibility(View.GONE);
            mLlXian.setVisibility(View.VISIBLE);
        }

        String strLng = mEtLng.getText().toString();
        String strLat = mEtLat.getText().toString();
        // A blank field clears both result texts, not only the visible one, and sends no request.
        if (StringUtil.isEmpty(strLng) || StringUtil.isEmpty(strLat)) {
            resetResult("请输入位置经纬度");
            return;
        }

        double lng;
        double lat;
        // A non-numeric entry such as "abc" throws here and gets the same message as an
        // out-of-range value.
        try {
            lng = Double.parseDouble(strLng);
            lat = Double.parseDouble(strLat);
        } catch (NumberFormatException e) {
            resetResult("坐标不合法");
            return;
        }
        if (!PositionUtil.isLatlngValid(lat, lng)) {
            resetResult("坐标不合法");
            return;
        }

        // Only the completion event hides this panel; none of the early returns above reach this
        // point.
        mLlLoading.setVisibility(View.VISIBLE);
        // Captured together with the request so that a later radio change cannot redirect this
        // reply.
        mRequestCoordinateType = mCoordinateType;
        HttpHelper.getInstance().downloadCoordOfBeijingOrXianRequest(mCoordinateType, lat, lng);
    }

    /**
     * Shows the message and sets both rows to the no-result text; the loading panel is left as it
     * is.
     */
    private void resetResult(String msg) {
        ToastUtils.showShort(msg);
        mTvBeijing.setText(getString(R.string.no_result));
        mTvXian.setText(getString(R.string.no_result));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean bean) {
        Object msgObj = bean.getMessageObject();
        switch (bean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_COORD_OF_BEIJING_OR_XIAN_COMPLETE":
                // The panel is hidden for every completion message, even when the payload is not a
                // valid LatLng; in that case both result texts keep their previous content.
                mLlLoading.setVisibility(View.GONE);
                if (msgObj instanceof LatLng) {
                    LatLng newLatLng = (LatLng) msgObj;
                    if (PositionUtil.isLatlngValid(newLatLng)) {
                        // Longitude comes first, matching the input order: a reply of longitude
                        // 116.5 and latitude 39.9 is written as the two formatted numbers joined
                        // by a comma, longitude then latitude.
                        StringBuffer newPosition = new StringBuffer();
                        newPosition.append(NumberFormatUtil.formatDecimal6(newLatLng.getLongitude()));
                        newPosition.append(",");
                        newPosition.append(NumberFormatUtil.formatDecimal6(newLatLng.getLatitude()));

                        // The result goes into the view of the system the request was sent for,
                        // so changing the radio selection while a request is pending does not
                        // change which view receives it.
                        if (mRequestCoordinateType == 3) {
                            mTvBeijing.setText(newPosition.toString());
                        } else if (mRequestCoordinateType == 4) {
                            mTvXian.setText(newPosition.toString());
                        }
                    }
                }
                break;
        }
    }
}
