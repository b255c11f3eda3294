/*
 * Shows a chat with one friend as a message list, placing each message on the left or right by
 * comparing its sender id with the logged-in user id from SpUtil. The friend's avatar comes from
 * the FriendBean given to the constructor, the user's own avatar comes from SpUtil, and both fall
 * back to a default head image. Messages are replaced as a whole with setChatList or appended with
 * addChatBean, and each change is followed by a full refresh.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.FriendChatBean.ChatBean;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.utils.SpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:    好友聊天Adapter
 */
public class FriendChatAdapter extends RecyclerView.Adapter<FriendChatAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder and needed by Glide in onBindViewHolder.
     */
    private Context mContext;
    //好友聊天数据
    private List<ChatBean> mChatList = new ArrayList<>();

    //好友Bean
    private FriendBean mFriendBean;

    /**
     * The friend bean only supplies the avatar for incoming messages; it is not compared with
     * message sender ids.
     */
    public FriendChatAdapter(FriendBean friendBean) {
        mFriendBean = friendBean;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatBean friendChatBean = mChatList.get(position);

        //聊天时间
        holder.tvTime.setText(friendChatBean.time);

        // Any sender id other than the current user's is drawn as incoming, so such a message
        // always gets the friend's avatar.
        if (!friendChatBean.userId.equals(SpUtil.getUserId())) {
            /**
             * 好友发来的聊天数据
             */

            holder.llLeft.setVisibility(View.VISIBLE);
            // Both halves exist in every row, and one is hidden so that a recycled row never shows
            // the other side's leftover content.
            holder.llRight.setVisibility(View.GONE);
            //好友聊天内容
            holder.tvLeftChat.setText(friendChatBean.content);
            //好友头像
            GlideApp.with(mContext).load(mFriendBean.friendHeadImg)
                    .error(R.drawable.ic_default_head_img)
                    .placeholder(R.drawable.ic_default_head_img).into(holder.ivLeftHeadImg);
        } else {
            /**
             * 我（此单点登录用户）发给好友的聊天数据
             */

            holder.llLeft.setVisibility(View.GONE);
            holder.llRight.setVisibility(View.VISIBLE);
            //自己聊天内容
            holder.tvRightChat.setText(friendChatBean.content);
            //自己头像
            GlideApp.with(mContext).load(SpUtil.getUserHeadImgUrl())
                    .error(R.drawable.ic_default_head_img)
                    .placeholder(R.drawable.ic_default_head_img).into(holder.ivRightHeadImg);
        }

        // Example: with 5 messages, only position 4 shows the spacer, which leaves extra room
        // under the last message.
        if (position != mChatList.size() - 1) {
            //不是最后一项，设置为占位View的Visibility.GONE
            holder.seatBox.setVisibility(View.GONE);
        } else {
            //是最后一项，设置为占位View的Visibility.VISIBLE，增加列表的延展性
            holder.seatBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setChatList can store null, which is why the count is guarded.
     */
    @Override
    public int getItemCount() {
        //数据为空，返回0
        return mChatList != null ? mChatList.size() : 0;
    }

    /**
     * 设置好友聊天数据（刷新列表）
     *
     * @param chatList
     */
    public void setChatList(List<ChatBean> chatList) {
        // The list is held by reference, and addChatBean later appends to this same list owned by
        // the caller.
        mChatList = chatList;
        notifyDataSetChanged();
    }

    /**
     * 添加聊天Bean到列表
     *
     * @param chatBean
     */
    public void addChatBean(ChatBean chatBean) {
        //添加在列表尾部
        mChatList.add(chatBean);
        // The full refresh moves the spacer from the previous last row to the new one.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private LinearLayout llLeft;
        private CircleImageView ivLeftHeadImg;
        private TextView tvLeftChat;
        private LinearLayout llRight;
        private TextView tvRightChat;
        private CircleImageView ivRightHeadImg;
        private View seatBox;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            llLeft = itemView.findViewById(R.id.ll_left);
            ivLeftHeadImg = itemView.findViewById(R.id.iv_left_head_img);
            tvLeftChat = itemView.findViewById(R.id.tv_left_chat);
            llRight = itemView.findViewById(R.id.ll_right);
            tvRightChat = itemView.findViewById(R.id.tv_right_chat);
            ivRightHeadImg = itemView.findViewById(R.id.iv_right_head_img);
            seatBox = itemView.findViewById(R.id.seat_box);
        }
    }

}
