/*
 * Holds one member's view of a project: the project records, the member's own record, and the
 * project's areas, shared map layers and custom task types. Only the area and map lists have
 * getters on the outer class, and none of these types implement Serializable, unlike the group
 * detail bean. No class here has a setter or a field-setting constructor, so all fields stay unset
 * until filled reflectively.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

// 获取成员参与项目详细信息结构体，当前项目内共享图层，自定义任务类型列表，和项目自行划分的区域信息，还有当前用户信息
public class GetTeamWorkMemberProjectDetailInfoBean {
    // 接口字段定义部分 开始
    private List<PROJECTBean> PROJECT;
    private USERSELFBean USERSELF;
    /**
     * These lists are declared with TeamWorkTaskAreaBean and TeamWorkShareMapLayerBean entries, so
     * they do not hold the Serializable entry types of GetTeamWorkGroupAllDetailInfoBean even
     * though the field names match.
     */
    private List<TeamWorkTaskAreaBean> USERPROJECTAREALIST;
    private List<TeamWorkShareMapLayerBean> USERPROJECTMAPLIST;
    private List<USERPROJECTTYPELISTBean> USERPROJECTTYPELIST;
    // 接口字段定义部分 完毕

    public List<TeamWorkShareMapLayerBean> getUSERPROJECTMAPLIST() {
        // Returns the list reference held by this bean, not a copy, or null when it was never
        // filled.
        return USERPROJECTMAPLIST;
    }

    public List<TeamWorkTaskAreaBean> getUSERPROJECTAREALIST() {
        return USERPROJECTAREALIST;
    }

    // 当前用户信息
    public static class USERSELFBean {
        // 接口字段定义部分 开始
        private String ID;
        private String PROJECTID;
        private String USERID;
        private String USERNAME;
        private String GROUPID;
        private String IFLEADER;
        private String FRIENDID;
        private String CREATETIME;
        private String RKSJ;
        // 接口字段定义部分 完毕
    }

    // 成员参与项目详细信息结构体
    public static class PROJECTBean {
        // 接口字段定义部分 开始
        private String ID;
        private String PROJECTNAME;
        private String PROJECTREMARK;
        private String ISMULTUSER;
        private String USERNAME;
        private String CREATETIME;
        private String LASTTIME;
        private String PROJECTPWD;
        private String PROJECTSHAREURL;
        private String USERID;
        private String STATE;
        // 接口字段定义部分 完毕
    }

    // 当前项目内共享图层信息结构体
    public static class TeamWorkShareMapLayerBean {
        // 接口字段定义部分 开始
        private String ID;
        /**
         * Unlike UserProjectMap, this type has no GROUPID field, so a shared layer read into it
         * carries no link to a group.
         */
        private String PROJECTID;
        private String MAPID;
        private String MAPNAME;
        private String MAPURL;
        private String CREATETIME;
        // 接口字段定义部分 完毕

        public String getID() {
            return ID;
        }

        public String getMAPID() {
            return MAPID;
        }

        public String getMAPNAME() {
            return MAPNAME;
        }

        public String getMAPURL() {
            return MAPURL;
        }

        public String getPROJECTID() {
            return PROJECTID;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }
    }

    // 当前用户自定义任务分类信息结构体
    public static class USERPROJECTTYPELISTBean {
        // 接口字段定义部分 开始
        private String ID;
        private String PROJECTID;
        private String TYPEID;
        private String TYPE;
        private String NAME;
        private String IFALL;
        private String GROUPID;
        private String CREATETIME;
        // 接口字段定义部分 完毕
    }

    // 自行划分的区域信息结构体
    public static class TeamWorkTaskAreaBean {
        // 接口字段定义部分 开始
        private String ID;
        /**
         * Carries the same eight fields as USERPROJECTAREALISTBean in the group detail bean, but
         * without a field-setting constructor; turning one into the other means copying each
         * getter value across.
         */
        private String PROJECTID;
        private String NAME;
        private String IFCUSTOM;
        private String AREAID;
        private String LEVEL;
        private String GROUPID;
        private String CREATETIME;
        // 接口字段定义部分 完毕

        public String getID() {
            return ID;
        }

        public String getPROJECTID() {
            return PROJECTID;
        }

        public String getAREAID() {
            return AREAID;
        }

        public String getIFCUSTOM() {
            return IFCUSTOM;
        }

        public String getNAME() {
            return NAME;
        }

        public String getLEVEL() {
            return LEVEL;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public String getGROUPID() {
            return GROUPID;
        }
    }
}
