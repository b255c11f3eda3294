/*
 * Shows and edits the group and member setup of the currently open collaborative project, plus the
 * location-sharing and in-group data-sharing switches. Views are bound in onCreate, and the
 * closing autoRefresh starts getServerTeamWorkGroupAndUserInfo. That method chains a group-list
 * request and a member-list request, assigns members to groups and hands the result to the
 * adapter. Later methods read that adapter list as the groups on screen. Taps and long presses
 * record the chosen group or member in a field and then open a bottom SelectOptionPop, whose
 * handlers call the move, remove, leader-toggle, edit, add and delete methods. Those methods send
 * a request and then reload the list or patch it in place. SharedPreferences hold the switch
 * states and the ids of members whose data is being viewed, and EventBus carries refresh notices
 * in and out.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.TeamWorkGroupAndUserInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetAllGroupSharePartnerDataVisibleBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadTeamWorkLocationConfigBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkGroupAllDetailInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ShowTeamWorkGroupInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadAllGroupPartnerDataVisibleConfigBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadTeamWorkGroupDetailInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.dialog.MoveTeamWorkUserGroupDialog;
import com.bratanix.snmapapp.ui.dialog.RemoveTeamWorkUserDialog;
import com.bratanix.snmapapp.ui.pop.InputTextPop;
import com.bratanix.snmapapp.ui.pop.SelectOptionPop;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**协同任务设置页面
 */
public class TeamWorkConfigActivity extends BaseActivity {

