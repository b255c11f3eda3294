/*
 * Draws a daily task badge: a filled circle showing "+" and the points, with the task name below
 * it. setIntegralType and setTaskState store their values and redraw. onDraw sizes the circle to
 * fit the space above a title band and colors it by the to-do state. The default size is 64x80dp
 * unless the parent's measure spec limits it.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;

/**
 * @Description: 当日积分任务图标：圆内显示可得积分（如 +5），圆下显示任务名；
 * 未完成的任务用主题色，已完成的用灰色
 */
public class UserIntegralImageView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIntegralPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mIntegral;
    /**
     * An empty default lets onDraw draw text before setIntegralType is called; a null title passed
     * later is stored as it is.
     */
    private String mTitle = "";
    /**
     * Starts in the to-do state, so the circle is drawn in the primary color until
     * setTaskState(false).
     */
    private boolean mIsTodo = true;

    public UserIntegralImageView(Context context) {
        this(context, null);
    }

    public UserIntegralImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mIntegralPaint.setColor(Color.WHITE);
        mIntegralPaint.setTextAlign(Paint.Align.CENTER);
        mIntegralPaint.setTextSize(14 * mDensity);
        mTitlePaint.setColor(ContextCompat.getColor(context, R.color.taobao_black));
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(12 * mDensity);
    }

    /**
     * @param integral 完成任务可得的积分
     * @param title    任务名
     */
    public void setIntegralType(int integral, String title) {
        mIntegral = integral;
        mTitle = title;
        invalidate();
    }

    /**
     * @param isTodo true 为今日尚未完成（尚未得分），false 为已完成
     */
    public void setTaskState(boolean isTodo) {
        mIsTodo = isTodo;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dp sizes are only the desired size; resolveSize applies an exact or at-most spec
        // from the parent.
        setMeasuredDimension(resolveSize((int) (64 * mDensity), widthMeasureSpec),
                resolveSize((int) (80 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The title band is 1.5 times the title text size.
        float titleHeight = mTitlePaint.getTextSize() * 1.5f;
        // Example at density 2: a 128x160 view with 24px title text gives a 36px band and a radius
        // of min(128, 124)/2 = 62.
        float radius = Math.min(getWidth(), getHeight() - titleHeight) / 2f;
        float cx = getWidth() / 2f;
        // The color is resolved on every draw, so setTaskState only needs invalidate().
        mCirclePaint.setColor(ContextCompat.getColor(getContext(),
                mIsTodo ? R.color.colorPrimary : R.color.trace_light_gray));
        // The centre y equals the radius, so the circle touches the top of the view.
        canvas.drawCircle(cx, radius, radius, mCirclePaint);
        // Subtracting half of (ascent + descent) from the centre y centres the text's glyph box
        // vertically, because ascent is negative.
        canvas.drawText("+" + mIntegral, cx, radius - (mIntegralPaint.ascent() + mIntegralPaint.descent()) / 2, mIntegralPaint);
        // The baseline sits one descent above the bottom, so descenders stay inside the view.
        canvas.drawText(mTitle, cx, getHeight() - mTitlePaint.descent(), mTitlePaint);
    }
}
