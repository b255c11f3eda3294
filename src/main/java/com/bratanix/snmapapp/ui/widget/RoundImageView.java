/*
 * An ImageView that clips its drawing to the largest circle centred in the view. The circular path
 * is rebuilt on every size change, and onDraw applies it as a clip around the normal image
 * drawing.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @Description: 圆形 ImageView，图片按视图内切圆裁剪
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, or each size change would add another circle to the path.
        mClipPath.reset();
        // Example: a 100x60 view gets a circle at (50, 30) with radius 30.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore limits the clip to the image drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
