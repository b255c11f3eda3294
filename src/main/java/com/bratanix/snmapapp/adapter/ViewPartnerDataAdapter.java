/*
 * Binds a list of ViewPartnerDataBean rows for a BaseQuickAdapter list, where each row shows the
 * partner name, an update-time label and a show or hide icon. One record id is held as the
 * selected one. Setting it through setCurrentSelectShowRecordIdAndRefreshList redraws the rows, so
 * only rows whose id equals it get the show icon.
 */
package com.bratanix.snmapapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.jsonbean.ViewPartnerDataBean;

public class ViewPartnerDataAdapter extends BaseQuickAdapter<ViewPartnerDataBean, BaseViewHolder> {

    /**
     * Null or empty means no row is selected, so every row shows the hide icon.
     */
    private String mCurrentSelectShowRecordId;

    /**
     * 设置当前选择显示的 任务记录ID并刷新数据
     * @param currentSelectShowRecordId 当前选择显示的 任务记录ID
     */
    public void setCurrentSelectShowRecordIdAndRefreshList(String currentSelectShowRecordId) {
        this.mCurrentSelectShowRecordId = currentSelectShowRecordId;
        // Every row is redrawn because both the previously selected row and the new one need their
        // icon swapped.
        this.notifyDataSetChanged();
    }

    /**
     * 获取当前选择显示的 任务记录ID
     * @return 当前选择显示的 任务记录ID
     */
    public String getCurrentSelectShowRecordId(){
        return mCurrentSelectShowRecordId;
    }



    /**
     * layoutResId is the row layout, and the three view ids used in convert must exist in it.
     */
    public ViewPartnerDataAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewPartnerDataBean item) {

        helper.setText(R.id.tv_view_partner_data_partner_name, item.getPartnerName());
        // String concatenation turns a null update time into the text "null" after the label.
        helper.setText(R.id.tv_view_partner_data_update_time, "更新时间：" + item.getUpdateTime());
        String id = item.getId();
        // The check uses equals, so two rows with the same id would both show as selected.
        if (!TextUtils.isEmpty(mCurrentSelectShowRecordId) && mCurrentSelectShowRecordId.equals(id)) {
            helper.setImageResource(R.id.iv_hide_or_show_this_partner_data, R.drawable.ic_view_partner_data_show);
        } else {
            helper.setImageResource(R.id.iv_hide_or_show_this_partner_data, R.drawable.ic_view_partner_data_hide);
        }
    }
}
