/*
 * Shows one friend's profile, passed in through the Intent, and lets the user change the friend's
 * remark and group or delete the friend. Each change shows a loading overlay and sends a request
 * through HttpHelper. The matching EventBus event, handled on the main thread, hides the overlay,
 * stores the returned data in mFriendBean or mFriendGroupBean and refreshes the views. finish
 * always returns the current friend, group and deletion flag as RESULT_OK, so the calling screen
 * can bring its own list up to date. A group change chosen in the popup and one returned by
 * another activity through onActivityResult both go through onPopUpdateGroupSelected.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.FriendInfoGroupPop;
import com.bratanix.snmapapp.ui.pop.FriendInfoRemarksPop;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendInfoActivity extends BaseActivity
        implements FriendInfoRemarksPop.OnUpdateFriendRemarksListener, FriendInfoGroupPop.OnFriendInfoGroupPopListener
{
    // Request Code
    public static final int REQUEST_CODE_OF_FRIEND_INFO = 1;

    @BindView(R.id.iv_user_head_img) ImageView mIvUserHeadImg;
    @BindView(R.id.tv_user_title) TextView mTvUserTitle;
    @BindView(R.id.iv_sex) ImageView mIvSex;
    @BindView(R.id.tv_user_name) TextView mTvUserName;
    @BindView(R.id.tv_phone) TextView mTvPhone;
    @BindView(R.id.tv_remarks) TextView mTvRemarks;
    @BindView(R.id.tv_group) TextView mTvGroup;
    @BindView(R.id.tv_email) TextView mTvEmail;
    @BindView(R.id.tv_age) TextView mTvAge;
    @BindView(R.id.ll_friend_info) LinearLayout mLlFriendInfo;
    @BindView(R.id.ll_loading) LinearLayout mLlLoading;

    /**
     * Replaced with the server's bean when a remark change succeeds, so finish returns the updated
     * remark.
     */
    private FriendBean mFriendBean;
    private FriendGroupBean mFriendGroupBean;
    /**
     * Becomes true only after the server confirms the delete, and is sent back to the caller by
     * finish.
     */
    private boolean mIsDeleteFriend = false;

    /**
     * 跳转到该页面
     *
     * @param activity 上下文对象
     */
    public static void startActivity(Activity activity, FriendBean friendBean, FriendGroupBean friendGroupBean) {
        Intent intent = new Intent(activity, FriendInfoActivity.class);
        // Both beans travel as Serializable extras, read back with getSerializableExtra in
        // initData. finish returns them under the same keys.
        intent.putExtra("KEY_FRIEND_BEAN", friendBean);
        intent.putExtra("KEY_FRIEND_GROUP_BEAN", friendGroupBean);
        activity.startActivityForResult(intent, REQUEST_CODE_OF_FRIEND_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);

        ButterKnife.bind(this);

        // 初始化控件
        initView();

        // 初始化数据
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 更新请求提示语
        TextView tvLoading = (TextView) findViewById(R.id.tv_loading);
        // The overlay's label is set once. The overlay is then shown and hidden around each
        // request.
        tvLoading.setText(getString(R.string.executing));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Toolbar
        ToolbarUtil.setSearchToolbar(this);

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this))
        {
            // EventBus throws on double registration, so registration is skipped if the activity
            // is already subscribed.
            EventBus.getDefault().register(this);
        }

        // Intent传值
        mFriendBean = (FriendBean) getIntent().getSerializableExtra("KEY_FRIEND_BEAN");
        // Fields of both beans are read below with no null check, so every caller must supply both
        // extras.
        mFriendGroupBean = (FriendGroupBean) getIntent()
                .getSerializableExtra("KEY_FRIEND_GROUP_BEAN");

        // 设置头像
        settingHeadImg();

        // 标题
        String userTitle = !StringUtil.isEmpty(mFriendBean.friendRemarks) ?
                mFriendBean.friendRemarks : "未备注";
        // Same fallback rule as the remark-update handler: the remark if present, otherwise "未备注".
        mTvUserTitle.setText(userTitle);

        // 性别
        if (mFriendBean.friendSex.equals("1"))
        {
            mIvSex.setImageResource(R.drawable.ic_male);
        }
        else
        {
            mIvSex.setImageResource(R.drawable.ic_female);
        }

        // 基本信息
        InputUtil.mimicEditTextSetText(
                this, mTvUserName, "用户名：" + mFriendBean.friendName,
                getString(R.string.no_info));
        // The number is masked by PhoneUtil before display, so the full number is never placed in
        // this view.
        InputUtil.mimicEditTextSetText(
                this, mTvPhone, "手机：" + PhoneUtil.maskPhoneNumber(mFriendBean.friendPhone),
                getString(R.string.no_info));
        // The remarks line passes the remarks hint instead of the no-info text that the other
        // lines pass as the last argument.
        InputUtil.mimicEditTextSetText(this, mTvRemarks,
                mFriendBean.friendRemarks, getString(R.string.friend_remarks_hint));
        mTvGroup.setText(mFriendGroupBean.groupName);
        InputUtil.mimicEditTextSetText(
                this, mTvEmail, mFriendBean.friendEmail, getString(R.string.no_info));
        InputUtil.mimicEditTextSetText(
                this, mTvAge, mFriendBean.friendAge, getString(R.string.no_info));
    }

    /**
     * 设置头像
     */
    private void settingHeadImg() {
        // Stays the default drawable when the friend has no head image path.
        Object imgSource = R.drawable.ic_default_head_img;

        // 获取网络网络头像 / 本地头像
        String headImg = mFriendBean.friendHeadImg;

        if (!StringUtil.isEmpty(headImg))
        {
            // Anything starting with "http", including https, is parsed as a remote Uri. Anything
            // else, such as /storage/a.jpg, becomes a file Uri.
            imgSource = headImg.startsWith("http")
                    ? Uri.parse(headImg) : Uri.fromFile(new File(headImg));
        }

        // 设置头像
        GlideApp.with(this).load(imgSource).error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(mIvUserHeadImg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        // finish also runs on back navigation and after a successful delete, so the caller
        // receives this result on every exit.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("KEY_FRIEND_BEAN", mFriendBean);
        resultIntent.putExtra("KEY_FRIEND_GROUP_BEAN", mFriendGroupBean);
        resultIntent.putExtra("KEY_IS_DELETE_FRIEND", mIsDeleteFriend);
        // The result has to be set before super.finish, or it would not reach the caller.
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @OnClick({R.id.iv_user_head_img, R.id.ll_remarks, R.id.ll_group, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_user_head_img:
                // The viewer opens only when a head image path exists. The single path is passed
                // in a one-element array.
                if (!StringUtil.isEmpty(mFriendBean.friendHeadImg))
                {
                    ImgViewerActivity.startActivityForResult(
                            this, new String[] {mFriendBean.friendHeadImg}, 0, false, 0);
                }
                break;

            case R.id.ll_remarks:
                // The popup reports the edited bean through onUpdateFriendRemarks.
                FriendInfoRemarksPop friendInfoRemarksPop =
                        new FriendInfoRemarksPop(this, this, mFriendBean);
                friendInfoRemarksPop.showPopInViewCenter(mLlFriendInfo);
                break;

            case R.id.ll_group:
                // 传入该好友所在的分组
                MoveFriendGroupActivity.startActivity(this, mFriendGroupBean);

                break;

            case R.id.tv_delete:
                String tipContent = getString(R.string.delete_friend_tips);

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.tips)
                        .setMessage(tipContent);
                builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The overlay stays visible until EVENT_BUS_DELETE_FRIEND_COMPLETE hides
                        // it.
                        mLlLoading.setVisibility(View.VISIBLE);
                        HttpHelper.getInstance().deleteFriendRequest(mFriendBean);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
        }
    }

    /**
     * EventBus 消息处理
     *
     * @param eventBusMessageBean 消息数据对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        String flag = eventBusMessageBean.getFlag();

        switch (flag)
        {
            case "EVENT_BUS_DELETE_FRIEND_COMPLETE":
                // 删除好友请求回调
                mLlLoading.setVisibility(View.GONE);

                // true sets the deletion flag and closes the screen. false or any other payload
                // leaves the screen open with the overlay hidden.
                if (messageObject instanceof Boolean)
                {
                    boolean isDelete = (boolean) messageObject;

                    if (isDelete)
                    {
                        ToastUtils.showShort("好友删除成功！");

                        mIsDeleteFriend = true;
                        // finish now returns KEY_IS_DELETE_FRIEND as true.
                        finish();
                    }
                }

                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_UPDATE_FRIEND_REMARKS_COMPLETE":
                // 修改好友备注回调
                mLlLoading.setVisibility(View.GONE);

                if (messageObject instanceof FriendBean)
                {
                    // 成功
                    mFriendBean = (FriendBean) messageObject;

                    // Shows the remark, with the "未备注" fallback used in initData.
                    mTvUserTitle.setText(!StringUtil.isEmpty(mFriendBean.friendRemarks) ?
                            mFriendBean.friendRemarks : "未备注");
                    InputUtil.mimicEditTextSetText(
                            this, mTvRemarks,
                            mFriendBean.friendRemarks, getString(R.string.friend_remarks_hint));

                    ToastUtils.showShort("好友备注修改成功！");
                }

                ServiceUtil.showResponseToast(messageObject);
                break;

            case "EVENT_BUS_UPDATE_FRIEND_GROUP_COMPLETE":
                // 修改好友分组回调
                mLlLoading.setVisibility(View.GONE);

                if (messageObject instanceof FriendGroupBean)
                {
                    // 成功
                    FriendGroupBean friendGroupBean = (FriendGroupBean) messageObject;
                    // Keeps only the reply's id and name, with a new empty list as the third
                    // argument.
                    mFriendGroupBean =
                            new FriendGroupBean(
                                    friendGroupBean.groupId, friendGroupBean.groupName,
                                    new ArrayList<>());

                    mTvGroup.setText(mFriendGroupBean.groupName);

                    ToastUtils.showShort("好友分组修改成功！");
                }

                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    /**
     * Nothing needs to happen when the popup reports its initial selection.
     */
    @Override
    public void onPopInitGroupSelected(FriendGroupBean friendGroupBean) {
    }

    @Override
    public void onUpdateFriendRemarks(FriendBean friendBean) {
        // The overlay stays visible until the remarks completion event hides it.
        mLlLoading.setVisibility(View.VISIBLE);

        HttpHelper.getInstance().updateFriendRemarksRequest(
                friendBean);
    }

    @Override
    public void onPopUpdateGroupSelected(FriendGroupBean friendGroupBean) {
        // Choosing the friend's current group sends no request and shows no overlay. Groups are
        // compared by groupId.
        if (!friendGroupBean.groupId.equals(mFriendGroupBean.groupId))
        {
            // 如果所选的分组和原分组不相同，则发起请求
            mLlLoading.setVisibility(View.VISIBLE);
            HttpHelper.getInstance().updateFriendGroupRequest(mFriendBean, friendGroupBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled screen or a result with no data leaves the current group unchanged.
        if (resultCode != RESULT_OK || data == null)
        {
            return;
        }

        // 移动好友分组页面返回
        if (requestCode == 2)
        {
            // The group is read from KEY_FRIEND_GROUP_BEAN and sent through the same same-group
            // check the popup uses.
            FriendGroupBean friendGroupBean = (FriendGroupBean) data.getSerializableExtra(
                    "KEY_FRIEND_GROUP_BEAN");

            // 与PopSelected一致处理
            onPopUpdateGroupSelected(friendGroupBean);
        }
    }
}
