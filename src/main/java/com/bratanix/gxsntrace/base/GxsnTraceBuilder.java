/*
 * Collects what the library needs before recording, through chained setters: context, storage
 * directory, notification title, icon and target class, and project and user ids. init() hands
 * this builder to GxsnTraceHelper, which keeps the object itself and reads its getters later.
 * Because init() creates the root directory and copies the database into it right away, setRootDir
 * must be called before init().
 */
package com.bratanix.gxsntrace.base;

import android.content.Context;

/**
 * 初始化构建类
 * <p>
 * 初始化轨迹的必要参数
 */
public class GxsnTraceBuilder {

    /**
     * The context is the only value the constructor requires; every other field stays null or 0
     * until its setter is called.
     */
    private Context context;
    private String rootDir; // 保存目录，内置数据库存放于此
    private String notificationName; // 通知栏标题
    private int notificationIcon; // 通知栏图标
    private Class notificationIntentClass; // 通知栏的跳转类

    /**
     * Along with userId, this is copied onto each trace that GxsnTraceHelper.startTrace creates.
     */
    private String projectId; // 当前工程id
    private String userId; // 当前登录用户id

    public GxsnTraceBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public GxsnTraceBuilder setRootDir(String rootDir) {
        this.rootDir = rootDir;
        return this;
    }

    public GxsnTraceBuilder setNotificationName(String notificationName) {
        this.notificationName = notificationName;
        return this;
    }

    public GxsnTraceBuilder setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
        return this;
    }

    public GxsnTraceBuilder setNotificationIntentClass(Class notificationIntentClass) {
        this.notificationIntentClass = notificationIntentClass;
        return this;
    }

    public GxsnTraceBuilder setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public GxsnTraceBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRootDir() {
        return this.rootDir;
    }
    public String getNotificationName() {
        return this.notificationName;
    }
    public int getNotificationIcon() {
        return this.notificationIcon;
    }
    public Class getNotificationIntentClass() {
        return this.notificationIntentClass;
    }
    public String getProjectId() {
        return this.projectId;
    }
    public String getUserId() {
        return this.userId;
    }


    /**
     * 开始初始化操作
     */
    public void init() {
        // Passes this builder and not a copy, so setter calls made after init() still change what
        // the helper's getters return.
        GxsnTraceHelper.getInstance().init(this);
    }
}
