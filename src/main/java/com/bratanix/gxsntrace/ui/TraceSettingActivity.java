/*
 * Edits the trace-drawing settings: visibility, line width and colour, time and distance
 * intervals, smoothing and thinning with its threshold. initData loads them from SpUtil into the
 * fields and switches. Toggles and colour choices change only the activity's fields until the
 * toolbar save runs saveParameter. saveParameter writes every value back to SpUtil. It copies
 * width and colour into the current trace's database row and its cached bean, then tells the
 * single static listener whether the trace is displayed.
 */
package com.bratanix.gxsntrace.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bratanix.gxsntrace.R;
import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.util.InputUtil;
import com.bratanix.gxsntrace.util.SpUtil;
import com.bratanix.gxsntrace.util.StringUtil;
import com.bratanix.gxsntrace.util.SwitchUtil;
import com.bratanix.gxsntrace.widget.MyColorPicker;

public class TraceSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvIsDisplay;
    private EditText mEtLineWidth;
    private EditText mEtLineColor;
    private EditText mEtTimeInterval;
    private EditText mEtDistanceInterval;
    private ImageView mIvIsSmooth;
    private ImageView mIvIsThinning;
    private LinearLayout mLlThinningThreshold;
    private EditText mEtThinningThreshold;
    private MyColorPicker mMyColorPicker;
    private View mViewLineColor;

    /**
     * These are pending switch states. They are drawn on the switches but persisted only by
     * saveParameter, so leaving with the back arrow discards them.
     */
    private boolean mIsDisplay;
    private boolean mIsSmooth;
    private boolean mIsThinning;

    /**
     * Always passed to Color.parseColor, in initData, showColorPicker and the picker callback, so
     * it must stay a parseable colour string. Only a Done-validated entry, the picker or the
     * stored value sets it.
     */
    private String mLineColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trace_setting);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_left).setOnClickListener(this);
        TextView tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setText("保存");
        tvToolbarRight.setVisibility(View.VISIBLE);
        tvToolbarRight.setOnClickListener(this);
        mIvIsDisplay = findViewById(R.id.iv_is_display);
        mIvIsDisplay.setOnClickListener(this);

        mEtLineWidth = findViewById(R.id.et_line_width);
        mEtLineWidth.setSelectAllOnFocus(true);
        InputUtil.setEditTextDecimalDigit(mEtLineWidth, 5, 1);
        InputUtil.setEditTextRange(this, mEtLineWidth, 1, 5);

        mEtLineColor = findViewById(R.id.et_line_color);
        mViewLineColor = findViewById(R.id.view_line_color);
        mViewLineColor.setOnClickListener(this);
        mEtLineColor.setSingleLine(true);
        mEtLineColor.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEtLineColor.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Typed text only takes effect when Done is pressed. Text left in the field without Done
        // does not change mLineColor, so saving keeps the last accepted colour.
        mEtLineColor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String colorStr = mEtLineColor.getText().toString();
                    // The entry must be exactly seven characters and start with '#'. For example,
                    // "#1A2B3C" passes, while "#12345" fails the length test and shows the format
                    // toast.
                    if (colorStr.length() == 7 && colorStr.startsWith("#") && colorStr.indexOf("#") == 0) {
                        try {
                            // This can still throw after the shape check. For example, "#12#456"
                            // has seven characters and a leading '#', but its hex part fails to
                            // parse, so it lands in the catch block.
                            int color = Color.parseColor(colorStr);
                            mViewLineColor.setBackgroundColor(color);
                            mLineColor = colorStr;
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(TraceSettingActivity.this, "颜色转换错误，（格式：#000000）", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TraceSettingActivity.this, "颜色格式错误，（格式：#000000）", Toast.LENGTH_SHORT).show();
                    }
                    // The Done action is consumed whether or not the colour was accepted.
                    return true;
                }
                return false;
            }
        });
        // Input is limited to '#' and hex digits, and the length filter caps it at seven
        // characters, matching the length check above.
        mEtLineColor.setKeyListener(DigitsKeyListener.getInstance("#abcdefABCDEF0123456789"));
        mEtLineColor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        initColorPicker();

        mEtTimeInterval = findViewById(R.id.et_time_interval);
        mEtTimeInterval.setSelectAllOnFocus(true);
        InputUtil.setEditTextRange(this, mEtTimeInterval, 1, 9999);

        mEtDistanceInterval = findViewById(R.id.et_distance_interval);
        mEtDistanceInterval.setSelectAllOnFocus(true);
        InputUtil.setEditTextRange(this, mEtDistanceInterval, 1, 9999);

        mIvIsSmooth = findViewById(R.id.iv_is_smooth);
        mIvIsSmooth.setOnClickListener(this);

        mIvIsThinning = findViewById(R.id.iv_is_thinning);
        mIvIsThinning.setOnClickListener(this);

        mLlThinningThreshold = findViewById(R.id.ll_thinning_threshold);
        mEtThinningThreshold = findViewById(R.id.et_thinning_threshold);
        mEtThinningThreshold.setSelectAllOnFocus(true);
        InputUtil.setEditTextRange(this, mEtThinningThreshold, 1, 9999);

        findViewById(R.id.ll_permission_setting).setOnClickListener(this);
    }

    private void initData() {
        mIsDisplay = SpUtil.getTraceIsDisplay();
        SwitchUtil.setSwitchStatus(mIvIsDisplay, mIsDisplay);

        mEtLineWidth.setText(String.valueOf(SpUtil.getTraceLineWidth()));

        mLineColor = SpUtil.getTraceLineColor();
        mEtLineColor.setText(mLineColor);
        // The stored colour must be parseable, because Color.parseColor throws
        // IllegalArgumentException otherwise and onCreate would fail.
        mViewLineColor.setBackgroundColor(Color.parseColor(mLineColor));

        mEtTimeInterval.setText(String.valueOf(SpUtil.getTraceTimeInterval()));

        mEtDistanceInterval.setText(String.valueOf(SpUtil.getTraceDistanceInterval()));

        mIsSmooth = SpUtil.getTraceIsSmooth();
        SwitchUtil.setSwitchStatus(mIvIsSmooth, mIsSmooth);

        mIsThinning = SpUtil.getTraceIsThinning();
        // setThinningView draws the switch and also shows or hides the threshold row, so it stands
        // in for a plain setSwitchStatus call.
        setThinningView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_toolbar_left) {
            finish();
        } else if (id == R.id.tv_toolbar_right) {
            saveParameter();
        } else if (id == R.id.iv_is_display) {
            // Each toggle only flips the local flag and redraws its switch. Nothing is persisted
            // here.
            mIsDisplay = !mIsDisplay;
            SwitchUtil.setSwitchStatus(mIvIsDisplay, mIsDisplay);
        } else if (id == R.id.view_line_color) {
            showColorPicker();
        } else if (id == R.id.iv_is_smooth) {
            mIsSmooth = !mIsSmooth;
            SwitchUtil.setSwitchStatus(mIvIsSmooth, mIsSmooth);
        } else if (id == R.id.iv_is_thinning) {
            mIsThinning = !mIsThinning;
            setThinningView();
        } else if (id == R.id.ll_permission_setting) {
            startActivity(new Intent(this, TracePermissionActivity.class));
        }
    }

    private void saveParameter() {
        double lineWidth;
        String etLineWidthStr = mEtLineWidth.getText().toString();
        // An empty field falls back to the stored value, so a blank entry keeps the previous
        // setting. For example, clearing the width field saves the stored width unchanged. The
        // same rule applies to the three integer fields below.
        if (!StringUtil.isEmpty(etLineWidthStr)) {
            lineWidth = Double.parseDouble(etLineWidthStr);
        } else {
            lineWidth = SpUtil.getTraceLineWidth();
        }

        int timeInterval;
        String etTimeIntervalStr = mEtTimeInterval.getText().toString();
        if (!StringUtil.isEmpty(etTimeIntervalStr)) {
            timeInterval = Integer.parseInt(etTimeIntervalStr);
        } else {
            timeInterval = SpUtil.getTraceTimeInterval();
        }

        int distanceInterval;
        String etDistanceIntervalStr = mEtDistanceInterval.getText().toString();
        if (!StringUtil.isEmpty(etDistanceIntervalStr)) {
            distanceInterval = Integer.parseInt(etDistanceIntervalStr);
        } else {
            distanceInterval = SpUtil.getTraceDistanceInterval();
        }

        int thinningThreshold;
        String etThinningThresholdStr = mEtThinningThreshold.getText().toString();
        if (!StringUtil.isEmpty(etThinningThresholdStr)) {
            thinningThreshold = Integer.parseInt(etThinningThresholdStr);
        } else {
            thinningThreshold = SpUtil.getTraceThinningThreshold();
        }

        SpUtil.save("TRACE_SP_FLAG_IS_DISPLAY", mIsDisplay);
        // The width is cast to float for SpUtil, while the database and the cached bean below
        // receive the double value.
        SpUtil.save("TRACE_SP_FLAG_LINE_WIDTH", (float) lineWidth);
        SpUtil.save("TRACE_SP_FLAG_LINE_COLOR", mLineColor);
        SpUtil.save("TRACE_SP_FLAG_TIME_INTERVAL", timeInterval);
        SpUtil.save("TRACE_SP_FLAG_DISTANCE_TNTERVAL", distanceInterval);
        SpUtil.save("TRACE_SP_FLAG_IS_SMOOTH", mIsSmooth);
        SpUtil.save("TRACE_SP_FLAG_IS_THINNING", mIsThinning);
        // The threshold is saved even when thinning is off, using whatever the hidden field holds
        // or the stored value if the field is empty.
        SpUtil.save("TRACE_SP_FLAG_THINNING_THRESHOLD", thinningThreshold);

        Toast.makeText(this, "设置保存成功！", Toast.LENGTH_SHORT).show();

        // Only line width and colour are copied into the current trace. Intervals, smoothing and
        // thinning are kept in SpUtil alone.
        TraceBean mTraceBean = SpUtil.getCurrentTrace();
        // An empty id means there is no current trace to update, so both the database and the
        // cached bean are left untouched.
        if (!StringUtil.isEmpty(mTraceBean.id)) {
            TraceSqlManager.getInstance().updateLineWidthByTraceId(mTraceBean.id, lineWidth);
            TraceSqlManager.getInstance().updateLineColorByTraceId(mTraceBean.id, mLineColor);

            mTraceBean.lineWidth = lineWidth;
            mTraceBean.lineColor = mLineColor;
            SpUtil.setCurrentTrace(mTraceBean);
        }

        // Fired after everything is persisted, and it passes only the display flag. Listeners must
        // read the other settings back from SpUtil.
        if (sOnTraceSettingUpdateListener != null) {
            sOnTraceSettingUpdateListener.OnTraceSettingUpdate(mIsDisplay);
        }
    }

    public interface OnTraceSettingUpdateListener {
        void OnTraceSettingUpdate(boolean isDisplay);
    }

    /**
     * A single static slot. Each call to the setter replaces the previous listener, and passing
     * null stops notifications.
     */
    private static OnTraceSettingUpdateListener sOnTraceSettingUpdateListener;

    public static void setOnTraceSettingUpdateListener(OnTraceSettingUpdateListener onTraceSettingUpdateListener) {
        sOnTraceSettingUpdateListener = onTraceSettingUpdateListener;
    }

    /**
     * Built once per activity and reused by every showColorPicker call.
     */
    private void initColorPicker() {
        mMyColorPicker = new MyColorPicker(this);
        mMyColorPicker.setAnimationStyle(R.style.pop_bottom_push_anim);
    }

    private void showColorPicker() {
        mMyColorPicker.setInitColor(Color.parseColor(mLineColor));
        // The listener is replaced on each show. A hex string without '#' gets one added, so
        // "FF0000" becomes "#FF0000" before it is stored and parsed. setSelection puts the cursor
        // after the last character.
        mMyColorPicker.setOnColorPickListener((hexColor, colorInt) -> {
            mLineColor = hexColor.startsWith("#") ? hexColor : "#" + hexColor;
            mEtLineColor.setText(mLineColor);
            mEtLineColor.setSelection(mLineColor.length());
            mViewLineColor.setBackgroundColor(Color.parseColor(mLineColor));
        });
        mMyColorPicker.show();
    }

    private void setThinningView() {
        SwitchUtil.setSwitchStatus(mIvIsThinning, mIsThinning);
        // Turning thinning on reloads the stored threshold into the field, replacing any value
        // typed before the row was hidden.
        if (mIsThinning) {
            mLlThinningThreshold.setVisibility(View.VISIBLE);
            mEtThinningThreshold.setText(String.valueOf(SpUtil.getTraceThinningThreshold()));
        } else {
            mLlThinningThreshold.setVisibility(View.GONE);
        }
    }
}
