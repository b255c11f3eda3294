/*
 * Shows the same help content as a two-level expandable list: each top-level UseHelpBean is a
 * group, and the entries of its children list are the rows under it. Group headers show the title,
 * the child count in parentheses, and a down or right arrow depending on whether the group is
 * expanded. Tapping a child rewrites its HTML and opens it in WebViewActivity in the same way as
 * the flat help list. Views are reused through convertView, with a holder object stored in each
 * view's tag.
 */
package com.bratanix.snmapapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.UseHelpBean;
import com.bratanix.snmapapp.ui.activity.WebViewActivity;
import com.bratanix.snmapapp.utils.DpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UseHelpAdapter2 extends BaseExpandableListAdapter {

    private Activity mActivity;

    private List<UseHelpBean> mUseHelpBeanList = new ArrayList<>();

    public UseHelpAdapter2(Activity activity) {
        this.mActivity = activity;
    }

    public void setUseHelpBeanList(List<UseHelpBean> useHelpBeanList) {
        this.mUseHelpBeanList = useHelpBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Counts call size() directly, so setUseHelpBeanList must not receive null and each
        // group's children must be non-null.
        return mUseHelpBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mUseHelpBeanList.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mUseHelpBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mUseHelpBeanList.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are the child's position within its group, so child 0 of every group has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Inflates and caches a holder only for a new view; a reused convertView already carries
        // its holder in the tag, so both layouts must be inflated only here.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_parent, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.ivArrow = convertView.findViewById(R.id.iv_arrow);
            groupViewHolder.tvParentName = convertView.findViewById(R.id.tv_parent_name);
            groupViewHolder.tvChildSize = convertView.findViewById(R.id.tv_child_size);
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        UseHelpBean useHelpBean = mUseHelpBeanList.get(groupPosition);
        // Padding of 16dp, converted to pixels by DpUtil, is applied on every bind, so a reused
        // view ends up with the same padding as a new one.
        int padding = DpUtil.dp2px(16, mActivity);
        convertView.setPadding(padding, padding, padding, padding);

        groupViewHolder.tvParentName.setText(useHelpBean.title);
        int countTotal = useHelpBean.children.size();
        // A group with 4 children shows "(4)"; an empty group shows "(0)".
        groupViewHolder.tvChildSize.setText("(" + String.valueOf(countTotal) + ")");

        // The arrow is set on every bind because a reused header may come from a group in the
        // opposite state.
        if (isExpanded) {
            groupViewHolder.ivArrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_arrow_down));

        } else {
            groupViewHolder.ivArrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_arrow_right));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_help2, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            childViewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        List<UseHelpBean> childList = mUseHelpBeanList.get(groupPosition).children;
        UseHelpBean useHelpBean = childList.get(childPosition);

        childViewHolder.tvTitle.setText(useHelpBean.title);

        // The divider is hidden under the last child of each group, computed from the group's list
        // size; with 3 children, only index 2 hides it.
        if (childPosition == childList.size() - 1) {
            childViewHolder.divider.setVisibility(View.GONE);
        } else {
            childViewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each bind so a reused row opens the child now shown in it,
        // not the one bound earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String html = useHelpBean.url.replace("<img src=\"/", String.format(Locale.TRADITIONAL_CHINESE, "<img src=\"%s/", com.bratanix.snmapapp.net.HttpHelper.STATIC_FILE_URL));
                html = "<div style=\"font-size:40px\">" + html + "</div>";
                WebViewActivity.startActivityWithH5Text(mActivity,  useHelpBean.title, html);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        private ImageView ivArrow;
        private TextView tvParentName;
        private TextView tvChildSize;
    }

    static class ChildViewHolder {
        private TextView tvTitle;
        private View divider;
    }
}
