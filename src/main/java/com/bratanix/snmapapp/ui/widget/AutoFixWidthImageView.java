/*
 * An image view takes the width its parent offers and sets its height to keep the drawable's
 * aspect ratio; with no drawable it measures normally.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Description: 高度自适应的ImageView
 */
public class AutoFixWidthImageView extends androidx.appcompat.widget.AppCompatImageView {
    public AutoFixWidthImageView(Context context) {
        super(context);
    }

    public AutoFixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable!= null){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 with a 400x300 drawable gives 1080*300/400 = 810, and ceil
            // rounds any fraction up.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width,height);
        }else { super.onMeasure(widthMeasureSpec,heightMeasureSpec); }
    }
}
