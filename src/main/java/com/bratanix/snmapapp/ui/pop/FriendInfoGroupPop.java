/*
 * Lists friend groups in a popup placed below an anchor view and relays group selections from a
 * FriendInfoGroupAdapter to an OnFriendInfoGroupPopListener. initView creates the adapter with
 * this object as its listener, and setFriendGroupList fills it afterwards. Selections never close
 * the popup, and it sets no dismiss listener and changes no background alpha.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.FriendInfoGroupAdapter;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;

import java.util.List;

public class FriendInfoGroupPop implements FriendInfoGroupAdapter.OnGroupSelectedListener {


    private BasePopWindow mPopWindow;
    private RecyclerView mRvGroup;

    private FriendInfoGroupAdapter mFriendInfoGroupAdapter;
    private OnFriendInfoGroupPopListener mOnFriendInfoGroupPopListener;


    public FriendInfoGroupPop(Activity activity) {
        View contentView = initView(activity);
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .create();
    }

    private View initView(Activity activity) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_friend_info_group, null);

        mRvGroup = contentView.findViewById(R.id.rv_group);

        mRvGroup.setLayoutManager(new LinearLayoutManager(activity));

        mFriendInfoGroupAdapter = new FriendInfoGroupAdapter();
        mFriendInfoGroupAdapter.setOnGroupSelectedListener(this);
        mRvGroup.setAdapter(mFriendInfoGroupAdapter);

        return contentView;
    }

    public void setFriendGroupList(List<FriendGroupBean> friendGroupBeanList) {
        // Call this only after construction, since the adapter exists once initView has run.
        mFriendInfoGroupAdapter.setFriendGroupBeanList(friendGroupBeanList);
    }


    public void showPopInViewCenter(View centerView) {
        // Despite the method name, this shows the popup below the anchor with no offset.
        mPopWindow.showAsDropDown(centerView, 0, 0);
    }

    public void dismiss() {
        mPopWindow.dissmiss();
    }


    @Override
    public void onInitGroupSelected(FriendGroupBean friendGroupBean) {
        // This is forwarded without a null check, so the pop listener must be set before the list
        // is shown.
        mOnFriendInfoGroupPopListener.onPopInitGroupSelected(friendGroupBean);
    }

    @Override
    public void onGroupSelected(FriendGroupBean friendGroupBean) {
    }

    @Override
    public void onUpdateGroupSelected(FriendGroupBean friendGroupBean) {
        // Forwarded as is, like the init case. The popup stays open until dismiss() is called.
        mOnFriendInfoGroupPopListener.onPopUpdateGroupSelected(friendGroupBean);
    }

    public void setOnFriendInfoGroupPopListener(OnFriendInfoGroupPopListener onFriendInfoGroupPopListener) {
        mOnFriendInfoGroupPopListener = onFriendInfoGroupPopListener;
    }

    public interface OnFriendInfoGroupPopListener {

        void onPopInitGroupSelected(FriendGroupBean friendGroupBean);

        void onPopUpdateGroupSelected(FriendGroupBean friendGroupBean);
    }
}
