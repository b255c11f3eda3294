/*
 * Shows POI search results as rows of name, address and distance, with dividers between rows, and
 * passes the tapped PoisBean to the listener. Results arrive through setSearchPoiBeanList, which
 * replaces the list, or through addSearchPoiBeanList, which appends to the list already set.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.PoisBean;

import java.util.List;

public class SearchPoiAdapter extends RecyclerView.Adapter<SearchPoiAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PoisBean poi);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;
        private TextView tvDistance;
        private View divider;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Stays null until setSearchPoiBeanList is called; getItemCount reports zero rows in that
     * state.
     */
    private List<PoisBean> mSearchPoiBeanList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_poi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PoisBean searchPoiBean = mSearchPoiBeanList.get(position);
        holder.tvName.setText(searchPoiBean.name);
        holder.tvAddress.setText(searchPoiBean.address);
        // distance must be whole-number text because parseInt reads it; "120" shows as 距120m, and
        // "0120" also gives 120.
        holder.tvDistance.setText("距" + Integer.parseInt(searchPoiBean.distance) + "m");
        if (position != mSearchPoiBeanList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(searchPoiBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSearchPoiBeanList != null ? mSearchPoiBeanList.size() : 0;
    }

    public void setSearchPoiBeanList(List<PoisBean> poiBeanList) {
        this.mSearchPoiBeanList = poiBeanList;
        notifyDataSetChanged();
    }
    /**
     * Appends into the list object last passed to setSearchPoiBeanList, so that call must come
     * first, with a list that supports add; the caller's list changes too.
     */
    public void addSearchPoiBeanList(List<PoisBean> poiBeanList) {
        for (PoisBean poiBean : poiBeanList) {
            mSearchPoiBeanList.add(poiBean);
        }
        // One full refresh after all items are added, rather than one per item.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
