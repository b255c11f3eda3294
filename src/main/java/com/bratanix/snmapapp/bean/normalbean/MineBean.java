/*
 * Holds one entry of a feature list: an icon and title resource id, an operation type code, an
 * optional class to open, and flags for whether login is needed and whether a count is shown. The
 * four constructors each set a different subset of fields, and fields a constructor skips keep the
 * defaults declared below.
 */
package com.bratanix.snmapapp.bean.normalbean;

/**
 * 摘要：我的界面中的FeatureList中的项
 */
public class MineBean {

    public int icon;
    public int title;
    /**
     * Starts at OPERATION_TYPE_OF_DEFAULT (0), so the two constructors without an operationType
     * argument leave it at 0.
     */
    public int operationType = OPERATION_TYPE_OF_DEFAULT;
    public Class intentClass = null;
    public boolean isNeedLogin;
    public boolean isShowCount = false;

    public static final int OPERATION_TYPE_OF_DEFAULT = 0;
    public static final int OPERATION_TYPE_OF_COMPANY = 1;
    public static final int OPERATION_TYPE_OF_SOS = 2;
    public static final int OPERATION_TYPE_OF_QUSETION = 3;
    public static final int OPERATION_TYPE_OF_SILL = 4;
    public static final int OPERATION_TYPE_OF_HELP = 5;
    public static final int OPERATION_TYPE_OF_NOTICE = 6;
    public static final int OPERATION_TYPE_OF_CLEAN = 7;
    public static final int OPERATION_TYPE_OF_UPDATE = 8;

    public MineBean(int icon, int title, int operationType) {
        this.icon = icon;
        this.title = title;
        this.operationType = operationType;
    }

    /**
     * The only constructor that turns on isShowCount; entries built any other way show no count.
     */
    public MineBean(int icon, int title, int operationType, Class intentClass, boolean isNeedLogin) {
        this.icon = icon;
        this.title = title;
        this.operationType = operationType;
        this.intentClass = intentClass;
        this.isNeedLogin = isNeedLogin;
        isShowCount = true;
    }

    /**
     * Sets isNeedLogin to false explicitly and leaves operationType at 0 and isShowCount false.
     */
    public MineBean(int icon, int title, Class intentClass) {
        this.icon = icon;
        this.title = title;
        this.intentClass = intentClass;
        this.isNeedLogin = false;
    }

    public MineBean(int icon, int title, Class intentClass, boolean isNeedLogin) {
        this.icon = icon;
        this.title = title;
        this.intentClass = intentClass;
        this.isNeedLogin = isNeedLogin;
    }

}
