/*
 * Tells a single tap from a double tap by counting taps within a 400 ms window, then calls one of
 * two abstract callbacks. The Handler is created on the constructing thread's looper, so the
 * listener must be built on a thread that has one, normally the main thread.
 */
package com.bratanix.snmapapp.utils;

import android.os.Handler;
import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
    // 单击事件的上限时间
    private static final int TIMEOUT = 400;
    // 记录单击事件次数
    private int clickCount = 0;
    // 定义Handler 通过发送和处理Message和Runnable对象来关联线程的MessageQueue工作
    private Handler handler = new Handler();

    /**
     * 暴露出去的单击事件方法
     * @param v
     */
    public abstract void onSingleClick(View v);

    /**
     * 暴露出去的双击事件
     * @param v
     */
    public abstract void onDoubleClick(View v);

    /**
     * Each tap schedules a runnable 400 ms later. The first runnable to run reads the count and
     * clears all pending runnables. Example: taps 150 ms apart reach a count of 2, so
     * onDoubleClick runs and the second runnable never does; three or more taps call neither
     * method.
     */
    @Override
    public void onClick(final View v) {
        //每点击一次，clickCount自增1
        clickCount++;
        // 使用Handler 延时400ms 处理点击事件
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果clickCount的值为1，则表示单击了一次
                if (clickCount == 1) {
                    onSingleClick(v);
                    // 如果clickCount的值为2，则表示点击了两次
                } else if (clickCount == 2) {
                    onDoubleClick(v);
                }
                //每次处理事件后，清除handler的消息，将clickCount置为0，避免出现问题
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }
        }, TIMEOUT);
    }
}
