/*
 * Shows found users in a RecyclerView, one row per FriendBean with avatar, name, masked phone and
 * an add button. setFriendBeanList replaces the whole list and redraws every row. Tapping add
 * shows a toast if the user is already added; otherwise it opens the remarks screen with the
 * friend's id and name. The Context captured in onCreateViewHolder is reused for image loading and
 * for starting that screen.
 */
package com.bratanix.snmapapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.ui.activity.AddFriendRemarksActivity;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.ViewHolder> {
    /**
     * Starts empty so that binding works before data arrives. If setFriendBeanList passes null,
     * getItemCount reports zero rows.
     */
    private List<FriendBean> mFriendBeanList = new ArrayList<>();
    private Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, where Glide and the activity launch both need it. It holds
        // the context of the most recent parent.
        mContext = parent.getContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_add_friend, parent, false);
        return new ViewHolder(inflate);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendBean friendBean = mFriendBeanList.get(position);
        // 加载好友头像
        GlideApp.with(mContext)
                .load(friendBean.friendHeadImg)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(holder.ivFriendHeadImg);
        // 加载好友姓名
        String friendName = friendBean.friendName;
        // An empty or missing name falls back to a placeholder text. The phone below does the
        // same.
        holder.tvFriendName.setText(!StringUtil.isEmpty(friendName) ? friendBean.friendName : "暂无用户名");
        // 显示手机号
        String friendPhone = friendBean.friendPhone;
        // A present phone is masked through PhoneUtil.maskPhoneNumber and prefixed with a label.
        holder.tvFriendPhone.setText(!StringUtil.isEmpty(friendPhone) ?
                "手机号:" + PhoneUtil.maskPhoneNumber(friendPhone) : "暂无手机号");
        // 点击添加好友
        holder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isAdded is true, only a toast is shown. When it is false,
                // AddFriendRemarksActivity opens with 0, the friend id, the raw name and an empty
                // string.
                if (friendBean.isAdded) {
                    ToastUtils.showShort("您已添加过此好友");
                } else {
                    // 打开添加备注输入界面
                    AddFriendRemarksActivity.startActivity(
                            mContext, 0, friendBean.friendId, friendName, "");
                }
            }
        });
        // The spacer shows under every row but the last. INVISIBLE still keeps its height. With 3
        // items, rows 0 and 1 show it and row 2 hides it.
        if (position != mFriendBeanList.size() - 1) {
            holder.seatBox.setVisibility(View.VISIBLE);
        } else {
            holder.seatBox.setVisibility(View.INVISIBLE);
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
        private TextView tvAddFriend;
        private View seatBox;

        private ViewHolder(View view) {
            super(view);
            ivFriendHeadImg = view.findViewById(R.id.iv_friend_head_img);
            tvFriendName = view.findViewById(R.id.tv_friend_name);
            tvFriendPhone = view.findViewById(R.id.tv_friend_phone);
            tvAddFriend = view.findViewById(R.id.tv_add_friend);
            seatBox = view.findViewById(R.id.seat_box);
        }
    }

    /**
     * The caller's list is kept by reference, not copied, and every row is redrawn.
     */
    public void setFriendBeanList(List<FriendBean> friendBeanList) {
        mFriendBeanList = friendBeanList;
        notifyDataSetChanged();
    }
}
