/*
 * Binds rows of system map layers, each showing its one-based position, its name and one toggle: a
 * checkbox in checkbox mode, otherwise a SwitchButton. Checkbox state is kept in one id map that
 * callers can seed with setListHasSelectBeanIdListAndRefreshCheckBoxUi and read back as beans or
 * ids. Switch state is kept in a separate map, and each switch change is also reported through the
 * optional listener. Rows whose id is in the list given to
 * setMapHasOpenedBeanIdListToHideCheckBoxAndSwitchUi have both toggles hidden, whatever the mode.
 */
package com.bratanix.snmapapp.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.SystemMapLayerBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图层管理对话框 - 地图图层信息列表 的适配器
 */
public class SystemMapLayerControlInfoAdapter extends BaseQuickAdapter<SystemMapLayerBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {
    //当前是否显示多选框状态切换
    private boolean mIsCurrentShowCheckBoxMode;
    //多选框已选择的地图图层信息（如果mIsCurrentShowCheckBoxMode是true的话，这个数据就有意义。否知这个map没有任何意义）
    //map中存地图图层信息Bean的ID
    private Map<String, Boolean> mIsSelectedMapForCheckBox = new HashMap<>();
    //switch已选择的地图图层信息(如果mIsCurrentShowCheckBoxMode是false的话，这个数据就有意义。否知这个map没有任何意义)
    //map中存地图图层信息Bean的ID
    private Map<String, Boolean> mIsSelectedMapForSwitch = new HashMap<>();

    //事件监听
    public interface OnMapLayerSelectCheckChangeListener {
        //选择地图切片
        void onMapTileSelect(SystemMapLayerBean systemMapLayerBean);

        //移除选择地图切片
        void onMapTileRemoveSelect(SystemMapLayerBean systemMapLayerBean);
    }

    /**
     * Optional; when it is null, switch changes are only recorded in the switch map.
     */
    private OnMapLayerSelectCheckChangeListener mOnMapLayerSelectCheckChangeListener;

    public void setOnMapLayerSelectCheckChangeListener(OnMapLayerSelectCheckChangeListener onMapLayerSelectCheckChangeListener) {
        this.mOnMapLayerSelectCheckChangeListener = onMapLayerSelectCheckChangeListener;
    }

    //构造器
    public SystemMapLayerControlInfoAdapter(int layoutResId, boolean isCurrentShowCheckBoxMode) {
        super(layoutResId);
        this.mIsCurrentShowCheckBoxMode = isCurrentShowCheckBoxMode;
        this.mIsSelectedMapForCheckBox.clear();
    }

    //已经显示在地图中映射的地图图层id，对应的bean需要需要在列表中屏蔽操作按钮
    private List<String> mMapHasOpenedBeanIdToHideCheckBoxList = new ArrayList<>();

    /**
     * A null list becomes an empty one, which hides no toggles. The list object itself is stored,
     * and a full refresh applies the hiding to visible rows.
     */
    public void setMapHasOpenedBeanIdListToHideCheckBoxAndSwitchUi(List<String> mapHasOpenedBeanIdToHideCheckBoxList) {
        if (mapHasOpenedBeanIdToHideCheckBoxList == null) {
            mapHasOpenedBeanIdToHideCheckBoxList = new ArrayList<>();
        }

        this.mMapHasOpenedBeanIdToHideCheckBoxList = mapHasOpenedBeanIdToHideCheckBoxList;
        this.notifyDataSetChanged();
    }

    /**
     * 外部调用这个方法通知列表中地图已经被用户或者系统默认选择，改变选择状态，重新刷新ui
     *
     * @param isHasSelectList 用户或者系统默认选择的地图图层bean id list
     */
    public void setListHasSelectBeanIdListAndRefreshCheckBoxUi(List<String> isHasSelectList) {
        if (isHasSelectList == null) {
            isHasSelectList = new ArrayList<>();
        }

        // Replaces the checkbox selection completely. Only the checkbox map is touched; the switch
        // map keeps its entries.
        this.mIsSelectedMapForCheckBox.clear();
        for (String has_select_id : isHasSelectList) {
            this.mIsSelectedMapForCheckBox.put(has_select_id, true);
        }

        this.notifyDataSetChanged();
    }

