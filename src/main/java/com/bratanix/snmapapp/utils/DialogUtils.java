/*
 * Builds and shows a confirmation AlertDialog titled 提示 with 取消 and 确定 buttons that call back into
 * a listener. The two public entry points differ only in whether the dialog can be dismissed
 * without pressing a button.
 */
package com.bratanix.snmapapp.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用的确认弹框：左边取消，右边确定
 */
public class DialogUtils {

    /**
     * 确认弹框，点击外部或返回键关闭（等同取消）
     */
    public static void createDialogForPortrait(Context context, String message, OnOkOrCancelClickListener listener) {
        createDialog(context, message, listener, true);
    }

    /**
     * 确认弹框，点击外部和返回键不关闭，只能点按钮
     */
    public static void createDialogForPortraitOutSideNotCancel(Context context, String message, OnOkOrCancelClickListener listener) {
        createDialog(context, message, listener, false);
    }

    /**
     * cancelable drives both setCancelable (back key) and setCanceledOnTouchOutside. A dismissal
     * through either of those calls neither listener method, only the buttons do. listener must be
     * non-null because the lambdas call it unchecked.
     */
    private static void createDialog(Context context, String message, OnOkOrCancelClickListener listener, boolean cancelable) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> listener.clickLeftCancelButton())
                .setPositiveButton("确定", (dialog, which) -> listener.clickRightOKButton())
                .setCancelable(cancelable)
                .create();
        // Set on the built dialog because the Builder offers no outside-touch option.
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.show();
    }

    public interface OnOkOrCancelClickListener {
        void clickRightOKButton();

        void clickLeftCancelButton();
    }
}
