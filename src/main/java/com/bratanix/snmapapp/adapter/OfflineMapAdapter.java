/*
 * Lists the downloaded Mapbox offline regions by the name OfflineUtils decodes from each region's
 * metadata. Each row has a delete button that first asks for confirmation. On confirmation,
 * region.delete runs asynchronously. Only on success does it toast and call OnItemDeleteListener.
 * The adapter never removes the row itself, so the caller is expected to reload the list through
 * setOfflineMapAdapterData.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.OfflineUtils;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.util.List;

public class OfflineMapAdapter extends RecyclerView.Adapter<OfflineMapAdapter.ViewHolder> {

    private Context context;
    private List<OfflineRegion> regionList;

    public OfflineMapAdapter(Context context, List<OfflineRegion> regionList) {
        this.context = context;
        this.regionList = regionList;
    }

    /**
     * Replaces the reference and redraws all rows; there is no per-item diff.
     */
    public void setOfflineMapAdapterData(List<OfflineRegion> regionList) {
        this.regionList = regionList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offline_map_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OfflineRegion offlineRegion = regionList.get(position);
        final String offlineMapName = OfflineUtils.convertRegionName(offlineRegion.getMetadata());
        holder.tvItemName.setText(offlineMapName);
        holder.tvItemDeleteButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by touching outside it. The cancel button does
                // nothing, so the region is kept.
                DialogUtils.createDialogForPortraitOutSideNotCancel(context, "确定将'" + offlineMapName + "'删除吗?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        offlineRegion.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                ToastUtils.showShort("删除成功！");
                                // The listener must be set before a delete succeeds, since it is
                                // called without a null check.
                                onItemDeleteListener.onDelete();
                            }

                            @Override
                            public void onError(String error) {
                                // On failure the error is only logged: no toast, no callback, and
                                // the row stays.
                                Log.e("OfflineMapAdapter", "onError: " + error);
                            }
                        });
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters here, there is no null check, so a null list is not accepted.
        return regionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName;
        TextView tvItemDeleteButt;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tv_item_offline_map_name);
            tvItemDeleteButt = itemView.findViewById(R.id.tv_item_offline_map_delete_butt);
        }
    }

    public interface OnItemDeleteListener {
        void onDelete();
    }


    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }
}
