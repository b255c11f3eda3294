/*
 * Carries one category's ID together with its new PID, SORT and LEVEL, in four private fields that
 * only the constructor sets.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UpdateCategoryPidLevelSortInfoBean {

    private String ID;
    private String PID;
    private int SORT;
    private int LEVEL;

    public UpdateCategoryPidLevelSortInfoBean(String ID, String PID, int SORT, int LEVEL) {
        this.ID = ID;
        this.PID = PID;
        this.SORT = SORT;
        this.LEVEL = LEVEL;
    }

}
