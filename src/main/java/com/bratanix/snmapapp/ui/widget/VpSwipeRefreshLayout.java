/*
 * A SwipeRefreshLayout that lets a child pager take horizontal swipes. onInterceptTouchEvent
 * records the down point. Once a move passes the touch slop and is more horizontal than vertical,
 * it flags the gesture and refuses to intercept for the rest of it. Every other event goes to the
 * normal refresh interception.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * @Description: 内含 ViewPager 的下拉刷新布局：横向滑动不拦截，交给 ViewPager 翻页
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The platform touch slop in pixels, read once in the constructor.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mIsPagerDragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // A new gesture clears the horizontal flag left over from the previous one.
                mIsPagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a gesture is classified as horizontal, it is never taken back for a
                // refresh pull, even if it later turns vertical.
                if (mIsPagerDragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Both distances are measured from the down point, not from the previous move.
                // Example with slop 16: dx 30 and dy 10 counts as horizontal; dx 30 and dy 40 does
                // not.
                if (dx > mTouchSlop && dx > dy) {
                    mIsPagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPagerDragging = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
