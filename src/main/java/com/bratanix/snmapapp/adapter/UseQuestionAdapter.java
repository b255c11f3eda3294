/*
 * Shows a question-and-answer list as an expandable list whose groups are tags and whose children
 * are QuestionBean entries with question and answer text. Group headers show tagName, the number
 * of questions in parentheses, and an arrow reflecting expansion. Views are reused through
 * convertView with holders kept in the view tag, and child rows carry no click handling of their
 * own. setUseQuestionBeanList replaces the data and refreshes every row.
 */
package com.bratanix.snmapapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.UseQuestionBean;

import java.util.ArrayList;
import java.util.List;

public class UseQuestionAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty so getGroupCount returns 0 before data is set; a null passed later would make
     * every count call throw.
     */
    private List<UseQuestionBean> mUseQuestionBeanList = new ArrayList<>();

    public void setUseQuestionBeanList(List<UseQuestionBean> useQuestionBeanList) {
        this.mUseQuestionBeanList = useQuestionBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mUseQuestionBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's questionBeanList must be non-null because size() is called on it directly.
        return mUseQuestionBeanList.get(groupPosition).questionBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mUseQuestionBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mUseQuestionBeanList.get(groupPosition).questionBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Holders are created and stored in the tag only for newly inflated views; reused views
        // read theirs back from the tag.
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

        UseQuestionBean useQuestionBean = mUseQuestionBeanList.get(groupPosition);

        groupViewHolder.tvParentName.setText(useQuestionBean.tagName);
        int countTotal = useQuestionBean.questionBeanList.size();
        // A tag with 5 questions shows "(5)".
        groupViewHolder.tvChildSize.setText("(" + String.valueOf(countTotal) + ")");

        // The arrow is set on every bind because a reused header may previously have shown the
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_use_question, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvQuestion = convertView.findViewById(R.id.tv_question);
            childViewHolder.tvAnswer = convertView.findViewById(R.id.tv_answer);
            childViewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(childViewHolder);

        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Question and answer are read from the same QuestionBean, so the pair shown in a row
        // always belongs together.
        List<UseQuestionBean.QuestionBean> childList = mUseQuestionBeanList.get(groupPosition).questionBeanList;
        final UseQuestionBean.QuestionBean questionBean = childList.get(childPosition);

        childViewHolder.tvQuestion.setText(questionBean.qusetion);
        childViewHolder.tvAnswer.setText(questionBean.answer);

        // The divider is hidden only under the last question of each group; with 2 questions,
        // index 1 hides it.
        if (childPosition == childList.size() - 1) {
            childViewHolder.divider.setVisibility(View.GONE);
        } else {
            childViewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView report child clicks to any child-click
        // listener set on it.
        return true;
    }

    /**
     * Static holders hold no reference to the adapter; each just caches the views of one header.
     */
    static class GroupViewHolder {
        private ImageView ivArrow;
        private TextView tvParentName;
        private TextView tvChildSize;
    }

    static class ChildViewHolder {
        private TextView tvQuestion;
        private TextView tvAnswer;
        private View divider;
    }
}
