/*
 * Turns a TextView into a resend-code button with a countdown. start loads the remaining time, and
 * a self-repeating Handler message subtracts the interval on each tick, showing whole seconds and
 * keeping the view unclickable. When the time reaches zero the end listener fires. On the next
 * tick the view becomes clickable again, shows the hint, and an EventBus event is posted. The view
 * is held weakly, and the loop stops rescheduling once the view is gone; duration and hint changes
 * apply from the next start.
 */
package com.bratanix.snmapapp.utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 倒计时工具类，可用new CountDownUtil(TextView).setCountDownColor(..,..).start().setOnClickListener(..);或者new CountDownUtil(TextView).start().setOnClickListener(..);
 * <p>
 * 倒计时通过Handler里sendEmptyMessageDelayed实现
 * <p>
 * 提示文字支持设置和<p/>可设置倒计时使用的颜色
 * <p>
 * 提供倒计时结束、倒计时可用性回调，倒计时结束时发送EventBus消息
 */
public class CountDownUtil {
    /**
     * Tag of the EventBusMessageBean posted when the countdown finishes or is reset.
     */
    String FLAG_LOGIN_NUMBER_TIME_FINISH = "FLAG_LOGIN_NUMBER_TIME_FINISH";

    /**
     * 倒计时，毫秒
     */
    private long mCountDownMillis;
    /**
     * 控件提示文字
     */

    private String mHintText;
    /**
     * The only message code in use; removeMessages uses it to cancel the pending tick.
     */
    private final int MSG_WHAT_START = 10010;
    /**
     * 倒计时间隔，毫秒
     */
    private long mIntervalMillis;
    /**
     * 剩余倒计时
     */
    private long mLastMillis;
    /**
     * 倒计时可用颜色，及其默认值
     */
    private int usableColorId = android.R.color.white;
    /**
     * 倒计时不可用颜色，及其默认值
     */
    private int unusableColorId = android.R.color.white;

    /**
     * Created on the constructing thread's looper and it updates the view, so instances must be
     * built on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_START:
                    // The text is set before subtracting. With the defaults, the first tick shows
                    // "30s" and leaves 29900; after 300 ticks the time is 0, onCountDownEnd fires,
                    // and the tick already queued then takes the else branch. The listener fires
                    // only on an exact 0. If the duration is not a multiple of the interval, the
                    // time goes negative, the listener is skipped, and the next tick still ends
                    // the countdown.
                    if (mLastMillis > 0) {
                        setUsable(false);
                        mLastMillis -= mIntervalMillis;

                        // Keeps rescheduling only while the TextView is still reachable, including
                        // the one extra tick after 0 that restores the view.
                        if (mWeakReference.get() != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START, mIntervalMillis);
                        }
                        if (mLastMillis == 0 && mOnCountDownListener != null) {
                            mOnCountDownListener.onCountDownEnd();
                        }
                    } else {
                        setUsable(true);
                        //发送倒计时结束的Event_Bus消息
                        EventBus.getDefault().post(new EventBusMessageBean(FLAG_LOGIN_NUMBER_TIME_FINISH, null));
                    }
                    break;
            }
        }
    };
    /**
     * 用弱引用，以便优化内存
     */
    private WeakReference<TextView> mWeakReference;
    private OnCountDownUsableListener mOnCountDownUsableListener;

    /**
     * 构造函数，默认提示文字"发送验证码"，倒计时30000毫秒，倒计时间隔100毫秒
     *
     * @param textView 更新倒计时结果的控件
     */
    public CountDownUtil(TextView textView) {
        mCountDownMillis = 30000L;
        mHintText = "发送验证码";
        mIntervalMillis = 100;
        mWeakReference = new WeakReference<>(textView);

    }

    /**
     * 设置倒计时倒计时
     */
    public void setCountDownMillis(long millis) {
        mCountDownMillis = millis;
    }

    /**
     * 设置控件提示文字
     */
    public void setHintText(String hintText) {
        mHintText = hintText;
    }

    /**
     * 更新控件状态
     */
    private void setUsable(boolean isUsable) {
        // When usable, the text and clickability change only if the view was not clickable yet.
        // When unusable, the text is refreshed on every tick with integer seconds, for example
        // 2900 shows "2s". The usable listener is called on every call, not only on changes, and
        // not at all once the view is gone.
        TextView textView = mWeakReference.get();
        if (textView != null) {
            if (isUsable) {
                if (!textView.isClickable()) {
                    textView.setClickable(isUsable);
                    textView.setText(mHintText);
                }
            } else {
                if (textView.isClickable()) {
                    textView.setClickable(isUsable);
                }
                textView.setText((mLastMillis / 1000) + "s");
            }
            if (mOnCountDownUsableListener != null) {
                mOnCountDownUsableListener.onCountDownUsableChange(isUsable);
            }
        }
    }

    /**
     * 监听可用性变化
     */
    public interface OnCountDownUsableListener {
        void onCountDownUsableChange(boolean isUsable);
    }

    public void setOnCountDownUsableListener(OnCountDownUsableListener listener) {
        mOnCountDownUsableListener = listener;
    }

    /**
     * 监听单次倒计时完成事件
     */
    public interface OnCountDownListener {
        void onCountDownEnd();
    }

    private OnCountDownListener mOnCountDownListener;

    public void setOnCountDownListener(OnCountDownListener listener) {
        mOnCountDownListener = listener;
    }

    /**
     * 设置倒计时使用的颜色
     */
    public CountDownUtil setCountDownColor(int usableColorId, int unusableColorId) {
        this.usableColorId = usableColorId;
        this.unusableColorId = unusableColorId;

        return this;
    }

    /**
     * Does not cancel a tick that is already queued; the click wrapper below removes it first so
     * only one loop runs.
     */
    public CountDownUtil start() {
        mLastMillis = mCountDownMillis;
        mHandler.sendEmptyMessage(MSG_WHAT_START);
        return this;
    }

    /**
     * 设置倒计时的点击监听，点击时重新开始倒计时
     */
    public CountDownUtil setOnClickListener(final View.OnClickListener onClickListener) {
        // Replaces any existing click listener on the view. Order on a tap: cancel the pending
        // tick, restart, then call the given listener, which must not be null.
        TextView textView = mWeakReference.get();
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(MSG_WHAT_START);
                    start();
                    onClickListener.onClick(v);
                }
            });
        }

        return this;
    }

    /**
     * 置零，需要重新开始倒计时
     */
    public CountDownUtil reset() {
        // Sends one immediate tick with 0 remaining, so the else branch restores the hint and
        // clickability and posts the finish event; onCountDownEnd is not called on this path.
        mLastMillis = 0;
        mHandler.removeMessages(MSG_WHAT_START);
        mHandler.sendEmptyMessage(MSG_WHAT_START);

        return this;
    }

}
