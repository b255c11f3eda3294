/*
 * Lists team-work task areas, each with a number, a name and a map switch, and keeps checked state
 * in mIsSelectedMap keyed by area ID so recycled rows rebind correctly. A toggle first updates the
 * map and then reports the bean to the listener. IFCUSTOM decides the route: "1" means a custom
 * area and any other value a national one. National toggles also pass the full list of selected
 * beans, which getCurrentAllSelectTaskAreaBeanList rebuilds from the map and the shown data.
 * setList clears every selection and selectAllTeamWorkTaskAreaAndRefreshSwitchButtonUi checks
 * every row; neither sends listener callbacks.
 */
package com.bratanix.snmapapp.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkMemberProjectDetailInfoBean;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapShowLayerTeamWorkTaskAreaAdapter extends BaseQuickAdapter<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Contains only checked areas; unchecking removes the key instead of storing false.
     */
    private Map<String, Boolean> mIsSelectedMap = new HashMap<>();

    private OnTeamWorkTaskAreaChangeListener mOnTeamWorkTaskAreaChangeListener;

    public void setOnTeamWorkTaskAreaChangeListener(OnTeamWorkTaskAreaChangeListener onTeamWorkTaskAreaChangeListener) {
        mOnTeamWorkTaskAreaChangeListener = onTeamWorkTaskAreaChangeListener;
    }

    public MapShowLayerTeamWorkTaskAreaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void setList(Collection<? extends GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> list) {
        //重新设置列表时清除之前的选中状态
        mIsSelectedMap.clear();
        // Clearing before the new data is bound makes every row show unchecked; the listener is
        // not told that previously checked areas went off.
        super.setList(list);

    }

    /**
     * Walks the map's keys, so the result follows HashMap iteration order rather than list order.
     * Each ID is resolved against the current data, and an ID whose bean is no longer shown is
     * left out. With nothing checked it returns an empty list, not null.
     */
    public List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> getCurrentAllSelectTaskAreaBeanList() {
        List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> currentAllSelectTaskAreaBeanList = new ArrayList<>();

        for (String teamWorkTaskAreaId : mIsSelectedMap.keySet()) {
            Boolean isSelected = mIsSelectedMap.get(teamWorkTaskAreaId);
            if (isSelected != null && isSelected) {
                GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean = findTaskAreaBeanFromCurrentShowListById(teamWorkTaskAreaId);
                if (teamWorkTaskAreaBean != null) {
                    currentAllSelectTaskAreaBeanList.add(teamWorkTaskAreaBean);
                }
            }
        }

        return currentAllSelectTaskAreaBeanList;
    }

    /**
     * Scans the shown data in order and returns the first bean whose ID equals the given one, or
     * null when none does.
     */
    private GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean findTaskAreaBeanFromCurrentShowListById(String teamWorkTaskAreaId) {
        List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> data = getData();
        for (GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean aTeamWorkTaskAreaBean : data) {
            if (aTeamWorkTaskAreaBean.getID().equals(teamWorkTaskAreaId)) {
                return aTeamWorkTaskAreaBean;
            }
        }
        return null;
    }

    public void selectAllTeamWorkTaskAreaAndRefreshSwitchButtonUi() {
        // The map is rebuilt from the current data, so only IDs present in the list end up
        // selected.
        mIsSelectedMap.clear();

        List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> data = getData();
        for (GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean aTeamWorkTaskAreaBean : data) {
            String aTeamWorkTaskAreaId = aTeamWorkTaskAreaBean.getID();
            mIsSelectedMap.put(aTeamWorkTaskAreaId, true);
        }

        // Rebinding checks every switch, but convert detaches the listener before setChecked, so
        // this calls neither onCheckedChanged nor any OnTeamWorkTaskAreaChangeListener method.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean item) {
        String taskAreaId = item.getID();
        holder.setText(R.id.tv_show_index_position, String.valueOf(getData().indexOf(item) + 1));
        holder.setText(R.id.tv_map_control_layer_name, item.getNAME());
        SwitchButton switchButton = holder.getView(R.id.switch_is_select_this_map_layer);
        // Detaching first keeps setChecked during binding from firing onCheckedChanged, which
        // would otherwise change the map and call the listener for a row that is only being
        // redrawn.
        switchButton.setOnCheckedChangeListener(null);//防止重复回调
        Boolean aBoolean = mIsSelectedMap.get(taskAreaId);
        switchButton.setChecked(aBoolean != null && aBoolean.booleanValue());//防止空指针
        switchButton.setTag(item);
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_is_select_this_map_layer://是否在地图上选中
                GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean item = (GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean) buttonView.getTag();
                String teamWorkTaskAreaId = item.getID();
                String ifCustom = item.getIFCUSTOM();

                // Both branches change mIsSelectedMap before calling the listener, so the list
                // passed to onChangeNationalTaskAreaLayerBean already includes a just-checked area
                // and excludes a just-unchecked one; it also contains checked custom areas.
                if (isChecked) {
                    //添加到地图上显示
                    mIsSelectedMap.put(teamWorkTaskAreaId, true);

                    if (mOnTeamWorkTaskAreaChangeListener != null) {
                        // Only the exact string "1" counts as custom; null, empty or "0" go to the
                        // national callbacks, e.g. IFCUSTOM "0" calls
                        // onSelectNationalTaskAreaLayerBean and then
                        // onChangeNationalTaskAreaLayerBean with all selected areas.
                        if (!TextUtils.isEmpty(ifCustom) && ifCustom.equals("1")) {
                            mOnTeamWorkTaskAreaChangeListener.onSelectCustomTaskAreaLayerBean(item);
                        } else {
                            mOnTeamWorkTaskAreaChangeListener.onSelectNationalTaskAreaLayerBean(item);
                            mOnTeamWorkTaskAreaChangeListener.onChangeNationalTaskAreaLayerBean(getCurrentAllSelectTaskAreaBeanList());
                        }
                    }
                } else {
                    mIsSelectedMap.remove(teamWorkTaskAreaId);

                    if (mOnTeamWorkTaskAreaChangeListener != null) {
                        if (!TextUtils.isEmpty(ifCustom) && ifCustom.equals("1")) {
                            mOnTeamWorkTaskAreaChangeListener.onRemoveSelectCustomTaskAreaLayerBean(item);
                        } else {
                            //取消全国任务区图层
                            mOnTeamWorkTaskAreaChangeListener.onRemoveSelectNationalTaskAreaLayerBean(item);
                            mOnTeamWorkTaskAreaChangeListener.onChangeNationalTaskAreaLayerBean(getCurrentAllSelectTaskAreaBeanList());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Custom callbacks receive only the toggled bean; a national toggle calls its single-bean
     * method and then onChangeNationalTaskAreaLayerBean.
     */
    public interface OnTeamWorkTaskAreaChangeListener {
        void onSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onRemoveSelectCustomTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        void onRemoveSelectNationalTaskAreaLayerBean(GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean teamWorkTaskAreaBean);

        //全国任务区图层变化时回调，传入当前所有选中的任务区列表
        void onChangeNationalTaskAreaLayerBean(List<GetTeamWorkMemberProjectDetailInfoBean.TeamWorkTaskAreaBean> currentAllSelectTaskAreaBeanList);
    }

}
