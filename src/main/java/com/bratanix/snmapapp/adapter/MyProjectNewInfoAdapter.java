/*
 * Fills one project card per ProjectBean through BaseQuickAdapter's convert. It shows name, update
 * time, description, version, and tag and trace counts. It marks the project currently open in the
 * application and shows a team status when ISMULTUSER is "1". It then chooses the buttons by
 * ownership: the creator gets delete, edit and copy, while others get view and the creator's name.
 * Every optional view is explicitly shown or hidden on each bind, so recycled rows never keep a
 * previous project's state.
 */
package com.bratanix.snmapapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.utils.SpUtil;

/**
 * 描述: 新版项目展示的列表RV的适配器
 */
public class MyProjectNewInfoAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {

    public MyProjectNewInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ProjectBean projectBean) {
        //创建两个变量接收团队协作的参数
        String ismultuser = projectBean.getISMULTUSER();
        String state = projectBean.getSTATE();
        //设置最后更新时间文本 先拼接'更新时间:'
        baseViewHolder.setText(R.id.tv_item_project_last_update_time, "更新时间：" + projectBean.getLASTTIME());
        baseViewHolder.setText(R.id.tv_item_project_name, projectBean.getPROJECTNAME());
        //先获取当前打开的项目信息
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        // The match is by ID against the application's current project. When no project is open,
        // every card hides the "current" tag.
        if (currentOpenProject != null && currentOpenProject.getID().equals(projectBean.getID())) {
            //这是当前打开的项目
            baseViewHolder.setGone(R.id.tv_item_is_current_open_project_tag, false);
        } else {
            //这不是当前打开的项目,默认隐藏显示'当前编辑'的tag
            baseViewHolder.setGone(R.id.tv_item_is_current_open_project_tag, true);
        }
        //设置项目描述说明文本
        String projectDescription = projectBean.getPROJECTREMARK();
        if (!TextUtils.isEmpty(projectDescription)) {
            //描述说明不为空
            baseViewHolder.setGone(R.id.tv_item_project_description, false);
            baseViewHolder.setText(R.id.tv_item_project_description, projectDescription);
        } else {
            //描述说明为空
            baseViewHolder.setGone(R.id.tv_item_project_description, true);
        }
        //判断当前这个项目是否有版本
        String versionName = projectBean.getVERSIONNAME();
        if (!TextUtils.isEmpty(versionName)) {
            //当前项目有版本号
            baseViewHolder.setGone(R.id.tv_item_project_version_name, false);
            baseViewHolder.setText(R.id.tv_item_project_version_name, versionName);
        } else {
            //当前的项目没有版本号
            baseViewHolder.setGone(R.id.tv_item_project_version_name, true);
        }
        baseViewHolder.setText(R.id.tv_item_project_show_draw_map_element_count, "标注\n" + projectBean.getTAGCOUNT() + "个");
        baseViewHolder.setText(R.id.tv_item_project_show_draw_map_trace_count, "轨迹\n" + projectBean.getTRACECOUNT() + "个");
        //判断是个人任务还是协作任务
        if (!TextUtils.isEmpty(ismultuser) && ismultuser.equals("1")) {
            //协作任务
            baseViewHolder.setText(R.id.tv_item_project_project_type_and_participants_number, "协作人数：" + projectBean.getTEAMWORKCOUT() + "人");
            baseViewHolder.setGone(R.id.tv_item_project_state, false);
            String content;
            int textColor = getContext().getResources().getColor(R.color.item_render_separate_line_color_green);
            // Only state "0" shows the ended text in red. Any other value, including empty, shows
            // the working text in green.
            if (!TextUtils.isEmpty(state) && state.equals("0")) {
                textColor = getContext().getResources().getColor(R.color.image_color_red);
                content = "已结束";
            } else {
                content = "工作中";
            }
            baseViewHolder.setText(R.id.tv_item_project_state, content);
            baseViewHolder.setTextColor(R.id.tv_item_project_state, textColor);
        } else {
            //个人任务
            baseViewHolder.setText(R.id.tv_item_project_project_type_and_participants_number, "个人任务");
            baseViewHolder.setGone(R.id.tv_item_project_state, true);
        }
        //设置终止协作文本的显示状态
        baseViewHolder.setGone(R.id.tv_item_project_stop_team_work, true);
        //设置复制当前项目的显示状态  默认都不显示
        baseViewHolder.setGone(R.id.tv_item_project_copy_project_info, true);
        //判断当前项目的创建者id是否是登录用户的id 如果相等要显示操作按钮(如:删除) 否则不显示
        String creatorId = projectBean.getUSERID();
        // Ownership is the creator USERID compared with the logged-in user id; an empty creator id
        // always falls to the viewer branch.
        if (!TextUtils.isEmpty(creatorId) && creatorId.equals(SpUtil.getUserId())) {
            //当前项目的创建者id是登录用户
            baseViewHolder.setGone(R.id.tv_item_project_delete_this_project, false);
            baseViewHolder.setGone(R.id.tv_item_project_edit_or_view_this_project, false);
            baseViewHolder.setText(R.id.tv_item_project_edit_or_view_this_project, "编辑");
            //只有是我创建的项目才会显示复制项目的按钮
            baseViewHolder.setGone(R.id.tv_item_project_create_name_in_team_work, true);
            baseViewHolder.setGone(R.id.tv_item_project_copy_project_info, false);
            //判断当前是团队协作状态才显示终止协作的文本
            if (!TextUtils.isEmpty(ismultuser) && ismultuser.equals("1") && !TextUtils.isEmpty(state) && state.equals("1")) {
                baseViewHolder.setGone(R.id.tv_item_project_stop_team_work, false);
            }
        } else {
            //当前项目的创建者id和登录用户的id不同
            baseViewHolder.setGone(R.id.tv_item_project_delete_this_project, true);
            baseViewHolder.setGone(R.id.tv_item_project_edit_or_view_this_project, false);
            baseViewHolder.setText(R.id.tv_item_project_edit_or_view_this_project, "查看");
            //显示创建人姓名
            baseViewHolder.setGone(R.id.tv_item_project_create_name_in_team_work, false);
            baseViewHolder.setText(R.id.tv_item_project_create_name_in_team_work, "创建人：" + projectBean.getUSERNAME());
        }
    }
}
