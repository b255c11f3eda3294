/*
 * Shows map types as a grid of image tiles with a frame drawn around the single chosen tile,
 * tracked by typePosition. A click stores the new position, reports it and the bean through
 * OnTypeClickListener, and then redraws every row, so the old frame disappears and the new one
 * appears. The listener must be set before any click.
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
import com.bratanix.snmapapp.bean.normalbean.MapSelectTypeBean;

import java.util.List;

public class OfflineSelectMapAdapter extends RecyclerView.Adapter<OfflineSelectMapAdapter.ViewHolder> {

    private Context context;
    private List<MapSelectTypeBean> mapSelectTypeBeanList;

    public OfflineSelectMapAdapter(Context context, List<MapSelectTypeBean> mapSelectTypeBeanList) {
        this.context = context;
        this.mapSelectTypeBeanList = mapSelectTypeBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offline_select_map_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MapSelectTypeBean mapSelectTypeBean = mapSelectTypeBeanList.get(position);
        holder.ivMapTypeImg.setImageResource(mapSelectTypeBean.getMapTypeResId());
        holder.tvMapTypeTitle.setText(mapSelectTypeBean.getMapTitle());
        // Exactly one row shows the frame: the one whose bound position equals typePosition. Every
        // other row sets it to GONE so recycled views are cleared.
        if (typePosition == position) {
            //选中状态
            holder.ivMapTypeHasSelectFrame.setVisibility(View.VISIBLE);
        } else {
            holder.ivMapTypeHasSelectFrame.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typePosition is updated before the callback, so the listener sees the new
                // selection already stored. The full refresh that follows moves the frame.
                typePosition = position;
                //通过接口回调将选中的地图类型返回
                onTypeClickListener.onItemClick(position, mapSelectTypeBean);
                //刷新条目
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mapSelectTypeBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivMapTypeImg;
        ImageView ivMapTypeHasSelectFrame;
        TextView tvMapTypeTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMapTypeImg = itemView.findViewById(R.id.iv_offline_map_type_img);
            ivMapTypeHasSelectFrame = itemView.findViewById(R.id.iv_offline_map_type_has_select_frame);
            tvMapTypeTitle = itemView.findViewById(R.id.tv_offline_map_type_title);
        }
    }

    public interface OnTypeClickListener {
        void onItemClick(int position, MapSelectTypeBean mapSelectTypeBean);
    }


    private OnTypeClickListener onTypeClickListener;

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    /**
     * Defaults to 0, so the first map type appears selected before any click, even though no
     * callback has fired yet.
     */
    private int typePosition = 0;
}
