/*
 * Decides whether the current user may edit a project or a shape, showing a toast for each
 * refusal. Shape checks read the logged-in user id and a stored group-leader flag from SpUtil, and
 * the open project from SnMapApplication.
 */
package com.bratanix.snmapapp.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;

public class CurrentUserEditPermissionUtils {
    /**
     * Refuses only a null project, or one whose IDENTITYSTATE is non-empty and neither "0" nor "1"
     * while STATE is "0". Example: "2" with "0" is refused; "1" with "0", or an empty
     * IDENTITYSTATE, is allowed.
     */
    public static boolean checkCurrentUserEditProjectPermission(ProjectBean projectBean) {
        if (projectBean == null) {
            ToastUtils.showShort("任务为空，无法操作");
            return false;
        }
        String IDENTITYSTATE = projectBean.getIDENTITYSTATE();
        String STATE = projectBean.getSTATE();

        if (!TextUtils.isEmpty(IDENTITYSTATE)
                && !(IDENTITYSTATE.equals("0")
                || IDENTITYSTATE.equals("1"))
                && !TextUtils.isEmpty(STATE)
                && STATE.equals("0")) {
            ToastUtils.showShort("任务已结束，无法操作");
            return false;
        }

        return true;
    }
    /**
     * Same check, always with toasts shown.
     */
    public static boolean checkCurrentUserEditShapePermission(ShapeBean shapeBean) {
        return checkCurrentUserEditShapePermission(shapeBean, true);
    }

        /**
         * 判断当前用户是否有权限编辑当前拓扑
         *
         * @return true 既有权限
         * false 无权限
         */
       public static boolean checkCurrentUserEditShapePermission(ShapeBean shapeBean, boolean showTip) {
        // Checks in order: logged-in user, open project, then ISMULTUSER; showTip only controls
        // whether a toast is shown.
        String currentUserId = SpUtil.getUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            if (showTip) {
                ToastUtils.showShort("当前帐号未登录，无法编辑");
            }
            return false;
        }

        ProjectBean projectBean = SnMapApplication.getCurrentOpenProject();
        if (projectBean == null) {
            if (showTip) {
                ToastUtils.showShort("获取当前打开任务异常，无法编辑");
            }
            return false;
        }

        String ISMULTUSER = projectBean.getISMULTUSER();

        if (TextUtils.isEmpty(ISMULTUSER)) {
            if (showTip) {
                ToastUtils.showShort("当前任务类型值为空，无法编辑");
            }
            return false;
        }
           // "0" always allows editing. "1" allows it if the project's IDENTITYSTATE is "1", if
           // the shape's creator is the current user, or if the stored leader flag is true. Only
           // this case reads shapeBean, so in group projects it must be non-null and carry a user
           // id.
           switch (ISMULTUSER) {
               case "0":
                   //单人模式，有编辑权限
                   return true;
               case "1":
                   //组级别

                   //判断是否是组长
                   String IDENTITYSTATE = projectBean.getIDENTITYSTATE();
                   if (!TextUtils.isEmpty(IDENTITYSTATE)
                           && IDENTITYSTATE.equals("1")) {
                       return true;
                   }

                   //判断是否是当前拓扑的绘制者
                   String shapeCreatorId = shapeBean.getUserId();
                   if (shapeCreatorId.equals(currentUserId)) {
                       return true;
                   }

                   //判断用户是否是多人模式下的组组长
                   boolean isLeaderInGroup = SpUtil.getBoolean(SnMapApplication.getApplication(), "SP_FLAG_IS_CURRENT_USER_IS_LEADER_IN_GROUP", false);
                   if (isLeaderInGroup) {
                       return true;
                   }

                   if (showTip) {
                       ToastUtils.showShort("当前账号暂无修改组内成员数据权限");
                   }
                   break;

               // Any other ISMULTUSER value refuses editing.
               default:
                   if (showTip) {
                       ToastUtils.showShort("当前任务类型值异常，无法编辑");
                   }
                   break;

           }

        return false;

    }

}
