/*
 * Backs an expandable list whose groups are friend groups and whose children are the friends in
 * each group. In normal mode, tapping a child row opens the friend's profile and its location icon
 * opens location sharing. In add-to-group mode the row shows a CheckBox instead, and taps only
 * toggle the friend's id in mSelectFriendUserIdCheckBoxMap. getCurrentSelectFriendList resolves
 * those ids back to FriendBean objects by searching the groups, and
 * initClearCurrentSelectFriendMap resets the selection. Group data arrives through
 * setFriendGroupBeanList, which runs the group-ordering helper before refreshing.
 */
package com.bratanix.snmapapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.ui.activity.FriendInfoActivity;
import com.bratanix.snmapapp.ui.activity.ShareLocationActivity;
import com.bratanix.snmapapp.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:    好友分组Adapter
 */
public class FriendGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced by reference in setFriendGroupBeanList; every position-based getter indexes
     * directly into it.
     */
    private List<FriendGroupBean> mFriendGroupBeanList = new ArrayList<>();
    /**
     * Used for Glide loads and as the launch context for the two activities opened from child
     * rows.
     */
    private Activity mActivity;

    //当前分组是否为选择好友加入的分组状态（在选择好友页面调用显示用）
    private boolean mIsCurrentGroupAddUserMode = false;
    //当前选中的好友CheckBox集合（多选，Key为好友ID，Value为好友是否被选中，被选中的话为true）
    private Map<String, Boolean> mSelectFriendUserIdCheckBoxMap = new HashMap<>();

    /**
     * The mode is only assigned here, so each adapter instance is either a picker or a normal
     * friend list for its whole lifetime.
     */
    public FriendGroupAdapter(Activity activity, boolean isGroupAddUserMode) {
        mActivity = activity;
        mIsCurrentGroupAddUserMode = isGroupAddUserMode;
    }

    /**
     * Shortcut for the normal, non-picker mode.
     */
    public FriendGroupAdapter(Activity activity) {
        this(activity, false);
    }

    /**
     * 初始化清除当前界面已选中的好友
     */
    public void initClearCurrentSelectFriendMap() {
        // Empties the selection and redraws, so every visible CheckBox becomes unchecked.
        mSelectFriendUserIdCheckBoxMap.clear();

        notifyDataSetChanged();
    }

    /**
     * 获取当前多选状态CheckBox下已选中的好友
     *
     * @return
     */
    public List<FriendBean> getCurrentSelectFriendList() {
        List<FriendBean> selectFriendBeanList = new ArrayList<>();

        // The keys are walked in HashMap iteration order, so the result does not follow the
        // on-screen order.
        Iterator iterator = mSelectFriendUserIdCheckBoxMap.keySet().iterator();
        while (iterator.hasNext()) {
            String entryKey = (String) iterator.next();    //好友用户Id
            Boolean entryValue = mSelectFriendUserIdCheckBoxMap.get(entryKey);    //是否被选中

            if (entryValue != null && entryValue) {
                // An id that no longer appears in any group is dropped from the result.
                FriendBean friendBean = findFriendBeanFromCurrentShowListById(entryKey);
                if (friendBean != null) {
                    // A bean already in the result, as judged by FriendBean's equals, is not added
                    // again.
                    if (!selectFriendBeanList.contains(friendBean)) {
                        selectFriendBeanList.add(friendBean);
                    }
                }
            }
        }

        return selectFriendBeanList;
    }

    /**
     * 通过好友用户Id在当前显示列表中找到对应的FriendBean，如果没找到，返回null
     *
     * @param friendUserId
     * @return
     */
    private FriendBean findFriendBeanFromCurrentShowListById(String friendUserId) {
        // Searches the groups in list order, then the friends within each group, and returns the
        // first match. A friend listed in several groups resolves to the instance in the earliest
        // of those groups.
        for (FriendGroupBean friendGroupBean : mFriendGroupBeanList) {
            for (FriendBean friendBean : friendGroupBean.friendBeanList) {
                String childFriendUserId = friendBean.friendId;
                // A friend with an empty id is never matched.
                if (!TextUtils.isEmpty(childFriendUserId) && childFriendUserId.equals(friendUserId)) {
                    return friendBean;
                }
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mFriendGroupBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the group's friendBeanList directly, as getChild and getChildView do, so each
        // group must carry a non-null list.
        return mFriendGroupBeanList.get(groupPosition).friendBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFriendGroupBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFriendGroupBeanList.get(groupPosition).friendBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are plain positions. Child ids restart at 0 in every group because only
        // childPosition is used.
        return groupPosition;
    }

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
        GroupViewHolder holder;
        // The holder is created once per inflated view and stored in its tag, then read back from
        // the tag when the view is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_parent,
                    parent, false);
            holder = new GroupViewHolder();

            holder.ivArrow = convertView.findViewById(R.id.iv_arrow);
            holder.tvParentName = convertView.findViewById(R.id.tv_parent_name);
            holder.tvChildSize = convertView.findViewById(R.id.tv_child_size);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(groupPosition);
        //设置父列表名称
        holder.tvParentName.setText(friendGroupBean.groupName);
        // The count shown is the full size of the child list; for example, a group with 3 friends
        // shows "(3)".
        int allSize = friendGroupBean.friendBeanList.size();
        //设置当前分组下好友大小
        holder.tvChildSize.setText("(" + String.valueOf(allSize) + ")");

        //设置当前父分组点击展开收起时，三角箭头的图片设置
        if (isExpanded) {
            //展开状态，箭头图片向下
            holder.ivArrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),
                    R.drawable.ic_arrow_down2));
        } else {
            //收起状态，箭头图片向右
            holder.ivArrow.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),
                    R.drawable.ic_arrow_right2));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_group,
                    parent, false);
            holder = new ChildViewHolder();

            holder.ivFriendHeadImg = convertView.findViewById(R.id.iv_friend_head_img);
            holder.tvFriendRemarks = convertView.findViewById(R.id.tv_friend_remarks);
            holder.ivFriendSex = convertView.findViewById(R.id.iv_friend_sex);
            holder.tvFriendName = convertView.findViewById(R.id.tv_friend_name);
            holder.ivLocation = convertView.findViewById(R.id.iv_location);
            holder.cbIsCheckThisFriendToGroup = convertView.findViewById(R.id.cb_is_check_this_friend_to_group);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        FriendGroupBean friendGroupBean = mFriendGroupBeanList.get(groupPosition);
        FriendBean friendBean = friendGroupBean.friendBeanList.get(childPosition);
        //好友头像
        GlideApp.with(mActivity).load(friendBean.friendHeadImg).error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img).into(holder.ivFriendHeadImg);
        //好友备注名
        String friendRemarks = !StringUtil.isEmpty(friendBean.friendRemarks) ?
                friendBean.friendRemarks : friendBean.friendName;
        // The remark is shown when it is non-empty; otherwise this line repeats the nickname shown
        // below.
        holder.tvFriendRemarks.setText(friendRemarks);
        //好友性别
        if (friendBean.friendSex.equals("1")) {
            // Only the exact string "1" gives the male icon, and any other value gives the female
            // icon.
            holder.ivFriendSex.setImageResource(R.drawable.ic_male);
        } else {
            holder.ivFriendSex.setImageResource(R.drawable.ic_female);
        }
        //好友昵称
        holder.tvFriendName.setText(friendBean.friendName);

        if (mIsCurrentGroupAddUserMode) {
            /**
             * 选择好友进入群组模式
             */

            holder.ivLocation.setVisibility(View.GONE);
            holder.cbIsCheckThisFriendToGroup.setVisibility(View.VISIBLE);

            // Click listeners are cleared, so the row opens no activity in picker mode.
            holder.ivLocation.setOnClickListener(null);
            convertView.setOnClickListener(null);

            String friendUserId = friendBean.friendId;

            //初始化是否选中
            holder.cbIsCheckThisFriendToGroup.setOnCheckedChangeListener(null);
            // The checked state is restored only after the old listener is removed. A reused
            // view's previous lambda holds another friend's id and would otherwise add or remove
            // that id here.
            holder.cbIsCheckThisFriendToGroup.setChecked(mSelectFriendUserIdCheckBoxMap.containsKey(friendUserId));

            //选择好友多选事件
            holder.cbIsCheckThisFriendToGroup.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The lambda captures this row's friendUserId, so each toggle updates only the
                // friend bound to this row.
                if (isChecked) {
                    //若为true，则添加这个好友用户Id
                    mSelectFriendUserIdCheckBoxMap.put(friendUserId, true);
                } else {
                    //若为false，则移除这个选择好友用户Id
                    mSelectFriendUserIdCheckBoxMap.remove(friendUserId);
                }
            });
        } else {
            // Both click lambdas capture this bind's friendBean and group, so a reused view always
            // opens the friend it currently shows.
            holder.ivLocation.setVisibility(View.VISIBLE);
            holder.cbIsCheckThisFriendToGroup.setVisibility(View.GONE);

            //查看好友位置信息
            holder.ivLocation.setOnClickListener(view -> ShareLocationActivity.startActivity(mActivity, friendBean));
            //进入好友信息主页
            convertView.setOnClickListener(view -> FriendInfoActivity.startActivity(mActivity, friendBean, friendGroupBean));
        }

        return convertView;
    }

    /**
     * ChildViewHolder类：用于提高ListView效率
     */
    static class ChildViewHolder {
        private CircleImageView ivFriendHeadImg;
        private TextView tvFriendRemarks;
        private ImageView ivFriendSex;
        private TextView tvFriendName;
        private ImageView ivLocation;

        //群组添加好友UI部分
        private CheckBox cbIsCheckThisFriendToGroup;
    }

    /**
     * GroupViewHolder类：用于提高ListView效率
     */
    static class GroupViewHolder {
        private ImageView ivArrow;
        private TextView tvParentName;
        private TextView tvChildSize;
    }

    /**
     * Returning true lets the ExpandableListView select and click child rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 设置分组好友数据（刷新列表）
     *
     * @param friendGroupBeanList
     */
    public void setFriendGroupBeanList(List<FriendGroupBean> friendGroupBeanList) {
        // The list is stored by reference and passed to the ordering helper before the refresh, so
        // the first redraw uses the order the helper leaves.
        this.mFriendGroupBeanList = friendGroupBeanList;

        //按照：默认分组 -> 按照字典顺序进行排序 进行分组排列
        FriendGroupBean.orderByIsDefaultAndLetterOfGroupName(this.mFriendGroupBeanList);

        notifyDataSetChanged();
    }

}
