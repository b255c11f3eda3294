/*
 * Shows the user's friends grouped in an expandable list, with a live name search, a
 * swipe-to-refresh reload and a badge counting pending friend applications. A second mode lets the
 * user pick friends to add to a project group. Data never comes back directly: updateFriendData
 * fires HttpHelper requests, and the results arrive as EventBusMessageBean posts in
 * getEventBusMessage, which stores the full list in mFriendGroupBeanList and redraws through
 * filterData and updateLayout. Every keystroke in the search box filters that stored list again.
 * In add mode, set only through openActivityToAddUserToGroup, friends already in any group of the
 * project are hidden, every group is expanded, and the confirm button sends the selection to the
 * server and closes the screen on success.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.FriendGroupAdapter;
import com.bratanix.snmapapp.bean.jsonbean.FriendApplyBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.pop.AddFriendPop;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AddFriendPop.AddFriendListener {
    /**
     * Intent extra keys. Only openActivityToAddUserToGroup writes them, so an activity opened with
     * a plain Intent falls back to the normal friend-list mode.
     */
    private static final String INTENT_IS_CURRENT_GROUP_ADD_USER_MODE = "INTENT_IS_CURRENT_GROUP_ADD_USER_MODE";
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    private static final String INTENT_CURRENT_TO_VIEW_GROUP_ID = "INTENT_CURRENT_TO_VIEW_GROUP_ID";
    private static final String INTENT_CURRENT_PROJECT_ALL_GROUP_ALL_USER_ID_LIST = "INTENT_CURRENT_PROJECT_ALL_GROUP_ALL_USER_ID_LIST";
    @BindView(R.id.ll_friend)
    LinearLayout mLlFriend;
    @BindView(R.id.tv_incomplete_count)
    TextView mTvIncompleteCount;
    @BindView(R.id.et_search_friend)
    EditText mEtSearch;
    @BindView(R.id.iv_search_friend)
    ImageView mIvSearch;
    @BindView(R.id.srl_friend)
    SwipeRefreshLayout mSrlFriend;
    @BindView(R.id.els_friend_group)
    ExpandableListView mElsFriendGroup;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;
    @BindView(R.id.tv_sure_to_save_current_select_friend_user_to_group)
    TextView mTvSureToSaveCurrentSelectFriendUserToGroup;

    /**
     * Full, unfiltered result of the last friend download. The search and add-mode filters build
     * new group objects from it instead of editing it.
     */
    private List<FriendGroupBean> mFriendGroupBeanList = new ArrayList<>();
    private FriendGroupAdapter mFriendGroupAdapter;
    private AddFriendPop mAddFriendPop;
    /**
     * True only when opened through openActivityToAddUserToGroup. It decides the toolbar title,
     * the confirm button, the adapter mode and whether project members are hidden.
     */
    private boolean mIsCurrentGroupAddUserMode = false;
    /**
     * Target project and group for the save request; read only in saveCurrentSelectUsersToGroup.
     */
    private String mCurrentToViewProjectId;
    private String mCurrentToViewGroupId;
    /**
     * User ids already in any group of the project; friends with these ids are hidden in add mode.
     * Never null after initIntentData.
     */
    private ArrayList<String> mCurrentProjectAllGroupAllUserIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        ButterKnife.bind(this);
        // Intent data is read before initView because the toolbar title, button visibility and
        // adapter mode depend on it. The binding above must come first, since initView uses the
        // bound views.
        initIntentData();
        initView();
        initData();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mIsCurrentGroupAddUserMode = intent.getBooleanExtra(INTENT_IS_CURRENT_GROUP_ADD_USER_MODE, false);
        mCurrentToViewProjectId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        mCurrentToViewGroupId = intent.getStringExtra(INTENT_CURRENT_TO_VIEW_GROUP_ID);
        // getStringArrayListExtra returns null when the extra is absent, so the check below keeps
        // the later isEmpty call from failing.
        mCurrentProjectAllGroupAllUserIdList = intent.getStringArrayListExtra(INTENT_CURRENT_PROJECT_ALL_GROUP_ALL_USER_ID_LIST);
        if (mCurrentProjectAllGroupAllUserIdList == null) {
            mCurrentProjectAllGroupAllUserIdList = new ArrayList<>();
        }
    }

    /**
     * Starts this screen in add-to-group mode. The id list is passed as given and only decides
     * which friends are hidden; projectId and groupId go into every saved record.
     */
    public static void openActivityToAddUserToGroup(Activity activity, String projectId, String groupId, ArrayList<String> currentProjectAllGroupAllUserIdList) {
        Intent intent = new Intent(activity, FriendActivity.class);
        intent.putExtra(INTENT_IS_CURRENT_GROUP_ADD_USER_MODE, true);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, projectId);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_GROUP_ID, groupId);
        intent.putStringArrayListExtra(INTENT_CURRENT_PROJECT_ALL_GROUP_ALL_USER_ID_LIST, currentProjectAllGroupAllUserIdList);
        activity.startActivity(intent);
    }

    private void initView() {
        String toolbarText;
        if (mIsCurrentGroupAddUserMode) {
            mTvSureToSaveCurrentSelectFriendUserToGroup.setVisibility(View.VISIBLE);
            toolbarText = "添加好友到分组";
        } else {
            mTvSureToSaveCurrentSelectFriendUserToGroup.setVisibility(View.GONE);
            toolbarText = getString(R.string.mine_friend);
        }
        ToolbarUtil.setToolbar(FriendActivity.this, toolbarText, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        InputUtil.commonInputSetting(this, mEtSearch, mIvSearch);
        // The adapter gets the mode flag at construction; in add mode its selection is read back
        // by saveCurrentSelectUsersToGroup.
        mFriendGroupAdapter = new FriendGroupAdapter(this, mIsCurrentGroupAddUserMode);
        mElsFriendGroup.setAdapter(mFriendGroupAdapter);
        // Passing null removes the default expand arrow of the ExpandableListView.
        mElsFriendGroup.setGroupIndicator(null);
        mSrlFriend.setOnRefreshListener(this);
        // The popup reports back through the AddFriendListener methods implemented at the end of
        // this class.
        mAddFriendPop = new AddFriendPop(this, this, true);
    }

    private void initData() {
        // EventBus throws if the same subscriber registers twice, hence the guard; onDestroy
        // undoes this registration.
        if (!EventBus.getDefault().isRegistered(FriendActivity.this)) {
            EventBus.getDefault().register(FriendActivity.this);
        }

        // 搜索框的文本变化实时监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the full stored list each time, not the list on screen, so deleting
                // characters brings hidden friends back.
                List<FriendGroupBean> filterList = filterData(mFriendGroupBeanList, mEtSearch.getText().toString());
                updateLayout(filterList);
            }
        });
    }

    /**
     * Keeps each friend whose friendName contains the trimmed search text, case-sensitive, then
     * sorts the survivors with FriendBean.orderByLetterOfFriendName. Groups are copied even when
     * no friend matches, so the result has as many groups as the input. An empty or all-space
     * search matches everyone, since every string contains the empty string. Example: " Li "
     * becomes "Li", which keeps "Lily" but not "lily".
     */
    private List<FriendGroupBean> filterData(List<FriendGroupBean> friendGroupBeanList, String filterStr) {
        List<FriendGroupBean> filteredFriendGroupBeanList = new ArrayList<>();
        for (FriendGroupBean friendGroupBean : friendGroupBeanList) {
            List<FriendBean> friendBeanList = new ArrayList<>();
            for (FriendBean friendBean : friendGroupBean.friendBeanList) {
                if (friendBean.friendName.contains(filterStr.trim())) {
                    friendBeanList.add(friendBean);
                }
            }
            FriendBean.orderByLetterOfFriendName(friendBeanList);
            // A new group object is built so the stored group keeps its full friend list.
            filteredFriendGroupBeanList.add(new FriendGroupBean(friendGroupBean.groupId, friendGroupBean.groupName, friendBeanList, friendGroupBean.isDefault));
        }
        return filteredFriendGroupBeanList;
    }

    /**
     * 更新当前界面的布局
     */
    private void updateLayout(List<FriendGroupBean> friendGroupBeanList) {
        // Only the group count is tested, so groups left with no friends after filtering still
        // hide the no-data view.
        if (friendGroupBeanList.size() > 0) {
            List<FriendGroupBean> filterAfterFriendGroupBeanList = filterHasAddToProjectFriendUserList(friendGroupBeanList);
            mFriendGroupAdapter.setFriendGroupBeanList(filterAfterFriendGroupBeanList);
            mLlNoData.setVisibility(View.GONE);
            if (mIsCurrentGroupAddUserMode) {
                // 当前模式为小组添加用户列表模式，则强制将分组展开
                for (int i = 0; i < filterAfterFriendGroupBeanList.size(); i++) {
                    mElsFriendGroup.expandGroup(i);
                }
            }
        } else {
            // An empty list replaces the adapter's old data, so stale rows disappear along with
            // showing the no-data view.
            mFriendGroupAdapter.setFriendGroupBeanList(new ArrayList<>());
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 小组添加用户模式下，过滤掉已加入当前项目任意小组的好友
     */
    private List<FriendGroupBean> filterHasAddToProjectFriendUserList(List<FriendGroupBean> friendGroupBeanList) {
        // Rewrites each group's friendBeanList in place and returns the same list. When called
        // with lists built by filterData, as both callers do, mFriendGroupBeanList itself keeps
        // the hidden friends, since filterData makes new group objects. Outside add
        // mode, or when there are no project ids, the list is returned untouched.
        if (mIsCurrentGroupAddUserMode && !mCurrentProjectAllGroupAllUserIdList.isEmpty()) {
            for (FriendGroupBean friendGroupBean : friendGroupBeanList) {
                List<FriendBean> notAddedFriendBeanList = new ArrayList<>();
                for (FriendBean friendBean : friendGroupBean.friendBeanList) {
                    boolean isNeedAdd = true;
                    for (String userId : mCurrentProjectAllGroupAllUserIdList) {
                        // A friend already in notAddedFriendBeanList, by equals, is dropped too,
                        // so duplicates within a group collapse to one entry. Example: ids ["7"]
                        // with friends 7 and 8 leave only 8.
                        if (friendBean.friendId.equals(userId) || notAddedFriendBeanList.contains(friendBean)) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                    if (isNeedAdd) {
                        notAddedFriendBeanList.add(friendBean);
                    }
                }
                friendGroupBean.friendBeanList = notAddedFriendBeanList;
            }
        }
        return friendGroupBeanList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so changes made in the application, group
        // management or add-friend screens show up here.
        updateFriendData();
    }

    @Override
    public void onRefresh() {
        updateFriendData();
    }

    /**
     * 更新好友数据集合
     */
    private void updateFriendData() {
        // The spinner is turned off only by the EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE case. The apply
        // request only feeds the pending badge.
        mSrlFriend.setRefreshing(true);
        HttpHelper.getInstance().downloadFriendRequest();
        HttpHelper.getInstance().downloadFriendApplyRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(FriendActivity.this)) {
            EventBus.getDefault().unregister(FriendActivity.this);
        }
    }

    /**
     * 获得 EventBus 的订阅信息
     *
     * @param eventBusMessageBean 消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        Object messageObject = eventBusMessageBean.getMessageObject();
        String flag = eventBusMessageBean.getFlag();
        // The flag must not be null, as a switch on a String throws NullPointerException for null.
        // Flags with no matching case are ignored.
        switch (flag) {
            case "EVENT_BUS_DOWNLOAD_FRIEND_COMPLETE":
                // Stopped before the type check, so a download whose message is not a list still
                // ends the refresh.
                mSrlFriend.setRefreshing(false);
                if (messageObject instanceof ArrayList) {
                    mFriendGroupBeanList = (ArrayList<FriendGroupBean>) messageObject;
                    mFriendGroupAdapter.initClearCurrentSelectFriendMap();
                    // The current search text is reapplied, so a refresh keeps the user's filter.
                    updateLayout(filterData(mFriendGroupBeanList, mEtSearch.getText().toString()));
                    // Only the first group is opened here; add mode has already expanded all of
                    // them in updateLayout. The size check avoids expanding a group that does not
                    // exist.
                    if (mFriendGroupBeanList.size() > 0) {
                        mElsFriendGroup.expandGroup(0);
                    }
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE":
                if (messageObject instanceof ArrayList) {
                    ArrayList<FriendBean> fuzzySearchFriendList = (ArrayList<FriendBean>) messageObject;
                    // Search results go to the add-friend popup, not to the main list.
                    mAddFriendPop.setFuzzySearchFriendList(fuzzySearchFriendList);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_DOWNLOAD_FRIEND_GROUP_COMPLETE":
                if (messageObject instanceof ArrayList) {
                    ArrayList<FriendGroupBean> friendGroupList = (ArrayList<FriendGroupBean>) messageObject;
                    // The group list feeds the popup's group choice, not the expandable list on
                    // this screen.
                    mAddFriendPop.setFriendGroupList(friendGroupList);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_ADD_FRIEND_COMPLETE":
                if (messageObject instanceof Boolean) {
                    ToastUtils.showShort("添加好友请求发送成功！");
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_ADD_GROUP_COMPLETE":
                if (messageObject instanceof FriendGroupBean) {
                    ToastUtils.showShort("添加分组请求发送成功！");
                    FriendGroupBean friendGroupBean = (FriendGroupBean) messageObject;
                    // The new group is added to the popup's choices directly, without a fresh
                    // group download.
                    mAddFriendPop.addFriendGroupBean(friendGroupBean);
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
            case "EVENT_BUS_DOWLOAD_FRIEND_APPLY_COMPLETE":
                if (messageObject instanceof FriendApplyBean) {
                    // incomplete must not be null, because the for-each below dereferences it.
                    List<FriendApplyBean.CertifiedBean> incomplete = ((FriendApplyBean) messageObject).incomplete;
                    // Counts applications in the waiting state and shows that count on the badge;
                    // zero hides it. Example: states 4, 1, 4 give a badge of "2".
                    int toBeAuditedCount = 0;
                    for (FriendApplyBean.CertifiedBean certifiedBean : incomplete) {
                        // 4 为待审核状态
                        if (certifiedBean.certifiedState == 4) {
                            toBeAuditedCount++;
                        }
                    }
                    if (toBeAuditedCount > 0) {
                        mTvIncompleteCount.setVisibility(View.VISIBLE);
                        mTvIncompleteCount.setText(String.valueOf(toBeAuditedCount));
                    } else {
                        mTvIncompleteCount.setVisibility(View.GONE);
                    }
                }
                ServiceUtil.showResponseToast(messageObject);
                break;
        }
    }

    /**
     * All four views are wired to this method by FriendActivity_ViewBinding, and it dispatches by
     * view id.
     */
    @OnClick({R.id.rl_toolbar_right, R.id.ll_friend_group_management, R.id.ll_add_friend, R.id.tv_sure_to_save_current_select_friend_user_to_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_toolbar_right:
                startActivity(new Intent(FriendActivity.this, FriendApplyActivity.class));
                break;
            case R.id.ll_friend_group_management:
                startActivity(new Intent(FriendActivity.this, FriendGroupManagementActivity.class));
                break;
            case R.id.ll_add_friend:
                startActivity(new Intent(FriendActivity.this, AddFriendActivity.class));
                break;
            case R.id.tv_sure_to_save_current_select_friend_user_to_group:
                saveCurrentSelectUsersToGroup();
                break;
        }
    }

    private void saveCurrentSelectUsersToGroup() {
        // The selection is taken when the button is pressed, before the dialog, and this final
        // copy is what gets saved.
        final List<FriendBean> currentSelectFriendList = mFriendGroupAdapter.getCurrentSelectFriendList();
        // A null or empty selection gets a toast instead of the dialog or any request.
        if (currentSelectFriendList != null && !currentSelectFriendList.isEmpty()) {
            DialogUtils.createDialogForPortrait(FriendActivity.this, "是否确认将选中好友添加到小组?", new DialogUtils.OnOkOrCancelClickListener() {
                @Override
                public void clickRightOKButton() {
                    List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> groupUserInfoList = new ArrayList<>();
                    for (FriendBean friendBean : currentSelectFriendList) {
                        // Each record carries the target project and group plus the friend's
                        // recordIdForAddUserToGroup, id and name; the first argument is null and
                        // the last is the fixed string "0".
                        groupUserInfoList.add(new ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean(null, mCurrentToViewProjectId,
                                mCurrentToViewGroupId, friendBean.recordIdForAddUserToGroup, friendBean.friendId, friendBean.friendName, "0"));
                    }
                    // mGson comes from BaseActivity, and the whole selection goes out as one JSON
                    // array in a single request.
                    String groupUserJson = mGson.toJson(groupUserInfoList);

                    createOrShowProgressDialog(FriendActivity.this, "添加好友到小组中...", false);
                    HttpHelper.getInstance().uploadSaveCurrentFriendUserJsonToGroupRequest(groupUserJson, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure leaves the screen open with the selection intact,
                            // so the user can try again.
                            Log.e("onFailure", e.toString());
                            ToastUtils.showShort("添加好友到小组失败，网络异常");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A response body can be read only once, so it is kept in result for
                            // both logging and parsing.
                            String result = response.body().string();
                            Log.e("onResponse", result);

                            // An empty or non-JSON body counts as a failure and is not parsed.
                            if (StringUtil.isEmpty(result) || !HttpHelper.isJsonObject(result)) {
                                dismissLoadingDialog();
                                ToastUtils.showShort("添加好友到小组失败，解析数据失败");
                                return;
                            }

                            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
                            ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                            // Both isSuccess and resultState must be true; otherwise
                            // resultDescription is shown and the screen stays open.
                            if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                ToastUtils.showShort("添加好友到小组成功");
                                // The refresh flag is posted before finish, with no message object
                                // attached.
                                EventBus.getDefault().post(new EventBusMessageBean("BUS_CHANGE_GROUP_DETAIL_INFO_SUCCESS_AND_REFRESH_GROUP_AND_USER_INFO", null));
                                finish();
                            } else {
                                ToastUtils.showShort("添加好友到小组失败——" + serviceReturnBean.resultDescription);
                            }
                            // Reached in both branches, and the early return and onFailure also
                            // dismiss, so the progress dialog is closed in every outcome.
                            dismissLoadingDialog();
                        }
                    });
                }
                @Override
                public void clickLeftCancelButton() {

                }
            });
        } else {
            ToastUtils.showShort("暂未选中好友，无法添加到小组");
        }
    }

    @Override
    public void onAddFriend(String keyword) {
        // The result comes back under EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE and is handed to the
        // popup.
        HttpHelper.getInstance().fuzzySearchFriendRequest(keyword);
    }

    @Override
    public void onSendPostscript(FriendBean addFriendBean, String projectId,
                                 String projectName, String groupId) {
        // The popup closes before the request is sent; the outcome shows only as a toast from the
        // EVENT_BUS_ADD_FRIEND_COMPLETE case.
        mAddFriendPop.dismiss();
        HttpHelper.getInstance().addFriendRequest(addFriendBean.friendId, projectId, projectName, groupId);
    }

    @Override
    public void onAddGroup(String groupName) {
        // The flag passed here is the one the result is posted under, so it must match the case in
        // getEventBusMessage.
        HttpHelper.getInstance().addGroupRequest(groupName, "EVENT_BUS_ADD_GROUP_COMPLETE");
    }

    @Override
    public void onDismiss() {
        // Closing the popup reloads the friend list and the application count, so a newly added
        // friend can show up.
        updateFriendData();
    }

    @Override
    public void onFriendApplicationGetMessage(String friendUserId) {
        // Only the application list is reloaded, which updates the pending badge.
        HttpHelper.getInstance().downloadFriendApplyRequest();
    }
}
