/*
 * Shows a dialog for moving a team member to another group. It can also pick another user to
 * receive that member's data, and it passes the chosen ids to a callback. The constructor inflates
 * the layout, sizes the window, wires the clicks and builds two option pickers. Each show method
 * copies the caller's lists into fields and rebuilds the name lists in the same order, so a picker
 * index maps back to the matching bean or id. It then clears earlier choices and shows the dialog.
 * The visibility of the tips view decides whether confirming also needs a data-receiving user, and
 * confirming does not dismiss the dialog.
 */
package com.bratanix.snmapapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ShowTeamWorkGroupInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MoveTeamWorkUserGroupDialog extends Dialog {

    /**
     * Member being moved. Each show method sets it, and the confirm handler reads its user id.
     */
    private ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean mSrcToMoveGroupUserInfoBean;
    private OptionsPickerView<String> mSelectToMoveGroupPickerView;
    /**
     * Parallel to mAllCanMoveGroupNameList: name i is the NAME of bean i, which lets a picker
     * index select the bean.
     */
    private List<ShowTeamWorkGroupInfoBean> mAllCanMoveGroupBeanList = new ArrayList<>();
    private List<String> mAllCanMoveGroupNameList = new ArrayList<>();
    /**
     * Parallel to the name list below and filled separately. If the two sizes differ, the picker's
     * selection listener ignores every pick.
     */
    private List<String> mAllCanGiveDataTargetUserIdList = new ArrayList<>();
    private List<String> mAllCanGiveDataTargetUserNameList = new ArrayList<>();
    private OptionsPickerView<String> mSelectToGiveDataToTargetUserPickerView;
    /**
     * Current choices. They stay null until a picker selection sets them, and
     * clearSelectMoveGroupBeanAndGiveDataUser resets them.
     */
    private String mToGiveDataTargetUserId;
    private ShowTeamWorkGroupInfoBean mToMoveTargetGroupBean;
    private Context mContext;
    private TextView mTvClickToSelectToMoveTargetGroup;
    private TextView mTvMoveUserGroupTips;
    private TextView mTvClickToSelectTargetUserToGiveData;
    private TextView mTvCloseAndDismissDialog;
    private TextView mTvSureToMoveTeamWorkUserToOtherGroup;

    /**
     * targetUserId is null when the data-user row was hidden and nothing was picked.
     */
    public interface OnSureToMoveGroupForTeamWorkUserButtonClickListener{
        void onSureToMoveUserGroup(String projectId, String groupUserId, String groupId, String targetUserId);
    }

    public MoveTeamWorkUserGroupDialog(Context context, OnSureToMoveGroupForTeamWorkUserButtonClickListener listener) {
        super(context);
        this.mContext = context;
        View view = View.inflate(mContext, R.layout.dialog_move_team_work_user_group, null);
        setContentView(view);
        setCancelable(true);
        // The back key closes the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setDialogWidthAndHeight(this);

        initView(view);
        setListener(listener);
        // Both pickers attach to this dialog's window decor view, so they appear inside the
        // dialog.
        initSelectGroupPickerView();
        initSelectGiveDataTargetUserPickerView();
    }

    private void initSelectGiveDataTargetUserPickerView() {
        mSelectToGiveDataToTargetUserPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // An empty or mismatched pair of lists turns the pick into a no-op and keeps the
                // earlier text and id. For example, 3 ids and 2 names means nothing changes.
                if (mAllCanGiveDataTargetUserIdList.isEmpty() || mAllCanGiveDataTargetUserNameList.isEmpty() ||
                        mAllCanGiveDataTargetUserIdList.size() != mAllCanGiveDataTargetUserNameList.size()) {
                    return;
                }
                // options1 indexes the name list, and the same index fetches the id. For example,
                // picking the second name stores the second id.
                String selectT = mAllCanGiveDataTargetUserNameList.get(options1);
                mTvClickToSelectTargetUserToGiveData.setText(selectT);
                mToGiveDataTargetUserId = mAllCanGiveDataTargetUserIdList.get(options1);
            }
        }).setContentTextSize(20)
                .setDecorView((ViewGroup) getWindow().getDecorView())//必须是Dialog环境
                .setTitleText("选择转移数据目标人员")
                .setTextColorCenter(mContext.getResources().getColor(R.color.colorPrimary))
                .build();
    }

    private void initSelectGroupPickerView() {
        mSelectToMoveGroupPickerView = new OptionsPickerBuilder(mContext, (options1, options2, options3, v) -> {
            // Same guard as the user picker: with empty or unequal lists the earlier group choice
            // stays.
            if (mAllCanMoveGroupBeanList.isEmpty() || mAllCanMoveGroupNameList.isEmpty() || mAllCanMoveGroupBeanList.size() != mAllCanMoveGroupNameList.size()) {
                return;
            }
            String selectT = mAllCanMoveGroupNameList.get(options1);
            mTvClickToSelectToMoveTargetGroup.setText(selectT);
            mToMoveTargetGroupBean = mAllCanMoveGroupBeanList.get(options1);
        }).setContentTextSize(20)
                .setTitleText("选择目标分组")
                .setDecorView((ViewGroup) getWindow().getDecorView())//必须是Dialog环境
                .setTextColorCenter(mContext.getResources().getColor(R.color.colorPrimary))
                .build();
    }


    public void showDialogAndEnableSelectGiveUserData(
            ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean,
            List<ShowTeamWorkGroupInfoBean> allCanMoveGroupBeanList, String userDataCountTip,
            List<String> allCanTransformUserDataTargetUserIdList,
            List<String> allCanTransformUserDataTargetUserNameList) {

        mSrcToMoveGroupUserInfoBean = groupUserInfoBean;
        // Clears earlier choices first, so a selection from a previous showing cannot be submitted
        // for this member.
        clearSelectMoveGroupBeanAndGiveDataUser();

        mAllCanMoveGroupBeanList.clear();
        mAllCanMoveGroupNameList.clear();
        // The field now holds a copy of the caller's list, and names are rebuilt from it in the same
        // order so a picker index maps to the matching bean.
        mAllCanMoveGroupBeanList.addAll(allCanMoveGroupBeanList);
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : allCanMoveGroupBeanList) {
            mAllCanMoveGroupNameList.add(showTeamWorkGroupInfoBean.getNAME());
        }
        mSelectToMoveGroupPickerView.setPicker(mAllCanMoveGroupNameList);


        // A visible tips view is the flag the confirm handler checks to require a data-receiving
        // user.
        mTvMoveUserGroupTips.setVisibility(View.VISIBLE);
        mTvClickToSelectTargetUserToGiveData.setVisibility(View.VISIBLE);
        mTvMoveUserGroupTips.setText(userDataCountTip);

        mAllCanGiveDataTargetUserIdList.clear();
        mAllCanGiveDataTargetUserNameList.clear();
        // These fields now hold copies of the caller's lists. Only the names go to the picker, and the
        // id is later taken from the same index.
        mAllCanGiveDataTargetUserIdList.addAll(allCanTransformUserDataTargetUserIdList);
        mAllCanGiveDataTargetUserNameList.addAll(allCanTransformUserDataTargetUserNameList);

        mSelectToGiveDataToTargetUserPickerView.setPicker(mAllCanGiveDataTargetUserNameList);
        show();
    }

    /**
     * Resets only the two labels and the two choices. The picker lists stay as they are.
     */
    public void clearSelectMoveGroupBeanAndGiveDataUser() {
        mTvClickToSelectToMoveTargetGroup.setText(null);
        mTvClickToSelectTargetUserToGiveData.setText(null);
        mToMoveTargetGroupBean = null;
        mToGiveDataTargetUserId = null;
    }

    public void showDialogButHideSelectGiveUserData(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean,
                                                                List<ShowTeamWorkGroupInfoBean> allCanMoveGroupBeanList) {

        mSrcToMoveGroupUserInfoBean = groupUserInfoBean;
        clearSelectMoveGroupBeanAndGiveDataUser();

        mAllCanMoveGroupBeanList.clear();
        mAllCanMoveGroupNameList.clear();
        mAllCanMoveGroupBeanList.addAll(allCanMoveGroupBeanList);
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : allCanMoveGroupBeanList) {
            mAllCanMoveGroupNameList.add(showTeamWorkGroupInfoBean.getNAME());
        }
        mSelectToMoveGroupPickerView.setPicker(mAllCanMoveGroupNameList);

        // Hiding the tips view switches off the data-user check on confirm, so the callback
        // receives whatever mToGiveDataTargetUserId holds, normally null after the clear.
        mTvMoveUserGroupTips.setVisibility(View.GONE);
        mTvClickToSelectTargetUserToGiveData.setVisibility(View.GONE);
        show();
    }

    private void setListener(OnSureToMoveGroupForTeamWorkUserButtonClickListener listener) {

        mTvCloseAndDismissDialog.setOnClickListener(view -> {
            MoveTeamWorkUserGroupDialog.this.dismiss();
        });

        mTvClickToSelectToMoveTargetGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectToMoveGroupPickerView.show();
            }
        });

        mTvClickToSelectTargetUserToGiveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectToGiveDataToTargetUserPickerView.show();
            }
        });


        mTvSureToMoveTeamWorkUserToOtherGroup.setOnClickListener(view -> {
            // A target group must be picked before anything else is checked.
            if (mToMoveTargetGroupBean == null) {
                ToastUtils.showShort("目标分组不能为空");
                return;
            }
            String groupUserId = mSrcToMoveGroupUserInfoBean.getUSERID();
            // Project and group ids come from the chosen target group, and only the user id comes
            // from the member being moved.
            String projectId = mToMoveTargetGroupBean.getPROJECTID();
            String groupId = mToMoveTargetGroupBean.getID();
            if ((mTvMoveUserGroupTips.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(mToGiveDataTargetUserId)) {
                ToastUtils.showShort("要转移数据的目标人员不能为空");
                return;
            }

            // The dialog stays open after the callback, so the caller has to dismiss it.
            if (listener != null) {
                listener.onSureToMoveUserGroup(projectId, groupUserId, groupId, mToGiveDataTargetUserId);
            }

        });


    }

    private void initView(View view) {
        mTvClickToSelectToMoveTargetGroup = (TextView) view.findViewById(R.id.tv_click_to_select_to_move_target_group);
        mTvMoveUserGroupTips = (TextView) view.findViewById(R.id.tv_move_user_group_tips);
        mTvClickToSelectTargetUserToGiveData = (TextView) view.findViewById(R.id.tv_click_to_select_target_user_to_give_data);
        mTvCloseAndDismissDialog = (TextView) view.findViewById(R.id.tv_close_and_dismiss_dialog);
        mTvSureToMoveTeamWorkUserToOtherGroup = (TextView) view.findViewById(R.id.tv_sure_to_move_team_work_user_to_other_group);
    }

    /**
     * The width is the screen width minus 20dp and the height wraps the content. For example,
     * 1080px at density 3 gives 1080 − 60 = 1020px.
     */
    private void setDialogWidthAndHeight(Dialog dialog) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = width - SizeUtils.dp2px(20);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }
}
