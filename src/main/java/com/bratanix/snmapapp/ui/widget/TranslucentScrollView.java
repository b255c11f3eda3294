/*
 * A ScrollView that turns its vertical scroll offset into callbacks for fading a title bar. On
 * each scroll change with a listener set, an offset at or above 0 goes to onSetDarkestColor, one
 * at or past the fade distance goes to onSetLightestColor, and one between them goes to
 * onSetAlphaColor with a proportional alpha. Nothing is reported until a listener is set.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @Description: 顶栏随滑动渐变的 ScrollView：滑动距离在 0 ~ 渐变高度之间时按比例回调透明度 0~255
 */
public class TranslucentScrollView extends ScrollView {
    // 渐变完成所需的滑动距离
    private static final int TRANSITION_HEIGHT_DP = 150;

    /**
     * The fade distance in pixels: 150dp times the display density.
     */
    private final int mTransitionHeight;
    private OnScrollChangedListener mOnScrollChangedListener;

    public interface OnScrollChangedListener {
        /**
         * 滑动到最上面，顶栏全透明
         */
        void onSetDarkestColor();

        /**
         * 滑动到中间部分
         *
         * @param alpha 顶栏透明度 1~254
         */
        void onSetAlphaColor(int alpha);

        /**
         * 滑过渐变高度，顶栏不透明
         */
        void onSetLightestColor();
    }

    public TranslucentScrollView(Context context) {
        this(context, null);
    }

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTransitionHeight = (int) (TRANSITION_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener == null) {
            return;
        }
        // Using <= also sends negative offsets to the top state.
        if (t <= 0) {
            mOnScrollChangedListener.onSetDarkestColor();
        } else if (t >= mTransitionHeight) {
            mOnScrollChangedListener.onSetLightestColor();
        } else {
            // Example: with a 300px fade distance, t = 150 gives 127. t = 1 gives 0, raised to 1,
            // and t < 300 stays at 254 or below, so this branch only reports 1 to 254.
            mOnScrollChangedListener.onSetAlphaColor(Math.max(1, t * 255 / mTransitionHeight));
        }
    }
}
