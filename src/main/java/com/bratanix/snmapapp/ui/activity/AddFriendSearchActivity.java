/*
 * Lets the user search for other users by keyword and shows the matches in a list. Pressing the
 * keyboard's search key or the search button calls searchFriend, which sends a fuzzy search
 * request through HttpHelper. The result comes back as an EventBus message handled on the main
 * thread, which fills the adapter and toggles the empty-result text. The activity stays registered
 * with EventBus from onCreate until onDestroy.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.AddFriendAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索用户并添加好友：按关键字模糊查询用户，列表中点击添加进入备注界面
 */
public class AddFriendSearchActivity extends BaseActivity {

    private EditText mEtSearchFriend;
    private TextView mTvNoData;
    private RecyclerView mRvFriend;
    /**
     * Holds the current search results; each search replaces the whole list.
     */
    private AddFriendAdapter mAddFriendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_search);
        // initView must run before initData, so the adapter exists before any search result can
        // arrive.
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setSearchToolbar(this);

        mEtSearchFriend = findViewById(R.id.et_search_friend);
        ImageView ivClean = findViewById(R.id.iv_search_friend_clean);
        InputUtil.commonInputSetting(this, mEtSearchFriend, ivClean);
        // 软键盘的搜索键与右侧“搜索”按钮一样发起查询
        mEtSearchFriend.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFriend();
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> searchFriend());

        mTvNoData = findViewById(R.id.tv_no_data);
        mRvFriend = findViewById(R.id.rv_friend);
        mRvFriend.setLayoutManager(new LinearLayoutManager(this));
        mAddFriendAdapter = new AddFriendAdapter();
        mRvFriend.setAdapter(mAddFriendAdapter);

        InputUtil.setEditTextFocus(mEtSearchFriend);
    }

    private void initData() {
        // The guard stops a second registration of the same instance, which would make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void searchFriend() {
        String keyword = mEtSearchFriend.getText().toString().trim();
        // The keyword is trimmed first, so a blank or whitespace-only entry sends no request and
        // shows a prompt instead.
        if (StringUtil.isEmpty(keyword)) {
            ToastUtils.showShort("请输入手机号或用户名");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // 结果通过 EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE 事件返回
        HttpHelper.getInstance().fuzzySearchFriendRequest(keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        final Object messageObject = messageBean.getMessageObject();
        switch (messageBean.getFlag()) {
            case "EVENT_BUS_FUZZY_SEARCH_FRIEND_COMPLETE":
                // Only a list result updates the adapter; any other message object leaves the
                // current list as it is.
                if (messageObject instanceof ArrayList<?>) {
                    // Unchecked cast: the elements are assumed to be FriendBean.
                    List<FriendBean> friendBeanList = (ArrayList<FriendBean>) messageObject;
                    mAddFriendAdapter.setFriendBeanList(friendBeanList);
                    // An empty result shows the no-data text, and a non-empty one hides it again.
                    mTvNoData.setVisibility(friendBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // Called for every result, list or not, so ServiceUtil decides whether a toast
                // appears.
                ServiceUtil.showResponseToast(messageObject);
                break;
            default:
                break;
        }
    }
}
