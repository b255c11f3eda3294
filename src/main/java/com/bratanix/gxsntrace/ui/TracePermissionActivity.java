/*
 * Shows whether the app may use location in the background and whether it is exempt from battery
 * optimisation, with buttons that send the user to the matching system screens. The brand reported
 * by WhiteListUtil picks the instruction text, the phone-manager row and the legend images built
 * in initView. initData reads both states once, and onActivityResult reads them again when the
 * user comes back from a settings screen. mIsInWhiteList caches the last battery-optimisation
 * check, and onClick uses it to decide which way the whitelist button acts.
 */
package com.bratanix.gxsntrace.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bratanix.gxsntrace.R;
import com.bratanix.gxsntrace.location.LocationUtil;
import com.bratanix.gxsntrace.util.WhiteListUtil;

public class TracePermissionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvPermissionDescription;
    private TextView mTvBackgroundLocation;
    private TextView mBtnBackgroundLocation;
    private TextView mTvPutInWhiteList;
    private TextView mBtnPutInWhiteList;

    private LinearLayout mLlShowPhoneManager;
    private TextView mTvShowPhoneManager;
    private TextView mBtnShowPhoneManager;
    private LinearLayout mLlSettingPermissionLegend;

    /**
     * Each request code ORs a shared high bit with its own low bit. 1 << 14 | 1 is 16385 and 1 <<
     * 14 | 1 << 1 is 16386, so the two codes never collide.
     */
    private static final int REQUEST_ALLOW_BACKGROUND = 1 << 14 | 1;
    private static final int REQUEST_FORBIDDEN_BACKGROUND = 1 << 14 | 1 << 1;

    /**
     * Holds the result of the most recent setWhiteList call. onClick trusts it to choose between
     * requesting and removing the exemption, so it is only as fresh as the last refresh.
     */
    boolean mIsInWhiteList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_permission);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_left).setOnClickListener(this);

        mTvPermissionDescription = findViewById(R.id.tv_permission_description);

        mTvBackgroundLocation = findViewById(R.id.tv_background_location);
        mBtnBackgroundLocation = findViewById(R.id.btn_background_location);
        mBtnBackgroundLocation.setOnClickListener(this);

        mTvPutInWhiteList = findViewById(R.id.tv_put_in_white_list);
        mBtnPutInWhiteList = findViewById(R.id.btn_put_in_white_list);
        mBtnPutInWhiteList.setOnClickListener(this);

        mLlShowPhoneManager = findViewById(R.id.ll_show_phone_manager);
        mTvShowPhoneManager = findViewById(R.id.tv_show_phone_manager);
        mBtnShowPhoneManager = findViewById(R.id.btn_show_phone_manager);
        mBtnShowPhoneManager.setOnClickListener(this);

        mLlSettingPermissionLegend = findViewById(R.id.ll_setting_permission_legend);

        // Brand-specific instructions for keeping the app running in the background
        String brand = WhiteListUtil.getBrand();
        // A null brand runs no branch, so the description, the phone-manager row and the empty
        // legend strip stay as the layout defines them.
        if (brand != null) {
            // The brand is lower-cased, so matching ignores its case. Three brand groups get their
            // own texts. The first group adds two legend images and the other two add one each.
            switch (brand.toLowerCase()) {
                case "huawei":
                case "honor":
                    mTvPermissionDescription.setText(R.string.message_background_run_operation_of_huawei);

                    mTvShowPhoneManager.setText(R.string.background_battery_improve_of_huawei);

                    addLegend(R.string.legend_one, R.drawable.setting_permission_huawei1);
                    addLegend(R.string.legend_two, R.drawable.setting_permission_huawei2);
                    break;
                case "xiaomi":
                case "redmi":
                    mTvPermissionDescription.setText(R.string.message_background_run_operation_of_xiaomi);

                    mTvShowPhoneManager.setText(R.string.background_battery_improve_of_xiaomi);

                    addLegend(R.string.legend_one, R.drawable.setting_permission_xiaomi);
                    break;
                case "meizu":
                    mTvPermissionDescription.setText(R.string.message_background_run_operation_of_meizu);

                    mTvShowPhoneManager.setText(R.string.background_battery_improve_of_meizu);

                    addLegend(R.string.legend_one, R.drawable.setting_permission_meizu);
                    break;
                // Any other brand gets the generic description, loses the phone-manager row and
                // gets no legend images.
                default:
                    mTvPermissionDescription.setText(R.string.message_background_run_operation_of_common);
                    mLlShowPhoneManager.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void addLegend(int titleRes, int imageRes) {
        // The view is inflated with no parent, so the root's XML layout params are not applied.
        // The params passed to addView below take their place.
        View view = LayoutInflater.from(this).inflate(R.layout.item_setting_permission_legend, null);
        ((TextView) view.findViewById(R.id.tv_legend_title)).setText(titleRes);
        ((ImageView) view.findViewById(R.id.iv_legend_img)).setImageResource(imageRes);

        // Each legend gets width 0 with weight 1, so the legends split the container's width
        // equally. Two legends take half each.
        mLlSettingPermissionLegend.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void initData() {
        setBackgroundLocationView();
        setWhiteList();
    }

    /**
     * The settings button is shown only while the permission is missing, so the user can only be
     * sent to settings when there is something to grant.
     */
    private void setBackgroundLocationView() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mTvBackgroundLocation.setText(R.string.unallowed_background_location);
            mBtnBackgroundLocation.setVisibility(View.VISIBLE);
        } else {
            mTvBackgroundLocation.setText(R.string.allowed_background_location);
            mBtnBackgroundLocation.setVisibility(View.GONE);
        }
    }

    private void setWhiteList() {
        // The string and the button label are switched together, so the button always offers the
        // opposite of the current state.
        mIsInWhiteList = WhiteListUtil.isIgnoringBatteryOptimizations(this);
        if (mIsInWhiteList) {
            mTvPutInWhiteList.setText(R.string.putted_in_white_list);
            mBtnPutInWhiteList.setText(R.string.take_out);
        } else {
            mTvPutInWhiteList.setText(R.string.putted_out_white_list);
            mBtnPutInWhiteList.setText(R.string.put_in);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result code. The whitelist screens use 16385 and 16386, and neither code
        // is matched below, so this unconditional call is what refreshes the whitelist row after
        // those screens.
        setWhiteList();

        // Codes 36866 and 36867 both re-check background location. 36867 is the code the
        // background-location button passes to LocationUtil.enterAppSettings.
        if (requestCode == 36866) {
            setBackgroundLocationView();
        }

        if (requestCode == 36867) {
            setBackgroundLocationView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_toolbar_left) {
            finish();
        } else if (id == R.id.btn_background_location) {
            LocationUtil.enterAppSettings(this, 36867);
        } else if (id == R.id.btn_put_in_white_list) {
            if (!mIsInWhiteList) {
                putInWhiteList();
            } else {
                removeFromWhiteList();
            }
        } else if (id == R.id.btn_show_phone_manager) {
            WhiteListUtil.showWhiteListSettingActivity(this);
        }
    }

    private void putInWhiteList() {
        WhiteListUtil.requestIgnoreBatteryOptimizations(this, REQUEST_ALLOW_BACKGROUND);
    }

    /**
     * Opens the system list of battery-optimisation settings instead of removing the exemption
     * directly. Its result, code 16386, comes back through onActivityResult, where setWhiteList
     * reads the new state.
     */
    private void removeFromWhiteList() {
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startActivityForResult(intent, REQUEST_FORBIDDEN_BACKGROUND);
    }

}
