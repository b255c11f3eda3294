/*
 * Lists projects in a pop-up picker, giving the first and last rows rounded top and bottom
 * backgrounds. The row whose ID matches the selected project ID gets a check icon at the end of
 * its text.
 */
package com.bratanix.snmapapp.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;

import java.util.List;

/**
 * 功能描述：任务管理——我的项目界面，选择或切换项目时，弹出列表框的adapter
 */
public class SelectAndChangeProjectAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {

    private String mSelectProjectId;

    /**
     * Redraws all rows so the mark moves from the old project to the new one; passing null or an
     * empty ID clears every mark.
     */
    public void setSelectProjectIdAndRefreshUI(String projectId) {
        mSelectProjectId = projectId;
        notifyDataSetChanged();
    }

    public SelectAndChangeProjectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectBean model) {

        String projectName = model.getPROJECTNAME();
        String projectId = model.getID();
        holder.setText(R.id.tv_select_project_option, projectName);
        List<ProjectBean> data = getData();
        // indexOf locates the row using equals, so the first equal element decides the index; with
        // three projects, index 0 gets the top rounded background, 1 the center one and 2 the
        // bottom one.
        int index = data.indexOf(model);
        // A lone project uses the center background rather than a top or bottom one.
        if (data.size() == 1) {
            holder.setBackgroundResource(R.id.tv_select_project_option, R.drawable.selector_layout_center_pressed_gray);
        } else {
            if (index == 0) {
                holder.setBackgroundResource(R.id.tv_select_project_option, R.drawable.selector_layout_top_circle_corner_pressed_gray);
            } else if (index == data.size() - 1) {
                holder.setBackgroundResource(R.id.tv_select_project_option, R.drawable.selector_layout_bottom_circle_corner_pressed_gray);
            } else {
                holder.setBackgroundResource(R.id.tv_select_project_option, R.drawable.selector_layout_center_pressed_gray);
            }
        }
        TextView textView = holder.getView(R.id.tv_select_project_option);
        // The else branch removes the mark because recycled holders may still carry it from an
        // earlier row.
        if (!TextUtils.isEmpty(mSelectProjectId) && projectId.equals(mSelectProjectId)) {
            setTextViewDrawableEndSelected(textView);
        } else {
            hideTextViewDrawableEndTag(textView);
        }
    }

    private void hideTextViewDrawableEndTag(TextView textView) {
        if (textView != null) {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void setTextViewDrawableEndSelected(TextView textView) {
        if (textView != null) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_has_selected_this_item);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first; otherwise the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
