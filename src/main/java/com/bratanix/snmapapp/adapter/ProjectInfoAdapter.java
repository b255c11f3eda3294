/*
 * Binds one ProjectBean per row of a BaseQuickAdapter list. Each row shows the project name, a
 * personal or collaborative task label, the last-update time, a marker for the project that is
 * currently open, and two colored summaries counted from the database. For each row, convert
 * queries the project's leaf shape categories and the current user's non-deleted shape records,
 * and tallies each set by shape type into point, line and area counts. The open-project marker
 * reads the application-wide current project, so a row reflects a change only after it is bound
 * again.
 */
package com.bratanix.snmapapp.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.utils.SpUtil;

import java.util.List;

/**
 * 项目管理——项目页面的——项目列表的item的Data适配器
 */
public class ProjectInfoAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {

    /**
     * layoutResId is the item layout, and it must contain every view id that convert writes to.
     */
    public ProjectInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectBean model) {
        //获取每一项的项目对象必要的信息
        String projectId = model.getID();
        holder.setText(R.id.tv_project_name, model.getPROJECTNAME());
        String isMultiuser = model.getISMULTUSER();
        // Only the exact value "1" marks a collaborative task; null, empty or any other value,
        // such as "0", gets the personal label.
        if (TextUtils.isEmpty(isMultiuser) || !isMultiuser.equals("1")) {
            //个人任务
            holder.setText(R.id.tv_project_type, "[" + "个人任务" + "]");
        } else {
            //协同任务
            holder.setText(R.id.tv_project_type, "[" + "协同任务" + "]");
        }
        holder.setText(R.id.tv_project_update_time, model.getLASTTIME());
        //给正在打开的项目显示标记
        holder.setGone(R.id.tv_show_has_open_project_tag, true);
        ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
        if (projectBean != null) {
            // Projects are matched by ID rather than by object, so a reloaded copy of the open
            // project still gets the marker.
            if (projectBean.getID().equals(projectId)) {
                holder.setGone(R.id.tv_show_has_open_project_tag, false);
            }
        }
        //以下展示分类配置，只统计最后一级分类的个数（"0"点，"1"线，"2"面）
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        int shapeCategory_point_size = 0;
        int shapeCategory_line_size = 0;
        int shapeCategory_area_size = 0;
        // Only leaf categories (IsLast "1") of this project are counted, so parent categories
        // never add to the totals.
        List<ShapeCategoryBean> shapeCategoryBeans = shapeCategoryBeanDao.queryBuilder().
                where(ShapeCategoryBeanDao.Properties.ProjectId.eq(projectId),
                        ShapeCategoryBeanDao.Properties.IsLast.eq("1")).list();
        for (ShapeCategoryBean shapeCategoryBean : shapeCategoryBeans) {
            String shapeType = shapeCategoryBean.getShapeType();
            // Null or empty shape types are skipped, and the switch ignores any value other than
            // "0", "1" or "2", so such rows appear in no count.
            if (TextUtils.isEmpty(shapeType)) {
                continue;
            }
            switch (shapeType) {
                case "0":
                    shapeCategory_point_size++;
                    break;
                case "1":
                    shapeCategory_line_size++;
                    break;
                case "2":
                    shapeCategory_area_size++;
                    break;
            }

        }
        // The counts sit inside font tags so that Html.fromHtml colors them; for example, 3 point,
        // 0 line and 2 area categories render as 点：3类，线：0类，面：2类 with the three numbers in blue.
        String format = "分类配置——点：<font color=\"#188EFD\">" + shapeCategory_point_size + "</font>类，线：<font color=\"#188EFD\">" + shapeCategory_line_size + "</font>类，面：<font color=\"#188EFD\">" + shapeCategory_area_size + "</font>类";
        TextView shapeCategoryInfoTextView = holder.getView(R.id.tv_project_shape_category_info);
        shapeCategoryInfoTextView.setText(Html.fromHtml(format));

        //以下显示项目中的空间实体记录数量（过滤已删除的对象）
        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getShapeBeanDao();
        shapeBeanDao.detachAll();
        int shapeRecord_point_size = 0;
        int shapeRecord_line_size = 0;
        int shapeRecord_area_size = 0;
        // Unlike the category count, records are also limited to the signed-in user id from
        // SpUtil, and rows whose status code equals the deleted status are excluded.
        List<ShapeBean> shapeBeanData = shapeBeanDao.queryBuilder().
                where(ShapeBeanDao.Properties.UserId.eq(SpUtil.getUserId()),
                        ShapeBeanDao.Properties.ProjectId.eq(projectId),
                        ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode())).list();
        for (ShapeBean shapeBean : shapeBeanData) {
            String shapeType = shapeBean.getShapeType();
            if (TextUtils.isEmpty(shapeType)) {
                continue;
            }
            switch (shapeType) {
                case "0":
                    shapeRecord_point_size++;
                    break;
                case "1":
                    shapeRecord_line_size++;
                    break;
                case "2":
                    shapeRecord_area_size++;
                    break;
            }
        }
        String recordFormat = "记录数量——点：<font color=\"#188EFD\">" + shapeRecord_point_size + "</font>个，线：<font color=\"#188EFD\">" + shapeRecord_line_size + "</font>个，面：<font color=\"#188EFD\">" + shapeRecord_area_size + "</font>个";
        TextView shapeRecordInfoTextView = holder.getView(R.id.tv_project_shape_record_info);
        shapeRecordInfoTextView.setText(Html.fromHtml(recordFormat));

    }
}
