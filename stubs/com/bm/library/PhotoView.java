package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library (com.bm.library): only the members this app calls.
 * An ImageView that, once enable() is called, zooms with a pinch up to the max scale, pans the
 * zoomed image with a drag (kept inside the view) and goes back to its fitted size on a double
 * tap or a new drawable.
 */
public class PhotoView extends ImageView {

    private boolean mZoomEnabled;
    private float mMaxScale = 2.5f;
    private float mScale = 1f;
    private ScaleType mFitScaleType;
    private final Matrix mFitMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / mScale, Math.min(mMaxScale / mScale, detector.getScaleFactor()));
                startZoom();
                mScale *= factor;
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    public void enable() {
        mZoomEnabled = true;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resetZoom();
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // a zoomed image keeps the drag for itself instead of the pager around it
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        return true;
    }

    /** On the first zoom step the fitted image matrix becomes the base of the zoom matrix. */
    private void startZoom() {
        if (mFitScaleType == null) {
            mFitScaleType = getScaleType();
            mFitMatrix.set(getImageMatrix());
            mZoomMatrix.reset();
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyZoom() {
        if (mFitScaleType == null) {
            return;
        }
        Matrix matrix = new Matrix(mFitMatrix);
        matrix.postConcat(mZoomMatrix);
        RectF bounds = new RectF(getDrawable().getBounds());
        matrix.mapRect(bounds);
        float dx = edgeShift(bounds.left, bounds.right, getWidth());
        float dy = edgeShift(bounds.top, bounds.bottom, getHeight());
        mZoomMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** Shift that keeps the image over the view, or centred where it is smaller than the view. */
    private static float edgeShift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void resetZoom() {
        mScale = 1f;
        if (mFitScaleType != null) {
            setScaleType(mFitScaleType);
            mFitScaleType = null;
        }
    }
}
