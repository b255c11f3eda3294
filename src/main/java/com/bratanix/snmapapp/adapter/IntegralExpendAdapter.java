/*
 * Shows expense records in a RecyclerView, each item a String array whose first three entries fill
 * the name, expense and time text views in that order. The context and list both come from the
 * constructor, and the list is read directly with no method here to change it.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;

import java.util.List;

/**
 * @描述 积分支出的adapter
 */
    public class IntegralExpendAdapter extends RecyclerView.Adapter<IntegralExpendAdapter.ViewHolder>{

        private Context context;
        /**
         * Each array needs at least three entries, index 0 name, 1 expense, 2 time; a shorter
         * array throws ArrayIndexOutOfBoundsException when its row is bound.
         */
        private List<String[]> dataList;


        public IntegralExpendAdapter(Context context, List<String[]> dataList) {
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the constructor's context rather than the parent's.
            View view = LayoutInflater.from(context).inflate(R.layout.item_integral_expend_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String[] strings = dataList.get(position);
            holder.tvExpendName.setText(strings[0]);
            holder.tvExpend.setText(strings[1]);
            holder.tvExpendTime.setText(strings[2]);
        }

        @Override
        public int getItemCount() {
            // Reads the constructor's list directly, so that list must not be null.
            return dataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView tvExpendName;
            TextView tvExpend;
            TextView tvExpendTime;

            public ViewHolder(View itemView) {
                super(itemView);
                tvExpendName = itemView.findViewById(R.id.tv_expend_name);
                tvExpend = itemView.findViewById(R.id.tv_expend_expend);
                tvExpendTime = itemView.findViewById(R.id.tv_expend_time);
            }
        }
    }
