/*
 * Presents one collaboration group with the same group fields as GroupInfoBean, plus a member list
 * that is attached afterwards with setUserDetailInfoList, while the group fields themselves have
 * no setters.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

import java.util.List;

// 展示协同组信息结构体
public class ShowTeamWorkGroupInfoBean {
    // 接口字段定义部分 开始
    public static final String IS_FALSE = "0";
    public static final String IS_TRUE = "1";
    private String ID;
    private String NAME;
    private String PROJECTID;
    private String CREATRTIME;
    private String IFDEFAULT;
    private String IFVISIBLEINGROUP;
    // 接口字段定义部分 完毕

    private List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList; //组内成员

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list or its
     * entries show up through getUserDetailInfoList.
     */
    public void setUserDetailInfoList(List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> userDetailInfoList) {
        this.userDetailInfoList = userDetailInfoList;
    }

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

    public List<ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean> getUserDetailInfoList() {
        return userDetailInfoList;
    }

}
