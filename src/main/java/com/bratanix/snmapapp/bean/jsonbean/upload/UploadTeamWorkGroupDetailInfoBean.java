/*
 * Assembles a team work group's header and its type, area and map lists into one object for
 * upload. The header uses the nested UserProjectGroupBean. The three lists reuse nested types from
 * GetTeamWorkGroupAllDetailInfoBean, so changing those types changes what this object carries.
 * Every field is private and set only by the constructor.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

import com.bratanix.snmapapp.bean.jsonbean.get.GetTeamWorkGroupAllDetailInfoBean;

import java.util.List;

/**
 * 上传当前队伍的详细信息的封装对象
 */
public class UploadTeamWorkGroupDetailInfoBean {
    /**
     * References are stored as passed: the lists are neither copied nor checked for null.
     */
    public UploadTeamWorkGroupDetailInfoBean(UserProjectGroupBean userProjectGroup,
                                             List<GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean> userProjectTypeList,
                                             List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> userProjectAreaList,
                                             List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> userProjectMapList) {
        this.UserProjectGroup = userProjectGroup;
        this.UserProjectTypeList = userProjectTypeList;
        this.UserProjectAreaList = userProjectAreaList;
        this.UserProjectMapList = userProjectMapList;
    }

    private UserProjectGroupBean UserProjectGroup;
    private List<GetTeamWorkGroupAllDetailInfoBean.UserProjectTypebean> UserProjectTypeList;
    private List<GetTeamWorkGroupAllDetailInfoBean.USERPROJECTAREALISTBean> UserProjectAreaList;
    private List<GetTeamWorkGroupAllDetailInfoBean.UserProjectMap> UserProjectMapList;

    public static class UserProjectGroupBean {
        /**
         * IFDEFAULT and IFVisibleInGroup are Strings, so each holds whatever text the caller
         * passes, with no check.
         */
        public UserProjectGroupBean(String ID, String NAME, String PROJECTID, String IFDEFAULT, String IFVisibleInGroup) {
            this.ID = ID;
            this.NAME = NAME;
            this.PROJECTID = PROJECTID;
            this.IFDEFAULT = IFDEFAULT;
            this.IFVisibleInGroup = IFVisibleInGroup;
        }

        private String ID;
        private String NAME;
        private String PROJECTID;
        private String IFDEFAULT;
        private String IFVisibleInGroup;
    }
}
