/*
 * Lists FriendBean rows with avatar, name and masked phone, and hands the add action to a listener
 * instead of acting itself. A tap on a row's add icon passes that row's bean to
 * OnAddFriendListener. The listener must be set through setOnAddFriendListener before any add icon
 * is tapped. setFriendBeanList replaces the whole list and redraws it.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.utils.PhoneUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendAdapter2 extends RecyclerView.Adapter<AddFriendAdapter2.ViewHolder> {
    private List<FriendBean> mFriendBeanList = new ArrayList<>();
    /**
     * Receives the bean of the tapped row.
     */
    private OnAddFriendListener mOnAddFriendListener;
    private Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend2, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendBean friendBean = mFriendBeanList.get(position);
        // 显示好友头像
        GlideApp.with(mContext)
                .load(friendBean.friendHeadImg)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(holder.ivFriendHeadImg);
        // 显示好友用户名
        holder.tvFriendName.setText(friendBean.friendName);
        // 显示好友手机号
        holder.tvFriendPhone.setText(PhoneUtil.maskPhoneNumber2(friendBean.friendPhone));
        // 点击回调添加好友
        holder.ivAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean captured at bind time is passed, so the callback gets the row that was
                // drawn.
                mOnAddFriendListener.onAddFriend(friendBean);
            }
        });
        // The spacer is hidden on the last row. GONE removes its space entirely. With 4 items,
        // rows 0 to 2 show it and row 3 hides it.
        if (position != mFriendBeanList.size() - 1) {
            holder.seatBox.setVisibility(View.VISIBLE);
        } else {
            holder.seatBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mFriendBeanList != null ? mFriendBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivFriendHeadImg;
        private TextView tvFriendName;
        private TextView tvFriendPhone;
        private ImageView ivAddFriend;
        private View seatBox;

        private ViewHolder(View view) {
            super(view);
            ivFriendHeadImg = view.findViewById(R.id.iv_friend_head_img);
            tvFriendName = view.findViewById(R.id.tv_friend_name);
            tvFriendPhone = view.findViewById(R.id.tv_friend_phone);
            ivAddFriend = view.findViewById(R.id.iv_add_friend);
            seatBox = view.findViewById(R.id.seat_box);
        }
    }

    /**
     * The list is kept by reference and every row is redrawn. A null list makes getItemCount
     * report zero.
     */
    public void setFriendBeanList(List<FriendBean> friendBeanList) {
        mFriendBeanList = friendBeanList;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host screen to carry out the add for the given friend.
     */
    public interface OnAddFriendListener {
        void onAddFriend(FriendBean friendBean);
    }

    public void setOnAddFriendListener(OnAddFriendListener onAddFriendListener) {
        mOnAddFriendListener = onAddFriendListener;
    }
}
