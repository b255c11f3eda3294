/*
 * Holds a static icon, title and text for the ongoing notification that
 * startForegroundNotification posts to keep a service in the foreground. On Android 8 and later it
 * first creates a low-importance channel named by the title, and an icon left at zero falls back
 * to the app's icon.
 */
package com.shihoo.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the keep-alive daemon library (com.shihoo.daemon): only the members this app
 * calls. Holds the icon, title and text of the notification that keeps the work service in
 * the foreground, and starts / removes that notification.
 */
public class ForegroundNotificationUtils {

    private static final int NOTIFICATION_ID = 13691;
    private static final String CHANNEL_ID = "daemon_work_service";

    private static int sResId;
    private static String sNotifyTitle = "";
    private static String sNotifyContent = "";

    public static void setResId(int resId) {
        sResId = resId;
    }

    public static void setNotifyTitle(String title) {
        sNotifyTitle = title;
    }

    public static void setNotifyContent(String content) {
        sNotifyContent = content;
    }

    public static void startForegroundNotification(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, sNotifyTitle,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(sResId != 0 ? sResId : service.getApplicationInfo().icon)
                .setContentTitle(sNotifyTitle)
                .setContentText(sNotifyContent)
                .setOngoing(true);
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    public static void deleteForegroundNotification(Service service) {
        service.stopForeground(true);
    }
}
