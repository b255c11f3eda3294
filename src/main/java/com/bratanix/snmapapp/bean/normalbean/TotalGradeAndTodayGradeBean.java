/*
 * Holds a user's total points and the points earned today from five sources: login, sign-in,
 * marks, imports and shares. The constructor sets all six fields, and toString prints them in that
 * same order.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：我的积分储存信息
 */
public class TotalGradeAndTodayGradeBean {
    // 总积分，今日获得积分
    public int totalGrade;
    /**
     * The five today fields are kept separately; nothing here adds them up or checks them against
     * totalGrade.
     */
    public int todayLoginGrade;
    public int todaySignInGrade;
    public int todayMarkGrade;
    public int todayImportGrade;
    public int todayShareGrade;

    public TotalGradeAndTodayGradeBean(int totalGrade, int todayLoginGrade, int todaySignInGrade, int todayMarkGrade, int todayImportGrade, int todayShareGrade) {
        this.totalGrade = totalGrade;
        this.todayLoginGrade = todayLoginGrade;
        this.todaySignInGrade = todaySignInGrade;
        this.todayMarkGrade = todayMarkGrade;
        this.todayImportGrade = todayImportGrade;
        this.todayShareGrade = todayShareGrade;
    }

    /**
     * Prints a form such as TotalGradeAndTodayGradeBean{totalGrade=10, todayLoginGrade=2, ...},
     * which is handy in logs.
     */
    @Override
    public String toString() {
        return "TotalGradeAndTodayGradeBean{" +
                "totalGrade=" + totalGrade +
                ", todayLoginGrade=" + todayLoginGrade +
                ", todaySignInGrade=" + todaySignInGrade +
                ", todayMarkGrade=" + todayMarkGrade +
                ", todayImportGrade=" + todayImportGrade +
                ", todayShareGrade=" + todayShareGrade +
                '}';
    }
}
