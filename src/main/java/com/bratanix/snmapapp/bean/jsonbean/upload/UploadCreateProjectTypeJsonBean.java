/*
 * Holds the fields of a project type to be created, all set once by the constructor, together with
 * three string state codes kept as public constants.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

public class UploadCreateProjectTypeJsonBean {

    // 0 不做操作  1修改原有的目录目录关系  2删除原有图形再修改原有的目录目录关系
    public static final String STATE_CREATE_PROJECT_TYPE_DO_NOTHING = "0";
    /**
     * The state codes are Strings, so they must be compared with equals rather than ==.
     */
    public static final String STATE_CREATE_PROJECT_TYPE_UPDATE_CATEGORY_TO_CHILD = "1";
    public static final String STATE_CREATE_PROJECT_TYPE_DELETE_ALL_SHAPE_IN_OLD_CATEGORY = "2";

    private String ID;
    private String PROJECTID;
    private String POINTNAME;
    private String TYPE;
    private String USERID;
    private String IFDEFAULT;
    private String PID;
    private int LEVEL;
    private int SORT;
    private String COMMONID;
    private String ISLAST;

    /**
     * No ID parameter is taken, so ID stays null. LEVEL and SORT are primitives and always hold
     * the values passed in.
     */
    public UploadCreateProjectTypeJsonBean(String PROJECTID, String POINTNAME, String TYPE,
                                           String USERID, String IFDEFAULT, String PID,
                                           int LEVEL, int SORT, String COMMONID,
                                           String ISLAST) {
        this.PROJECTID = PROJECTID;
        this.POINTNAME = POINTNAME;
        this.TYPE = TYPE;
        this.USERID = USERID;
        this.IFDEFAULT = IFDEFAULT;
        this.PID = PID;
        this.LEVEL = LEVEL;
        this.SORT = SORT;
        this.COMMONID = COMMONID;
        this.ISLAST = ISLAST;
    }
}
