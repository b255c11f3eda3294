/*
 * Shows friend groups in a RecyclerView list, one row per FriendGroupBean with its name and, for
 * groups whose isDefault is false, an edit icon and a delete icon. setFriendGroupBeanList stores
 * the caller's list and passes it to FriendGroupBean.orderByIsDefaultAndLetterOfGroupName.
 * addFriendGroupBean does the same after appending, while updateFriendGroupBean and
 * deleteFriendGroupBean change one slot without that call. Icon taps are sent out through
 * OnFriendGroupManagementListener with the row's bind-time index and its bean. Every change method
 * ends with notifyDataSetChanged, so all rows rebind against the current list.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;

import java.util.List;

public class FriendGroupManagementAdapter extends RecyclerView.Adapter<FriendGroupManagementAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so the ordering call and the add, update and delete methods
     * all change the caller's own list; the result of the ordering call is not assigned back, so
     * any reordering has to happen on this list itself.
     */
    private List<FriendGroupBean> mFriendGroupBeanList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_group_management, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(position);
        holder.tvGroupName.setText(friendGroupBean.groupName);
        // Default groups get no icons; because hidden icons can't be tapped, listeners left on a
        // recycled row from an earlier bind never fire for a default group.
        if (friendGroupBean.isDefault) {
            holder.ivEditGroupName.setVisibility(View.GONE);
            holder.ivDeletGroup.setVisibility(View.GONE);
        } else {
            holder.ivEditGroupName.setVisibility(View.VISIBLE);
            holder.ivDeletGroup.setVisibility(View.VISIBLE);

            // position is the index at bind time; every change method triggers a full rebind, so
            // the index passed to the listener stays in step with mFriendGroupBeanList.
            holder.ivEditGroupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFriendGroupManagementListener != null)
                        mOnFriendGroupManagementListener.onEditGroup(position, friendGroupBean);
                }
            });
            holder.ivDeletGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFriendGroupManagementListener != null)
                        mOnFriendGroupManagementListener.onDeleteGroup(position, friendGroupBean);
                }
            });
        }
        // Every row but the last shows a divider, and both branches set it because recycled rows
        // keep their old visibility; with 3 groups, rows 0 and 1 show it and row 2 hides it.
        if (position != mFriendGroupBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list has been set, so nothing is drawn before setFriendGroupBeanList.
        return mFriendGroupBeanList != null ? mFriendGroupBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGroupName;
        private ImageView ivEditGroupName;
        private ImageView ivDeletGroup;
        private View divider;

        private ViewHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tv_group_name);
            ivEditGroupName = view.findViewById(R.id.iv_edit_group_name);
            ivDeletGroup = view.findViewById(R.id.iv_delete_group);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Must be called before the add, update and delete methods, which all work on
     * mFriendGroupBeanList as set here.
     */
    public void setFriendGroupBeanList(List<FriendGroupBean> friendGroupBeanList) {
        mFriendGroupBeanList = friendGroupBeanList;
        FriendGroupBean.orderByIsDefaultAndLetterOfGroupName(mFriendGroupBeanList);
        notifyDataSetChanged();
    }

    /**
     * 追加FriendGroupBean
     */
    public void addFriendGroupBean(FriendGroupBean friendGroupBean) {
        // Appended at the end and then passed to the ordering call again, so the new group may end
        // up at any index, which is why the whole list is refreshed.
        mFriendGroupBeanList.add(friendGroupBean);
        FriendGroupBean.orderByIsDefaultAndLetterOfGroupName(mFriendGroupBeanList);
        notifyDataSetChanged();
    }

    /**
     * 修改FriendGroupBean
     */
    public void updateFriendGroupBean(int position, FriendGroupBean friendGroupBean) {
        // No ordering call here, so a renamed group keeps its slot even if its new name would sort
        // elsewhere.
        mFriendGroupBeanList.set(position, friendGroupBean);
        notifyDataSetChanged();
    }

    /**
     * 删除FriendGroupBean
     */
    public void deleteFriendGroupBean(int position) {
        // Later rows shift up by one; the full refresh rebinds them so their click handlers get
        // the new indexes.
        mFriendGroupBeanList.remove(position);
        notifyDataSetChanged();
    }


    /**
     * Null until setOnFriendGroupManagementListener is called; the null checks in onBindViewHolder
     * then make icon taps do nothing.
     */
    private OnFriendGroupManagementListener mOnFriendGroupManagementListener;

    /**
     * 分组管理监听
     */
    public interface OnFriendGroupManagementListener {
        void onEditGroup(int position, FriendGroupBean friendGroupBean);

        void onDeleteGroup(int position, FriendGroupBean friendGroupBean);
    }

    public void setOnFriendGroupManagementListener(OnFriendGroupManagementListener onFriendGroupManagementListener) {
        mOnFriendGroupManagementListener = onFriendGroupManagementListener;
    }
}
