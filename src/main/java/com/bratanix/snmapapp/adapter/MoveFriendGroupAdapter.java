/*
 * Shows the friend groups a friend can be moved into, as a single-choice list with a check mark on
 * the chosen row. The choice lives in mSelectedPosition. setFriendGroupBeanList,
 * addFriendGroupBean and row clicks all go through setSelectedPosition, which refreshes the list
 * and reports the chosen FriendGroupBean to OnGroupSelectedListener. The listener must be set
 * before any of these run, since it is called without a null check.
 */
package com.bratanix.snmapapp.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;

import java.util.List;

/**
 * 描述: 移动好友至分组的分组信息列表展示RV的适配器
 */
public class MoveFriendGroupAdapter extends RecyclerView.Adapter<MoveFriendGroupAdapter.ViewHolder> {

    private List<FriendGroupBean> mFriendGroupBeanList;//分组信息的数据源

    /**
     * Starts at 0, so the first row is checked until a bean flagged isSelected or a click moves
     * it.
     */
    private int mSelectedPosition = 0;//当前被选中的分组的位置

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move_friend_group, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(position);
        holder.tvGroupName.setText(friendGroupBean.groupName);

        //尾部的分割线
        if (position != mFriendGroupBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        if (position == mSelectedPosition) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                //先将当前被选中分组的信息对应的被选中状态更新
                mFriendGroupBeanList.get(mSelectedPosition).isSelected = false;
                //再将当前点击的分组设为选中位置,按更新处理
                setSelectedPosition(true, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriendGroupBeanList != null ? mFriendGroupBeanList.size() : 0;
    }

    /**
     * 初始化集合数据源的方法
     *
     * @param friendGroupBeanList 分组集合数据源
     */
    public void setFriendGroupBeanList(List<FriendGroupBean> friendGroupBeanList) {
        // Sorting happens before the search below, so the stored index refers to the sorted order.
        mFriendGroupBeanList = friendGroupBeanList;

        //按照是否是默认分组和分组名称首字母对集合中的分组信息进行排序
        FriendGroupBean.orderByIsDefaultAndLetterOfGroupName(mFriendGroupBeanList);

        //找出数据中被选中的分组
        for (int i = 0; i < friendGroupBeanList.size(); i++) {
            FriendGroupBean friendGroupBean = friendGroupBeanList.get(i);
            // Each flagged bean calls setSelectedPosition in turn, so with several flagged the
            // last one wins and the init callback fires once per flagged bean. With none flagged,
            // the previous mSelectedPosition is kept.
            if (friendGroupBean.isSelected) {
                //把被选中分组的位置保存并展示到对应的分组展示的item上
                setSelectedPosition(false, i);
            }
        }
    }

    /**
     * 添加一个自定义的分组
     *
     * @param friendGroupBean 自定义的分组的信息
     */
    public void addFriendGroupBean(FriendGroupBean friendGroupBean) {
        //加入集合
        mFriendGroupBeanList.add(friendGroupBean);
        //把当前被选中的分组的isSelected变为false
        mFriendGroupBeanList.get(mSelectedPosition).isSelected = false;
        //再将新添加的分组设为选中位置
        setSelectedPosition(false, mFriendGroupBeanList.size() - 1);
    }

    /**
     * 设置被选中分组的位置下标
     *
     * @param isUpdate 是否是更新(否则为初始化)
     * @param position 分组的位置下标
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(boolean isUpdate, int position) {
        // The list is refreshed first, then the bean at the new index is read and reported. Each
        // selection triggers two callbacks: init or update, then onGroupSelected.
        mSelectedPosition = position;
        //更新数据的方法 刷新数据
        notifyDataSetChanged();
        //获取当前点击的组别的信息
        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(mSelectedPosition);
        if (!isUpdate) {
            //初始化时调用
            mOnGroupSelectedListener.onInitGroupSelected(friendGroupBean);
        } else {
            //通过接口回调将刚刚选中的组别信息传递出去
            mOnGroupSelectedListener.onUpdateGroupSelected(friendGroupBean);
        }

        mOnGroupSelectedListener.onGroupSelected(friendGroupBean);
    }

    /**
     * 获取被选中的分组信息
     *
     * @return 当前被选中分组信息
     */
    public FriendGroupBean getSelectedFriendGroupBean() {
        // Expects a non-empty list whose size is greater than mSelectedPosition.
        return mFriendGroupBeanList.get(mSelectedPosition);
    }


    /**
     * 分组被选中的回调接口
     */
    public interface OnGroupSelectedListener {
        void onInitGroupSelected(FriendGroupBean friendGroupBean);

        void onUpdateGroupSelected(FriendGroupBean friendGroupBean);

        void onGroupSelected(FriendGroupBean friendGroupBean);
    }

    //定义一个变量保存接口
    private OnGroupSelectedListener mOnGroupSelectedListener;

    /**
     * 外部类调用设置接口的方法
     */
    public void setOnGroupSelectedListener(OnGroupSelectedListener onGroupSelectedListener) {
        mOnGroupSelectedListener = onGroupSelectedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGroupName;//分组的名称展示
        private ImageView ivSelected;//是否选中的提示标签
        private View divider;//分割线

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            ivSelected = itemView.findViewById(R.id.iv_selected);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
