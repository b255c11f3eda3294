/*
 * Shows a bitmap scaled to fit and centered in the view, and paints finger strokes straight into
 * that bitmap's pixels. updateMatrix keeps a forward matrix for drawing and its inverse for
 * mapping touches back into bitmap coordinates. It reruns whenever the bitmap or the view size
 * changes. The bitmap given to setBitmap is edited in place and returned as-is by getBitmap.
 */
package com.bratanix.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦画板：居中显示图片，手指划过的线条直接画到图片上
 */
public class IMGDoodleView extends View {

    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    // 图片坐标 -> 视图坐标
    private final Matrix mMatrix = new Matrix();
    // 视图坐标 -> 图片坐标
    private final Matrix mInverseMatrix = new Matrix();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mPoint = new float[2];
    private float mLastX;
    private float mLastY;

    public IMGDoodleView(Context context) {
        this(context, null);
    }

    public IMGDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置要涂鸦的图片（需可修改的Bitmap）
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A Canvas over a bitmap requires the bitmap to be mutable and throws otherwise.
        mBitmapCanvas = new Canvas(bitmap);
        updateMatrix();
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        // Before layout the view width is zero; onSizeChanged calls this again once the size is
        // known.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio. A 1000x500 bitmap in a 500x500 view scales by 0.5 and is
        // offset 125 pixels down.
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.invert(mInverseMatrix);
        // 线宽在屏幕上约为 4dp
        float scale = mMatrix.mapRadius(1f);
        // The stroke width is in bitmap pixels, so it is divided by the scale. Density 2 and scale
        // 0.5 give 16 bitmap pixels, which show as 8 screen pixels.
        mLinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mPoint[0] = event.getX();
        mPoint[1] = event.getY();
        mInverseMatrix.mapPoints(mPoint);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mPoint[0];
                mLastY = mPoint[1];
                // A single tap still leaves a round dot, and the touched point becomes the start
                // of the next segment.
                mBitmapCanvas.drawPoint(mLastX, mLastY, mLinePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                mBitmapCanvas.drawLine(mLastX, mLastY, mPoint[0], mPoint[1], mLinePaint);
                mLastX = mPoint[0];
                mLastY = mPoint[1];
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what keeps the following move events coming to this
        // view.
        return true;
    }
}
