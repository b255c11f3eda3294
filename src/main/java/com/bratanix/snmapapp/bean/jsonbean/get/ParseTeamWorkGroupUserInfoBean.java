/*
 * Holds a page of group members: a TOTAL count and a DATA list of GroupUserInfoBean entries, each
 * carrying a member's ids, names, contact details and leader flag. Entries can also be built in
 * code through the seven-argument constructor. setIFLEADER is the only way to change a field
 * afterwards, so one member's leader flag can be updated in place.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

// 获取组内成员详细信息结构体
public class ParseTeamWorkGroupUserInfoBean {
    // 接口字段定义部分 开始
    private Integer TOTAL;
    private List<GroupUserInfoBean> DATA;
    // 接口字段定义部分 完毕

    public Integer getTOTAL() {
        // TOTAL is a boxed Integer and may be null, so check it before unboxing.
        return TOTAL;
    }

    public List<GroupUserInfoBean> getDATA() {
        return DATA;
    }

    // 组内成员单人详细信息
    public static class GroupUserInfoBean {
        // 接口字段定义部分 开始
        // "ID": "ID1",
        // "PROJECTID": "PROJECTID1",
        // "USERID": "USERID1",
        // "USERNAME": "USERNAME1",
        // "GROUPID": "GROUPID1",
        // "GROUPNAME": "GROUPNAME1",
        // "IFLEADER": "IFLEADER1",
        // "FRIENDID": "FRIENDID1",
        // "NAME": "NAME1",
        // "MOBILE": "MOBILE1",
        // "PHOTOPATH": "PHOTOPATH1",
        // "ANOTHERNAME": "ANOTHERNAME1",
        // "RKSJ": "RKSJ1",
        // "CREATETIME": "CREATETIME1"

        private String ID;
        private String PROJECTID;
        private String USERID;
        private String USERNAME;
        private String GROUPID;
        private String GROUPNAME;
        private String IFLEADER;
        private String FRIENDID;
        private String NAME;
        private String MOBILE;
        private String PHOTOPATH;
        private String ANOTHERNAME;
        private String CREATETIME;
        private String RKSJ;
        // 接口字段定义部分 完毕
        public GroupUserInfoBean(String id,String projectid,String groupid,String friendid,String userid,String username,String isleader){
            // Parameter order is id, projectid, groupid, friendid, userid, username, isleader, not
            // field order; the other seven fields, such as NAME, MOBILE and CREATETIME, stay null.
            this.ID=id;
            this.PROJECTID=projectid;
            this.USERID=userid;
            this.USERNAME=username;
            this.GROUPID=groupid;
            this.IFLEADER=isleader;
            this.FRIENDID=friendid;
        }
        public String getID(){
            return ID;
        }
        public String getPROJECTID() {
            return PROJECTID;
        }

        public String getUSERID() {
            return USERID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public String getGROUPID() {
            return GROUPID;
        }

        public String getGROUPNAME() {
            return GROUPNAME;
        }

        public String getIFLEADER() {
            return IFLEADER;
        }

        public String getFRIENDID() {
            return FRIENDID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public String getPHOTOPATH() {
            return PHOTOPATH;
        }

        public String getANOTHERNAME() {
            return ANOTHERNAME;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public String getRKSJ() {
            return RKSJ;
        }

        public void setIFLEADER(String isLeader) {
                // Changes the object in place, so every list holding this same entry, such as a
                // ShowTeamWorkGroupInfoBean member list, sees the new flag.
                IFLEADER=isLeader;
        }

    }
}
