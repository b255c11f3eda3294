/*
 * Wraps a platform PopupWindow that is built through a fluent builder. Callers chain
 * PopupWindowBuilder setters, each storing one option and returning the builder, then call
 * create(). create() copies every stored option onto a new PopupWindow and passes it to the
 * private BasePopWindow constructor, so the builder is the only way to get an instance. The
 * instance forwards show and dismiss calls to the wrapped window, and getPopupWindow exposes it
 * for any other setting. Unless changed, size is wrap content and focus, touch and outside-touch
 * dismissal are all on.
 */
package com.bratanix.snmapapp.ui.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类：用 {@link PopupWindowBuilder} 配置并创建一个 PopupWindow，再通过本类显示和关闭
 */
public class BasePopWindow {

    /**
     * Set once in the constructor; every show and dismiss call goes to this window.
     */
    private PopupWindow mPopupWindow;

    /**
     * Private so that instances only come from PopupWindowBuilder.create().
     */
    private BasePopWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * The offsets are in pixels, measured from the anchor's bottom-left corner.
     */
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * Places the window at an absolute position inside the window that holds parent, rather than
     * relative to a view.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 关闭弹窗，关闭监听随之回调
     */
    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Holds options until create(). Each create() builds a new PopupWindow, so one builder can
     * produce several windows that share the same settings.
     */
    public static class PopupWindowBuilder {
        private Context mContext;
        private View mContentView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mIsFocusable = true;
        private boolean mIsTouchable = true;
        // 点击弹窗外部是否关闭弹窗
        private boolean mIsOutsideTouchDismiss = true;
        /**
         * -1 means "not set": create() then leaves the window's own default animation.
         */
        private int mAnimationStyle = -1;
        /**
         * Same -1 rule as the animation style: when unset, create() leaves the soft input mode
         * unchanged.
         */
        private int mSoftInputMode = -1;
        private PopupWindow.OnDismissListener mOnDismissListener;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mIsFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            mIsTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mIsOutsideTouchDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            mSoftInputMode = softInputMode;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        /**
         * Applies the options in a fixed order onto a fresh window. A null listener is also passed
         * on, which leaves the window without a dismiss callback.
         */
        public BasePopWindow create() {
            PopupWindow popupWindow = new PopupWindow(mContext);
            popupWindow.setContentView(mContentView);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            popupWindow.setFocusable(mIsFocusable);
            popupWindow.setTouchable(mIsTouchable);
            // 透明背景：弹窗本身不带底色
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(mIsOutsideTouchDismiss);
            // A caller cannot pass -1 itself, because -1 is the sentinel for "keep the default".
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            if (mSoftInputMode != -1) {
                popupWindow.setSoftInputMode(mSoftInputMode);
            }
            popupWindow.setOnDismissListener(mOnDismissListener);
            return new BasePopWindow(popupWindow);
        }
    }
}
