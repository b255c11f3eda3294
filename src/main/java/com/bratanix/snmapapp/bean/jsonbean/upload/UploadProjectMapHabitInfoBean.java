/*
 * Records a project's JD, WD and LEVEL for one user, keyed by ID, projectId and userId, in private
 * fields that only the constructor sets.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UploadProjectMapHabitInfoBean {

    private String ID;
    private String projectId;
    private String userId;
    private double JD;
    private double WD;

    private int LEVEL;

    public UploadProjectMapHabitInfoBean(String ID, String projectId, String userId, double JD, double WD, int LEVEL) {
        this.ID = ID;
        this.projectId = projectId;
        this.userId = userId;
        this.JD = JD;
        this.WD = WD;
        this.LEVEL = LEVEL;
    }

}