    /**
     * 获取当前CheckBox被全部选择的地图切片集合
     *
     * @return nonnull
     */
    public List<SystemMapLayerBean> getCurrentCheckBoxSelectMapTileBeanList() {
        // Entries whose bean is no longer in the adapter data are skipped. The order follows the
        // HashMap keys, not the rows.
        Set<String> keySet = this.mIsSelectedMapForCheckBox.keySet();
        List<SystemMapLayerBean> resultList = new ArrayList<>();
        for (String select_id : keySet) {
            Boolean is_selected = this.mIsSelectedMapForCheckBox.get(select_id);
            if (is_selected == null || !is_selected) {
                continue;
            }

            //查找这个bean
            SystemMapLayerBean systemMapLayerBean = findMapTileBeanById(select_id);
            if (systemMapLayerBean != null) {
                resultList.add(systemMapLayerBean);
            }
        }

        return resultList;
    }

    /**
     * 获取当前CheckBox被全部选择的地图图层bean id list
     *
     * @return never null
     */
    public ArrayList<String> getCurrentCheckBoxSelectSystemLayerBeanRecordIdList() {
        // Unlike the bean list above, ids are returned even when no row in the current data has
        // them.
        Set<String> keySet = this.mIsSelectedMapForCheckBox.keySet();
        ArrayList<String> resultList = new ArrayList<>();
        for (String select_id : keySet) {
            Boolean is_selected = this.mIsSelectedMapForCheckBox.get(select_id);
            if (is_selected == null || !is_selected) {
                continue;
            }

            resultList.add(select_id);
        }

        return resultList;
    }

    /**
     * Returns the ids whose switch is on. The switch map is filled only by onCheckedChanged,
     * because no method here seeds it.
     */
    public ArrayList<String> getCurrentSwitchButtonSelectSystemLayerBeanRecordIdList() {
        Set<String> keySet = this.mIsSelectedMapForSwitch.keySet();
        ArrayList<String> resultList = new ArrayList<>();
        for (String select_id : keySet) {
            Boolean is_selected = this.mIsSelectedMapForSwitch.get(select_id);
            if (is_selected == null || !is_selected) {
                continue;
            }

            resultList.add(select_id);
        }

        return resultList;
    }

