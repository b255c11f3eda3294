/*
 * A TextView that animates its text from a start number to a target number. The withNumber
 * overloads set the start, the target and whether to show two decimals, and return this so calls
 * can be chained with setDuration. start() then runs a ValueAnimator between the two values and
 * formats each frame through showNumber. When the animation ends, it shows the exact target and
 * calls the optional end listener.
 */
package com.bratanix.snmapapp.ui.widget.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * @Description: 数字增长动画 TextView：start() 后文字从起始值逐渐变到目标值
 */
public class RiseNumberTextView extends AppCompatTextView implements RiseNumberBase {
    private float mFromNumber;
    private float mNumber;
    // 是否按两位小数显示
    private boolean mIsFloat;
    /**
     * Used when setDuration is not called.
     */
    private long mDuration = 1000;
    private EndListener mEndListener;

    /**
     * 动画结束回调
     */
    public interface EndListener {
        void onEndFinish();
    }

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        // A float target defaults to two-decimal display.
        return withNumber(number, true);
    }

    /**
     * @param flag true 按两位小数显示，false 按整数显示
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        // The float overloads always count up from 0.
        mFromNumber = 0;
        mNumber = number;
        mIsFloat = flag;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // An int target starts from 0 and shows whole numbers.
        return withNumber(0, number);
    }

    /**
     * 从 fromNumber 增长到 number，按整数显示
     */
    @Override
    public RiseNumberTextView withNumber(int fromNumber, int number) {
        mFromNumber = fromNumber;
        mNumber = number;
        mIsFloat = false;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Every call builds a new animator from the values stored at that moment.
        ValueAnimator animator = ValueAnimator.ofFloat(mFromNumber, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(animation -> showNumber((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writing the exact target at the end makes the last frame show the target itself,
                // not an interpolated value.
                showNumber(mNumber);
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void showNumber(float number) {
        // Locale.CHINA keeps '.' as the decimal point whatever the device locale is, e.g. 3.14159
        // becomes "3.14". Integer mode rounds half up, e.g. 2.5 shows "3".
        setText(mIsFloat ? String.format(Locale.CHINA, "%.2f", number) : String.valueOf(Math.round(number)));
    }
}
