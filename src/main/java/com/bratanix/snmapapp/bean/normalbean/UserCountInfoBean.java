/*
 * Carries four counts shown on the user's page: tasks, companions, marks and footmarks. The single
 * constructor sets all four and does no range check.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：我的界面的各种实时数据信息的封装类
 */
public class UserCountInfoBean {

    // 行程安排
    public int taskCount;
    // 同行人
    public int teamworkCount;
    // 标注信息
    public int markCount;
    // 印迹
    public int footmarkCount;

    public UserCountInfoBean(int taskCount, int teamworkCount, int markCount, int footmarkCount) {
        this.taskCount = taskCount;
        this.teamworkCount = teamworkCount;
        this.markCount = markCount;
        this.footmarkCount = footmarkCount;
    }

}
