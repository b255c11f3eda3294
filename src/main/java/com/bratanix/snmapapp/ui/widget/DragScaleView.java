/*
 * Draws a movable, resizable selection rectangle on top of a map view and reports its corners in
 * this view's pixels. A touch-down picks a drag mode from where the finger lands: an edge, a
 * corner (two edges), the inside, or nothing. Each move then applies the finger's delta through
 * drag(), which clamps the rectangle to the view bounds and to a minimum side length. The
 * rectangle starts as the centre half of the view on the first non-empty size. The corner getters
 * read it back as truncated ints.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;

/**
 * @Description: 离线地图下载范围选择框。覆盖在地图上，框内拖动平移，拖动边或角缩放；
 * 四个角的坐标为本视图内的像素坐标 [x, y]，本视图需与地图视图位置、大小一致
 */
public class DragScaleView extends View {
    /**
     * Edge modes are bit flags, so a corner is two of them OR-ed together, e.g. LEFT|TOP = 3.
     * MOVE_ALL has its own bit and is never combined with an edge.
     */
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int MOVE_ALL = 16;

    private final RectF mRect = new RectF();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint();
    // 手指距边多近时算作拖动该边
    private final float mTouchSlop;
    // 框的最小边长
    private final float mMinSize;
    private int mDragMode;
    private float mLastX;
    private float mLastY;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 24dp in pixels; at density 2 this is 48px.
        mTouchSlop = 24 * density;
        // Three slop widths, so the left and right touch zones (and the top and bottom ones) never
        // overlap on a minimum-size rectangle.
        mMinSize = 3 * mTouchSlop;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2 * density);
        mStrokePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Translucent fill drawn under the stroke so the map stays visible inside the box.
        mFillPaint.setColor(Color.argb(48, 30, 136, 229));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次显示时默认框选中间一半的区域
        if (mRect.isEmpty()) {
            mRect.set(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mRect, mFillPaint);
        canvas.drawRect(mRect, mStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The mode is fixed for the whole gesture; moving the finger across an edge later
                // does not change it.
                mDragMode = getDragMode(x, y);
                mLastX = x;
                mLastY = y;
                // 框外按下不处理，交给下面的地图
                return mDragMode != 0;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the down point, so the
                // clamping in drag() never builds up an error.
                drag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = 0;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag is in
                // progress.
                return mDragMode != 0;
        }
    }

    /**
     * Returns 0 outside the box grown by the slop on every side; otherwise edge bits, or MOVE_ALL
     * when no edge is near. Example with slop 48 and box (200,150,600,450): (210,160) gives
     * LEFT|TOP, (400,300) gives MOVE_ALL, and (100,300) gives 0.
     */
    private int getDragMode(float x, float y) {
        RectF touchRect = new RectF(mRect);
        touchRect.inset(-mTouchSlop, -mTouchSlop);
        if (!touchRect.contains(x, y)) {
            return 0;
        }
        int mode = 0;
        // Left is tested before right and top before bottom, so at most one horizontal and one
        // vertical edge is chosen.
        if (Math.abs(x - mRect.left) < mTouchSlop) {
            mode |= EDGE_LEFT;
        } else if (Math.abs(x - mRect.right) < mTouchSlop) {
            mode |= EDGE_RIGHT;
        }
        if (Math.abs(y - mRect.top) < mTouchSlop) {
            mode |= EDGE_TOP;
        } else if (Math.abs(y - mRect.bottom) < mTouchSlop) {
            mode |= EDGE_BOTTOM;
        }
        return mode == 0 ? MOVE_ALL : mode;
    }

    private void drag(float dx, float dy) {
        int width = getWidth();
        int height = getHeight();
        if (mDragMode == MOVE_ALL) {
            // 平移，不移出视图
            dx = Math.max(-mRect.left, Math.min(dx, width - mRect.right));
            dy = Math.max(-mRect.top, Math.min(dy, height - mRect.bottom));
            mRect.offset(dx, dy);
            return;
        }
        if ((mDragMode & EDGE_LEFT) != 0) {
            // The new left stays between 0 and right-minSize, so a drag can neither push the edge
            // off-screen nor shrink the box below the minimum side.
            mRect.left = Math.max(0, Math.min(mRect.left + dx, mRect.right - mMinSize));
        }
        if ((mDragMode & EDGE_RIGHT) != 0) {
            // Mirror of the left rule: the right edge stays between left+minSize and the view
            // width.
            mRect.right = Math.min(width, Math.max(mRect.right + dx, mRect.left + mMinSize));
        }
        if ((mDragMode & EDGE_TOP) != 0) {
            mRect.top = Math.max(0, Math.min(mRect.top + dy, mRect.bottom - mMinSize));
        }
        if ((mDragMode & EDGE_BOTTOM) != 0) {
            mRect.bottom = Math.min(height, Math.max(mRect.bottom + dy, mRect.top + mMinSize));
        }
    }

    /**
     * 是否已有范围框（视图显示过一次后才有）
     */
    public boolean isNotNullView() {
        // False until the first non-empty onSizeChanged, so callers should check this before
        // reading the corners.
        return !mRect.isEmpty();
    }

    /**
     * Casting to int truncates the float coordinates toward zero.
     */
    public int[] getLeftTopLocation() {
        return new int[]{(int) mRect.left, (int) mRect.top};
    }

    public int[] getRightTopLocation() {
        return new int[]{(int) mRect.right, (int) mRect.top};
    }

    public int[] getLeftBottomLocation() {
        return new int[]{(int) mRect.left, (int) mRect.bottom};
    }

    public int[] getRightBottomLocation() {
        return new int[]{(int) mRect.right, (int) mRect.bottom};
    }
}
