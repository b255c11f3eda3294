/*
 * Finds the calling process's name by matching its pid against the processes that ActivityManager
 * reports for this app.
 */
package com.bratanix.snmapapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 进程相关
 */
public class AppProgressHelper {

    /**
     * 获取当前进程名，例如 "包名" 或 "包名:watch"；找不到时返回null
     */
    public static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that is treated the same as no match.
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        // No entry carries this pid, so the result is null as well.
        return null;
    }
}
