/*
 * Asks for confirmation before removing a team member, with the option to delete the data that
 * member created. The show method stores the member, puts the member's name into the prompt and
 * the count text into the checkbox label, then shows the dialog. Confirming passes the stored
 * member and a "1"/"0" flag from the checkbox to the callback. The checkbox is never reset, so its
 * checked state carries over between showings.
 */
package com.bratanix.snmapapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.utils.MultiClickUtil;

public class RemoveTeamWorkUserDialog extends Dialog {
    /**
     * Set by showDialogWithUserDataCount and handed unchanged to the callback.
     */
    private ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean mToRemoveUserInfoBean;
    private Context mContext;
    private TextView mTvShowRemoveTeamWorkUserTip;
    private CheckBox mCbIsRemoveTeamWorkUserDeleteUserData;
    private TextView mTvCloseAndDismissDialog;
    private TextView mTvSureToRemoveTeamWorkUser;

    public interface OnSureToRemoveTeamWorkUserButtonClickListener {
        /**
         * isDeleteTeamWorkUserData is "1" when the checkbox is checked and "0" otherwise.
         */
        void onSureToRemoveUser(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean toRemoveUserInfoBean, String isDeleteTeamWorkUserData);
    }

    public RemoveTeamWorkUserDialog(Context context, OnSureToRemoveTeamWorkUserButtonClickListener listener) {
        super(context);
        this.mContext = context;
        View view = View.inflate(mContext, R.layout.dialog_remove_team_work_user, null);
        setContentView(view);

        setCancelable(true);
        // The back key closes the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);

        setDialogWidthAndHeight(this);
        initView(view);
        setListener(listener);
    }

    private void setListener(OnSureToRemoveTeamWorkUserButtonClickListener listener) {

        mTvCloseAndDismissDialog.setOnClickListener(view ->
                RemoveTeamWorkUserDialog.this.dismiss());


        mTvSureToRemoveTeamWorkUser.setOnClickListener(view -> {
            // When MultiClickUtil reports a fast repeated click, the tap is dropped, so one quick
            // double tap fires the callback once.
            if (MultiClickUtil.isFastMultiClick()) {
                return;
            }
            String isDeleteTeamWorkUserData = mCbIsRemoveTeamWorkUserDeleteUserData.isChecked() ? "1" : "0";
            if (listener != null) {
                // The dialog stays open after the callback, so closing it is up to the caller.
                listener.onSureToRemoveUser(mToRemoveUserInfoBean, isDeleteTeamWorkUserData);
            }

        });
    }


    private void initView(View view) {
        mTvShowRemoveTeamWorkUserTip = view.findViewById(R.id.tv_show_remove_team_work_user_tip);
        mCbIsRemoveTeamWorkUserDeleteUserData = view.findViewById(R.id.cb_is_remove_team_work_user_delete_user_data);
        mTvCloseAndDismissDialog = view.findViewById(R.id.tv_close_and_dismiss_dialog);
        mTvSureToRemoveTeamWorkUser = view.findViewById(R.id.tv_sure_to_remove_team_work_user);
    }

    public void showDialogWithUserDataCount(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean toRemoveUserInfoBean, String userDataCount) {
        mToRemoveUserInfoBean = toRemoveUserInfoBean;
        mTvShowRemoveTeamWorkUserTip.setText("确定删除团队成员" + toRemoveUserInfoBean.getUSERNAME() + "么?");
        // The count is placed into the label as given. For example, "12" appears as the number in
        // the label.
        mCbIsRemoveTeamWorkUserDeleteUserData.setText("同时删除该成员所创建的" + userDataCount + "个标注");

        show();
    }

    private void setDialogWidthAndHeight(Dialog dialog) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Same sizing as the move dialog: screen width minus 20dp, height wrapping the content.
        p.width = width - SizeUtils.dp2px(20);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }
}
