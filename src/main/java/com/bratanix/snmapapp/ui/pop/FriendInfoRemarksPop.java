/*
 * Shows a centred popup for editing one friend's remark, prefilled from the given FriendBean and
 * focused for immediate typing. All fields are stored before initView runs, because it reads
 * mFriendBean. Showing dims the background to 0.4, and the dismiss listener restores it to 1.
 * Saving a non-empty remark writes it into that same FriendBean, notifies the listener and closes
 * the popup.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.StringUtil;

public class FriendInfoRemarksPop implements View.OnClickListener {

    private Activity mActivity;
    private BasePopWindow mPopWindow;
    private EditText mEtRemarks;
    private OnUpdateFriendRemarksListener mOnUpdateFriendRemarksListener;
    /**
     * This must be non-null: initView reads its remark during construction, and onClick overwrites
     * it.
     */
    private FriendBean mFriendBean;

    /**
     * @param activity                    这次传递的一定是修改好友备注的
     * @param friendBean                  同时传递一个需要被修改的好友对象
     */
    public FriendInfoRemarksPop(Activity activity, OnUpdateFriendRemarksListener onUpdateFriendRemarksListener, FriendBean friendBean) {
        mActivity = activity;
        mOnUpdateFriendRemarksListener = onUpdateFriendRemarksListener;
        mFriendBean = friendBean;
        View contentView = initView(activity);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1f))
                .create();
    }


    private View initView(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_friend_info_remarks, null);

        mEtRemarks = (EditText) contentView.findViewById(R.id.et_remarks);
        // The current remark is prefilled and focus is requested so editing can start right away.
        mEtRemarks.setText(mFriendBean.friendRemarks);
        InputUtil.setEditTextFocus(mEtRemarks);
        ImageView ivRemarks = (ImageView) contentView.findViewById(R.id.iv_remarks);
        InputUtil.commonInputSetting(mActivity, mEtRemarks, ivRemarks);
        // ivRemarks is shown when the prefilled remark is non-empty. Otherwise its visibility is
        // whatever the layout and commonInputSetting set.
        if (mEtRemarks.getText().toString().length() > 0) {
            ivRemarks.setVisibility(View.VISIBLE);
        }
        contentView.findViewById(R.id.tv_save).setOnClickListener(this);
        return contentView;
    }

    public void showPopInViewCenter(View centerView) {
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mPopWindow.showAtLocation(centerView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mPopWindow.dissmiss();
    }


    @Override
    public void onClick(View v) {
        // Without a listener, the save button does nothing and the popup stays open.
        if (mOnUpdateFriendRemarksListener == null) return;
        if (v.getId() == R.id.tv_save) {
            // The text is taken untrimmed, so checkIsEmpty receives it exactly as typed.
            String name = mEtRemarks.getText().toString();
            // An empty remark aborts here (friend_remarks_tips is passed to checkIsEmpty), leaving
            // the bean unchanged.
            if (StringUtil.checkIsEmpty(mActivity, name, R.string.friend_remarks_tips)) return;
            // This changes the caller's bean in place before the callback, so the callback
            // receives the updated object.
            mFriendBean.friendRemarks = name;
            mOnUpdateFriendRemarksListener.onUpdateFriendRemarks(mFriendBean);

            // Closing fires the dismiss listener, which resets background alpha to 1.
            dismiss();
        }
    }


    public interface OnUpdateFriendRemarksListener {
        void onUpdateFriendRemarks(FriendBean friendBean);
    }


}
