/*
 * Debounces clicks with one static timestamp shared by every caller: a call counts as a fast
 * repeat when it comes within the interval of the last accepted call.
 */
package com.bratanix.snmapapp.utils;

/**
 * @description: 防止多次点击
 */
public class MultiClickUtil {

    // 两次点击按钮之间的点击间隔不能少于800毫秒
    private static final int MIN_CLICK_DELAY_TIME = 800;
    private static long mLastClickTime;

    public static boolean isFastMultiClick(long intervalMilli) {
        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - mLastClickTime);
        if (timeD < intervalMilli) {
            return true;
        }
        // Only accepted calls move the timestamp; with the last accepted call at 1000 ms, a call
        // at 1500 returns true and one at 1900 returns false (900 ≥ 800), so rejected clicks do
        // not extend the window.
        mLastClickTime = currentTime;
        return false;

    }

    public static boolean isFastMultiClick() {
        return isFastMultiClick(MIN_CLICK_DELAY_TIME);
    }

}
