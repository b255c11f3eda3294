/*
 * Builds a modal progress dialog in code: a vertical layout with a spinner above a message line,
 * on a dark translucent panel. The constructor creates the dialog once. showDialog then updates
 * its message and cancel setting, and shows it only if it is hidden; dismiss hides it only if it
 * is visible. One instance can therefore be shown and hidden many times.
 */
package com.bratanix.snmapapp.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @Description: 加载中对话框：转圈加提示文字
 */
public class LoadingDialog {
    private Dialog mDialog;
    private TextView mTvMessage;

    public LoadingDialog(Activity activity) {
        // 16dp converted to pixels; used for the panel padding and, halved, for the gap above the
        // text.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // Alpha 204 of 255, a black panel at about 80% opacity.
        layout.setBackgroundColor(Color.argb(204, 0, 0, 0));
        layout.addView(new ProgressBar(activity));
        mTvMessage = new TextView(activity);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setPadding(0, padding / 2, 0, 0);
        layout.addView(mTvMessage);

        mDialog = new Dialog(activity);
        // The platform requires window features to be requested before setContentView, so these
        // two lines cannot be swapped.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        // A transparent window background leaves only the dark panel visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param cancelable 返回键能否关闭
     * @param message    提示文字
     */
    public void showDialog(boolean cancelable, String message) {
        mDialog.setCancelable(cancelable);
        // Touches outside never close the dialog; cancelable only affects the back key.
        mDialog.setCanceledOnTouchOutside(false);
        mTvMessage.setText(message);
        // Calling this while visible just replaces the message and the cancel setting.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
