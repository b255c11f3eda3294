package com.shihoo.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the keep-alive daemon library (com.shihoo.daemon): only the members this app
 * calls. Starts the work service and tells a running one, by an in-app broadcast, to start or
 * stop its work (see AbsWorkService).
 */
public class DaemonEnv {

    public static final String ACTION_START_WORK = "com.shihoo.daemon.ACTION_START_WORK";
    public static final String ACTION_STOP_WORK = "com.shihoo.daemon.ACTION_STOP_WORK";

    /** Starts the service; a start the system refuses (e.g. from the background) is skipped. */
    public static void startServiceSafely(Context context, Class<? extends Service> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendStartWorkBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_START_WORK).setPackage(context.getPackageName()));
    }

    public static void sendStopWorkBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_STOP_WORK).setPackage(context.getPackageName()));
    }
}
