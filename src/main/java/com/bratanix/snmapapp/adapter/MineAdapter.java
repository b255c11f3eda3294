/*
 * Builds the rows of one section of the "mine" screen from a list of MineBean entries, in one of
 * two styles picked by mAdapterType: large icons for common functions or small icons for system
 * settings. Each bound row routes its click by the bean's operationType: some types are handled
 * inline (toast, clearing the cache), some start help screens, two are forwarded to the host
 * through OnMineClickListener, and every other type opens the bean's intentClass. setNoticeNumber
 * feeds the unread badge, which is drawn only on the notification row of a system-settings
 * adapter. The listener must be set before rows of type 2 or 8 are clicked, because it is called
 * without a null check.
 */
package com.bratanix.snmapapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.MineBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.activity.UseHelpActivity;
import com.bratanix.snmapapp.ui.activity.UseHelpActivity2;
import com.bratanix.snmapapp.utils.ClearCacheUtil;
import com.bratanix.snmapapp.utils.DpUtil;
import com.bratanix.snmapapp.utils.LoginUtil;
import com.bratanix.snmapapp.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 我的界面RV的适配器
 */
public class MineAdapter extends RecyclerView.Adapter<MineAdapter.ViewHolder> {
    private Activity mActivity;//适配器Activity
    private List<MineBean> mMineBeanList = new ArrayList<>();//直接显示的条目的数据源
    /**
     * Fixed at construction, so one instance never switches style. It drives icon size, text size,
     * padding and whether the badge can appear.
     */
    private final int mAdapterType;//当前适配器的类型 MINE_ADAPTER_TYPE_
    public final static int MINE_ADAPTER_TYPE_OF_COMMON = 0;//当前适配器类型 0 : 常用功能
    public final static int MINE_ADAPTER_TYPE_OF_SYSTEM = 1;//当前适配器的类型 1 : 系统设置
    /**
     * Zero hides the badge entirely. setNoticeNumber updates it and rebinds every row.
     */
    private int mNoticeNumber = 0;//消息通知的小红点数量

    public MineAdapter(Activity activity, int adapterType) {
        mActivity = activity;
        mAdapterType = adapterType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_common, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MineBean mineBean = mMineBeanList.get(position);

        // Icon side is 31dp for system settings and 71dp for common functions, converted to pixels
        // for the current screen density.
        int sideLen = DpUtil.dp2px(31, mActivity);
        if (mAdapterType == MINE_ADAPTER_TYPE_OF_COMMON) {
            sideLen = DpUtil.dp2px(71, mActivity);
        }

        // A fresh square LayoutParams is set on every bind, so a recycled view never keeps the
        // size from a different adapter style.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sideLen, sideLen);
        holder.ivIcon.setLayoutParams(layoutParams);

        holder.ivIcon.setImageResource(mineBean.icon);
        holder.tvTitle.setText(mActivity.getString(mineBean.title));

        // setTextSize(float) uses sp, so titles are 12sp in the common style and 14sp in settings.
        // The top padding is 4dp or 8dp to match.
        float textSize = mAdapterType == MINE_ADAPTER_TYPE_OF_COMMON ? 12 : 14;
        int paddingTop = DpUtil.dp2px(mAdapterType == MINE_ADAPTER_TYPE_OF_COMMON ? 4 : 8, mActivity);
        holder.tvTitle.setTextSize(textSize);
        holder.tvTitle.setPadding(0, paddingTop, 0, 0);

        //操作类型6 : 消息通知,登录后显示未读数量
        if (mAdapterType == MINE_ADAPTER_TYPE_OF_SYSTEM && mineBean.isShowCount && mineBean.operationType == 6 && mNoticeNumber != 0 && SpUtil.getIsLogin()) {
            // All five conditions must hold. For example, if notice 3 is set while logged out, the
            // badge stays GONE. It appears showing "3" once the user is logged in and the rows are
            // rebound.
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(String.valueOf(mNoticeNumber));
        } else {
            // The else branch is needed because holders are recycled; without it a badge from an
            // earlier row could stay visible.
            holder.tvCount.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mineBean.operationType) {
                    case 1://待开发的功能
                        ToastUtils.showShort("待开发");
                        break;
                    case 2://打电话
                        // checkIsLogin gates the call. Only when it returns true does the host
                        // open the call window and send the SOS message request.
                        if (LoginUtil.checkIsLogin(mActivity)) {
                            //这里开启打电话窗口,并且请求发送服务短信
                            mOnMineClickListener.onCallPhone();
                            HttpHelper.getInstance().sendSosMessageRequest();
                        }
                        break;
                    case 3:
                        UseHelpActivity.startActivity(mActivity, 1);
                        break;
                    case 4:
                        UseHelpActivity.startActivity(mActivity, 2);
                        break;
                    case 5:
                        ActivityUtils.startActivity(new Intent(mActivity, UseHelpActivity2.class));//新的新手指导
                        break;
                    case 7://清理缓存
                        // The size is read before clearing, so the toast reports what was freed.
                        // Reading it afterwards would report the remainder.
                        long cacheSize = ClearCacheUtil.getCacheSize(mActivity);
                        ClearCacheUtil.clearCache(mActivity);
                        if (cacheSize == 0) {
                            ToastUtils.showShort("暂无缓存需要清理");
                        } else {
                            String formatSize = ClearCacheUtil.formatFileSize(cacheSize);
                            ToastUtils.showShort("成功释放了" + formatSize + "缓存");
                        }
                        break;
                    case 8://版本更新
                        mOnMineClickListener.onUpdateVersion();
                        break;
                    // Any type not listed, including 6 (the notification row), lands here and
                    // starts intentClass. That launch is behind the login check only when
                    // isNeedLogin is set.
                    default:
                        if (mineBean.isNeedLogin) {
                            if (LoginUtil.checkIsLogin(mActivity)) {
                                ActivityUtils.startActivity(new Intent(mActivity, mineBean.intentClass));
                            }
                        } else {
                            ActivityUtils.startActivity(new Intent(mActivity, mineBean.intentClass));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setMineBeanList gives zero rows instead of failing.
        return mMineBeanList != null ? mMineBeanList.size() : 0;
    }

    public void setMineBeanList(List<MineBean> mineBeanList) {
        // The caller's list reference is kept, not copied.
        mMineBeanList = mineBeanList;
        notifyDataSetChanged();
    }

    public void setNoticeNumber(int noticeNumber) {
        mNoticeNumber = noticeNumber;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvCount;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }

    public interface OnMineClickListener {
        void onCallPhone();

        void onUpdateVersion();
    }


    private OnMineClickListener mOnMineClickListener;

    public void setOnMineClickListener(OnMineClickListener onMineClickListener) {
        mOnMineClickListener = onMineClickListener;
    }

}
