/*
 * Gets the process Application by reflectively calling ActivityThread.currentApplication().
 */
package com.bratanix.tablebuildtool.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

/**
 * 应用相关工具类
 */
public class TbtAppUtils {

    /**
     * 通过反射 ActivityThread.currentApplication() 获取当前 Application
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            // The receiver is null because currentApplication is static.
            return (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            // Any class, method or invoke failure becomes an IllegalStateException that carries
            // the cause.
            throw new IllegalStateException("获取Application失败", e);
        }
    }
}
