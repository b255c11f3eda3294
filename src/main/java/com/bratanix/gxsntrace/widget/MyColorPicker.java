/*
 * Bottom popup that builds an opaque color from three seek bars, one each for red, green and blue.
 * Every progress change, whether from the user or from setInitColor, redraws the preview swatch
 * and hex text through refreshPreview. The confirm button reads the bars, reports the color to the
 * listener if one is set, then closes; cancel only closes. Call setInitColor before show to start
 * from an existing color.
 */
package com.bratanix.gxsntrace.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratanix.gxsntrace.R;
import com.bratanix.gxsntrace.util.ColorUtil;

/**
 * 颜色选择弹窗：拖动红、绿、蓝三个滑条调色，点击确定回调所选颜色
 */
public class MyColorPicker extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

    private Activity mActivity;
    private View mViewPreview;
    private TextView mTvHex;
    private SeekBar mSbRed;
    private SeekBar mSbGreen;
    private SeekBar mSbBlue;
    private OnColorPickListener mOnColorPickListener;

    public MyColorPicker(Activity activity) {
        // The layout is inflated as the popup content with full width and wrapped height, and the
        // final true makes the popup focusable.
        super(View.inflate(activity, R.layout.pop_trace_color_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        View view = getContentView();
        mViewPreview = view.findViewById(R.id.view_color_picker_preview);
        mTvHex = view.findViewById(R.id.tv_color_picker_hex);
        mSbRed = view.findViewById(R.id.sb_color_picker_red);
        mSbGreen = view.findViewById(R.id.sb_color_picker_green);
        mSbBlue = view.findViewById(R.id.sb_color_picker_blue);
        mSbRed.setOnSeekBarChangeListener(this);
        mSbGreen.setOnSeekBarChangeListener(this);
        mSbBlue.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.tv_color_picker_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_color_picker_sure).setOnClickListener(v -> {
            int color = getCurrentColor();
            if (mOnColorPickListener != null) {
                mOnColorPickListener.onColorPick(ColorUtil.intToRgbHexColor(color), color);
            }
            dismiss();
        });
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 设置初始颜色
     */
    public void setInitColor(int color) {
        mSbRed.setProgress(Color.red(color));
        mSbGreen.setProgress(Color.green(color));
        mSbBlue.setProgress(Color.blue(color));
        // setProgress only calls back when the value actually changes, so the preview is refreshed
        // here to cover a color equal to the current bar positions.
        refreshPreview();
    }

    public void setOnColorPickListener(OnColorPickListener onColorPickListener) {
        mOnColorPickListener = onColorPickListener;
    }

    /**
     * 在界面底部显示
     */
    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private int getCurrentColor() {
        // Color.rgb fixes alpha at 0xFF, so bars at 255, 0, 0 give 0xFFFF0000.
        return Color.rgb(mSbRed.getProgress(), mSbGreen.getProgress(), mSbBlue.getProgress());
    }

    private void refreshPreview() {
        int color = getCurrentColor();
        mViewPreview.setBackgroundColor(color);
        mTvHex.setText(ColorUtil.intToRgbHexColor(color));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored so that programmatic changes update the preview too.
        refreshPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorPickListener {
        /**
         * @param hexColor 十六进制颜色，如 "#FF0000"
         * @param color    整型颜色值
         */
        void onColorPick(String hexColor, int color);
    }
}
