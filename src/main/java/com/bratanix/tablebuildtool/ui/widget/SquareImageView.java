/*
 * Image view that turns a one-sided measurement into a square. After normal measuring, if exactly
 * one of width and height came out zero, that side is set to the other.
 */
package com.bratanix.tablebuildtool.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        this(context,null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // For example, 240 by 0 becomes 240 by 240. Sizes where both sides or neither side are
        // zero are kept as measured.
        if (measuredHeight == 0 && measuredWidth != 0) {
            setMeasuredDimension(measuredWidth,measuredWidth * 1 / 1);
        }
        if (measuredWidth == 0 && measuredHeight != 0) {
            setMeasuredDimension(measuredHeight * 1 / 1,measuredHeight);
        }
    }
}
