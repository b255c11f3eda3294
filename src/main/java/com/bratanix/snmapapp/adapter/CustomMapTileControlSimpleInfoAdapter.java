/*
 * Lists base map layers with an index, a name and a switch. The IDs of switched-on layers are kept
 * in a map keyed by layer ID. The adapter is its own checked-change listener. Turning a switch on
 * stores the ID and calls onMapTileSelect; turning it off removes the ID and calls
 * onMapTileRemoveSelect. Callers read the selection as beans or as IDs, and initAndClearAllSelect
 * turns every switch off without firing callbacks.
 */
package com.bratanix.snmapapp.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 底图选择控制描述信息适配器
 */
public class CustomMapTileControlSimpleInfoAdapter extends BaseQuickAdapter<CustomMapTileBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {
    private OnMapTileSelectCheckChangeListener mOnMapTileSelectCheckChangeListener;
    /**
     * Only true is ever stored, since unchecking removes the key, and a missing key reads as off.
     */
    private Map<String, Boolean> mIsSelectedMap = new HashMap<>();

    public CustomMapTileControlSimpleInfoAdapter(int layoutResId) {
        super(layoutResId);
        mIsSelectedMap.clear();
    }

    public void setOnMapTileSelectCheckChangeListener(OnMapTileSelectCheckChangeListener onMapTileSelectCheckChangeListener) {
        mOnMapTileSelectCheckChangeListener = onMapTileSelectCheckChangeListener;
    }

    /**
     * Redrawing sets each switch through setCheckedNoEvent, so no remove callbacks are sent.
     */
    public void initAndClearAllSelect() {
        mIsSelectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * The order follows HashMap iteration, not list order. IDs that match no bean in the current
     * data are left out.
     */
    public List<CustomMapTileBean> getCurrentSelectMapTileBeanList() {
        List<CustomMapTileBean> customMapTileBeanList = new ArrayList<>();
        for (String s : mIsSelectedMap.keySet()) {
            Boolean isSelected = mIsSelectedMap.get(s);
            if (isSelected != null && isSelected) {
                CustomMapTileBean customMapTileBean = findMapTileBeanById(s);
                if (customMapTileBean != null) {
                    customMapTileBeanList.add(customMapTileBean);
                }
            }
        }
        return customMapTileBeanList;
    }

    /**
     * Unlike the bean list, this returns IDs even when no current bean matches them.
     */
    public ArrayList<String> getCurrentSelectMapTileBeanRecordIdList() {
        ArrayList<String> recordIdList = new ArrayList<>();
        for (String s : mIsSelectedMap.keySet()) {
            Boolean isSelected = mIsSelectedMap.get(s);
            if (isSelected != null && isSelected) {
                recordIdList.add(s);
            }
        }
        return recordIdList;
    }

    private CustomMapTileBean findMapTileBeanById(String recordId) {
        for (CustomMapTileBean customMapTileBean : this.getData()) {
            // A linear scan in which the first bean with an equal ID wins.
            if (customMapTileBean.getID().equals(recordId)) return customMapTileBean;
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomMapTileBean item) {
        String recordId = item.getID();
        // 设置图层序号
        helper.setText(R.id.tv_show_index_position, String.valueOf(this.getData().indexOf(item) + 1));
        // 设置底图图层名称
        helper.setText(R.id.tv_map_control_layer_name, item.getNAME());
        SwitchButton switchButton = helper.getView(R.id.switch_is_select_this_map_layer);
        // The listener is removed before the state is set. A recycled switch taking this row's
        // state then sends no change event for the row it showed before.
        switchButton.setOnCheckedChangeListener(null);
        // 更新记录的底图选择状态
        Boolean isSelected = mIsSelectedMap.get(recordId);
        switchButton.setCheckedNoEvent(isSelected != null ? isSelected : false);
        // The tag ties the switch to the bean it was bound for, and onCheckedChanged reads it
        // back.
        switchButton.setTag(item);
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        // Only changes from the layer switch are handled; any other view id is ignored.
        if (viewId == R.id.switch_is_select_this_map_layer) {
            CustomMapTileBean selectedMapTileBean = (CustomMapTileBean) buttonView.getTag();
            if (isChecked) {
                mIsSelectedMap.put(selectedMapTileBean.getID(), isChecked);
                if (mOnMapTileSelectCheckChangeListener != null) {
                    mOnMapTileSelectCheckChangeListener.onMapTileSelect(selectedMapTileBean);
                }
            } else {
                mIsSelectedMap.remove(selectedMapTileBean.getID());
                if (mOnMapTileSelectCheckChangeListener != null) {
                    mOnMapTileSelectCheckChangeListener.onMapTileRemoveSelect(selectedMapTileBean);
                }
            }
        }
    }

    public interface OnMapTileSelectCheckChangeListener {
        void onMapTileSelect(CustomMapTileBean customMapTileBean);

        void onMapTileRemoveSelect(CustomMapTileBean customMapTileBean);
    }
}
