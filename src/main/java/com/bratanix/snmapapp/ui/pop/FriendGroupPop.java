/*
 * Shows a centred popup with one text field, used either to create a friend group or to rename an
 * existing one, depending on the type constant passed in. The constructor stores the type,
 * activity, listener and bean before inflating, because initView reads them to pick the title and
 * prefill the field. Showing dims the activity background to 0.4, and any dismissal restores it to
 * 1. On save, a non-empty name goes to the listener and the popup then closes itself.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.StringUtil;

public class FriendGroupPop implements View.OnClickListener {
    /**
     * initView and onClick treat any value other than POP_TYPE_OF_ADD_GROUP as the rename case.
     */
    public static final int POP_TYPE_OF_ADD_GROUP = 0;
    public static final int POP_TYPE_OF_UPDATE_GROUP_NAME = 1;

    private int mPopType;
    private Activity mActivity;
    private BasePopWindow mPopWindow;
    private EditText mEtName;
    private OnFriendGroupListener mOnFriendGroupListener;
    /**
     * This is read only on the rename path, in initView and onClick, and is never touched when
     * adding, so it may be null there.
     */
    private FriendGroupBean mFriendGroupBean;

    /**
     * @param friendGroupBean       在修改时传递一个
     */
    public FriendGroupPop(int popType, Activity activity, OnFriendGroupListener onFriendGroupListener, FriendGroupBean friendGroupBean) {
        mPopType = popType;
        mActivity = activity;
        mOnFriendGroupListener = onFriendGroupListener;
        mFriendGroupBean = friendGroupBean;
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
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_friend_group, null);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        if (mPopType == POP_TYPE_OF_ADD_GROUP) {
            tvTitle.setText(mActivity.getString(R.string.add_group));
        } else {
            tvTitle.setText(mActivity.getString(R.string.update_group_name));
        }

        mEtName = (EditText) contentView.findViewById(R.id.et_name);
        // Rename case: the field is prefilled with the current group name and focus is requested
        // so editing can start at once.
        if (mPopType != POP_TYPE_OF_ADD_GROUP) {// UPDATE_GROUP_NAME
            mEtName.setText(mFriendGroupBean.groupName);
            InputUtil.setEditTextFocus(mEtName);
        }
        ImageView ivName = (ImageView) contentView.findViewById(R.id.iv_name);
        InputUtil.commonInputSetting(mActivity, mEtName, ivName);
        // ivName is shown when the prefilled text is non-empty. With empty text, its visibility
        // stays as the layout and commonInputSetting leave it.
        if (mEtName.getText().toString().length() > 0) {
            ivName.setVisibility(View.VISIBLE);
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
        // With no listener, a save tap does nothing and the popup stays open.
        if (mOnFriendGroupListener == null) return;
        if (v.getId() == R.id.tv_save) {
            String name = mEtName.getText().toString();
            // If checkIsEmpty reports the name as empty (given the group_name_tips resource), this
            // returns and the popup stays open for correction.
            if (StringUtil.checkIsEmpty(mActivity, name, R.string.group_name_tips)) return;
            if (mPopType == POP_TYPE_OF_ADD_GROUP) {
                mOnFriendGroupListener.onAddGroup(name);
            } else {
                // The new name is written into the caller's own bean before notifying, so the
                // caller sees the change on the object it passed in.
                mFriendGroupBean.groupName = name;
                mOnFriendGroupListener.onUpdateGroupName(mFriendGroupBean);
            }
            // Closing fires the builder's dismiss listener, which restores background alpha to 1.
            dismiss();
        }
    }


    public interface OnFriendGroupListener {
        void onAddGroup(String groupName);

        void onUpdateGroupName(FriendGroupBean friendGroupBean);
    }


}
