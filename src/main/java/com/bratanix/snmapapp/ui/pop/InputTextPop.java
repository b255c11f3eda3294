/*
 * Shows a centred popup with a title, a text field and a confirm button, and reports the trimmed
 * text to a listener supplied at show time. The view and window are built once in the constructor,
 * so one instance can be reused with a new title, prefill and listener on each show. Confirming
 * does not close the popup. The caller closes it through dismissPop, which routes the close
 * through the UI thread.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.BgUtils;

public class InputTextPop {

    private final Activity mActivity;
    private final BasePopWindow mBasePopWindow;
    private final EditText mEtInputText;
    private final TextView mTvPopInputTextTitle;
    private final Button mBtnSureToUse;
    private OnSureToUseThisTextListener mOnSureToUseThisTextListener;


    public InputTextPop(Activity activity) {
        mActivity = activity;
        View popInputText = View.inflate(activity, R.layout.pop_input_text, null);
        // setFocusable is not called on this builder, so the window's focus setting is whatever
        // BasePopWindow uses by default.
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setView(popInputText)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1f))
                .setTouchable(true)
                .create();
        mEtInputText = (EditText) popInputText.findViewById(R.id.et_input_text);
        mTvPopInputTextTitle = (TextView) popInputText.findViewById(R.id.tv_pop_input_text_title);
        mBtnSureToUse = (Button) popInputText.findViewById(R.id.btn_sure_to_use);
        setListener();
    }

    private void setListener() {
        mBtnSureToUse.setOnClickListener(view -> {
            // The text is trimmed before the check, so "  a " is delivered as "a" and input of
            // only spaces counts as empty.
            String inputText = mEtInputText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                // Empty input shows a short toast and leaves the popup open without calling back.
                ToastUtils.showShort("输入不能为空");
                return;
            }
            if (mOnSureToUseThisTextListener != null) {
                mOnSureToUseThisTextListener.onSureToUseText(inputText);
            }
        });
    }

    /**
     * 设置这次使用的时候用来弹出标题
     */
    public void setNewTitle(String title) {
        mTvPopInputTextTitle.setText(title);
    }

    /**
     * 从父view的center位置弹出，自动将输出的文字字段放置到输入框中，方便获取
     */
    public void showPopInViewCenter(View parentView, String sureTextCache, OnSureToUseThisTextListener onSureToUseThisTextListener) {
        mOnSureToUseThisTextListener = onSureToUseThisTextListener;
        // The given cache value replaces any text left over from a previous show.
        mEtInputText.setText(sureTextCache);
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        mBasePopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void dismissPop() {
        // runOnUiThread lets this be called from a background thread. On the UI thread it runs at
        // once.
        mActivity.runOnUiThread(() -> mBasePopWindow.dissmiss());
    }


    public interface OnSureToUseThisTextListener {
        void onSureToUseText(String inputText);
    }
}
