/*
 * Converts a longitude/latitude pair typed into two fields from the coordinate system picked in
 * the radio group (WGS84, GCJ-02 or BD-09) into the other two. Typing in either field or changing
 * the radio choice calls coordConversion. That method hides the source system's row, checks the
 * input and writes PositionUtil's results into the two visible rows. The toolbar button opens
 * MapSelectPointActivity, and a point it returns is written into the fields in onActivityResult,
 * which starts a conversion again through the text watcher.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

/**
 * 坐标转换
 */

public class CoordConversionActivity extends BaseActivity implements TextWatcher {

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

    @BindView(R.id.ll_wgs)
    LinearLayout mLlWgs;
    @BindView(R.id.divider_a)
    View mDividerA;
    @BindView(R.id.ll_gcj)
    LinearLayout mLlGcj;
    @BindView(R.id.divider_b)
    View mDividerB;
    @BindView(R.id.ll_bd)
    LinearLayout mLlBd;

    @BindView(R.id.tv_wgs)
    TextView mTvWgs;
    @BindView(R.id.tv_gcj)
    TextView mTvGcj;
    @BindView(R.id.tv_bd)
    TextView mTvBd;

    /**
     * Source system: 0 is WGS84, 1 is GCJ-02, 2 is BD-09; coordConversion branches on this value.
     */
    private int mCoordinateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_conversion);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        // Starts at WGS84 to match rb_wgs, which initData checks.
        mCoordinateType = 0;

        ToolbarUtil.setToolbar(this, getString(R.string.coord_conversion), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        ToolbarUtil.setToolbarRightBtn(this, R.drawable.ic_location, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        InputUtil.commonInputSetting(this, mEtLng, mIvLng);
        InputUtil.commonInputSetting(this, mEtLat, mIvLat);

        mEtLng.addTextChangedListener(this);
        mEtLat.addTextChangedListener(this);

        setViewVisible(false, true, true);
    }

    private void initData() {
        // Checked before the listener is attached, so this first check does not run a conversion.
        mRgCoordinateType.check(R.id.rb_wgs);
        mRgCoordinateType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_wgs: // WGS84
                        mCoordinateType = 0;
                        break;
                    case R.id.rb_gcj: // 火星坐标系
                        mCoordinateType = 1;
                        break;
                    case R.id.rb_bd: // 百度坐标系
                        mCoordinateType = 2;
                        break;
                }
                coordConversion();
            }
        });
    }

    @OnClick(R.id.iv_toolbar_right)
    void selectPoint() {
        String lng = mEtLng.getText().toString();
        String lat = mEtLat.getText().toString();
        if (StringUtil.isEmpty(lng) || StringUtil.isEmpty(lat)) {
            MapSelectPointActivity.openActivity(this);
        } else {
            try {
                MapSelectPointActivity.openActivity(this, Double.valueOf(lat), Double.valueOf(lng));
            } catch (NumberFormatException e) {
                MapSelectPointActivity.openActivity(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that come with data are used; a missing extra reads as
        // 0.
        if (resultCode == RESULT_OK && data != null && requestCode == 1) {
            Bundle bundle = data.getExtras();
            double lng = bundle.getDouble("lng", 0f);
            double lat = bundle.getDouble("lat", 0f);
            // Each setText fires afterTextChanged, so the conversion runs twice: the first pass
            // pairs the new longitude with the old latitude, and the second pass overwrites it.
            mEtLng.setText(NumberFormatUtil.formatDecimal6(lng));
            mEtLat.setText(NumberFormatUtil.formatDecimal6(lat));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change in either field converts again, including text set from code.
        coordConversion();
    }

    /**
     * Each failed step (an empty field, text that will not parse, or a pair that
     * PositionUtil.isLatlngValid rejects) shows no_result in all three rows and stops. Example:
     * with type 1 and 116.4, 39.9 accepted, the WGS84 and BD-09 results go into mTvWgs and mTvBd.
     */
    private void coordConversion() {
        // The row of the source system is hidden; the other two rows show its conversions.
        if (mCoordinateType == 0) {
            setViewVisible(false, true, true);
        } else if (mCoordinateType == 1) {
            setViewVisible(true, false, true);
        } else if (mCoordinateType == 2) {
            setViewVisible(true, true, false);
        }

        String lng = mEtLng.getText().toString();
        String lat = mEtLat.getText().toString();

        if (StringUtil.isEmpty(lng) || StringUtil.isEmpty(lat)) {
            resetResult();
            return;
        }
        double srcLng;
        double srcLat;
        try {
            srcLng = Double.parseDouble(lng);
            srcLat = Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            resetResult();
            return;
        }

        if (!PositionUtil.isLatlngValid(srcLat, srcLng)) {
            resetResult();
            return;
        }

        if (mCoordinateType == 0) {
            PositionUtil.PositionBean gcjPositionBean = PositionUtil.gps84_To_Gcj02(srcLat, srcLng);
            PositionUtil.PositionBean bdPositionBean = PositionUtil.gps84_to_Bd09(srcLat, srcLng);
            mTvGcj.setText(gcjPositionBean.toString());
            mTvBd.setText(bdPositionBean.toString());
        } else if (mCoordinateType == 1) {
            PositionUtil.PositionBean wgsPositionBean = PositionUtil.gcj02_To_Gps84(srcLat, srcLng);
            PositionUtil.PositionBean bdPositionBean = PositionUtil.gcj02_To_Bd09(srcLat, srcLng);
            mTvWgs.setText(wgsPositionBean.toString());
            mTvBd.setText(bdPositionBean.toString());
        } else if (mCoordinateType == 2) {
            PositionUtil.PositionBean wgsPositionBean = PositionUtil.bd09_To_Gps84(srcLat, srcLng);
            PositionUtil.PositionBean gcjPositionBean = PositionUtil.bd09_To_Gcj02(srcLat, srcLng);
            mTvWgs.setText(wgsPositionBean.toString());
            mTvGcj.setText(gcjPositionBean.toString());
        }
    }

    /**
     * Both dividers follow the BD-09 row: divider A shows only when BD-09 is hidden, divider B
     * only when it is shown. For type 2, (true, true, false) leaves WGS84, divider A and GCJ-02
     * visible; for type 0, (false, true, true) leaves GCJ-02, divider B and BD-09 visible.
     */
    private void setViewVisible(boolean visibleWgs, boolean visibleGcj, boolean visibleBd) {
        mLlWgs.setVisibility(visibleWgs ? View.VISIBLE : View.GONE);
        mDividerA.setVisibility(visibleBd ? View.GONE : View.VISIBLE);
        mLlGcj.setVisibility(visibleGcj ? View.VISIBLE : View.GONE);
        mDividerB.setVisibility(visibleBd ? View.VISIBLE : View.GONE);
        mLlBd.setVisibility(visibleBd ? View.VISIBLE : View.GONE);
    }

    /**
     * Used by every early exit in coordConversion, so a stale result never stays next to bad
     * input.
     */
    private void resetResult() {
        mTvWgs.setText(getString(R.string.no_result));
        mTvGcj.setText(getString(R.string.no_result));
        mTvBd.setText(getString(R.string.no_result));
    }
}
