/*
 * Lists grade records in a RecyclerView, one row per GradeInfoBean showing its title, time and
 * grade, with the grade colored as income when isAdd is true and as expense otherwise.
 * setGradeInfoBeanList replaces the list and addGradeInfoBeanList appends to the current one. A
 * footer view inside the last row is shown only after setShowFooter(true); the flag starts false.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.GradeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GradeInfoAdapter extends RecyclerView.Adapter<GradeInfoAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so addGradeInfoBeanList works before any set call; after
     * setGradeInfoBeanList this is the caller's list itself, and later appends go into it.
     */
    private List<GradeInfoBean> mGradeInfoBeanList;
    private boolean mIsShowFooter;

    public GradeInfoAdapter() {
        mGradeInfoBeanList = new ArrayList<>();
        mIsShowFooter = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grade_info, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GradeInfoBean gradeInfoBean = mGradeInfoBeanList.get(position);
        holder.tvOperationName.setText(gradeInfoBean.title);
        holder.tvTime.setText(gradeInfoBean.time);
        // String.valueOf is needed because setText with an int would be read as a string resource
        // id.
        holder.tvGrade.setText(String.valueOf(gradeInfoBean.grade));
        // Context.getColor(int) needs API level 23 or higher.
        holder.tvGrade.setTextColor(mContext.getColor(gradeInfoBean.isAdd ? R.color.integral_income : R.color.integral_expense));

        // Divider and footer are set in every branch because recycled rows keep earlier
        // visibility; with 5 rows, rows 0 to 3 show a divider and no footer, and row 4 hides the
        // divider and shows the footer only when mIsShowFooter is true.
        if (position == mGradeInfoBeanList.size() - 1) {
            //是最后一行，隐藏分割线，是否显示底部的到底了
            holder.divider.setVisibility(View.GONE);
            if (!mIsShowFooter) {
                holder.tvFooter.setVisibility(View.GONE);
            } else {
                holder.tvFooter.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.tvFooter.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mGradeInfoBeanList != null ? mGradeInfoBeanList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOperationName;
        TextView tvTime;
        TextView tvGrade;
        private View divider;
        private View tvFooter;

        public ViewHolder(View view) {
            super(view);
            tvOperationName = view.findViewById(R.id.tv_operation_name);
            tvGrade = view.findViewById(R.id.tv_grade);
            tvTime = view.findViewById(R.id.tv_time);
            divider = view.findViewById(R.id.divider);
            tvFooter = view.findViewById(R.id.tv_footer);
        }
    }

    /**
     * 加载数据
     */
    public void setGradeInfoBeanList(List<GradeInfoBean> gradeInfoBeanList) {
        mGradeInfoBeanList = gradeInfoBeanList;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addGradeInfoBeanList(List<GradeInfoBean> gradeInfoBeanList) {
        // Appends one at a time onto the current list and then refreshes everything, so rows
        // already shown are rebound too.
        for (GradeInfoBean gradeInfoBean : gradeInfoBeanList) {
            mGradeInfoBeanList.add(gradeInfoBean);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置是否显示底部
     */
    public void setShowFooter(boolean showFooter) {
        mIsShowFooter = showFooter;
        // The full refresh rebinds the last row so its footer picks up the new flag.
        notifyDataSetChanged();
    }
}
