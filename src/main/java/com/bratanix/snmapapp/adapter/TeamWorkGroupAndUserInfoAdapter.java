/*
 * Fills a two-level expandable list of team work groups. Each ShowTeamWorkGroupInfoBean is a
 * group, and the entries of its getUserDetailInfoList are its member rows. A group row shows its
 * name, plus an operations icon when the open project's IDENTITYSTATE is "1" and the group's
 * IFDEFAULT is not "1". A member row shows name, avatar, leader tag and self tag. Whether it also
 * shows the member's latest shape update time and a show/hide icon depends on a chain of rules:
 * the project role, a stored leader flag and the group's IFVISIBLEINGROUP. Taps are passed to one
 * OnTeamWorkGroupAndUserInfoDoFunctionListener.
 */
package com.bratanix.snmapapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ShowTeamWorkGroupInfoBean;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringAndListUtils;

import java.util.List;

public class TeamWorkGroupAndUserInfoAdapter extends BaseExpandableListAdapter {
    
    /**
     * Each group's user detail list must be non-null, because the child count and child lookups
     * read it directly.
     */
    private List<ShowTeamWorkGroupInfoBean> mTeamWorkGroupInfoBeanList;
    private Context mContext;
    private OnTeamWorkGroupAndUserInfoDoFunctionListener mOnTeamWorkGroupAndUserInfoDoFunctionListener;
    
    
    /**
     * The list passed in is used directly, and getCurrentDataList returns that same object.
     */
    public TeamWorkGroupAndUserInfoAdapter(Context context, List<ShowTeamWorkGroupInfoBean> teamWorkGroupInfoBeanList) {
        mContext=context;
        mTeamWorkGroupInfoBeanList=teamWorkGroupInfoBeanList;
    }

    public void setOnTeamWorkGroupAndUserInfoDoFunctionListener(OnTeamWorkGroupAndUserInfoDoFunctionListener onTeamWorkGroupAndUserInfoDoFunctionListener) {
        mOnTeamWorkGroupAndUserInfoDoFunctionListener = onTeamWorkGroupAndUserInfoDoFunctionListener;
    }

    /**
     * 替换数据并刷新UI
     */
    public void replaceDataAndRefreshUI(List<ShowTeamWorkGroupInfoBean> teamWorkGroupInfoBeanList){
        mTeamWorkGroupInfoBeanList=teamWorkGroupInfoBeanList;
        notifyDataSetChanged();
    }

    /**
     * 获取当前数据List
     */
    public List<ShowTeamWorkGroupInfoBean> getCurrentDataList(){
        return mTeamWorkGroupInfoBeanList;
    }

