/*
 * Shows friend verification requests from a LinkedList, one row per request, with time, direction
 * icon, avatar, masked phone, postscript and a state area. A row whose state is 4 shows refuse and
 * agree buttons. Tapping one writes the new state into the bean and passes the bean to the
 * registered OnItemClickListener, which must act on it and refresh. The list can be replaced as a
 * whole, grown at its head or shrunk by object, and each change is followed by a full
 * notifyDataSetChanged.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.FriendApplyBean.CertifiedBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;

/**
 * Description:    认证好友Adapter
 */
public class FriendApplyAdapter extends RecyclerView.Adapter<FriendApplyAdapter.ViewHolder> {

    /**
     * Captured from the parent in onCreateViewHolder and then used by onBindViewHolder for Glide
     * and string lookups, so it is set before any bind happens.
     */
    private Context mContext;
    //认证好友数据
    private LinkedList<CertifiedBean> mCertifiedBeanList = new LinkedList<>();
    //项目点击接口
    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CertifiedBean certifiedBean = mCertifiedBeanList.get(position);

        holder.tvApplyTime.setText(certifiedBean.applyTime);

        // Any sendType other than 0 falls back to the outgoing icon.
        if (certifiedBean.sendType == 0) {
            //即朋友发给我的
            holder.ivSendType.setImageResource(R.drawable.ic_send_to_user);
        } else {
            holder.ivSendType.setImageResource(R.drawable.ic_send_to_other);
        }

        //朋友头像
        GlideApp.with(mContext).load(certifiedBean.friendBean.friendHeadImg)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img).into(holder.ivUserHeadImg);
        //朋友昵称
        String friendName = certifiedBean.friendBean.friendName;
        // The name and phone lines collapse to GONE when their value is empty instead of leaving a
        // blank line.
        if (!StringUtil.isEmpty(friendName)) {
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvUserName.setText(friendName);
        } else {
            holder.tvUserName.setVisibility(View.GONE);
        }
        //朋友手机号码
        String friendPhone = certifiedBean.friendBean.friendPhone;
        if (!StringUtil.isEmpty(friendPhone)) {
            holder.tvUserPhone.setVisibility(View.VISIBLE);
            //APP内部手机号码模糊处理
            holder.tvUserPhone.setText(PhoneUtil.maskPhoneNumber(friendPhone));
        } else {
            holder.tvUserPhone.setVisibility(View.GONE);
        }
        //附加消息
        String postscript = null;
        // An empty postscript is replaced with a fixed notice; otherwise the text gets a label
        // prefix.
        if (StringUtil.isEmpty(certifiedBean.applyPostscript)) {
            postscript = "未填写附加消息";
        } else {
            postscript = "附加消息：" + certifiedBean.applyPostscript;
        }
        holder.tvApplyPostscript.setText(postscript);
        //认证状态
        //4为还没进行认证
        if (certifiedBean.certifiedState == 4) {
            // Pending rows show the button group and hide the state text, and other states do the
            // reverse. The button listeners are set again on every bind, so a recycled holder
            // always acts on the bean bound at this position.
            holder.llIncomplete.setVisibility(View.VISIBLE);
            holder.tvCertifiedState.setVisibility(View.GONE);

            //拒绝
            holder.tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拒绝同意
                    certifiedBean.certifiedState = 2;
                    // The callback is called with no null check, so setOnItemClickListener must be
                    // called first. The bean already holds the new state (2 here), and the row
                    // keeps its buttons until the adapter is notified.
                    mOnItemClickListener.onItemClick(certifiedBean);
                }
            });
            //同意
            holder.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认已同意
                    certifiedBean.certifiedState = 1;
                    mOnItemClickListener.onItemClick(certifiedBean);
                }
            });
        } else {
            holder.llIncomplete.setVisibility(View.GONE);
            holder.tvCertifiedState.setVisibility(View.VISIBLE);
            // Only 0 and 2 have their own text; any other state except 4, including 1 set by the
            // agree button, is shown as agreed.
            if (certifiedBean.certifiedState == 0) {
                holder.tvCertifiedState.setText(mContext.getString(R.string.wait_certified));
            } else if (certifiedBean.certifiedState == 2) {
                holder.tvCertifiedState.setText(mContext.getString(R.string.refused));
            } else {
                holder.tvCertifiedState.setText(mContext.getString(R.string.agreed));
            }
        }


        //分割线设置
        if (position != mCertifiedBeanList.size() - 1) {
            // Example: with 3 items, positions 0 and 1 show the divider and position 2 hides it.
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * The null check is needed because setCertifiedBeanList stores whatever reference it receives,
     * including null.
     */
    @Override
    public int getItemCount() {
        //数据为空，返回0
        return mCertifiedBeanList != null ? mCertifiedBeanList.size() : 0;
    }

    /**
     * 设置认证朋友集合（刷新列表）
     *
     * @param certifiedBeanList
     */
    public void setCertifiedBeanList(LinkedList<CertifiedBean> certifiedBeanList) {
        // Keeps the caller's LinkedList by reference; addCertifiedBean and deleteCertifiedBean
        // then change that same list.
        mCertifiedBeanList = certifiedBeanList;
        notifyDataSetChanged();
    }

    /**
     * 添加认证朋友
     *
     * @param certifiedBean
     */
    public void addCertifiedBean(CertifiedBean certifiedBean) {
        //添加在LinkedList头部
        mCertifiedBeanList.addFirst(certifiedBean);
        // A full refresh is used because every existing row shifts down one position.
        notifyDataSetChanged();
    }

    /**
     * 删除认证朋友
     *
     * @param certifiedBean
     */
    public void deleteCertifiedBean(CertifiedBean certifiedBean) {
        // Removes only the first element equal to the argument and does nothing if none is found.
        mCertifiedBeanList.remove(certifiedBean);
        // The full refresh also recomputes the divider for the row that becomes last after a
        // removal.
        notifyDataSetChanged();
    }

    /**
     * 设置项目点击接口
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Holds the row's child views, looked up once per inflated item so that binding does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvApplyTime;
        private ImageView ivSendType;
        private CircleImageView ivUserHeadImg;
        private TextView tvUserName;
        private TextView tvUserPhone;
        private TextView tvApplyPostscript;
        private LinearLayout llIncomplete;
        private TextView tvRefuse;
        private TextView tvAgree;
        private TextView tvCertifiedState;
        private View divider;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvApplyTime = itemView.findViewById(R.id.tv_apply_time);
            ivSendType = itemView.findViewById(R.id.iv_send_type);
            ivUserHeadImg = itemView.findViewById(R.id.iv_user_head_img);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserPhone = itemView.findViewById(R.id.tv_user_phone);
            tvApplyPostscript = itemView.findViewById(R.id.tv_apply_postscript);
            llIncomplete = itemView.findViewById(R.id.ll_incomplete);
            tvRefuse = itemView.findViewById(R.id.tv_refuse);
            tvAgree = itemView.findViewById(R.id.tv_agree);
            tvCertifiedState = itemView.findViewById(R.id.tv_certified_state);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Receives the bean whose certifiedState has just been set to 1 for agree or 2 for refuse.
     */
    public interface OnItemClickListener {
        /**
         * Item点击事件
         *
         * @param certifiedBean
         */
        void onItemClick(CertifiedBean certifiedBean);
    }

}
