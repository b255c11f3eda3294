/*
 * Binds custom map tile records (name and URL) into a list and, depending on a mode fixed at
 * construction, shows either a selection CheckBox or a remove icon on each row. In CheckBox mode
 * the checked ids live in mSelectCustomMapTileIdCheckBoxMap.
 * setGroupHasSelectMapTileLayerIdListAndRefreshUi seeds that map, onCheckedChanged updates it as
 * the user taps, and getCurrentSelectCustomMapTileBeanList turns the ids back into beans from the
 * adapter's current data. In remove-icon mode, setMapCurrentSelectTileBeanIdList supplies the ids
 * already open on the map, and convert hides the remove icon for those rows.
 */
package com.bratanix.snmapapp.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:    完整编辑信息地图瓦片列表
 */
public class CustomMapTileEditFullInfoAdapter extends BaseQuickAdapter<CustomMapTileBean, BaseViewHolder>
        implements CompoundButton.OnCheckedChangeListener {

    //当前是否显示CheckBox（多选）
    private boolean mIsCurrentShowCheckBoxMode = false;
    //当前地图已选中的自定义地图瓦片Id列表
    private ArrayList<String> mCurrentMapOpenedTileRecordIdList = new ArrayList<>();
    //当前选中的自定义地图瓦片CheckBox集合（多选，Key为自定义地图Id，Value为自定义地图是否被选中，被选中的话为true）
    private Map<String, Boolean> mSelectCustomMapTileIdCheckBoxMap = new HashMap<>();

    /**
     * The mode flag is only assigned here, so an adapter stays in CheckBox mode or in remove-icon
     * mode for its whole lifetime.
     */
    public CustomMapTileEditFullInfoAdapter(int layoutResId, boolean isMultiSelectMode) {
        super(layoutResId);

        this.mIsCurrentShowCheckBoxMode = isMultiSelectMode;
    }

    /**
     * 获取当前多选状态CheckBox下已选中的自定义瓦片地图图层Bean集合
     *
     * @return
     */
    public List<CustomMapTileBean> getCurrentSelectCustomMapTileBeanList() {
        List<CustomMapTileBean> customMapTileBeanList = new ArrayList<>();

        // The keys are walked in HashMap iteration order, so the returned list does not follow the
        // order of rows on screen.
        Iterator iterator = mSelectCustomMapTileIdCheckBoxMap.keySet().iterator();
        while (iterator.hasNext()) {
            String entryKey = (String) iterator.next();
            Boolean entryValue = mSelectCustomMapTileIdCheckBoxMap.get(entryKey);

            if (entryValue != null && entryValue) {
                // An id with no matching bean in the current data, for example a preselected layer
                // that is not in this list, is left out of the result.
                CustomMapTileBean customMapTileBean = findCustomMapTileBeanFromCurrentShowListById(entryKey);
                if (customMapTileBean != null) {
                    customMapTileBeanList.add(customMapTileBean);
                }
            }
        }

        return customMapTileBeanList;
    }

    /**
     * 通过自定义地图Id在当前显示列表中找到对应的CustomMapTileBean，如果没找到，返回null
     *
     * @param customMapTileId
     * @return
     */
    private CustomMapTileBean findCustomMapTileBeanFromCurrentShowListById(String customMapTileId) {
        List<CustomMapTileBean> customMapTileBeanList = getData();
        // Linear scan over getData() that returns the first bean whose ID equals the given id, or
        // null when none matches.
        for (CustomMapTileBean customMapTileBean : customMapTileBeanList) {
            if (customMapTileBean.getID().equals(customMapTileId)) {
                return customMapTileBean;
            }
        }

        return null;
    }

    /**
     * 设置列表展示分组当前已选中的地图瓦片图层Id集合，并刷新页面
     * 会清除之前的数据
     *
     * @param groupHasSelectMapTileLayerIdList
     */
    public void setGroupHasSelectMapTileLayerIdListAndRefreshUi(List<String> groupHasSelectMapTileLayerIdList) {
        // A null list is treated as empty, so passing null clears every selection.
        if (groupHasSelectMapTileLayerIdList == null) {
            groupHasSelectMapTileLayerIdList = new ArrayList<>();
        }

        // Clearing first makes this a replacement rather than a merge; duplicate ids in the input
        // collapse into a single key.
        mSelectCustomMapTileIdCheckBoxMap.clear();
        for (String groupHasSelectMapTileLayerId : groupHasSelectMapTileLayerIdList) {
            mSelectCustomMapTileIdCheckBoxMap.put(groupHasSelectMapTileLayerId, true);
        }

        notifyDataSetChanged();
    }

    /**
     * 设置当前地图已选中的自定义地图瓦片Id列表（刷新UI）
     *
     * @param currentSelectCustomMapTileIdList
     */
    public void setMapCurrentSelectTileBeanIdList(ArrayList<String> currentSelectCustomMapTileIdList) {
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // on the next redraw.
        this.mCurrentMapOpenedTileRecordIdList = currentSelectCustomMapTileIdList;
        if (this.mCurrentMapOpenedTileRecordIdList == null) {
            this.mCurrentMapOpenedTileRecordIdList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomMapTileBean item) {
        String customMapTileBeanId = item.getID();

        //禁止Item回收，否则出现数据混乱
        helper.setIsRecyclable(false);

        helper.setText(R.id.tv_custom_map_tile_name, item.getNAME());
        helper.setText(R.id.tv_custom_map_tile_url, item.getURL());

        //初始化多选StartUI
        CheckBox cbIsSelectThisMapTileLayer = helper.getView(R.id.cb_is_select_this_map_tile_layer);
        // In CheckBox mode the remove icon is always hidden, and a row is checked when its id is a
        // key of the selection map.
        if (mIsCurrentShowCheckBoxMode) {
            cbIsSelectThisMapTileLayer.setVisibility(View.VISIBLE);
            helper.setGone(R.id.iv_remove_this_tile, true);

            String customMapTileIndexRecordId = item.getID();

            cbIsSelectThisMapTileLayer.setChecked(mSelectCustomMapTileIdCheckBoxMap.containsKey(customMapTileIndexRecordId));
            cbIsSelectThisMapTileLayer.setOnCheckedChangeListener(null);
            // The tag must hold the row id before the listener is attached, because
            // onCheckedChanged reads the id back from the tag.
            cbIsSelectThisMapTileLayer.setTag(customMapTileIndexRecordId);
            cbIsSelectThisMapTileLayer.setOnCheckedChangeListener(CustomMapTileEditFullInfoAdapter.this);
        } else {
            // In remove-icon mode the icon is shown by default and then hidden for tiles that are
            // already open on the current map.
            cbIsSelectThisMapTileLayer.setVisibility(View.GONE);
            helper.setGone(R.id.iv_remove_this_tile, false);

            if (mCurrentMapOpenedTileRecordIdList.contains(customMapTileBeanId)) {
                helper.setGone(R.id.iv_remove_this_tile, true);
            }
        }
    }

    /**
     * 多选状态CheckBox选中改变事件
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkBoxId = buttonView.getId();
        // Only the row CheckBox id is handled. Checking stores the id with true and unchecking
        // removes the key, so the map ends up holding only selected ids.
        if (checkBoxId == R.id.cb_is_select_this_map_tile_layer) {
            //CheckBox的Tag设置为对应自定义地图的Id
            String customMapTileId = (String) buttonView.getTag();

            if (isChecked) {
                //若为true，则添加这个自定义地图Id
                mSelectCustomMapTileIdCheckBoxMap.put(customMapTileId, true);
            } else {
                //若为false，则移除这个自定义地图Id
                mSelectCustomMapTileIdCheckBoxMap.remove(customMapTileId);
            }
        }
    }

}
