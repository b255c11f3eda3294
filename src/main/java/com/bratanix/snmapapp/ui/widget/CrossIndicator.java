/*
 * Draws a rounded bar that slides between two equal tab slots under a pager. The pager's scroll
 * callback passes scroll(position, offset), which stores both values and redraws. onDraw turns
 * them into a horizontal position.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;

/**
 * @Description: ViewPager 标签下方的指示条，随页面滑动在两个标签之间平移
 */
public class CrossIndicator extends View {
    // 标签个数（我创建的、我参与的）
    private static final int TAB_COUNT = 2;

    /**
     * Filled with the primary color, which is set in the constructor.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPosition;
    private float mOffset;

    public CrossIndicator(Context context) {
        this(context, null);
    }

    public CrossIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * @param position 当前页
     * @param offset   向下一页滑动的比例 0~1
     */
    public void scroll(int position, float offset) {
        // No range check is made; a position outside 0..1 draws the bar partly or fully outside
        // the view.
        mPosition = position;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 400px-wide view gives 200px per tab.
        float tabWidth = (float) getWidth() / TAB_COUNT;
        // 指示条宽度为标签宽度的一半，居中于标签
        float left = (mPosition + mOffset) * tabWidth + tabWidth / 4;
        float height = getHeight();
        // A corner radius of half the height gives the bar round ends.
        canvas.drawRoundRect(left, 0, left + tabWidth / 2, height, height / 2, height / 2, mPaint);
    }
}
