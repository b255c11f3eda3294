/*
 * Draws a circular arc that grows clockwise from the top to a full ring over LONG_CLICK_TIME, as
 * progress feedback for a long press. startAnim runs a linear animator from 0 to 360 that writes
 * mSweepAngle and redraws on every frame, and onDraw draws that angle. cancelAnim stops the
 * animator but keeps the arc drawn so far; clearAll is the call that erases it.
 */
package com.bratanix.snmapapp.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;

/**
 * @Description: 长按进度圆环：按下后圆环在 {@link #LONG_CLICK_TIME} 内画满一圈
 */
public class LongCircleView extends View {
    /**
     * 长按生效所需时间（毫秒）
     */
    public static final long LONG_CLICK_TIME = 1500;

    /**
     * A red stroke whose width is set to 4dp in the constructor.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private float mSweepAngle;

    public LongCircleView(Context context) {
        this(context, null);
    }

    public LongCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.theme_red));
    }

    public void startAnim() {
        // Stops any running animator first, so two animators never both write mSweepAngle.
        cancelAnim();
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(LONG_CLICK_TIME);
        // Linear timing keeps the angle proportional to elapsed time, e.g. 180 degrees after
        // 750ms.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mSweepAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the reference makes a second cancelAnim call a no-op.
            mAnimator = null;
        }
    }

    /**
     * 清空已画的圆环
     */
    public void clearAll() {
        mSweepAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke is not clipped at the view
        // bounds.
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees starts the arc at twelve o'clock; a positive sweep draws clockwise.
        canvas.drawArc(mOval, -90, mSweepAngle, false, mPaint);
    }
}
