/*
 * Models the full detail of one collaboration group as a single object: the group record in
 * GroupInfoBean plus three lists of records tied to it, for areas, shared maps and task types. The
 * outer class and GroupInfoBean have neither setters nor constructors, so their private fields can
 * only be filled reflectively, for example by a JSON mapper that matches field names. The three
 * list entry types also take all their values through constructors, so code can build them
 * directly. Every class here implements Serializable with a fixed serialVersionUID, so the whole
 * graph can pass through Java serialization as long as the lists themselves are serializable.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.io.Serializable;
import java.util.List;

// 获取协同组详细信息结构体
public class GetTeamWorkGroupAllDetailInfoBean implements Serializable {
    private static final long serialVersionUID = 3047142793504617329L;
    // 接口字段定义部分 开始
    public static final String IS_FALSE = "0";
    /**
     * The IF-prefixed flags are Strings, so test them with IS_TRUE.equals(value) rather than ==; a
     * null flag then reads as false instead of throwing.
     */
    public static final String IS_TRUE = "1";
    private GroupInfoBean GROUP;
    /**
     * Areas, maps and task types are kept as separate lists rather than nested in GroupInfoBean,
     * and each entry type has its own GROUPID field, so matching entries back to a group goes
     * through that value.
     */
    private List<USERPROJECTAREALISTBean> USERPROJECTAREALIST;
    private List<UserProjectMap> USERPROJECTMAPLIST;
    private List<UserProjectTypebean> USERPROJECTTYPELIST;
    // 接口字段定义部分 完毕

    public GroupInfoBean getGROUP() {
        return GROUP;
    }

    public List<USERPROJECTAREALISTBean> getUSERPROJECTAREALIST() {
        // Returns the stored list itself, not a copy, so callers that modify it change this bean;
        // it is null until the field has been filled.
        return USERPROJECTAREALIST;
    }
    public List<UserProjectTypebean> getUSERPROJECTTYPELIST(){
        return USERPROJECTTYPELIST;
    }
    public List<UserProjectMap> getUSERPROJECTMAPLIST(){
        return USERPROJECTMAPLIST;
    }
    // 组信息结构体
    public static class GroupInfoBean implements Serializable {
        private static final long serialVersionUID = -2264258389707793585L;
        // 接口字段定义部分 开始
        private String ID;
        private String NAME;
        private String PROJECTID;
        /**
         * This field is named CREATRTIME, while the sibling classes use CREATETIME; any name-based
         * mapping sees this exact name, so the field and its getter must keep it.
         */
        private String CREATRTIME;
        private String IFDEFAULT;
        private String IFVISIBLEINGROUP;
        // 接口字段定义部分 完毕

        public String getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getPROJECTID() {
            return PROJECTID;
        }

        public String getCREATRTIME() {
            return CREATRTIME;
        }

        public String getIFDEFAULT() {
            return IFDEFAULT;
        }

        public String getIFVISIBLEINGROUP() {
            return IFVISIBLEINGROUP;
        }
    }
    //任务类型

    public static class UserProjectTypebean implements Serializable {
        private static final long serialVersionUID = 8192805825759474433L;
        private String ID;
        private String PROJECTID;
        private String TYPEID;
        private String TYPE;
        private String GROUPID;
        private String NAME;
        private String IFALL;
        private String CREATETIME;
        public UserProjectTypebean(String ID,String PROJECTID,String TYPEID,String GROUPID,String TYPE,String NAME,String IFALL,String CREATETIME){
            // Parameters run ID, PROJECTID, TYPEID, GROUPID, TYPE, which differs from the field
            // order where TYPE precedes GROUPID; all eight are Strings, so swapped arguments
            // compile without error.
            this.ID=ID;
            this.PROJECTID=PROJECTID;
            this.TYPEID=TYPEID;
            this.GROUPID = GROUPID;
            this.TYPE=TYPE;
            this.NAME=NAME;
            this.IFALL=IFALL;
            this.CREATETIME=CREATETIME;
        }
        public String getID(){
            return ID;
        }
        public String getPROJECTID(){
            return PROJECTID;
        }
        public String getTYPEID(){
            return TYPEID;
        }
        public String getTYPE(){
            return TYPE;
        }
        public String getGROUPID(){
            return GROUPID;
        }
        public String getNAME(){
            return NAME;
        }
        public String getIFALL(){
            return IFALL;
        }
        public String getCREATETIME(){
            return CREATETIME;
        }
    }

    // 组内关联区域信息结构体
    public static class USERPROJECTAREALISTBean implements Serializable {
        private static final long serialVersionUID = -5144960036756439068L;
        // 接口字段定义部分 开始
        private String ID;
        private String PROJECTID;
        private String AREAID;
        private String GROUPID;
        private String IFCUSTOM;
        private String NAME;
        private String LEVEL;
        private String CREATETIME;
        // 接口字段定义部分 完毕
        public USERPROJECTAREALISTBean(String ID,String PROJECTID,String GroupId,String IFCUSTOM,String NAME,String AREAID,String LEVEL,String CREATETIME){
            // The third parameter is the group id and AREAID comes sixth, after IFCUSTOM and NAME,
            // not in field order; all are Strings, so callers must match positions exactly.
            this.ID=ID;
            this.PROJECTID=PROJECTID;
            this.GROUPID=GroupId;
            this.IFCUSTOM=IFCUSTOM;
            this.NAME=NAME;
            this.AREAID=AREAID;
            this.LEVEL=LEVEL;
            this.CREATETIME=CREATETIME;
        }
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
    public static class UserProjectMap implements Serializable{
        private static final long serialVersionUID = 2937850974259218439L;
        private String ID;
        private String PROJECTID;
        private String GROUPID;
        private String MAPID;
        private String MAPNAME;
        private String MAPURL;
        private String CREATETIME;

        public UserProjectMap(String ID,String PROJECTID,String GROUPID,String MAPID,String MAPNAME,String MAPURL,String CREATETIME ) {
            // Arguments map one to one in declaration order; nothing is checked, so null or empty
            // values are stored as given.
            this.ID = ID;
            this.PROJECTID = PROJECTID;
            this.GROUPID = GROUPID;
            this.MAPID = MAPID;
            this.MAPNAME = MAPNAME;
            this.MAPURL = MAPURL;
            this.CREATETIME = CREATETIME;
        }
        public String getID(){
            return ID;
        }
        public String getPROJECTID(){
            return PROJECTID;
        }
        public String getGROUPID(){
            return GROUPID;
        }
        public String getMAPID(){
            return MAPID;
        }
        public String getMAPNAME(){
            return MAPNAME;
        }
        public String getMAPURL(){
            return MAPURL;
        }
        public String getCREATETIME(){
            return CREATETIME;
        }
    }
}