    /**
     * Starts the screen with no extras. Every method here instead reads the project from
     * SnMapApplication.getCurrentOpenProject(), so that project must already be set before this is
     * called.
     */
    public static void openActivity(Activity activity){
        Intent intent = new Intent(activity, TeamWorkConfigActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Its vertical offset decides in setListener whether pull-to-refresh is allowed.
     */
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    /**
     * A pull here runs the reload with a success toast. The load paths call finishRefresh so the
     * spinner stops on success, failure and early exit.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Restored from SharedPreferences without firing its listener. When the user toggles it, it
     * posts an EventBus notice and uploads the pair of location flags.
     */
    @BindView(R.id.switch_team_work_open_or_close_user_location_share)
    SwitchButton mSwitchTeamWorkOpenOrCloseUserLocationShare;
    /**
     * Same handling as the sharing switch. Each upload sends this switch's state together with the
     * other one's.
     */
    @BindView(R.id.switch_team_work_open_or_close_view_partner_location)
    SwitchButton mSwitchTeamWorkOpenOrCloseViewPartnerLocation;
    /**
     * 组内共享数据开关的父布局
     */
    @BindView(R.id.rl_partner_in_one_group_can_see_others_data_parent_layout)
    RelativeLayout mRlPartnerInOneGroupCanSeeOthersDataParentLayout;
    /**
     * 一组内可查看彼此数据
     */
    @BindView(R.id.switch_partner_in_one_group_can_see_others_data)
    SwitchButton mSwitchPartnerInOneGroupCanSeeOthersData;
    /**
     * 长按移除人员的提示
     */
    @BindView(R.id.tv_long_click_remove_user_tips)
    TextView mTvLongClickRemoveUserTips;
    /**
     * Shown only to the project creator by initViewByCurrentProjectUserIdentityState. Tapping it
     * opens the input pop that names a new group.
     */
    @BindView(R.id.rl_team_work_add_new_group_for_project)
    RelativeLayout mRlTeamWorkAddNewGroupForProject;
    /**
     * Shown only to the project creator. Tapping it opens the contact picker aimed at the group
     * whose IFDEFAULT is "1".
     */
    @BindView(R.id.rl_invite_partner_to_team_default_group)
    RelativeLayout mRlInvitePartnerToTeamDefaultGroup;

    /**
     * Each group is a header and its members are the children. After every full reload all headers
     * are expanded.
     */
    @BindView(R.id.expand_list_view)
    ExpandableListView mExpandListView;

    /**
     * Created empty in initExpandListView. Its getCurrentDataList() is the list of groups on
     * screen, which the move, remove, add, invite, exit and sharing code all scan.
     */
    private TeamWorkGroupAndUserInfoAdapter mTeamWorkGroupAndUserInfoAdapter;
    /**
     * Set just before the group pop opens and read by that pop's handler. It stays null until the
     * first group tap, and while it is null the handler does nothing.
     */
    private ShowTeamWorkGroupInfoBean mTempCurrentSelectGroupInfoBean;
    /**
     * Set on a member long-press before one of the three member pops opens. Every member pop
     * handler reads it and returns early while it is null.
     */
    private ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean mTempCurrentSelectChildInfoBean;
    /**
     * 退出当前任务的按钮
     */
    @BindView(R.id.rl_exit_from_project)
    RelativeLayout mRlExitFromProject;
    /**
     * Options are add member, edit and delete, in that order. The handler's positions 0, 1 and 2
     * map to those words, so the array and the switch must change together.
     */
    private SelectOptionPop mGroup添加组员_编辑_删除Pop;
    /**
     * Used for members of the default group. It offers only move and remove, because the leader
     * toggle is not offered there.
     */
    private SelectOptionPop mChildUser移动分组_移除Pop;
    /**
     * Used for non-leader members of ordinary groups, with options move, set as leader and remove.
     */
    private SelectOptionPop mChildUser移动分组_设置组长_移除Pop;
    /**
     * Used for leaders of ordinary groups. Its middle option calls the same toggle method as the
     * set-leader option, because that method flips whatever IFLEADER currently holds.
     */
    private SelectOptionPop mChildUser移动分组_设置组员_移除Pop;
    /**
     * Built once in onCreate and reused. It is shown only when the member owns tags, and its
     * confirm button leads to childRemoveCurrentUserFromGroup.
     */
    private RemoveTeamWorkUserDialog mRemoveTeamWorkUserDialog;
    /**
     * Built once in onCreate and reused. Its confirm button leads to
     * childMoveCurrentUserToTargetGroup with the chosen group and tag receiver.
     */
    private MoveTeamWorkUserGroupDialog mMoveTeamWorkUserGroupDialog;
    /**
     * Reused for the name of a new group. Its title is reset to the new-group text each time it is
     * opened.
     */
    InputTextPop mInputTextPop;

    /**
     * The order matters. Views must be bound before any init touches them, and the adapter, pops
     * and listeners must exist before autoRefresh triggers the first load, whose callbacks use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_work_config);
        ButterKnife.bind(this);

        // The isRegistered guard matters because EventBus raises an error when the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initTitle();
        initExpandListView();
        initPop();
        setListener();
        initRemoveTeamUserDialog();
        initMoveTeakUserGroupDialog();

        // Both switch restores run before the first load so the screen opens with the saved state.
        // The restores use no-event setters, so nothing is uploaded at startup.
        initLocationSwitchBySp();
        initPartnerSeeOthersDataSwitch();

        // Visibility depends only on the project's IDENTITYSTATE, so the rows are set once here
        // and not after each reload.
        initViewByCurrentProjectUserIdentityState();

        //自动下拉刷新
        mRefreshLayout.autoRefresh();
    }

    /**
     * The dialog returns the moving user's id and name, the target group id, and the id of the
     * user who receives the tags. All four are forwarded unchanged.
     */
    private void initMoveTeakUserGroupDialog() {
        mMoveTeamWorkUserGroupDialog = new MoveTeamWorkUserGroupDialog(this, new MoveTeamWorkUserGroupDialog.OnSureToMoveGroupForTeamWorkUserButtonClickListener() {
            @Override
            public void onSureToMoveUserGroup(String materialTagUserId, String materialTagUserName, String targetAimGroupId, String targetGiveUserDataUserId) {
                childMoveCurrentUserToTargetGroup(materialTagUserId, materialTagUserName, targetAimGroupId, targetGiveUserDataUserId);
            }
        });
    }

    /**
     * A member reaches this dialog only when they own tags. The flag is therefore true, so that
     * after removal the logged-in user's shape data is reloaded, because tags may have been handed
     * to them.
     */
    private void initRemoveTeamUserDialog() {
        mRemoveTeamWorkUserDialog = new RemoveTeamWorkUserDialog(this, new RemoveTeamWorkUserDialog.OnSureToRemoveTeamWorkUserButtonClickListener() {
            @Override
            public void onSureToRemoveUser(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean, String materialDataTargetUserId) {
                childRemoveCurrentUserFromGroup(userInfoBean, materialDataTargetUserId, true);
            }
        });
    }

    /**
     * Moves a member to another group and hands their tags to the chosen user. The progress dialog
     * is dismissed on network failure, on an unparsable body and after any parsed reply. Only a
     * reply where both isSuccess and resultState hold counts as success.
     */
    private void childMoveCurrentUserToTargetGroup(String currentMaterialTagUserId,
                                                   String currentMaterialTagUserName,
                                                   String targetAimGroupId,
                                                   String targetGiveUserDataUserId) {
        // Shown before the request so it covers the whole round trip. Each callback branch below
        // closes it.
        createOrShowProgressDialog(this, "移动分组中...", false);
       HttpHelper.getInstance().moveTeamWorkUserToOtherGroupRequest(currentMaterialTagUserId,
               currentMaterialTagUserName,
               targetAimGroupId,
               targetGiveUserDataUserId,
               new Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
               Log.e("onFailure", e.toString());
               ToastUtils.showShort("移动分组失败，网络异常");
               dismissLoadingDialog();
           }

           @Override
           public void onResponse(Call call, Response response) throws IOException {
               // The body is read into a string once. Later checks work on that string, not on the
               // response.
               String result = response.body().string();
               Log.e("onResponse", result);
               // An empty body, or text that is not a JSON object, is treated as a parse failure.
               // This branch closes the dialog itself because it skips the shared dismiss at the
               // end.
               if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                   dismissLoadingDialog();
                   ToastUtils.showShort("移动分组失败，解析数据失败");
               } else {
                   JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                   // ServiceReturnBean splits the reply into isSuccess, resultState, resultValue
                   // and resultDescription. Both flags must be true before the move counts as
                   // done.
                   ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                   if (returnBean.isSuccess) {
                       if (returnBean.resultState) {
                           ToastUtils.showShort("移动分组成功");
                           mMoveTeamWorkUserGroupDialog.dismiss();
                           //移动分组成功后，立即刷新列表
                           getServerTeamWorkGroupAndUserInfo();
                           //标注转移给了当前登录用户时，刷新当前登录用户的数据
                           if (!TextUtils.isEmpty(targetGiveUserDataUserId) && targetGiveUserDataUserId.equals(SpUtil.getUserId())) {
                               // Sent only when the receiver id is non-empty and equals
                               // SpUtil.getUserId(). The notice asks for the current user's shapes
                               // to be downloaded again, since they now include the moved tags.
                               EventBus.getDefault().post(new EventBusMessageBean("BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA", null));
                           }
                       } else {
                           ToastUtils.showShort("移动分组失败——" + returnBean.resultDescription);
                       }
                   } else {
                       ToastUtils.showShort("移动分组失败——" + returnBean.resultDescription);
                   }
                   // Shared dismiss for every parsed reply, whether it succeeded or failed.
                   dismissLoadingDialog();
               }
           }
       });

    }

    /**
     * 读取各组是否共享彼此数据的配置
     */
    private void initPartnerSeeOthersDataSwitch() {
        //首先获取当前任务
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        // With no open project there is no id to query, so the switch keeps its layout default.
        if (currentOpenProject == null) {
            return;
        }
        //获取默认态下，各组是否共享彼此数据
        HttpHelper.getInstance().getAllGroupSharePartnerDataConfig(currentOpenProject.getID(), new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject returnJsonObject) {
                Log.e("onParseSuccess", returnJsonObject.toString());
                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                if (returnBean.isSuccess) {
                    if (returnBean.resultState) {
                        /*
                        "data":{
                            "IFVISIBLEINGROUP":"1"
                            }
                         */
                        JsonObject resultValue = returnBean.resultValue.getAsJsonObject();
                        // Gson maps the data object onto the bean. A null result ends the method
                        // quietly.
                        GetAllGroupSharePartnerDataVisibleBean parseBean = mGson.fromJson(resultValue, GetAllGroupSharePartnerDataVisibleBean.class);
                        if (parseBean == null) {
                            return;
                        }
                        // Only the value "1" turns the switch on. Any other value, empty or
                        // missing, leaves it as it was.
                        String ifvisibleingroup = parseBean.getIFVISIBLEINGROUP();
                        if (!TextUtils.isEmpty(ifvisibleingroup)) {
                            if (ifvisibleingroup.equals("1")) {
                                runOnUiThread(()->{
                                    // The no-event setter keeps the switch listener from firing.
                                    // Otherwise loading the setting would immediately upload it
                                    // back for every group.
                                    mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(true);
                                });

                            }
                        }
                    }
                }
            }

            @Override
            public void onParseError(String reasonPhrase, Exception e) {
                // Failures are only logged, and the switch keeps its current position.
                Log.e("onParseError", e.toString());
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
            }
        });
    }

    /**
     * 根据当前用户在任务中的身份，显示或隐藏相关按钮
     */
    private void initViewByCurrentProjectUserIdentityState() {
        // With no open project all five controls are hidden and the method stops.
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            mTvLongClickRemoveUserTips.setVisibility(View.GONE);
            mRlTeamWorkAddNewGroupForProject.setVisibility(View.GONE);
            mRlExitFromProject.setVisibility(View.GONE);
            mRlPartnerInOneGroupCanSeeOthersDataParentLayout.setVisibility(View.GONE);
            mRlInvitePartnerToTeamDefaultGroup.setVisibility(View.GONE);
            return;
        }
        //1是协同任务的创建者
        String identitystate = currentOpenProject.getIDENTITYSTATE();
        // "1" marks the project creator. For the creator, the tips, add-group and invite rows end
        // up visible. For anyone else they are hidden. The two unconditional lines at the end hide
        // the exit row and the in-group sharing row whichever branch ran.
        if (!TextUtils.isEmpty(identitystate) && identitystate.equals("1")) {
            mTvLongClickRemoveUserTips.setVisibility(View.VISIBLE);
            mRlTeamWorkAddNewGroupForProject.setVisibility(View.VISIBLE);
            mRlPartnerInOneGroupCanSeeOthersDataParentLayout.setVisibility(View.VISIBLE);
            mRlInvitePartnerToTeamDefaultGroup.setVisibility(View.VISIBLE);
            //隐藏退出任务
            mRlExitFromProject.setVisibility(View.GONE);
        } else {
            //隐藏移除按钮
            mTvLongClickRemoveUserTips.setVisibility(View.GONE);
            mRlTeamWorkAddNewGroupForProject.setVisibility(View.GONE);
            mRlPartnerInOneGroupCanSeeOthersDataParentLayout.setVisibility(View.GONE);
            mRlInvitePartnerToTeamDefaultGroup.setVisibility(View.GONE);
            mRlExitFromProject.setVisibility(View.VISIBLE);
        }
        //退出任务统一隐藏
        mRlExitFromProject.setVisibility(View.GONE);
        //一组内彼此共享数据统一隐藏
        mRlPartnerInOneGroupCanSeeOthersDataParentLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the input pop and the four option pops once. Each pop's handler dispatches by
     * position to the method for that option.
     */
    private void initPop() {
        mInputTextPop = new InputTextPop(this);

        //分组操作，包含添加组员、编辑组信息、删除分组
        mGroup添加组员_编辑_删除Pop = new SelectOptionPop(this, new String[]{"添加组员", "编辑", "删除组"}, R.style.pop_bottom_push_anim, false, new SelectOptionPop.OnSelectOptionListener() {
            @Override
            public void onItemClick(int position, String text) {
                // A pop can only act once a group has been tapped, because the handler needs the
                // recorded bean.
                if (mTempCurrentSelectGroupInfoBean == null) {
                    return;
                }
                // The positions follow the string array. For example, tapping "删除组" gives position
                // 2, which calls groupDeleteCurrentGroup with the recorded group.
                switch (position) {
                    case 0:
                        groupAddNewUserToTargetGroup(mTempCurrentSelectGroupInfoBean);
                        break;
                    case 1:
                        groupConfigGroupInfo(mTempCurrentSelectGroupInfoBean);
                        break;
                    case 2:
                        groupDeleteCurrentGroup(mTempCurrentSelectGroupInfoBean);
                        break;
                }
            }

            @Override
            public void onPopDismiss() {
            }
        });
        //默认组内的成员，包含移动分组、移除
        mChildUser移动分组_移除Pop = new SelectOptionPop(this, new String[]{"移动分组", "移除"}, R.style.pop_bottom_push_anim, false, new SelectOptionPop.OnSelectOptionListener() {
            @Override
            public void onItemClick(int position, String text) {
                // The recorded member is null only if no long-press has happened yet.
                if (mTempCurrentSelectChildInfoBean == null) {
                    return;
                }
                // Default-group members get only move (0) and remove (1). The move path later
                // leaves the default group out of the target list.
                switch (position) {
                    case 0:
                        checkToMoveGroupUserTagCountAndShowMoveGroupDialog(mTempCurrentSelectChildInfoBean);
                        break;
                    case 1:
                        checkToRemoveUserTagCountAndShowRemoveDialog(mTempCurrentSelectChildInfoBean);
                        break;
                }
            }

            @Override
            public void onPopDismiss() {
            }
        });
        //默认组外的非组长成员，包含移动分组、设置组长、移除
        mChildUser移动分组_设置组长_移除Pop = new SelectOptionPop(this, new String[]{"移动分组", "设置组长", "移除"}, R.style.pop_bottom_push_anim, false, new SelectOptionPop.OnSelectOptionListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (mTempCurrentSelectChildInfoBean == null) {
                    return;
                }
                // Position 1 is the set-leader option. It goes through the same toggle as the
                // set-member option, so the pop chosen decides the wording and IFLEADER decides
                // the actual change.
                switch (position) {
                    case 0:
                        checkToMoveGroupUserTagCountAndShowMoveGroupDialog(mTempCurrentSelectChildInfoBean);
                        break;
                    case 1:
                        //调整组长和组员
                        childChangeCurrentUserIsLeaderInfo(mTempCurrentSelectChildInfoBean);
                        break;
                    case 2:
                        checkToRemoveUserTagCountAndShowRemoveDialog(mTempCurrentSelectChildInfoBean);
                        break;
                }
            }

            @Override
            public void onPopDismiss() {
            }
        });
        //默认组外的组长，包含移动分组、设为组员、移除
        mChildUser移动分组_设置组员_移除Pop = new SelectOptionPop(this, new String[]{"移动分组", "设为组员", "移除"}, R.style.pop_bottom_push_anim, false, new SelectOptionPop.OnSelectOptionListener() {
            @Override
            public void onItemClick(int position, String text) {
                if (mTempCurrentSelectChildInfoBean == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        checkToMoveGroupUserTagCountAndShowMoveGroupDialog(mTempCurrentSelectChildInfoBean);
                        break;
                    // This pop opens only when IFLEADER is "1", so the toggle here always uploads
                    // "0".
                    case 1:
                        childChangeCurrentUserIsLeaderInfo(mTempCurrentSelectChildInfoBean);
                        break;
                    case 2:
                        checkToRemoveUserTagCountAndShowRemoveDialog(mTempCurrentSelectChildInfoBean);
                        break;
                }
            }

            @Override
            public void onPopDismiss() {
            }
        });
    }

    /**
     * 检查成员的标注数量，并弹出移动分组弹框
     */
    private void checkToMoveGroupUserTagCountAndShowMoveGroupDialog(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean toMoveGroupUserInfoBean) {
        //首先获取当前任务、人员id、任务id
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        // The creator's user id and name come from the open project. Without a project the tag
        // receiver list cannot be completed, so the move is refused.
        if (currentOpenProject == null) {
            ToastUtils.showShort("获取当前打开任务异常");
            return;
        }
        // GROUPID is matched against group IDs to find the source group. USERID identifies the
        // person, and PROJECTID scopes the tag-count query.
        String toMoveUserId = toMoveGroupUserInfoBean.getUSERID();
        String groupid = toMoveGroupUserInfoBean.getGROUPID();
        String projectid = toMoveGroupUserInfoBean.getPROJECTID();

        //正在查看该人员的数据时，不允许移动分组
        String currentSelectToViewOtherUserDataUserIds = SpUtil.getString(this, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", "");
        // The stored value lists the members whose data is currently shown. The move is refused
        // while this member's data is on screen, so the user must turn that view off first.
        List<String> strings2StringListBy逗号 = StringAndListUtils.strings2StringListBy逗号(currentSelectToViewOtherUserDataUserIds);
        if (strings2StringListBy逗号.contains(toMoveUserId)){
            ToastUtils.showShort("当前正在查看该人员的数据，请关闭后再改变分组");
            return;
        }

        //1、可移动的目标分组，排除默认组和当前分组
        List<ShowTeamWorkGroupInfoBean> allCanMoveGroupBeanList = new ArrayList<>();
        // Target groups come from what is on screen, so a stale list gives stale targets until the
        // next reload.
        List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : currentDataList) {
            String id = showTeamWorkGroupInfoBean.getID();
            String ifdefault = showTeamWorkGroupInfoBean.getIFDEFAULT();
            //排除默认组和当前分组
            if (!TextUtils.isEmpty(ifdefault) && ifdefault.equals("1")) {
                continue;
            }
            // Skips the member's own group. Because id.equals is called, each group on screen
            // needs a non-null ID.
            if (id.equals(groupid)) {
                continue;
            }
            allCanMoveGroupBeanList.add(showTeamWorkGroupInfoBean);
        }

        // This happens when the only other group is the default one. For example, with groups
        // Default and A and the member in A, every group is excluded.
        if (allCanMoveGroupBeanList.isEmpty()) {
            ToastUtils.showShort("当前无可供移动的分组");
            return;
        }

        /*2、可接收标注的人员
        从原始组里面找到，除当前外的人员为可转移目标，再把项目创建人加入到可选目标人员列表中*/
        List<String> allCanGiveUserDataToTargetUserIdList = new ArrayList<>();
        // The id and name lists stay index-aligned. Each add below appends to both, so position i
        // in one matches position i in the other.
        List<String> allCanGiveUserDataToTargetUserNameList = new ArrayList<>();
        //循环分组，找到当前成员所在的分组
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : currentDataList) {
            // This second pass only looks for the member's own group. Its members other than the
            // mover become tag receivers.
            String id = showTeamWorkGroupInfoBean.getID();
            String ifdefault = showTeamWorkGroupInfoBean.getIFDEFAULT();
            //非当前成员所在分组则跳过
            if (!id.equals(groupid)) {
                continue;
            }
            //不是默认组再添加
            if (TextUtils.isEmpty(ifdefault) || !ifdefault.equals("1")){
                //循环成员
                List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> groupInfoUserDetailInfoList = showTeamWorkGroupInfoBean.getUserDetailInfoList();
                // For example, if A holds u1 (moving), u2 and u3, the lists become [u2, u3], and
                // the creator is added next.
                for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean : groupInfoUserDetailInfoList) {
                    String userId = groupUserInfoBean.getUSERID();
                    String userName = groupUserInfoBean.getUSERNAME();
                    //剔除当前人员，不能自己转给自己
                    if (userId.equals(toMoveUserId)){
                        continue;
                    }
                    allCanGiveUserDataToTargetUserIdList.add(userId);
                    allCanGiveUserDataToTargetUserNameList.add(userName);
                }
            }
            // Stops after the member's group is found. If that group is the default one, nothing
            // is added here.
            break;
        }
        //再添加任务创建者
        allCanGiveUserDataToTargetUserIdList.add(currentOpenProject.getUSERID());
        // The creator is always offered last, with a labelled name. A member of the default group
        // can therefore only hand tags to the creator.
        allCanGiveUserDataToTargetUserNameList.add("任务创建者(" + currentOpenProject.getUSERNAME() + ")");

        //查询该成员的标注数量
        HttpHelper.getInstance().checkIsUserHasShapeTag(toMoveUserId, projectid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("检查成员标注信息失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a toast reports failure here. No progress dialog is open during this check.
                String result = response.body().string();
                Log.e("onResponse", result);
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    ToastUtils.showShort("检查成员标注信息失败，解析异常");
                } else {
                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                    // resultValue carries the count as a string, and resultState says whether that
                    // count is non-zero. The dialog variant is chosen by resultState.
                    if (returnBean.isSuccess) {
                        //正常的resultValue为String的数字，resultState代表是否为空
                        if (returnBean.resultState) {
                            // The count string goes straight into the dialog title. For example,
                            // "5" produces a title saying five tags will be transferred.
                            String asString = returnBean.resultValue.getAsString();
                            runOnUiThread(() -> {
                                // Built inside runOnUiThread together with the dialog call that
                                // shows it.
                                String dialogTitle = "\"" + toMoveGroupUserInfoBean.getUSERNAME() + "\"在\"" + toMoveGroupUserInfoBean.getGROUPNAME() + "\"中已有\"" + asString + "\"个标注，改变分组后，转移标注给：";
                                mMoveTeamWorkUserGroupDialog.showDialogAndEnableSelectGiveUserData(toMoveGroupUserInfoBean, allCanMoveGroupBeanList, dialogTitle, allCanGiveUserDataToTargetUserIdList, allCanGiveUserDataToTargetUserNameList);
                            });
                        } else {
                            //false，说明标注为空
                            runOnUiThread(() -> {
                                // With no tags there is nothing to transfer, so the receiver
                                // picker is hidden and only the target group is chosen.
                                mMoveTeamWorkUserGroupDialog.showDialogButHideSelectGiveUserData(toMoveGroupUserInfoBean, allCanMoveGroupBeanList);
                            });

                        }
                    } else {
                        ToastUtils.showShort("检查成员标注信息失败——" + returnBean.resultDescription);
                    }
                }
            }
        });

    }

    /**
     * Removes a member after the same viewed-data guard used for moving. The tag count decides the
     * next step: with tags, the remove dialog opens so a receiver can be picked; without tags, the
     * member is removed at once with count "0".
     */
    private void checkToRemoveUserTagCountAndShowRemoveDialog(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean toRemoveUserInfoBean) {
        String currentSelectToViewOtherUserDataUserIds = SpUtil.getString(this, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", "");
        List<String> strings2StringListBy逗号 = StringAndListUtils.strings2StringListBy逗号(currentSelectToViewOtherUserDataUserIds);
        if (strings2StringListBy逗号.contains(toRemoveUserInfoBean.getUSERID())){
            ToastUtils.showShort("当前正在查看该人员的数据，请关闭后再移除人员");
            return;
        }
        // The user id and project id come from the member bean itself, not from the open project.
        HttpHelper.getInstance().checkIsUserHasShapeTag(toRemoveUserInfoBean.getUSERID(), toRemoveUserInfoBean.getPROJECTID(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("检查成员标注信息失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    ToastUtils.showShort("检查成员标注信息失败，解析异常");
                } else {
                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                    if (returnBean.isSuccess) {
                        //正常的resultValue为String的数字，resultState代表是否为空
                        if (returnBean.resultState) {
                            // A non-zero count opens the dialog, which asks who receives the tags
                            // before it confirms.
                            String asString = returnBean.resultValue.getAsString();
                            runOnUiThread(() -> {
                                mRemoveTeamWorkUserDialog.showDialogWithUserDataCount(toRemoveUserInfoBean, asString);
                            });
                        } else {
                            //false，说明标注为空
                            childRemoveCurrentUserFromGroup(toRemoveUserInfoBean,"0", false);
                        }
                    } else {
                        ToastUtils.showShort("检查成员标注信息失败——" + returnBean.resultDescription);
                    }
                }
            }
        });
    }

    /**
     * 分组详情修改成功后，刷新分组和成员信息
     *
     * @param eventBusMessageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessageBean(EventBusMessageBean eventBusMessageBean) {
        // A switch on a String throws NullPointerException when the flag is null, so every message
        // reaching this subscriber needs a flag. Unknown flags fall through and are ignored.
        String flag = eventBusMessageBean.getFlag();
        switch (flag) {
            // Triggers the quiet reload, so the list shows changes made elsewhere without a
            // success toast.
            case "BUS_CHANGE_GROUP_DETAIL_INFO_SUCCESS_AND_REFRESH_GROUP_AND_USER_INFO":
                //刷新全部分组信息
                getServerTeamWorkGroupAndUserInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 读取共享位置的开关状态
     */
    private void initLocationSwitchBySp() {
        // Both flags default to false, so a fresh install opens with both switches off.
        boolean isUserLocationShareOpen = SpUtil.getBoolean(TeamWorkConfigActivity.this, "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION", false);
        boolean isPartnerLocationSeeOpen = SpUtil.getBoolean(TeamWorkConfigActivity.this, "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION", false);
        // Only true values are applied, and with the no-event setter. A restored state therefore
        // never posts a notice or uploads.
        if (isUserLocationShareOpen) {
            mSwitchTeamWorkOpenOrCloseUserLocationShare.setCheckedNoEvent(true);
        }
        if (isPartnerLocationSeeOpen) {
            mSwitchTeamWorkOpenOrCloseViewPartnerLocation.setCheckedNoEvent(true);
        }
    }

    private void setListener() {
        // A manual pull passes true, so a successful load shows a toast. Reloads after edits use
        // the quiet overload.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getServerTeamWorkGroupAndUserInfo(true);
        });
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // AppBarLayout reports 0 when fully expanded and negative values as it collapses. For
            // example, offset 0 or -1 allows pull-to-refresh, while -40 blocks it so the drag
            // scrolls the bar instead.
            if (offset >= -1) {
                mRefreshLayout.setEnableRefresh(true);
            } else {
                mRefreshLayout.setEnableRefresh(false);
            }
        });
        // Each location switch posts its own new state and uploads the pair, reading the other
        // switch's current value. For example, turning sharing on while viewing is off uploads "1"
        // and "0".
        mSwitchTeamWorkOpenOrCloseUserLocationShare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //通知开关状态变化
            EventBus.getDefault().post(new EventBusMessageBean("BUS_OPEN_OR_CLOSE_TEAM_WORK_USER_LOCATION_SHARE", isChecked));
            //提交，保存当前开关状态
            uploadSaveCurrentTeamWorkLocationConfig(isChecked, mSwitchTeamWorkOpenOrCloseViewPartnerLocation.isChecked());
        });
        mSwitchTeamWorkOpenOrCloseViewPartnerLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //通知开关状态变化
            EventBus.getDefault().post(new EventBusMessageBean("BUS_OPEN_OR_CLOSE_TEAM_WORK_VIEW_PARTNER_LOCATION", isChecked));
            //提交，保存当前开关状态
            uploadSaveCurrentTeamWorkLocationConfig(mSwitchTeamWorkOpenOrCloseUserLocationShare.isChecked(), isChecked);
        });
        // Unlike the location switches, this one reverts itself when the server call cannot
        // complete.
        mSwitchPartnerInOneGroupCanSeeOthersData.setOnCheckedChangeListener((buttonView, isChecked) -> {
            changeServerAllGroupSharePartnerDataConfigBySwitch(isChecked);
        });
    }

    /**
     * 上传保存当前开关状态——当前协同任务，当前开关的是否启用
     *
     * @param isUserLocationShareOpen     分享
     * @param isViewPartnerLocationOpen   查看
     */
    private void uploadSaveCurrentTeamWorkLocationConfig(boolean isUserLocationShareOpen, boolean isViewPartnerLocationOpen) {
        /*获取当前任务ID，并提交*/
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        // Without an open project nothing is uploaded. The switch keeps its new position and the
        // notice has already been posted.
        if (currentOpenProject == null) {
            return;
        }
        // Booleans become "1" or "0" for the server, with the user id and project id alongside.
        GetOrUploadTeamWorkLocationConfigBean parseBean = new GetOrUploadTeamWorkLocationConfigBean(SpUtil.getUserId(),
                currentOpenProject.getID(),
                isUserLocationShareOpen ? "1" : "0",
                isViewPartnerLocationOpen ? "1" : "0");
        String uploadJsonStr = mGson.toJson(parseBean);
        // The result is only logged. The switches are not reverted when saving fails.
        HttpHelper.getInstance().saveTeamWorkLocationConfig(uploadJsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("SaveDefaultConfig", "保存位置配置失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    Log.e("SaveDefaultConfig", "保存位置配置失败，解析异常");
                } else {
                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                    if (returnBean.isSuccess) {
                        // Success returns early. Every other parsed reply falls through to the
                        // failure log with the server's description.
                        if (returnBean.resultState) {
                            Log.e("SaveDefaultConfig", "保存位置配置成功");
                            return;
                        }
                    }
                    Log.e("SaveDefaultConfig", "保存位置配置失败——" + returnBean.resultDescription);
                }
            }
        });
    }

    /**
     * @param checked 当前开关状态，对应的上传为：1可见；0不可见
     */
    private void changeServerAllGroupSharePartnerDataConfigBySwitch(boolean checked) {
        // Each early exit flips the switch back with the no-event setter. The screen then matches
        // the unchanged server state without re-entering this method.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("网络未连接，无法设置");
            mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
            return;
        }
        //先获取当前打开的任务，因为必须传入任务id
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            ToastUtils.showShort("获取当前任务异常，无法设置");
            mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
            return;
        }
        /*
        [{"id":"8e6732bd8e364e1499d67678c8dfea3e",
        "ifvisibleingroup":"1"}]
         */
        List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
        // Settings are sent per group, so with no groups loaded there is nothing to send.
        if (currentDataList.isEmpty()) {
            ToastUtils.showShort("暂无组数据，无法设置");
            mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
            return;
        }
        // Every shown group gets the same value. For example, three groups with the switch on give
        // three entries, each holding that group's ID and "1".
        String ifvisibleingroup = checked ? "1" : "0";
        List<UploadAllGroupPartnerDataVisibleConfigBean> uploadBeanList = new ArrayList<>();
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : currentDataList) {
            uploadBeanList.add(new UploadAllGroupPartnerDataVisibleConfigBean(showTeamWorkGroupInfoBean.getID(), ifvisibleingroup));
        }
        String uploadJson = mGson.toJson(uploadBeanList);
        // The project id travels with the JSON. A network failure, an unreadable reply or a reply
        // that is not fully successful each revert the switch.
        HttpHelper.getInstance().saveAllGroupSharePartnerDataConfig(currentOpenProject.getID(), uploadJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("成员数据共享设置失败，网络异常");
                // The revert is posted through runOnUiThread because it touches a view from inside
                // the callback.
                runOnUiThread(() -> {
                    mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    ToastUtils.showShort("成员数据共享设置失败，解析异常");
                    runOnUiThread(() -> {
                        mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
                    });
                    return;
                }

                JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                // Both flags must be true. On success only a log line is written, because the
                // switch already shows the new value.
                if (returnBean.isSuccess && returnBean.resultState) {
                    Log.e("onResponse", "saveAllGroupSharePartnerDataConfig调整成功");

                } else {
                    ToastUtils.showShort("成员数据共享设置失败——" + returnBean.resultDescription);
                    runOnUiThread(() -> {
                        mSwitchPartnerInOneGroupCanSeeOthersData.setCheckedNoEvent(!checked);
                    });
                }

            }
        });
    }

    /**
     * 获取当前任务下的分组及成员信息
     */
    final void getServerTeamWorkGroupAndUserInfo() {
        // The quiet reload is used after moves, deletions, new groups and bus notices, where the
        // action already showed its own toast.
        getServerTeamWorkGroupAndUserInfo(false);
    }

    /**
     * Loads groups, then members, and fills the list. isTip only controls the success toast at the
     * end.
     */
    private void getServerTeamWorkGroupAndUserInfo(boolean isTip) {
        // Each precondition failure ends the refresh spinner itself, because no callback will
        // follow.
        if (!NetworkUtils.isConnected()) {
            mRefreshLayout.finishRefresh();
            ToastUtils.showShort("网络未连接，获取组信息失败");
            return;
        }
        //首先获取当前任务ID
        final ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            mRefreshLayout.finishRefresh();
            ToastUtils.showShort("获取当前任务异常，请稍后再试");
            return;
        }
        /*
        获取当前登录账户的id
         */
        final String currentLoginUserId = SpUtil.getUserId();
        if (TextUtils.isEmpty(currentLoginUserId)) {
            mRefreshLayout.finishRefresh();
            ToastUtils.showShort("获取当前登录帐号异常，请稍后再试");
            return;
        }
        /*
        两次请求，第一次获取该任务下所有组信息，第二次获取任务内所有人员信息
         */
        final String currentOpenProjectID = currentOpenProject.getID();
        // The role is captured before the requests. It later decides whether all groups are shown
        // or only the user's own.
        final String identitystate = currentOpenProject.getIDENTITYSTATE();
        HttpHelper.getInstance().getTeamWorkProjectGroupListRequest(currentOpenProjectID, new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject returnJsonObject) {
                Log.e("onParseSuccess", returnJsonObject.toString());
                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                if (returnBean.isSuccess) {
                    if (returnBean.resultState) {
                        // The first request returns a JSON array of groups. A TypeToken is needed
                        // so Gson can build the generic List type.
                        JsonArray resultValue = returnBean.resultValue.getAsJsonArray();
                        //先解析出当前任务下的所有分组信息，再请求任务内的所有成员信息
                        Type type = new TypeToken<List<ShowTeamWorkGroupInfoBean>>() {
                        }.getType();
                        List<ShowTeamWorkGroupInfoBean> serverGroupInfoBeanList = mGson.fromJson(resultValue, type);
                        // A null list means the array could not be mapped, which is reported as a
                        // parse failure.
                        if (serverGroupInfoBeanList == null) {
                            ToastUtils.showShort("获取组信息失败，解析异常");
                            runOnUiThread(() -> {
                                mRefreshLayout.finishRefresh();
                            });
                            return;
                        }
                        // An empty group list clears the adapter, so groups deleted on the server
                        // vanish from the screen too. The member request is skipped.
                        if (serverGroupInfoBeanList.isEmpty()) {
                            ToastUtils.showShort("获取数据成功，暂无数据");
                            runOnUiThread(() -> {
                                mTeamWorkGroupAndUserInfoAdapter.replaceDataAndRefreshUI(new ArrayList<>());
                                mRefreshLayout.finishRefresh();
                            });
                            return;
                        }

                        /*
                        分组不为空时，接着请求当前任务下所有人员列表
                         */
                        HttpHelper.getInstance().getTeamWorkProjectUserInfoListRequest(currentOpenProjectID, new HttpHelper.JsonCallback() {
                            @Override
                            public void onParseSuccess(JsonObject returnJsonObject) {
                                /*获取任务内所有人员详情成功，开始为各分组赋值*/
                                Log.e("onParseSuccess", returnJsonObject.toString());
                                // The member reply is parsed only after the group list is in hand,
                                // because each member is matched to a group by GROUPID.
                                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                                if (returnBean.isSuccess) {
                                    if (returnBean.resultState) {
                                        JsonObject resultValue = returnBean.resultValue.getAsJsonObject();
                                        // The member object's DATA list holds every member of the
                                        // project.
                                        ParseTeamWorkGroupUserInfoBean parseGroupUserInfoBean = mGson.fromJson(resultValue, ParseTeamWorkGroupUserInfoBean.class);
                                        /*
                                        遍历所有组信息列表，给每个组分配所属的成员
                                         */
                                        for (ShowTeamWorkGroupInfoBean groupInfoBean : serverGroupInfoBeanList) {
                                            // Each group gets a fresh list built from every member
                                            // whose GROUPID equals the group ID. For example,
                                            // groups g1 and g2 with members in g1, g1 and g2 give
                                            // two members and one member. A member whose GROUPID
                                            // matches no group ends up in no list.
                                            String tempGroupInfoID = groupInfoBean.getID();
                                            List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> tempGroupUserInfoBeanList = new ArrayList<>();
                                            for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean : parseGroupUserInfoBean.getDATA()) {
                                                //成员的所属分组id与当前分组id相同，则加入
                                                if (tempGroupInfoID.equals(userInfoBean.getGROUPID())) {
                                                    tempGroupUserInfoBeanList.add(userInfoBean);
                                                }
                                            }

                                            //设置当前分组所拥有的成员列表
                                            groupInfoBean.setUserDetailInfoList(tempGroupUserInfoBeanList);
                                        }
                                        // A new list is handed to the adapter instead of changing
                                        // the server list in place.
                                        List<ShowTeamWorkGroupInfoBean> tempAdapterDataList = new ArrayList<>();
                                        /*identityState为1（任务创建者）时显示全部分组，其他人员只显示其所在的分组*/
                                        if (!TextUtils.isEmpty(identitystate) && identitystate.equals("1")) {
                                            tempAdapterDataList.addAll(serverGroupInfoBeanList);
                                        } else {
                                            /*- 对于每个组含有当前登录账户的分组，需要添加到数据源中*/
                                            Boolean isContainsLoginUser;
                                            // Non-creators only see groups that contain them. For
                                            // example, a user who is only in group B sees just B.
                                            for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : serverGroupInfoBeanList) {
                                                // Reset for every group, so one group's match cannot
                                                // carry over to the next.
                                                isContainsLoginUser = false;
                                                List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList = showTeamWorkGroupInfoBean.getUserDetailInfoList();
                                                /*遍历该成员列表，若包含当前登录人员，记录其是否为组长*/
                                                for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean : userDetailInfoList) {
                                                    String userId = groupUserInfoBean.getUSERID();
                                                    String ifleader = groupUserInfoBean.getIFLEADER();
                                                    if (currentLoginUserId.equals(userId)) {
                                                        isContainsLoginUser = true;
                                                        // The leader flag is true only when IFLEADER is "1".
                                                        // If several groups contain the user, each match
                                                        // overwrites it and the last one wins.
                                                        SpUtil.setBoolean(TeamWorkConfigActivity.this, "SP_FLAG_IS_CURRENT_USER_IS_LEADER_IN_GROUP", !TextUtils.isEmpty(ifleader) && ifleader.equals("1"));
                                                        break;
                                                    }
                                                }
                                                //如果包含当前登录用户，则加入
                                                if (isContainsLoginUser) {
                                                    tempAdapterDataList.add(showTeamWorkGroupInfoBean);
                                                }
                                            }
                                        }
                                        /*
                                        更新数据源，刷新ListView
                                         */
                                        runOnUiThread(() -> {
                                            // Data replacement, the toast and group expansion all
                                            // run on the UI thread in this order. Expansion works
                                            // on indices of the list just set.
                                            mTeamWorkGroupAndUserInfoAdapter.replaceDataAndRefreshUI(tempAdapterDataList);
                                            if (isTip) {
                                                ToastUtils.showShort("获取任务成员列表成功");
                                            }
                                            //展开所有组
                                            List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
                                            // Expands every group by index, from 0 to size minus
                                            // 1, so all members are visible after a reload.
                                            for (int i = 0; i < currentDataList.size(); i++) {
                                                mExpandListView.expandGroup(i);
                                            }
                                        });
                                    } else {
                                        ToastUtils.showShort("获取任务内人员信息失败——" + returnBean.resultDescription);
                                    }
                                } else {
                                    ToastUtils.showShort("获取任务内人员信息失败——" + returnBean.resultDescription);
                                }
                                // Runs after both the success and the failure branches of the
                                // member reply, so the spinner always stops here.
                                runOnUiThread(() -> {
                                    mRefreshLayout.finishRefresh();
                                });
                            }

                            @Override
                            public void onParseError(String reasonPhrase, Exception e) {
                                Log.e("onParseError", e.toString());
                                ToastUtils.showShort("获取任务内人员信息失败，解析异常");
                                runOnUiThread(() -> {
                                    mRefreshLayout.finishRefresh();
                                });
                            }

                            @Override
                            public void onRequestFailure(Call call, Exception e) {
                                Log.e("onRequestFailure", e.toString());
                                ToastUtils.showShort("获取任务内人员信息失败，网络异常");
                                runOnUiThread(() -> {
                                    mRefreshLayout.finishRefresh();
                                });
                            }
                        });
                    } else {
                        ToastUtils.showShort("获取组信息失败——" + returnBean.resultDescription);
                        runOnUiThread(() -> {
                            mRefreshLayout.finishRefresh();
                        });
                    }
                } else {
                    ToastUtils.showShort("获取组信息失败——" + returnBean.resultDescription);
                    runOnUiThread(() -> {
                        mRefreshLayout.finishRefresh();
                    });
                }
            }

            @Override
            public void onParseError(String reasonPhrase, Exception e) {
                Log.e("onParseError", e.toString());
                ToastUtils.showShort("获取组信息失败，解析异常");
                runOnUiThread(() -> {
                    mRefreshLayout.finishRefresh();
                });
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                ToastUtils.showShort("获取组信息失败，网络异常");
                runOnUiThread(() -> {
                    mRefreshLayout.finishRefresh();
                });
            }
        });
    }

    private void initExpandListView() {
        //默认没有数据源
        mTeamWorkGroupAndUserInfoAdapter = new TeamWorkGroupAndUserInfoAdapter(this, new ArrayList<>());
        mExpandListView.setAdapter(mTeamWorkGroupAndUserInfoAdapter);
        // Enabled so the list scrolls together with the collapsing app bar and the refresh layout.
        mExpandListView.setNestedScrollingEnabled(true);
        // The adapter reports three gestures here: a tap on a group's action, a long-press on a
        // member, and a tap on a member's show-data control.
        mTeamWorkGroupAndUserInfoAdapter.setOnTeamWorkGroupAndUserInfoDoFunctionListener(new TeamWorkGroupAndUserInfoAdapter.OnTeamWorkGroupAndUserInfoDoFunctionListener() {
            @Override
            public void onClickToShowGroupOperationPop(ShowTeamWorkGroupInfoBean groupInfoBean) {
                //记录
                mTempCurrentSelectGroupInfoBean = groupInfoBean;

                // The selection is recorded before the pop opens, because the pop's handler reads
                // the field and not an argument.
                mGroup添加组员_编辑_删除Pop.showPopInViewBottom(mLlActivityParentLayout);
            }

            @Override
            public void onLongClickToShowUserInfoBeanOperationPop(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean) {
                /*
                长按成员，根据其所在分组是否为默认组、其是否为组长，弹出不同的操作选项
                 */
                //记录
                mTempCurrentSelectChildInfoBean = userInfoBean;

                //根据对应组的组id查找，其是否为默认组，
                String groupId = userInfoBean.getGROUPID();
                // Searches the shown groups for the member's group and checks its IFDEFAULT. If
                // the group is not found, the member is treated as belonging to an ordinary group.
                List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
                for (ShowTeamWorkGroupInfoBean currentGroupBean : currentDataList) {
                    String currentId = currentGroupBean.getID();
                    if (currentId.equals(groupId)) {
                        String ifdefault = currentGroupBean.getIFDEFAULT();
                        //如果是默认分组，则只有移动分组和移除
                        if (!TextUtils.isEmpty(ifdefault) && ifdefault.equals("1")) {
                            // A default-group member gets the two-option pop, and the method
                            // returns before the leader check.
                            mChildUser移动分组_移除Pop.showPopInViewBottom(mLlActivityParentLayout);
                            return;
                        }
                    }
                }
                /*
                走到这里，说明不为默认组，此时根据是否为组长显示选项
                 */
                String ifleader = userInfoBean.getIFLEADER();
                // Outside the default group, IFLEADER "1" picks the pop that offers demotion. Any
                // other value picks the one that offers promotion.
                if (!TextUtils.isEmpty(ifleader) && ifleader.equals("1")) {
                    //如果是组长，则可以移动分组/设为组员/移除
                    mChildUser移动分组_设置组员_移除Pop.showPopInViewBottom(mLlActivityParentLayout);
                } else {
                    //如果不是组长，则可以移动分组/设置组长/移除
                    mChildUser移动分组_设置组长_移除Pop.showPopInViewBottom(mLlActivityParentLayout);
                }


            }

            @Override
            public void onClickToShowOrHideCurrentSelectUserShapeData(String currentProjectId, ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean) {
                // The adapter supplies the project id with the member, so the show-or-hide step
                // does not reread the open project.
                childShowOrHidePartnerShapeData(currentProjectId, groupUserInfoBean);

            }
        });
    }

    /**
     * 从分组中移除成员
     */
    public void childRemoveCurrentUserFromGroup(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean removeUserDetailInfoBean, String userProjectExistShapeData, boolean isNeedToRefreshLoginUserDataAfterSuccess) {
        /*
        [{"id":"...",
        "userId":"..."}]
         */
        final String removeId = removeUserDetailInfoBean.getID();
        // The request body is a one-element JSON array holding the membership record ID and the
        // user's ID. If building it fails, a toast is shown and nothing is sent.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", removeUserDetailInfoBean.getID());
            jsonObject.put("userId", removeUserDetailInfoBean.getUSERID());
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("构建json异常");
            return;
        }
        String delJson = jsonArray.toString();
        // The second argument is the tag count as text. The no-tag path passes "0".
        HttpHelper.getInstance().removeTeamWorkTeamWorkUserProjectLeader(delJson, userProjectExistShapeData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("移除人员失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    ToastUtils.showShort("移除人员失败，解析异常");
                } else {
                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                    if (returnBean.isSuccess) {
                        if (returnBean.resultState) {
                            ToastUtils.showShort("移除人员成功");
                            // Closing the dialog also runs on the path where it was never opened,
                            // which is the no-tag path.
                            mRemoveTeamWorkUserDialog.dismiss();
                            // True only from the dialog path, where tags may have gone to the
                            // current user. The direct no-tag path skips the data refresh.
                            if (isNeedToRefreshLoginUserDataAfterSuccess){
                                //刷新当前登录用户的数据
                                EventBus.getDefault().post(new EventBusMessageBean("BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA", null));
                            }
                            // Patches the shown list instead of reloading. It finds the group
                            // holding a record whose ID matches, removes the bean on the UI thread
                            // and redraws.
                            List<ShowTeamWorkGroupInfoBean> groupBeanList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
                            //找到当前该成员所在的分组，将其移除
                            for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : groupBeanList) {
                                List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> removeListUserDetailInfoList = showTeamWorkGroupInfoBean.getUserDetailInfoList();
                                for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean : removeListUserDetailInfoList) {
                                    if (groupUserInfoBean.getID().equals(removeId)) {
                                        runOnUiThread(() -> {
                                            // The list removes the bean passed in. Whether that
                                            // matches an element in the list depends on the bean's
                                            // equality rules.
                                            removeListUserDetailInfoList.remove(removeUserDetailInfoBean);
                                            mTeamWorkGroupAndUserInfoAdapter.notifyDataSetChanged();
                                        });
                                        //移除成功后，中断循环
                                        return;
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort("移除人员失败——" + returnBean.resultDescription);
                        }
                    } else {
                        ToastUtils.showShort("移除人员失败——" + returnBean.resultDescription);
                    }
                }
            }
        });
    }

    public void childChangeCurrentUserIsLeaderInfo(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean targetUserDetailInfoBean) {
        // The record ID identifies the membership, not the person.
        final String userProjectId = targetUserDetailInfoBean.getID();
        //改变ifleader值的作用，true更改为false,false更改为true
        final String oldIsLeaderValue = targetUserDetailInfoBean.getIFLEADER();
        //传入的用户当前状态，为1说明操作是设置该用户为非组长，则此时传入的上传字段方面应为0
        final String uploadChangeIsLeaderValue;
        // The value sent is the inverse of the current one: "1" becomes "0", and null, "" or any
        // other value becomes "1". For example, a bean with IFLEADER null uploads "1".
        uploadChangeIsLeaderValue = TextUtils.isEmpty(oldIsLeaderValue) || !oldIsLeaderValue.equals("1")
                ? "1"
                : "0";
        HttpHelper.getInstance().updateTeamWorkUserProjectLeader(userProjectId, uploadChangeIsLeaderValue, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("改变小组长状态失败，网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", result);
                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                    ToastUtils.showShort("改变小组长状态失败，解析异常");
                } else {
                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                    if (returnBean.isSuccess) {
                        if (returnBean.resultState) {
                            ToastUtils.showShort("改变小组长状态成功");
                            //刷新父界面
                            runOnUiThread(() -> {
                                // The local bean changes only after the server confirms. Redrawing
                                // then shows the new role without a full reload.
                                targetUserDetailInfoBean.setIFLEADER(uploadChangeIsLeaderValue);
                                mTeamWorkGroupAndUserInfoAdapter.notifyDataSetChanged();
                            });
                        } else {
                            ToastUtils.showShort("改变小组长状态失败——" + returnBean.resultDescription);
                        }
                    } else {
                        ToastUtils.showShort("改变小组长状态失败——" + returnBean.resultDescription);
                    }
                }
            }
        });
    }

    private void groupDeleteCurrentGroup(ShowTeamWorkGroupInfoBean toDeleteGroupBean) {
        //从选中的条目BEAN中获取id
        final ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            ToastUtils.showShort("获取当前任务异常，请稍后再试");
            return;
        }
        //组内没有人员才能删除，首先判断当前分组人员是否为空
        List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList = toDeleteGroupBean.getUserDetailInfoList();
        // Deletion is offered only when the member list exists and is empty. A null list falls
        // through to the "still has members" toast.
        if (userDetailInfoList != null && userDetailInfoList.isEmpty()) {
            /*
             tip:createDialogForPortrait注意竖屏，不可以getActivity里面，只可以是Activity
             */
            DialogUtils.createDialogForPortrait(TeamWorkConfigActivity.this, "删除小组后不可恢复，是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                @Override
                public void clickRightOKButton() {
                    // The progress dialog opens after the user confirms, so cancelling leaves no
                    // dialog behind.
                    createOrShowProgressDialog(TeamWorkConfigActivity.this, "分组删除中...");
                    HttpHelper.getInstance().deleteTeamWorkGroupRecordRequest(currentOpenProject.getID(), toDeleteGroupBean.getID(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("onFailure", e.toString());
                            dismissLoadingDialog();
                            ToastUtils.showShort("分组删除失败，网络异常");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            Log.e("onResponse", result);
                            if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                                dismissLoadingDialog();
                                ToastUtils.showShort("分组删除失败，解析数据失败");
                            } else {
                                JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                                if (returnBean.isSuccess) {
                                    if (returnBean.resultState) {
                                        ToastUtils.showShort("分组删除成功");
                                        // On success the list is reloaded quietly from the server,
                                        // so the deleted group disappears.
                                        getServerTeamWorkGroupAndUserInfo();
                                    } else {
                                        ToastUtils.showShort("分组删除失败——" + returnBean.resultDescription);
                                    }
                                } else {
                                    ToastUtils.showShort("分组删除失败——" + returnBean.resultDescription);
                                }
                                // Shared dismiss for every parsed reply. The earlier branches
                                // close the dialog themselves.
                                dismissLoadingDialog();
                            }

                        }
                    });
                }

                @Override
                public void clickLeftCancelButton() {

                }
            });

        } else {
            ToastUtils.showShort("当前分组下仍有成员，请移动分组或移除后再试");
        }
    }

    /**
     * Fetches the full group detail and, on success, opens the edit screen with it. The progress
     * dialog is closed on every outcome.
     */
    public void groupConfigGroupInfo(ShowTeamWorkGroupInfoBean groupInfoBean) {
        /*先获取当前任务，再根据任务id和分组id获取小组详情，用于编辑详情页面*/
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            ToastUtils.showShort("获取当前任务异常");
            return;
        }
        createOrShowProgressDialog(this, "获取组详细信息中...", false);
        HttpHelper.getInstance().getTeamWorkGroupDetailInfoRequest(currentOpenProject.getID(), groupInfoBean.getID(), new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject returnJsonObject) {
                Log.e("onParseSuccess", returnJsonObject.toString());
                ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                if (returnBean.isSuccess) {
                    if (returnBean.resultState) {
                        JsonObject resultValue = returnBean.resultValue.getAsJsonObject();
                        // A null bean means the detail could not be mapped, and the edit screen is
                        // not opened.
                        GetTeamWorkGroupAllDetailInfoBean resultBean = mGson.fromJson(resultValue, GetTeamWorkGroupAllDetailInfoBean.class);
                        if (resultBean == null) {
                            dismissLoadingDialog();
                            ToastUtils.showShort("获取组详细信息失败，解析信息bean异常");
                        } else {
                            dismissLoadingDialog();

                            /*跳转到编辑界面，并传入当前用户是否为任务创建者*/
                            String identitystate = currentOpenProject.getIDENTITYSTATE();
                            Boolean isLeader;
                            // True only when the project's IDENTITYSTATE is "1", which is the
                            // creator check used elsewhere, and it is passed on as the edit
                            // screen's last argument.
                            isLeader = !TextUtils.isEmpty(identitystate) && identitystate.equals("1");
                            // The edit screen also receives the current position of the in-group
                            // sharing switch.
                            EditGroupDetailInfoActivity.openActivityToEdit(TeamWorkConfigActivity.this,
                                    currentOpenProject.getID(),
                                    resultBean,
                                    mSwitchPartnerInOneGroupCanSeeOthersData.isChecked(),
                                    isLeader);
                        }

                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showShort("获取组详细信息失败——" + returnBean.resultDescription);
                    }
                } else {
                    dismissLoadingDialog();
                    ToastUtils.showShort("获取组详细信息失败——" + returnBean.resultDescription);
                }
            }

            @Override
            public void onParseError(String reasonPhrase, Exception e) {
                Log.e("onParseError", e.toString());
                ToastUtils.showShort("获取组详细信息失败，解析异常");
                dismissLoadingDialog();
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                ToastUtils.showShort("获取组详细信息失败，网络异常");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Collects the user id of every member in every shown group and passes the list to the contact
     * screen with the project and target group.
     */
    public void groupAddNewUserToTargetGroup(ShowTeamWorkGroupInfoBean groupInfoBean) {
        //先把当前所有人员的用户id提取出来，传递到通讯录界面
        ArrayList<String> currentAllGroupUserId = new ArrayList<>();
        List<ShowTeamWorkGroupInfoBean> groupBeanList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
        for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : groupBeanList) {
            List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList = showTeamWorkGroupInfoBean.getUserDetailInfoList();
            for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean : userDetailInfoList) {
                currentAllGroupUserId.add(userInfoBean.getUSERID());
            }
        }
        //跳转到通讯录，传递项目id和目标分组id
        FriendActivity.openActivityToAddUserToGroup(TeamWorkConfigActivity.this, groupInfoBean.getPROJECTID(), groupInfoBean.getID(), currentAllGroupUserId);
    }

    /**
     * @param currentOpenProjectID 任务id
     * @param groupUserInfoBean    当前选中成员的目标小组成员bean
     */
    private void childShowOrHidePartnerShapeData(String currentOpenProjectID, ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean) {
        //已在查看的人员则直接移除，否则弹框提示下载数据到本地后再查看

        //先获取当前正在查看数据的人员列表
        List<String> hasShowDataUserIdList = StringAndListUtils.strings2StringListBy逗号(SpUtil.getString(TeamWorkConfigActivity.this, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", ""));
        // Toggles the member's data view. If the id is already listed, the member is removed at
        // once. Otherwise the user confirms, the data is downloaded, and then the id is added.
        String toHideOrOpenChildRecordUserId = groupUserInfoBean.getUSERID();
        if (hasShowDataUserIdList.contains(toHideOrOpenChildRecordUserId)) {
            hasShowDataUserIdList.remove(toHideOrOpenChildRecordUserId);
            // The shortened list is written back under the same key that the move and remove
            // guards read.
            String afterRemoveCurrentUserIdValue = StringAndListUtils.stringList2StringsBy逗号(hasShowDataUserIdList);
            SpUtil.setString(TeamWorkConfigActivity.this, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", afterRemoveCurrentUserIdValue);
            // The same notice is posted as after a download, so the map redraws with or without
            // this member's data.
            EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", true));
            //此时刷新adapter数据
            mTeamWorkGroupAndUserInfoAdapter.notifyDataSetChanged();
            ToastUtils.showShort("已移除同伴数据");
        } else {
            //弹框
            /*
             tip:createDialogForPortrait注意竖屏，不可以getActivity里面，只可以是Activity
             */
            DialogUtils.createDialogForPortrait(TeamWorkConfigActivity.this, "即将下载该人员的数据并查看，是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                @Override
                public void clickRightOKButton() {
                    // The loading dialog covers the download. Both download callbacks close it.
                    createOrShowProgressDialog(TeamWorkConfigActivity.this, "数据加载中...");
                    //下载该人员的数据
                    HttpHelper.getInstance().sendDownloadProjectAllShapeInfoRequest(currentOpenProjectID, toHideOrOpenChildRecordUserId, "", new HttpHelper.OnDownloadAllShapeInfoToLocalCallback() {
                        @Override
                        public void onDownloadToLocalSuccess() {
                            // The id is recorded only after the download succeeds. A failed
                            // download leaves the stored list unchanged.
                            dismissLoadingDialog();
                            ToastUtils.showShort("加载同伴数据成功");
                            //数据加载成功，将该用户记录到sp中，并刷新界面

                            runOnUiThread(() -> {
                                //更新内存中的所有同伴user集合，并添加记录sp
                                hasShowDataUserIdList.add(toHideOrOpenChildRecordUserId);
                                // The stored value is rebuilt from the in-memory list. For
                                // example, a stored list of [u1] plus the new member u2 is written
                                // back holding both ids.
                                String currentSelectToViewOtherUserDataUserIds = StringAndListUtils.stringList2StringsBy逗号(hasShowDataUserIdList);
                                SpUtil.setString(TeamWorkConfigActivity.this, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", currentSelectToViewOtherUserDataUserIds);

                                EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_DOWNLOAD_PROJECT_ALL_INFO_COMPLETE", true));
                                //仅需要刷新父界面，即可更新显示
                                mTeamWorkGroupAndUserInfoAdapter.notifyDataSetChanged();
                            });

                        }

                        @Override
                        public void onDownloadToLocalFailed(String reason) {
                            // On failure the server's reason is shown after the failure text.
                            ToastUtils.showShort("加载同伴数据失败：" + reason);
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public void clickLeftCancelButton() {
                }
            });

        }
    }


    private void initTitle() {
        // The gray toolbar style is applied with the fixed screen title.
        ToolbarUtil.setToolbar(this, "协同任务设置", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }

    /**
     * Handles three rows: leaving the project, inviting partners into the default group, and
     * creating a group.
     */
    @OnClick({R.id.rl_exit_from_project, R.id.rl_invite_partner_to_team_default_group, R.id.rl_team_work_add_new_group_for_project})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_exit_from_project:
                DialogUtils.createDialogForPortrait(this, "注意，当您退出该任务后，将不可查看该任务的数据\n是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // Scans every shown group for the current user. The "id" sent is that
                        // user's membership record ID, even though it is held in
                        // targetTeamWorkGroupId.
                        List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
                        String currentLoginUserId = null;
                        String targetTeamWorkGroupId = null;
                        for (ShowTeamWorkGroupInfoBean currentDataGroupInfoBean : currentDataList) {
                            List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList = currentDataGroupInfoBean.getUserDetailInfoList();
                            for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean groupUserInfoBean : userDetailInfoList) {
                                String userId = groupUserInfoBean.getUSERID();
                                String id = groupUserInfoBean.getID();
                                if (userId.equals(SpUtil.getUserId())) {
                                    currentLoginUserId = SpUtil.getUserId();
                                    targetTeamWorkGroupId = id;
                                    break;
                                }
                            }
                        }
                        // An empty id means the user was not found among the shown groups, so
                        // nothing is sent.
                        if (TextUtils.isEmpty(targetTeamWorkGroupId)) {
                            ToastUtils.showShort("获取当前成员所属组异常，暂时无法退出");
                            return;
                        }
                        JSONArray jsonArray = new JSONArray();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", targetTeamWorkGroupId);
                            jsonObject.put("userId", currentLoginUserId);
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort("构建json异常");
                            return;
                        }
                        String delJson = jsonArray.toString();
                        createOrShowProgressDialog(TeamWorkConfigActivity.this, "退出任务中...", false);
                        // Uses the same removal request as removing a member, with tag count "0",
                        // applied to the current user.
                        HttpHelper.getInstance().removeTeamWorkTeamWorkUserProjectLeader(delJson, "0", new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("onFailure", e.toString());
                                ToastUtils.showShort("退出任务失败，网络异常");
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                Log.e("onResponse", result);
                                if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                                    ToastUtils.showShort("退出任务失败，解析异常");
                                    dismissLoadingDialog();
                                } else {
                                    JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                                    ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                                    if (returnBean.isSuccess) {
                                        if (returnBean.resultState) {
                                            ToastUtils.showShort("退出任务成功");
                                            //退出任务成功后，通知刷新地图界面，并关闭当前页面
                                            EventBus.getDefault().post(new EventBusMessageBean("BUS_参与者_EXIT_PROJECT_SUCCESS_AND_MAP_REFRESH", null));
                                            // The exit notice is posted first, then the screen
                                            // closes. The shared dismiss below still runs
                                            // afterwards.
                                            finish();
                                        } else {
                                            ToastUtils.showShort("退出任务失败——" + returnBean.resultDescription);
                                        }
                                    } else {
                                        ToastUtils.showShort("退出任务失败——" + returnBean.resultDescription);
                                    }
                                    dismissLoadingDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void clickLeftCancelButton() {
                    }
                });
                break;
            case R.id.rl_invite_partner_to_team_default_group:
                //第一步获取默认目标组id
                List<ShowTeamWorkGroupInfoBean> currentDataList = mTeamWorkGroupAndUserInfoAdapter.getCurrentDataList();
                // An empty list means nothing is loaded yet, so the default group cannot be looked
                // up.
                if (currentDataList.isEmpty()) {
                    ToastUtils.showShort("获取分组信息异常，无法添加");
                    return;
                }
                ShowTeamWorkGroupInfoBean defaultGroupBean = null;
                for (ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean : currentDataList) {
                    String ifdefault = showTeamWorkGroupInfoBean.getIFDEFAULT();
                    // The first group with IFDEFAULT "1" is used as the invite target.
                    if (!TextUtils.isEmpty(ifdefault) && ifdefault.equals("1")) {
                        defaultGroupBean = showTeamWorkGroupInfoBean;
                        break;
                    }
                }
                if (defaultGroupBean == null) {
                    ToastUtils.showShort("获取默认分组异常，请尝试先下拉刷新");
                    return;
                }
                // Inviting reuses the add-member flow with the default group as the target.
                groupAddNewUserToTargetGroup(defaultGroupBean);
                break;
            case R.id.rl_team_work_add_new_group_for_project:
                showInputPopAndAddServerNewGroup();
                break;
        }
    }

    private void showInputPopAndAddServerNewGroup() {
        // The project is read before the pop opens, and the name callback uses it later.
        ProjectBean currentOpenProject1 = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject1 == null) {
            ToastUtils.showShort("获取当前任务异常");
            return;
        }
        mInputTextPop.setNewTitle("新建分组");
        mInputTextPop.showPopInViewCenter(mLlActivityParentLayout, null, new InputTextPop.OnSureToUseThisTextListener() {
            @Override
            public void onSureToUseText(String inputContent) {
                UploadTeamWorkGroupDetailInfoBean.UserProjectGroupBean userProjectGroupD =
                        new UploadTeamWorkGroupDetailInfoBean.UserProjectGroupBean(null, inputContent, currentOpenProject1.getID(), "0", "0");
                // The new group is sent with three empty lists. Only the group part carries the
                // typed name and the project ID.
                UploadTeamWorkGroupDetailInfoBean uploadBean = new UploadTeamWorkGroupDetailInfoBean(userProjectGroupD, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                String uploadJson = mGson.toJson(uploadBean);

                // The loading dialog opens after a name is confirmed. Each outcome below closes
                // it.
                createOrShowProgressDialog(TeamWorkConfigActivity.this, "新建分组中...");
                HttpHelper.getInstance().uploadSaveTeamWorkGroupDetailInfoRequest(uploadJson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        dismissLoadingDialog();

                        ToastUtils.showShort("新增小组失败，网络异常");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", result);
                        if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                            dismissLoadingDialog();

                            ToastUtils.showShort("新增小组失败，解析数据失败");
                        } else {
                            JsonObject returnJsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean returnBean = new ServiceReturnBean(returnJsonObject);
                            if (returnBean.isSuccess) {
                                if (returnBean.resultState) {
                                    ToastUtils.showShort("新增小组成功");
                                    // The input pop closes only on success. On failure it stays
                                    // open with the typed text so the user can try again.
                                    mInputTextPop.dismissPop();
                                    // A quiet reload makes the new group appear with the members
                                    // the server reports for it.
                                    getServerTeamWorkGroupAndUserInfo();
                                } else {
                                    ToastUtils.showShort("新增小组失败——" + returnBean.resultDescription);
                                }
                            } else {
                                ToastUtils.showShort("新增小组失败——" + returnBean.resultDescription);
                            }
                            dismissLoadingDialog();

                        }

                    }
                });
            }
        });
    }
}