    /**
     * 通过地图图层信息bean id查询到这个bean
     *
     * @param systemMapLayerBeanId system map layer record id
     * @return can be null
     */
    private SystemMapLayerBean findMapTileBeanById(String systemMapLayerBeanId) {
        List<SystemMapLayerBean> data = this.getData();
        for (SystemMapLayerBean systemMapLayerBean : data) {
            if (systemMapLayerBean.getID().equals(systemMapLayerBeanId)) {
                return systemMapLayerBean;
            }
        }

        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMapLayerBean item) {
        //赋值当前条目
        String currentMapTileBeanId = item.getID();

        //序号
        int currentPosition = this.getData().indexOf(item);
        // indexOf scans the data with equals on every bind. The shown number is the index plus
        // one, so the first item shows "1".
        helper.setText(R.id.tv_show_index_position, String.valueOf(currentPosition + 1));

        //名字
        helper.setText(R.id.tv_map_control_layer_name, item.getNAME());

        //显示哪个操作按钮
        if (this.mIsCurrentShowCheckBoxMode) {
            //显示CheckBox
            //显示CB
            helper.setGone(R.id.cb_is_select_this_system_map_layer_to_add_to_list, false);
            //隐藏Switch
            helper.setGone(R.id.switch_is_select_this_map_layer, true);

            // The listener is removed before setChecked and attached again after setTag, so
            // restoring the state of a recycled row does not count as a user change.
            CheckBox cb_is_select_this_system_map_layer_to_add_to_list = helper.getView(R.id.cb_is_select_this_system_map_layer_to_add_to_list);
            //解除CB监听
            cb_is_select_this_system_map_layer_to_add_to_list.setOnCheckedChangeListener(null);
            //添加CB选择状态
            Boolean is_selected_for_checkBox = this.mIsSelectedMapForCheckBox.get(currentMapTileBeanId);
            // An id missing from the map reads as unchecked.
            cb_is_select_this_system_map_layer_to_add_to_list.setChecked(is_selected_for_checkBox != null && is_selected_for_checkBox);
            //关联countyBeanInfo到CB
            cb_is_select_this_system_map_layer_to_add_to_list.setTag(item);
            //添加CB监听
            cb_is_select_this_system_map_layer_to_add_to_list.setOnCheckedChangeListener(this);
        } else {
            //显示Switch
            //隐藏CB
            helper.setGone(R.id.cb_is_select_this_system_map_layer_to_add_to_list, true);
            //显示Switch
            helper.setGone(R.id.switch_is_select_this_map_layer, false);

            // Without removing the listener first, setChecked on a rebind would call
            // onCheckedChanged. That would report a select or remove to the listener that the user
            // never made.
            SwitchButton switch_is_select_this_map_layer = helper.getView(R.id.switch_is_select_this_map_layer);
            //解除switch监听
            switch_is_select_this_map_layer.setOnCheckedChangeListener(null);
            //添加switch选择状态
            Boolean is_selected_for_switch = this.mIsSelectedMapForSwitch.get(currentMapTileBeanId);
            switch_is_select_this_map_layer.setChecked(is_selected_for_switch != null && is_selected_for_switch);
            //关联countyBeanInfo到switch
            switch_is_select_this_map_layer.setTag(item);
            //添加switch监听
            switch_is_select_this_map_layer.setOnCheckedChangeListener(this);
        }

        //对需要屏蔽ui中checkBox的bean进行处理
        if (this.mMapHasOpenedBeanIdToHideCheckBoxList != null && this.mMapHasOpenedBeanIdToHideCheckBoxList.contains(currentMapTileBeanId)) {
            //隐藏CB
            helper.setGone(R.id.cb_is_select_this_system_map_layer_to_add_to_list, true);
            //隐藏Switch
            helper.setGone(R.id.switch_is_select_this_map_layer, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both toggles, telling them apart by view id; the bean always comes
        // from the tag set in convert.
        int id = buttonView.getId();

        switch (id) {
            case R.id.cb_is_select_this_system_map_layer_to_add_to_list:
                SystemMapLayerBean countyBeanInfo = (SystemMapLayerBean) buttonView.getTag();
                // Checkbox changes only update the checkbox map; the listener is not told about
                // them.
                if (isChecked) {
                    this.mIsSelectedMapForCheckBox.put(countyBeanInfo.getID(), true);
                } else {
                    this.mIsSelectedMapForCheckBox.remove(countyBeanInfo.getID());
                }

                break;

            case R.id.switch_is_select_this_map_layer:
                SystemMapLayerBean tag = (SystemMapLayerBean) buttonView.getTag();
                // The listener is called before the map changes. Inside onMapTileSelect the switch
                // id list does not yet contain this layer, and inside onMapTileRemoveSelect it
                // still does.
                if (isChecked) {
                    //设置监听，让dialog做出响应
                    if (this.mOnMapLayerSelectCheckChangeListener != null) {
                        this.mOnMapLayerSelectCheckChangeListener.onMapTileSelect(tag);
                    }

                    this.mIsSelectedMapForSwitch.put(tag.getID(), true);
                } else {
                    //设置监听，让dialog做出响应
                    if (this.mOnMapLayerSelectCheckChangeListener != null) {
                        this.mOnMapLayerSelectCheckChangeListener.onMapTileRemoveSelect(tag);
                    }

                    // The id is removed rather than set to false, matching how the id getters skip
                    // absent and false entries alike.
                    this.mIsSelectedMapForSwitch.remove(tag.getID());
                }

                break;

        }
    }

}
