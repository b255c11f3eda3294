/*
 * Shows friend groups as a single-choice list in a RecyclerView, drawing the selected row's name
 * in the primary color and all other rows in black. The selection is the single index
 * mSelectedPosition, shared by binding, the row click handler, addFriendGroupBean and
 * getSelectedFriendGroupBean. setFriendGroupBeanList selects the row whose isDefault is set, and
 * taps and additions move the selection while clearing isDefault on the row being left. Each
 * selection change goes through setSelectedPosition, which redraws and then calls
 * OnGroupSelectedListener, so the listener has to be registered before a list is set.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;

import java.util.List;

public class FriendInfoGroupAdapter extends RecyclerView.Adapter<FriendInfoGroupAdapter.ViewHolder> {

    private Context mContext;
    private List<FriendGroupBean> mFriendGroupBeanList;
    /**
     * Starts at 0 and stays there when the list has no row with isDefault set, since
     * setFriendGroupBeanList then never calls setSelectedPosition.
     */
    private int mSelectedPosition = 0;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_info_group, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(position);
        holder.tvGroupName.setText(friendGroupBean.groupName);
        // Both branches set the color because recycled rows keep the previous row's color.
        if (position == mSelectedPosition) {
            holder.tvGroupName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tvGroupName.setTextColor(mContext.getResources().getColor(R.color.taobao_black));
        }

        if (position != mFriendGroupBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared on the row being left but not set on the tapped row; e.g.
                // with row 0 selected as default, tapping row 2 sets row 0's isDefault to false
                // and leaves row 2's unchanged. Tapping the row that is already selected changes
                // no flag but still fires the update callbacks.
                if (mSelectedPosition != position) {
                    mFriendGroupBeanList.get(mSelectedPosition).isDefault = false;
                }
                setSelectedPosition(true, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriendGroupBeanList != null ? mFriendGroupBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGroupName;
        private View divider;

        private ViewHolder(View view) {
            super(view);
            tvGroupName = view.findViewById(R.id.tv_group_name);
            divider = view.findViewById(R.id.divider);
        }
    }

    public void setFriendGroupBeanList(List<FriendGroupBean> friendGroupBeanList) {
        mFriendGroupBeanList = friendGroupBeanList;

        //遍历分组列表，找到默认分组
        for (int i = 0; i < friendGroupBeanList.size(); i++) {
            // If several rows are default, each match calls setSelectedPosition, so
            // onInitGroupSelected fires once per match and the last match stays selected.
            if (friendGroupBeanList.get(i).isDefault) {
                setSelectedPosition(false, i);
            }
        }
    }

    /**
     * 追加FriendGroupBean
     */
    public void addFriendGroupBean(FriendGroupBean friendGroupBean) {
        // The new group becomes the selection: the old selected row loses isDefault, then the last
        // index is selected with the init callback; e.g. 3 rows with index 1 selected gives row 1
        // cleared, size 4, index 3 selected.
        mFriendGroupBeanList.add(friendGroupBean);
        mFriendGroupBeanList.get(mSelectedPosition).isDefault = false;
        setSelectedPosition(false, mFriendGroupBeanList.size() - 1);
    }


    /**
     * 设置选中的position
     */
    public void setSelectedPosition(boolean isUpdate, int position) {
        // The index is stored and redrawn before any callback, so a listener that calls
        // getSelectedFriendGroupBean already gets the new row.
        mSelectedPosition = position;
        notifyDataSetChanged();
        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(position);
        // isUpdate is false for selections made by setFriendGroupBeanList and addFriendGroupBean
        // and true for row taps; either way onGroupSelected fires last.
        if (!isUpdate) {
            mOnGroupSelectedListener.onInitGroupSelected(friendGroupBean);
        } else {
            mOnGroupSelectedListener.onUpdateGroupSelected(friendGroupBean);
        }
        mOnGroupSelectedListener.onGroupSelected(friendGroupBean);
    }

    /**
     * 返回选择的分组
     */
    public FriendGroupBean getSelectedFriendGroupBean() {
        // Reflects the isDefault changes made by taps and additions, since it returns the same
        // bean object held in the list.
        return mFriendGroupBeanList.get(mSelectedPosition);
    }

    private OnGroupSelectedListener mOnGroupSelectedListener;

    /**
     * 分组选择监听
     */
    public interface OnGroupSelectedListener {
        void onInitGroupSelected(FriendGroupBean friendGroupBean);

        void onUpdateGroupSelected(FriendGroupBean friendGroupBean);

        void onGroupSelected(FriendGroupBean friendGroupBean);
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }
}
