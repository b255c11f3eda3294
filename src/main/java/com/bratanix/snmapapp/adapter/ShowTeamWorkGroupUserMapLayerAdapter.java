/*
 * Lists the user map layers of a team work group by map name, and each row has a remove icon that
 * is shown only while editing is allowed.
 */
package com.bratanix.snmapapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkGroupAllDetailInfoBean;

public class ShowTeamWorkGroupUserMapLayerAdapter extends BaseQuickAdapter<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap, BaseViewHolder> {

    /*当前是否可编辑*/
    private boolean mIsCurrentCanEdit = true;

    public ShowTeamWorkGroupUserMapLayerAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Editing starts out allowed; changing it rebinds every row so each remove icon follows the
     * new value at once.
     */
    public void setCurrentCanEditAndRefreshUI(boolean isCurrentCanEdit) {
        mIsCurrentCanEdit = isCurrentCanEdit;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GetTeamWorkGroupAllDetailInfoBean.UserProjectMap item) {
        helper.setText(R.id.tv_team_work_task_area_or_user_map_name, item.getMAPNAME());
        /*是否可以删除*/
        helper.setGone(R.id.iv_click_to_remove_team_work_task_area_or_user_map, !mIsCurrentCanEdit);
    }
}
