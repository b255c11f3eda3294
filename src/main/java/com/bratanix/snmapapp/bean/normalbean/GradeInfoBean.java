/*
 * Holds one entry's id, title and time text, an int grade and an isAdd flag; the constructor
 * stores the grade without checking its sign.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * Description   : 积分详情
 */
public class GradeInfoBean {

    public String id;
    public String title;
    public String time;
    public int grade;
    public boolean isAdd;

    public GradeInfoBean(String id, String title, String time, int grade, boolean isAdd) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.grade = grade;
        this.isAdd = isAdd;
    }
}
