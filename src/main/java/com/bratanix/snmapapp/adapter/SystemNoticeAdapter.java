/*
 * Shows system notices as a timeline list in a RecyclerView, one row per SystemNoticeBean in
 * mSystemNoticeBeanList. The caller fills the list with setSystemNoticeBeanList or
 * addSystemNoticeBeanList and removes rows with deleteSystemNoticeBean, and each of these rebinds
 * every row. Binding works out the timeline's top segment and the end footer from the row's
 * position, so a full rebind keeps both correct after the list changes. Delete taps go to the
 * registered OnSystemNoticeListener, and a row tap opens an activity chosen by the notice's topic.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.SystemNoticeBean;
import com.bratanix.snmapapp.ui.activity.FriendApplyActivity;
import com.bratanix.snmapapp.ui.activity.ShareLocationActivity;
import com.bratanix.snmapapp.utils.DateUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 系统通知消息的适配器
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.ViewHolder> {

    /**
     * Starts empty so that adding and counting work before any list is set.
     * setSystemNoticeBeanList replaces it with the caller's own list object, not a copy.
     */
    private List<SystemNoticeBean> mSystemNoticeBeanList = new ArrayList<>();

    /**
     * Decides whether the last row shows its footer; it is set through setShowFooter.
     */
    private boolean mIsShowFooter = false;
    private Context mContext;
    private OnSystemNoticeListener mOnSystemNoticeListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is kept here because the row click handler later uses it to start
        // activities.
        mContext=parent.getContext();
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_system_notice,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SystemNoticeBean systemNoticeBean=mSystemNoticeBeanList.get(position);
        
        //时间轴顶部位置显示处理
        if(position==0){//首项
            // INVISIBLE hides the top segment above the first item but keeps its space in the
            // layout.
            holder.timelineTop.setVisibility(View.INVISIBLE);
        }else {
            holder.timelineTop.setVisibility(View.VISIBLE);
        }
        
        //消息时间
        holder.tvTime.setText(DateUtil.long2TimeString(systemNoticeBean.time));
        
        //删除
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured at each bind, so the listener gets the notice now shown in
                // this row even after the holder is reused.
                mOnSystemNoticeListener.onDeleteSystemNotice(systemNoticeBean);
            }
        });

        //消息标题
        holder.tvTitle.setText(systemNoticeBean.topicName);

        //消息内容
        String otherName = StringUtil.isEmpty(systemNoticeBean.otherUserName) ? "" : String.format(Locale.TRADITIONAL_CHINESE,"\"%s\"\t\t",systemNoticeBean.otherUserName);
        // For a non-empty otherUserName such as A, the text reads A in double quotes, then two tab
        // characters, then content; when otherUserName is empty, only content is shown.
        holder.tvContent.setText(otherName+systemNoticeBean.content);

        //是否显示消息详情标识
        holder.ivViewDetail.setVisibility(SystemNoticeBean.typeHasDetail(systemNoticeBean.topic) ? View.VISIBLE : View.GONE);

        //是否显示已经到底了，只有处于最后一条的时候才会有机会显示
        if(position==mSystemNoticeBeanList.size()-1){
            if(!mIsShowFooter){
                holder.tvFooter.setVisibility(View.GONE);
            }else {
                holder.tvFooter.setVisibility(View.VISIBLE);
            }
        }else {
            // Every row that is not last hides the footer explicitly, because a recycled holder
            // may have shown it while it was the last row.
            holder.tvFooter.setVisibility(View.GONE);
        }

        //消息项点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topic 0 opens FriendApplyActivity. Topic 8 opens ShareLocationActivity with a
                // FriendBean built from otherUserId and otherUserName. Any other topic does
                // nothing on tap.
                switch (systemNoticeBean.topic){
                    case 0://好友申请
                        mContext.startActivity(new Intent(mContext, FriendApplyActivity.class));
                        break;
                    case 8://位置共享
                        FriendBean friendBean=new FriendBean(systemNoticeBean.otherUserId,systemNoticeBean.otherUserName);
                        ShareLocationActivity.startActivity(mContext,friendBean);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSystemNoticeBeanList!=null ? mSystemNoticeBeanList.size() : 0;
    }

    public void setSystemNoticeBeanList(List<SystemNoticeBean> systemNoticeBeanList) {
        mSystemNoticeBeanList=systemNoticeBeanList;
        notifyDataSetChanged();
    }

    public void addSystemNoticeBeanList(List<SystemNoticeBean> systemNoticeBeanList){
        // Appends the given beans in order after the current rows, for example when a further page
        // is loaded.
        for (SystemNoticeBean systemNoticeBean:systemNoticeBeanList){
            mSystemNoticeBeanList.add(systemNoticeBean);
        }
        notifyDataSetChanged();
    }

    public void deleteSystemNoticeBean(SystemNoticeBean systemNoticeBean){
        // List.remove(Object) drops the first element equal to the bean and changes nothing if
        // none matches. The full refresh then rebinds, so the new last row can show the footer and
        // the new first row hides its top segment.
        mSystemNoticeBeanList.remove(systemNoticeBean);
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        mIsShowFooter = showFooter;
        notifyDataSetChanged();
    }

    public void setOnSystemNoticeListener(OnSystemNoticeListener onSystemNoticeListener) {
        mOnSystemNoticeListener = onSystemNoticeListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View timelineTop;
        private View timelineDot;
        private TextView tvTime;
        private TextView tvDelete;
        private TextView tvTitle;
        private TextView tvContent;
        private ImageView ivViewDetail;
        private TextView tvFooter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timelineTop = itemView.findViewById(R.id.timeline_top);
            timelineDot = itemView.findViewById(R.id.timeline_dot);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivViewDetail = (ImageView) itemView.findViewById(R.id.iv_view_detail);
            tvFooter = (TextView) itemView.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Receives the notice whose delete label was tapped. The row leaves the screen only once
     * deleteSystemNoticeBean is called.
     */
    public interface OnSystemNoticeListener{
        void onDeleteSystemNotice(SystemNoticeBean systemNoticeBean);
    }
}
