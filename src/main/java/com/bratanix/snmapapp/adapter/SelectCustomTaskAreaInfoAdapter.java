/*
 * Binds a list of custom task areas, each showing its name and, in edit mode, a checkbox plus
 * entries to edit the name, delete the area or edit its polygon. Selection is kept in a map keyed
 * by area ID rather than on the views, so it survives row recycling.
 * setHasSelectCustomTaskAreaIdListAndRefreshUi seeds the map, convert copies it onto each
 * checkbox, and onCheckedChanged updates it from user taps. getCurrentSelectCustomTaskAreaBeanList
 * turns the map back into beans by looking each ID up in the current data. Turning edit mode off
 * only hides the controls; the map keeps its entries.
 */
package com.bratanix.snmapapp.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.GetOrUploadCustomTaskAreaInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCustomTaskAreaInfoAdapter extends BaseQuickAdapter<GetOrUploadCustomTaskAreaInfoBean, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener {

    //是否为可编辑模式。如果当前为可编辑模式，则列表会显示checkbox以及编辑、删除入口，如果不是，则不显示
    private boolean mIsCurrentCanEdit;

    //用于存储用户当前选中的自定义的任务区域信息id，以checkbox当前选中状态为标准
    private Map<String, Boolean> mSelectCustomTaskAreaIdCheckBoxMap = new HashMap<>();

    public SelectCustomTaskAreaInfoAdapter(int layoutResId) {
        super(layoutResId);
        // Rows start in edit mode, so checkboxes are shown until
        // setCurrentCanEditAndRefreshUI(false) is called.
        mIsCurrentCanEdit = true;
    }

    /**
     * 用于设置当前处理的自定义任务区域列表是否为可编辑模式。如果为否，则会隐藏掉checkbox显示
     * @param isCanEdit 是否可编辑
     */
    public void setCurrentCanEditAndRefreshUI(boolean isCanEdit){
        mIsCurrentCanEdit = isCanEdit;
        // notifyDataSetChanged rebinds every visible row, so convert reapplies visibility for the
        // new mode; the selection map is not touched.
        notifyDataSetChanged();
    }

    /**
     * 获取当前用户勾选的自定义任务区域列表，只返回当前显示列表中能找到的项
     * @return 返回当前选择的自定义任务区域的JavaBean列表
     */
    public List<GetOrUploadCustomTaskAreaInfoBean> getCurrentSelectCustomTaskAreaBeanList() {
        List<GetOrUploadCustomTaskAreaInfoBean> data = new ArrayList<>();
        // The loop walks the map, so the result follows HashMap order rather than list order. IDs
        // no longer present in getData() are dropped from the result but stay in the map; for
        // example, a map holding a and b with data holding only b returns [b].
        for (String id :
                mSelectCustomTaskAreaIdCheckBoxMap.keySet()) {
            //如果map内存储的checkbox的选中状态为true的话，就代表我们需要它
            Boolean isCheck = mSelectCustomTaskAreaIdCheckBoxMap.get(id);
            if (isCheck != null && isCheck){
                //在这里，需要根据任务区域id从当前显示的任务区域列表中取出来bean对象
                GetOrUploadCustomTaskAreaInfoBean optionalBean = findTaskAreaBeanFromCurrentShowListById(id);
                if (optionalBean != null){
                    data.add(optionalBean);
                }
            }
        }
        return data;
    }

    /**
     * 根据自定义的任务区域信息id，从当前显示的自定义任务区域信息列表中查找出来指定的bean对象
     * @param taskAreaId 需要查找的自定义任务区域信息的id
     * @return 返回查找到的自定义任务区域信息的bean对象，找不到时返回null
     */
    private GetOrUploadCustomTaskAreaInfoBean findTaskAreaBeanFromCurrentShowListById(String taskAreaId) {
        // Linear scan of the adapter's current data that returns the first bean whose ID equals
        // the argument. The caller runs it once per selected ID, so the total cost is the selected
        // count times the list length.
        List<GetOrUploadCustomTaskAreaInfoBean> data = getData();
        for (GetOrUploadCustomTaskAreaInfoBean optionalBean :
                data) {
            if (optionalBean.getID().equals(taskAreaId)){
                return optionalBean;
            }
        }
        return null;
    }

    /**
     * 设置列表内已选择的自定义任务区域列表ID，会存到map里，并刷新界面
     * @param hasSelectTaskAreaIdList 已选择的自定义任务区域ID列表
     */
    public void setHasSelectCustomTaskAreaIdListAndRefreshUi(List<String> hasSelectTaskAreaIdList) {
        if (hasSelectTaskAreaIdList == null){
            hasSelectTaskAreaIdList = new ArrayList<>();
        }
        // Clearing first makes this a replacement, not a merge: IDs selected before but absent
        // from the new list become unchecked, and a null or empty list clears all selection.
        mSelectCustomTaskAreaIdCheckBoxMap.clear();
        for (String tempTaskAreaId :
                hasSelectTaskAreaIdList) {
            mSelectCustomTaskAreaIdCheckBoxMap.put(tempTaskAreaId,true);
        }
        //设置完之后就刷新界面，这样id在map中的任务区域，其checkbox就默认选中了
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GetOrUploadCustomTaskAreaInfoBean item) {
        //列表显示的是自定义的任务区域信息名称
        helper.setText(R.id.tv_item_custom_task_area_name, item.getAREANAME());
        CheckBox checkBoxCurrentSelectStatus = helper.getView(R.id.cb_is_check_this_custom_task_area);
        String currentTaskAreaId = item.getID();


        // Visibility is set in both branches on every bind because a recycled row may still carry
        // the state of the other mode.
        if(mIsCurrentCanEdit){
            checkBoxCurrentSelectStatus.setVisibility(View.VISIBLE);
            helper.setGone(R.id.ll_custom_task_area_click_to_edit_this_record_name,false);
            helper.setGone(R.id.ll_custom_task_area_click_to_delete,false);
            helper.setGone(R.id.ll_custom_task_area_click_to_edit_this_record_polygon_geom,false);

            //先把原有的OnCheckedChangeListener设置为null，避免设置tag和监听前触发回调
            checkBoxCurrentSelectStatus.setOnCheckedChangeListener(null);
            //如果自定义任务区域的id存在于map内就选中，否则不选中
            checkBoxCurrentSelectStatus.setChecked(mSelectCustomTaskAreaIdCheckBoxMap.containsKey(currentTaskAreaId));
            //设置当前checkbox的tag为当前自定义任务区域的id，这样就可以在select changed的时候，根据当前View取出来id，从而确定是哪条信息id
            checkBoxCurrentSelectStatus.setTag(currentTaskAreaId);
            //设置完参数之后，给当前checkbox设置onCheckedChangedListener，之前已经移除掉了。这里是把当前的adapter作为监听
            checkBoxCurrentSelectStatus.setOnCheckedChangeListener(this);
        }else{
            // In read-only mode the checkbox listener is left alone and the map is not changed, so
            // switching back to edit mode restores the earlier ticks.
            checkBoxCurrentSelectStatus.setVisibility(View.GONE);

            //如果当前列表不是可编辑的，就将对应的3个点击跳转事件隐藏了
            helper.setGone(R.id.ll_custom_task_area_click_to_edit_this_record_name,true);
            helper.setGone(R.id.ll_custom_task_area_click_to_delete,true);
            helper.setGone(R.id.ll_custom_task_area_click_to_edit_this_record_polygon_geom,true);
        }
    }

    /**
     * checkbox选中状态改变的监听回调。选中时把checkbox的tag（任务区域id）记入map，取消选中时从map中移除
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the task area checkbox ID is handled. The tag read here is the area ID that convert
        // attached before re-adding this listener, so the update lands on the row's current item
        // even after recycling.
        switch (buttonView.getId()) {
            case R.id.cb_is_check_this_custom_task_area:
                //如果当前的checkbox是选择自定义任务区域的checkbox，就在map里面记下以自定义任务区域的id和对应的checkbox的选择状态为真
                String taskAreaId = (String) buttonView.getTag();
                if (isChecked){
                    mSelectCustomTaskAreaIdCheckBoxMap.put(taskAreaId,true);
                }else{
                    mSelectCustomTaskAreaIdCheckBoxMap.remove(taskAreaId);
                }
                break;
        }
    }
}
