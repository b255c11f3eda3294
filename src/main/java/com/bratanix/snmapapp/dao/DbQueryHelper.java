/*
 * Looks up point records by point ID in the shape table of the current user's database and copies
 * their ID and name into a list supplied by the caller.
 */
package com.bratanix.snmapapp.dao;

import android.text.TextUtils;

import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.BasePointBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.common.CommonDataStatus;

import java.util.List;

/**
 * 数据库查询
 */
public class DbQueryHelper {

    /**
     * 按点位ID查询点位要素，结果放入 pointBeanList（先清空）
     */
    public static void queryPointBeanByPointId(String pointId, List<BasePointBean> pointBeanList) {
        // The list is cleared before the empty-ID check, so an empty pointId leaves the list empty
        // rather than holding stale entries.
        pointBeanList.clear();
        if (TextUtils.isEmpty(pointId)) {
            return;
        }
        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getShapeBeanDao();
        // Detaching every cached entity makes the query build fresh objects from the database
        // instead of returning session-cached ones that may be out of date.
        shapeBeanDao.detachAll();
        // Matches rows whose ShapeSpaceId equals pointId and whose ShapeType is "0", and skips
        // rows marked as deleted. If several rows match, all of them are added.
        List<ShapeBean> list = shapeBeanDao.queryBuilder()
                .where(ShapeBeanDao.Properties.ShapeSpaceId.eq(pointId), ShapeBeanDao.Properties.ShapeType.eq("0"),
                        ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()))
                .list();
        for (ShapeBean shapeBean : list) {
            // Only the space ID and name are copied into the result; other shape fields are
            // dropped.
            pointBeanList.add(new BasePointBean(shapeBean.getShapeSpaceId(), shapeBean.getName()));
        }
    }
}
