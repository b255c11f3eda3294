/*
 * Shows income records in a RecyclerView, each item a String array whose first three entries fill
 * the name, income and time text views in that order. The context and list both come from the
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
 * @描述 积分收入的adapter
 */
public class IntegralIncomeAdapter extends RecyclerView.Adapter<IntegralIncomeAdapter.ViewHolder>{

    private Context context;
    /**
     * Each array needs at least three entries, index 0 name, 1 income, 2 time; a shorter array
     * throws ArrayIndexOutOfBoundsException when its row is bound.
     */
    private List<String[]> dataList;


    public IntegralIncomeAdapter(Context context, List<String[]> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_integral_income_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String[] strings = dataList.get(position);
        holder.tvIncomeName.setText(strings[0]);
        holder.tvIncomeIncome.setText(strings[1]);
        holder.tvIncomeTime.setText(strings[2]);
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvIncomeName;
        TextView tvIncomeIncome;
        TextView tvIncomeTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIncomeName = itemView.findViewById(R.id.tv_income_name);
            tvIncomeIncome = itemView.findViewById(R.id.tv_income_income);
            tvIncomeTime = itemView.findViewById(R.id.tv_income_time);
        }
    }
}