    @Override
    public int getGroupCount() {
        return mTeamWorkGroupInfoBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mTeamWorkGroupInfoBeanList.get(groupPosition).getUserDetailInfoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTeamWorkGroupInfoBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mTeamWorkGroupInfoBeanList.get(groupPosition).getUserDetailInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. For example, group 2, child 3 report ids 2 and 3.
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
        TeamWorkParentGroupViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Its looked-up views are
        // stored in the tag so that reuse skips findViewById.
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_work_parent_group,parent,false);
            viewHolder=new TeamWorkParentGroupViewHolder();
            viewHolder.tvParentGroupName=(TextView)convertView.findViewById(R.id.tv_parent_group_name);
            viewHolder.ivParentGroupClickToViewMoreOperation=(ImageView)convertView.findViewById(R.id.iv_parent_group_click_to_view_more_operation);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(TeamWorkParentGroupViewHolder)convertView.getTag();
        }
        
        ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean=mTeamWorkGroupInfoBeanList.get(groupPosition);
        
        viewHolder.tvParentGroupName.setText(showTeamWorkGroupInfoBean.getNAME());

        String ifDefault=showTeamWorkGroupInfoBean.getIFDEFAULT();
        // The emptiness check comes first, so a null or empty IFDEFAULT goes to the else branch. A
        // group whose IFDEFAULT is "1" never shows the operations icon.
        if(!TextUtils.isEmpty(ifDefault) && ifDefault.equals("1")){
            viewHolder.ivParentGroupClickToViewMoreOperation.setVisibility(View.GONE);
        }else {
            //当前是否是创建者
            ProjectBean currentProjectBean= SnMapApplication.getCurrentOpenProject();
            if(currentProjectBean!=null){
                String currentUserInProjectIdentityState=currentProjectBean.getIDENTITYSTATE();
                if(!TextUtils.isEmpty(currentUserInProjectIdentityState) && currentUserInProjectIdentityState.equals("1")){//是当前项目的创建人
                    //显示操作图标
                    viewHolder.ivParentGroupClickToViewMoreOperation.setVisibility(View.VISIBLE);
                    //图标点击监听
                    viewHolder.ivParentGroupClickToViewMoreOperation.setOnClickListener(v -> {
                        // If no listener is set, the tap is ignored. The lambda captures the group
                        // bean of this bind, so it passes the group now shown in the row.
                        if(mOnTeamWorkGroupAndUserInfoDoFunctionListener!=null){
                            mOnTeamWorkGroupAndUserInfoDoFunctionListener.onClickToShowGroupOperationPop(showTeamWorkGroupInfoBean);
                        }
                    });
                }else {
                    //隐藏操作图标
                    viewHolder.ivParentGroupClickToViewMoreOperation.setVisibility(View.GONE);
                }
            }
        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TeamWorkChildUserViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_work_child_user_info,parent,false);
            viewHolder=new TeamWorkChildUserViewHolder();
            viewHolder.tvChildUserName=(TextView)convertView.findViewById(R.id.tv_child_user_name);
            viewHolder.IvChildUserHeadImg=(ImageView)convertView.findViewById(R.id.iv_child_user_head_img);
            viewHolder.tvChildIsCurrentUserLeaderTagForShow=(TextView)convertView.findViewById(R.id.tv_child_is_current_user_leader_tag_for_show);
            viewHolder.tvChildIsMySelfTag=(TextView)convertView.findViewById(R.id.tv_child_is_myself_tag);
            viewHolder.tvChildRefreshPartnerDataTime=(TextView)convertView.findViewById(R.id.tv_child_partner_refresh_data_time);
            viewHolder.ivChildShowOrHideUserDataTag=(ImageView)convertView.findViewById(R.id.iv_child_show_or_hide_user_data_tag);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(TeamWorkChildUserViewHolder)convertView.getTag();
        }
        ShowTeamWorkGroupInfoBean showTeamWorkGroupInfoBean=mTeamWorkGroupInfoBeanList.get(groupPosition);
        ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean=showTeamWorkGroupInfoBean.getUserDetailInfoList().get(childPosition);
        
        viewHolder.tvChildUserName.setText(userInfoBean.getNAME());
        
        // Glide shows the default head image while loading and also when loading fails, so a
        // reused row shows it until this member's photo arrives.
        GlideApp.with(mContext)
                .load(userInfoBean.getPHOTOPATH())
                .placeholder(R.drawable.ic_default_head_img)
                .error(R.drawable.ic_default_head_img)
                .into(viewHolder.IvChildUserHeadImg);

        //移除监听
        convertView.setOnClickListener(null);
        // Both listeners are cleared at each bind because the view may come from a row that had
        // them. Only the branches that call showViewPartnerDataFunction set them again.
        convertView.setOnLongClickListener(null);

        String thisApplicationUserId=SpUtil.getUserId();
        String parentGroupIfVisibleInGroupState=showTeamWorkGroupInfoBean.getIFVISIBLEINGROUP();
        String currentGroupUserInfoId=userInfoBean.getUSERID();
        String currentGroupUserInfoIsLeader=userInfoBean.getIFLEADER();
        
        if(!TextUtils.isEmpty(currentGroupUserInfoIsLeader) && currentGroupUserInfoIsLeader.equals("1")){//是当前分组的负责人
            viewHolder.tvChildIsCurrentUserLeaderTagForShow.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvChildIsCurrentUserLeaderTagForShow.setVisibility(View.GONE);
        }

        // The equals call is made on SpUtil.getUserId, so that id must be non-null here.
        if(thisApplicationUserId.equals(currentGroupUserInfoId)){//是当前应用的使用者
            viewHolder.tvChildIsMySelfTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvChildIsMySelfTag.setVisibility(View.GONE);
        }

        //当前的项目对象
        ProjectBean projectBean= SnMapApplication.getCurrentOpenProject();
        // With no open project, none of the branches below run, and this bind sets neither the
        // time text nor the icon.
        if(projectBean!=null){
            //当前项目ID
            String currentProjectId=projectBean.getID();
            //判断当前用户在当前项目是不是创建人
            String currentUserInCurrentOpenProjectIsCreator=projectBean.getIDENTITYSTATE();
            // A creator sees data on every member row, their own included, with both tap and long
            // press. A non-creator gets nothing on their own row. On other members' rows, a
            // non-creator gets tap-only data when the stored leader flag is true or when the
            // group's IFVISIBLEINGROUP is "1"; otherwise the data is hidden.
            if(!TextUtils.isEmpty(currentUserInCurrentOpenProjectIsCreator) && currentUserInCurrentOpenProjectIsCreator.equals("1")){//是当前组的创建人，也就是创建项目的人
                //显示查看显示数据功能，需要长按，是显示的项目创建者
                showViewPartnerDataFunction(viewHolder,currentProjectId,convertView,userInfoBean,true);
            }else {//不是创建人
                if(thisApplicationUserId.equals(currentGroupUserInfoId)){//当前项是自己，不显示查看数据这个功能
                    //隐藏上传时间
                    viewHolder.tvChildRefreshPartnerDataTime.setVisibility(View.GONE);
                    //隐藏查看数据的状态
                    viewHolder.ivChildShowOrHideUserDataTag.setVisibility(View.GONE);
                }else {//非创建人
                    // The leader flag comes from SharedPreferences through SpUtil, with false as
                    // the default, and not from this group's member list. The same value therefore
                    // applies to every group shown.
                    boolean isCurrentUserInThisGroupIsLeader=SpUtil.getBoolean(SnMapApplication.getApplication(),"SP_FLAG_IS_CURRENT_USER_IS_LEADER_IN_GROUP",false);
                    if(isCurrentUserInThisGroupIsLeader){//是当前组的负责人
                        //显示查看显示数据功能，不需要长按
                        showViewPartnerDataFunction(viewHolder,currentProjectId,convertView,userInfoBean,false);
                    }else {//不是当前组的负责人
                        if(!TextUtils.isEmpty(parentGroupIfVisibleInGroupState) && parentGroupIfVisibleInGroupState.equals("1")){//当前组允许所有组员互相查看
                            //显示查看显示数据功能，不需要长按，是普通组员也可以查看
                            showViewPartnerDataFunction(viewHolder,currentProjectId,convertView,userInfoBean,false);
                        }else {//不是负责人，也不允许所有组员互相查看
                            //隐藏查看显示数据功能
                            viewHolder.tvChildRefreshPartnerDataTime.setVisibility(View.GONE);
                            viewHolder.ivChildShowOrHideUserDataTag.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 显示伙伴数据显示部分功能
     * @param currentProjectId 当前项目ID
     * @param convertView 主布局View
     * @param userInfoBean 成员信息
     * @param isShowLongClickFunction 是否显示长按功能
     */
    private void showViewPartnerDataFunction(TeamWorkChildUserViewHolder viewHolder, String currentProjectId, View convertView, ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean, boolean isShowLongClickFunction) {
        //显示
        viewHolder.tvChildRefreshPartnerDataTime.setVisibility(View.VISIBLE);
        viewHolder.ivChildShowOrHideUserDataTag.setVisibility(View.VISIBLE);
        
        //标签数据库查询
        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(mContext).getDaoSession().getShapeBeanDao();
        // detachAll clears greenDAO's identity scope for ShapeBean. The query below therefore
        // builds entities from the database instead of returning cached objects that may hold an
        // older LastTime.
        shapeBeanDao.detachAll();
        // Finds the newest shape of this member in this project. It filters on both ids, sorts by
        // LastTime descending and limits the result to one row, so unique returns that row, or
        // null when the member has none.
        ShapeBean shapeBean=shapeBeanDao.queryBuilder()
                .where(ShapeBeanDao.Properties.UserId.eq(userInfoBean.getUSERID()), ShapeBeanDao.Properties.ProjectId.eq(currentProjectId))
                .orderDesc(ShapeBeanDao.Properties.LastTime)
                .limit(1)
                .unique();
        
        String showTimeTip="";
        if(shapeBean!=null){
            // The label is followed by LastTime exactly as the bean returns it, with no date
            // formatting.
            showTimeTip="更新时间："+shapeBean.getLastTime();
        }else {//最后一条数据查询不到，说明当前伙伴并没有上传或者保存地图数据
            showTimeTip="暂无数据";
        }
        viewHolder.tvChildRefreshPartnerDataTime.setText(showTimeTip);

        //查看数据集合
        List<String> viewDataUSerIdList= StringAndListUtils.strings2StringListBy逗号(SpUtil.getString(mContext,"SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS",""));
        //是否显示当前组员的地图数据
        if(viewDataUSerIdList.contains(userInfoBean.getUSERID())){//在查看数据集合中
            // The stored string is empty by default and is split by StringAndListUtils into a
            // list. A member whose USERID is in that list gets the show icon; any other member
            // gets the hide icon.
            viewHolder.ivChildShowOrHideUserDataTag.setImageResource(R.drawable.ic_view_partner_data_show);
        }else {//不在查看数据集合中
            viewHolder.ivChildShowOrHideUserDataTag.setImageResource(R.drawable.ic_view_partner_data_hide);
        }

        //点击之后锁定或者解锁显示数据
        convertView.setOnClickListener(v -> {
            if(mOnTeamWorkGroupAndUserInfoDoFunctionListener!=null){
                // The adapter does not change the icon or the stored ids here. The icon reflects
                // the stored ids only the next time this row is bound.
                mOnTeamWorkGroupAndUserInfoDoFunctionListener.onClickToShowOrHideCurrentSelectUserShapeData(currentProjectId,userInfoBean);
            }
        });
        
        //是否显示长按功能
        if(isShowLongClickFunction){
            //长按是显示用户信息及操作
            convertView.setOnLongClickListener(v -> {
                if(mOnTeamWorkGroupAndUserInfoDoFunctionListener!=null){
                    mOnTeamWorkGroupAndUserInfoDoFunctionListener.onLongClickToShowUserInfoBeanOperationPop(userInfoBean);
                }
                // Returning true consumes the long press, so the click listener above
                // does not also run when the finger lifts.
                return true;
            });
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * The hosting screen implements this. A group icon tap, a member row tap (with the open
     * project's ID) and a member long press (creator only) each map to one method.
     */
    public interface OnTeamWorkGroupAndUserInfoDoFunctionListener{
        void onClickToShowGroupOperationPop(ShowTeamWorkGroupInfoBean teamWorkGroupInfoBean);
        void onClickToShowOrHideCurrentSelectUserShapeData(String currentProjectId,ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean);
        void onLongClickToShowUserInfoBeanOperationPop(ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean userInfoBean);
    }
    
    /**
     * Holds a group row's views; it is kept in the convertView tag for reuse.
     */
    static class TeamWorkParentGroupViewHolder{
        private TextView tvParentGroupName;
        private ImageView ivParentGroupClickToViewMoreOperation;
    }
    
    /**
     * Holds a member row's views; it is kept in the convertView tag so recycled rows skip lookups.
     */
    static class TeamWorkChildUserViewHolder{
        private TextView tvChildUserName;
        private ImageView IvChildUserHeadImg;
        private TextView tvChildIsCurrentUserLeaderTagForShow;
        private TextView tvChildIsMySelfTag;
        private TextView tvChildRefreshPartnerDataTime;
        private ImageView ivChildShowOrHideUserDataTag;
    }
    
}
