/*
 * ViewPager that swallows an IllegalArgumentException thrown while deciding whether to intercept a
 * touch.
 */
package com.bratanix.imagevideopreview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片预览ViewPager
 * 页面内是可缩放的PhotoView，多指缩放时ViewPager拦截事件可能抛出 pointerIndex out of range，此处忽略该异常
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child page, so the gesture continues
            // rather than the exception propagating.
            return false;
        }
    }
}
