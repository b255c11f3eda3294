/*
 * Lists shared team-work map layers, each with a number, a name and a switch that shows the layer
 * on the map. Switch state lives in mIsSelectedMap, keyed by layer ID, and every bind restores
 * recycled rows from it. A toggle reports the bean to the listener and then records or drops its
 * ID. setList resets all switches to off.
 */
package com.bratanix.snmapapp.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MapShowLayerTeamWorkShareMapLayerAdapter extends BaseQuickAdapter<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Holds only checked layers: checking stores true and unchecking removes the key, so a missing
     * ID reads as off.
     */
    private Map<String, Boolean> mIsSelectedMap = new HashMap<>();

    private OnTeamWorkShareMapLayerChangeListener mOnTeamWorkShareMapLayerChangeListener;

    public void setOnTeamWorkShareMapLayerChangeListener(OnTeamWorkShareMapLayerChangeListener onTeamWorkShareMapLayerChangeListener) {
        mOnTeamWorkShareMapLayerChangeListener = onTeamWorkShareMapLayerChangeListener;
    }

    public MapShowLayerTeamWorkShareMapLayerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setList(Collection<? extends GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean> list) {
        //重新设置列表时清除之前的选中状态
        mIsSelectedMap.clear();
        // Clearing first makes the new rows bind unchecked; the listener gets no remove callback
        // for layers that were on.
        super.setList(list);
    }

    @Override
    protected void convert(BaseViewHolder holder, GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean item) {
        String teamWorkShareMapLayerId = item.getID();
        // Numbering is one-based, e.g. the first item in the data shows "1".
        holder.setText(R.id.tv_show_index_position, String.valueOf(getData().indexOf(item) + 1));
        holder.setText(R.id.tv_map_control_layer_name, item.getMAPNAME());
        SwitchButton switchButton = holder.getView(R.id.switch_is_select_this_map_layer);
        // Without detaching, setChecked during binding would fire onCheckedChanged and report a
        // select or remove for a row that is only being redrawn.
        switchButton.setOnCheckedChangeListener(null);//防止重复回调
        Boolean aBoolean = mIsSelectedMap.get(teamWorkShareMapLayerId);
        switchButton.setChecked(aBoolean != null && aBoolean.booleanValue());//防止空指针
        // The tag carries the bean because this one listener serves every row and reads the item
        // back from the switch that changed.
        switchButton.setTag(item);
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_is_select_this_map_layer://是否在地图上选中
                GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean item = (GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean) buttonView.getTag();
                String teamWorkShareMapLayerId = item.getID();
                // In both branches the listener runs before mIsSelectedMap is updated, so during
                // the callback the map still holds the state from before this toggle.
                if (isChecked) {
                    //添加到地图上显示
                    if (mOnTeamWorkShareMapLayerChangeListener != null) {
                        mOnTeamWorkShareMapLayerChangeListener.onLayerBeanSelect(item);
                    }
                    mIsSelectedMap.put(teamWorkShareMapLayerId, true);
                } else {
                    if (mOnTeamWorkShareMapLayerChangeListener != null) {
                        mOnTeamWorkShareMapLayerChangeListener.onLayerBeanRemoveSelect(item);
                    }
                    mIsSelectedMap.remove(teamWorkShareMapLayerId);
                }
                break;
            default:
                break;
        }
    }

    public interface OnTeamWorkShareMapLayerChangeListener {
        void onLayerBeanSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean layerBean);
        void onLayerBeanRemoveSelect(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkShareMapLayerBean layerBean);
    }

}
