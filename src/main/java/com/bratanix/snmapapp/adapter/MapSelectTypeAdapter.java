/*
 * Shows each map type with its title and image and frames the one row whose position matches the
 * stored index; setSelectMapTypePositionAndRefreshUI moves the frame by redrawing every row.
 */
package com.bratanix.snmapapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.MapSelectTypeBean;

import java.util.List;

public class MapSelectTypeAdapter extends BaseQuickAdapter<MapSelectTypeBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first map type is framed until another position is set.
     */
    private int mSelectMapTypePosition = 0;

    /**
     * 更改选中地图类型
     *
     * @param position 选中的位置
     */
    public void setSelectMapTypePositionAndRefreshUI(int position) {
        this.mSelectMapTypePosition = position;
        notifyDataSetChanged();
    }

    public MapSelectTypeAdapter(int layoutResId, List<MapSelectTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MapSelectTypeBean item) {
        holder.setText(R.id.tv_map_type_title, item.getMapTitle());
        holder.setImageResource(R.id.iv_map_type_img, item.getMapTypeResId());

        // indexOf returns the first element equal to item, and that index is compared with the
        // stored position.
        int position = getData().indexOf(item);

        //更新选中状态
        if (mSelectMapTypePosition == position) {
            holder.setGone(R.id.iv_map_type_has_select_frame, false);
        } else {
            holder.setGone(R.id.iv_map_type_has_select_frame, true);
        }

    }

}
