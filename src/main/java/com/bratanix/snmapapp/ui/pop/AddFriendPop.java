/*
 * A centered add-friend popup holding three panes in one inflated view (a search list, a
 * friend-info and postscript form, and a new-group form); setView shows one of them according to
 * mPopState. Text typed into the search box goes to the listener's onAddFriend(String), and the
 * caller feeds the matches back through setFuzzySearchFriendList. Tapping a match moves to the
 * form pane and requests the friend groups, which the caller delivers through setFriendGroupList.
 * From the form the user can open the new-group pane: its name goes to onAddGroup, and
 * addFriendGroupBean appends the result and returns to the form. Send passes the chosen friend,
 * remark name, selected group id and postscript to onSendPostscript.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.AddFriendAdapter2;
import com.bratanix.snmapapp.adapter.FriendInfoGroupAdapter;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.util.List;

public class AddFriendPop implements View.OnClickListener,
        AddFriendAdapter2.OnAddFriendListener, FriendInfoGroupAdapter.OnGroupSelectedListener {

    /**
     * Pane states read by setView; the toolbar back arrow steps ADD_GROUP to POSTSCRIPT and
     * POSTSCRIPT to LIST.
     */
    private static final int POP_STATE_OF_LIST = 0;
    private static final int POP_STATE_OF_POSTSCRIPT = 1;
    private static final int POP_STATE_OF_ADD_GROUP = 2;

    private Activity mActivity;
    private AddFriendListener mAddFriendListener;
    private BasePopWindow mPopWindow;

    /**
     * Taken from the constructor's isReturnState; when false the form pane hides the back arrow
     * and the postscript label and field.
     */
    private boolean mIsPostscriptStateCanBack;
    /**
     * setView is not called at construction, so the panes visible on first show come from the
     * layout until the state first changes.
     */
    private int mPopState = POP_STATE_OF_LIST;

    /** 好友列表布局 */
    private LinearLayout mLlList;
    private EditText mEtSearchFriend;
    private RecyclerView mRvFriend;
    private AddFriendAdapter2 mAddFriendAdapter2;

    /** 附言布局 */
    private ScrollView mSvPostscript;
    private EditText mEtRemarks;
    private ImageView mIvGroup;
    private RecyclerView mRvGroup;
    private FriendInfoGroupAdapter mFriendInfoGroupAdapter;
    /**
     * True while the group dropdown is open; the ll_group row flips it through showFriendGroupList
     * and hideFriendGroupList.
     */
    private boolean mIsShowFriendGroupList = false;
    private TextView mTvPostscript;
    private EditText mEtPostscript;


    /** 添加分组布局 */
    private LinearLayout mLlAddGroup;
    private EditText mEtAddGroup;

    private View mIvToolbarLeft;
    private TextView mTvToolbarTitle;
    /**
     * The friend picked in the list; it is null until onAddFriend runs, and send passes it as it
     * is.
     */
    private FriendBean mFriendBean;
    private TextView mTvGroup;

    public interface AddFriendListener {
        void onAddFriend(String value);
        void onAddGroup(String groupName);
        void onSendPostscript(FriendBean friendBean, String remarkName, String groupId, String postscript);

        void onDismiss();
    }


    /**
     * The dismiss callback both restores the background alpha and notifies the listener, so
     * onDismiss fires however the popup is closed through BasePopWindow.
     */
    public AddFriendPop(Activity aty,
                        AddFriendListener listener,
                        boolean isReturnState) {
        mActivity = aty;
        mAddFriendListener = listener;
        mIsPostscriptStateCanBack = isReturnState;

        View popView = initView(mActivity);

        mPopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(popView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        BgUtils.setBackgroundAlpha(aty, 1.0f);
                        mAddFriendListener.onDismiss();
                    }
                })
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
                .create();
    }


    private View initView(Activity aty) {
        View view = LayoutInflater.from(aty).inflate(R.layout.pop_add_friend, null);

        mTvToolbarTitle = view.findViewById(R.id.tv_toolbar_title);
        mIvToolbarLeft = view.findViewById(R.id.iv_toolbar_left);
        mIvToolbarLeft.setOnClickListener(this);

        initSearchFriendListLayout(aty, view);
        initFriendPostscriptLayout(aty, view);
        initAddGroupLayout(view);

        return view;
    }


    /**
     * 初始化查找好友列表布局
     */
    private void initSearchFriendListLayout(Activity aty, View view) {
        mLlList = view.findViewById(R.id.ll_list);
        mEtSearchFriend = view.findViewById(R.id.et_search_friend);
        // Gaining focus reports the current text even when it is empty, unlike the text watcher
        // below.
        mEtSearchFriend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mAddFriendListener != null) {
                        String value = mEtSearchFriend.getText().toString();
                        mAddFriendListener.onAddFriend(value);
                    }
                }
            }
        });
        mEtSearchFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAddFriendListener != null) {
                    String value = mEtSearchFriend.getText().toString();
                    // Empty text is not reported, so clearing the field sends no search and
                    // nothing here changes the shown results.
                    if (!StringUtil.isEmpty(value)) {
                        mAddFriendListener.onAddFriend(value);
                    }
                }
            }
        });
        ImageView ivClear = view.findViewById(R.id.iv_search_friend_clean);
        InputUtil.commonInputSetting(mActivity, mEtSearchFriend, ivClear);

        mRvFriend = view.findViewById(R.id.rv_friend);
        LinearLayoutManager friendLayoutManager = new LinearLayoutManager(aty);
        mRvFriend.setLayoutManager(friendLayoutManager);
        mAddFriendAdapter2 = new AddFriendAdapter2();
        mAddFriendAdapter2.setOnAddFriendListener(this);
        mRvFriend.setAdapter(mAddFriendAdapter2);
    }

    /**
     * An empty result only hides the list; the adapter keeps its old rows until the next non-empty
     * list replaces them.
     */
    public void setFuzzySearchFriendList(List<FriendBean> friendBeans) {
        if (friendBeans.size() == 0) {
            // 未找到查询好友后，把模糊查询的RecycleView隐藏掉
            mRvFriend.setVisibility(View.GONE);
        } else {
            mRvFriend.setVisibility(View.VISIBLE);
            mAddFriendAdapter2.setFriendBeanList(friendBeans);
        }

    }


    /**
     * 初始化好友附言布局
     */
    private void initFriendPostscriptLayout(Activity aty, View view) {
        mSvPostscript = view.findViewById(R.id.sv_postscript);
        // Tapping the form background closes the group dropdown.
        view.findViewById(R.id.ll_postscript).setOnClickListener(this);
        mEtRemarks = view.findViewById(R.id.et_remarks);

        view.findViewById(R.id.ll_add_group_btn).setOnClickListener(this);

        view.findViewById(R.id.ll_group).setOnClickListener(this);
        mTvGroup = view.findViewById(R.id.tv_group);
        mIvGroup = view.findViewById(R.id.iv_group);

        mRvGroup = view.findViewById(R.id.rv_group);
        mRvGroup.setLayoutManager(new LinearLayoutManager(aty));
        mFriendInfoGroupAdapter = new FriendInfoGroupAdapter();
        mFriendInfoGroupAdapter.setOnGroupSelectedListener(this);
        mRvGroup.setAdapter(mFriendInfoGroupAdapter);

        mTvPostscript = view.findViewById(R.id.tv_postscript);
        mEtPostscript = view.findViewById(R.id.et_postscript);
        view.findViewById(R.id.tv_send).setOnClickListener(this);
    }

    /**
     * Replaces the adapter's groups without changing the pane or the dropdown state.
     */
    public void setFriendGroupList(List<FriendGroupBean> list) {
        mFriendInfoGroupAdapter.setFriendGroupBeanList(list);
    }

    public void addFriendGroupBean(FriendGroupBean friendGroupBean) {
        mFriendInfoGroupAdapter.addFriendGroupBean(friendGroupBean);
        // getItemCount() - 1 is the new last index, so with 4 groups after the add it scrolls to
        // position 3.
        mRvGroup.scrollToPosition(mFriendInfoGroupAdapter.getItemCount() - 1);

        // Leaving the new-group pane here means the pane stays open until the caller delivers the
        // created group.
        mPopState = POP_STATE_OF_POSTSCRIPT;
        setView();
    }


    /**
     * 初始化好友添加分组布局
     */
    private void initAddGroupLayout(View view) {
        mLlAddGroup = view.findViewById(R.id.ll_add_group);
        mEtAddGroup = view.findViewById(R.id.et_add_group);
        view.findViewById(R.id.tv_add_group).setOnClickListener(this);
    }


    public void showPopInViewCenter(View view) {
        BgUtils.setBackgroundAlpha(mActivity, .4f);
        mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    public void dismiss() {
        mPopWindow.dissmiss();
    }

    /**
     * Required by the adapter's listener interface; it does nothing in this popup.
     */
    @Override
    public void onInitGroupSelected(FriendGroupBean friendGroupBean) {

    }

    /**
     * 点击添加好友列表条目
     */
    @Override
    public void onAddFriend(FriendBean friendBean) {
        // mFriendBean is replaced on every tap, so send always uses the most recently picked
        // friend.
        mPopState = POP_STATE_OF_POSTSCRIPT;
        mFriendBean = friendBean;
        setView();

        // 显示好友基本信息后，再加载好友分组列表
        HttpHelper.getInstance().downloadFriendGroupRequest();
    }

    @Override
    public void onGroupSelected(FriendGroupBean groupBean) {
        // Only the label is updated here; send reads the group from the adapter's
        // getSelectedFriendGroupBean, not from this text.
        mTvGroup.setText(groupBean.groupName);

        hideFriendGroupList();
    }

    @Override
    public void onUpdateGroupSelected(FriendGroupBean groupBean) {

    }

    /**
     * With no groups loaded the list stays hidden and a toast shows, but the flag is still set, so
     * the next row tap runs hideFriendGroupList.
     */
    private void showFriendGroupList() {
        mIvGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_down));
        if (mFriendInfoGroupAdapter.getItemCount() > 0) {
            mRvGroup.setVisibility(View.VISIBLE);
        } else {
            mRvGroup.setVisibility(View.GONE);
            ToastUtils.showShort("未获取到分组列表信息");
        }
        mIsShowFriendGroupList = true;
    }

    /**
     * Resets the arrow, hides the list and clears the flag; selecting a group and tapping the form
     * background also call it.
     */
    private void hideFriendGroupList() {
        mIvGroup.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_right));
        mRvGroup.setVisibility(View.GONE);
        mIsShowFriendGroupList = false;
    }

    @Override
    public void onClick(View v) {
        // From LIST the state stays the same but setView still runs; the arrow is hidden in that
        // pane.
        switch (v.getId()) {
            case R.id.iv_toolbar_left:
                if (mPopState == POP_STATE_OF_POSTSCRIPT) {
                    mPopState = POP_STATE_OF_LIST;
                } else if (mPopState == POP_STATE_OF_ADD_GROUP) {
                    mPopState = POP_STATE_OF_POSTSCRIPT;
                }
                setView();
                break;
            case R.id.ll_add_group_btn:
                mPopState = POP_STATE_OF_ADD_GROUP;
                setView();
                break;
            case R.id.ll_group:
                if (!mIsShowFriendGroupList) {
                    showFriendGroupList();
                } else {
                    hideFriendGroupList();
                }
                break;
            // The name is sent as typed, with no empty check here; the pane stays open until
            // addFriendGroupBean is called.
            case R.id.tv_add_group:
                if (mAddFriendListener != null) {
                    String groupName = mEtAddGroup.getText().toString();
                    mAddFriendListener.onAddGroup(groupName);
                }
                break;
            case R.id.ll_postscript:
                hideFriendGroupList();
                break;
            // The group id comes from the adapter's current selection when send is tapped.
            case R.id.tv_send:
                if (mAddFriendListener != null) {
                    String remarkName = mEtRemarks.getText().toString();
                    String postscript = mEtPostscript.getText().toString();
                    mAddFriendListener.onSendPostscript(mFriendBean,
                            remarkName,
                            mFriendInfoGroupAdapter.getSelectedFriendGroupBean().groupId,
                            postscript);
                }
                break;
        }
    }

    /**
     * Each branch sets the visibility of all three panes, so exactly one is shown, and then it
     * moves input focus to that pane's first field.
     */
    private void setView() {
        if (mPopState == POP_STATE_OF_LIST) {
            mIvToolbarLeft.setVisibility(View.GONE);
            mTvToolbarTitle.setText(mActivity.getString(R.string.add_friend));
            mLlList.setVisibility(View.VISIBLE);
            mSvPostscript.setVisibility(View.GONE);
            mLlAddGroup.setVisibility(View.GONE);
            InputUtil.setEditTextFocus(mEtSearchFriend);
        } else if (mPopState == POP_STATE_OF_POSTSCRIPT) {
            if (mIsPostscriptStateCanBack) {
                mIvToolbarLeft.setVisibility(View.VISIBLE);
                mTvPostscript.setVisibility(View.VISIBLE);
                mEtPostscript.setVisibility(View.VISIBLE);
            } else {
                mIvToolbarLeft.setVisibility(View.GONE);
                mTvPostscript.setVisibility(View.GONE);
                mEtPostscript.setVisibility(View.GONE);
            }
            mTvToolbarTitle.setText(mActivity.getString(R.string.setting_friend_info));
            mLlList.setVisibility(View.GONE);
            mSvPostscript.setVisibility(View.VISIBLE);
            mLlAddGroup.setVisibility(View.GONE);
            InputUtil.setEditTextFocus(mEtRemarks);
            // 每次切换到当前布局时，布局移动到顶部
            mSvPostscript.scrollTo(0, 0);
        } else if (mPopState == POP_STATE_OF_ADD_GROUP) {
            // The new-group pane always shows the back arrow, so the user can return to the form
            // whatever mIsPostscriptStateCanBack is.
            mIvToolbarLeft.setVisibility(View.VISIBLE);
            mTvToolbarTitle.setText(mActivity.getString(R.string.add_group));
            mLlList.setVisibility(View.GONE);
            mSvPostscript.setVisibility(View.GONE);
            mLlAddGroup.setVisibility(View.VISIBLE);
            InputUtil.setEditTextFocus(mEtAddGroup);
        }
    }
}
