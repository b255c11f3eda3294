/*
 * Shows a fixed list of five daily point tasks, each in a UserIntegralImageView titled from
 * mTitleArr. Each row's task state comes from the matching today grade in the bean passed to
 * setTodayGrade, and that call rebinds every row.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.TotalGradeAndTodayGradeBean;
import com.bratanix.snmapapp.ui.widget.UserIntegralImageView;

/**
 * 当日获得积分适配器
 */
public class TodayGradeAdapter extends RecyclerView.Adapter<TodayGradeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Row index maps to a bean field: 0 is todayLoginGrade, 1 todaySignInGrade, 2 todayMarkGrade,
     * 3 todayImportGrade and 4 todayShareGrade. The array length sets the row count.
     */
    private String[] mTitleArr={"登录","签到","标注","导入","分享"};
    TotalGradeAndTodayGradeBean mTotalGradeAndTodayGradeBean;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext=parent.getContext();
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_today_grade,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.rlUiiv.setIntegralType(5,mTitleArr[position]);

        // A row gets setTaskState(false) only when its own grade is nonzero, for example
        // todaySignInGrade 3 at position 1. A zero grade, or no bean set yet, gives true.
        if(mTotalGradeAndTodayGradeBean!=null && (position==0 && mTotalGradeAndTodayGradeBean.todayLoginGrade!=0 || position==1 && mTotalGradeAndTodayGradeBean.todaySignInGrade!=0 || position==2 && mTotalGradeAndTodayGradeBean.todayMarkGrade!=0 || position==3 && mTotalGradeAndTodayGradeBean.todayImportGrade!=0 || position==4 && mTotalGradeAndTodayGradeBean.todayShareGrade!=0)){
            holder.rlUiiv.setTaskState(false);
        } else {
            holder.rlUiiv.setTaskState(true);
        }
    }

    @Override
    public int getItemCount() {
        // All five rows appear even before setTodayGrade is called, each then bound with task
        // state true.
        return mTitleArr.length;
    }

    public void setTodayGrade(TotalGradeAndTodayGradeBean totalGradeAndTodayGradeBean) {
        mTotalGradeAndTodayGradeBean=totalGradeAndTodayGradeBean;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        UserIntegralImageView rlUiiv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlUiiv = itemView.findViewById(R.id.rl_uiiv);
        }
    }
}
