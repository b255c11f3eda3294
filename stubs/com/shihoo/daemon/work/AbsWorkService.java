package com.shihoo.daemon.work;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.shihoo.daemon.DaemonEnv;
import com.shihoo.daemon.ForegroundNotificationUtils;

/**
 * Stand-in for the keep-alive daemon library (com.shihoo.daemon): only the members this app
 * calls. The base of the app's work service, running its callbacks in a plain order:
 * <ul>
 * <li>onStartCommand and the start-work broadcast: if needStartWorkService() the service goes
 * to the foreground (ForegroundNotificationUtils) and, unless isWorkRunning(), startWork();
 * otherwise the service stops itself;</li>
 * <li>the stop-work broadcast: stopWork(), leave the foreground, stop the service;</li>
 * <li>onDestroy: stopWork() if the work still runs, then onServiceKilled().</li>
 * </ul>
 */
public abstract class AbsWorkService extends Service {

    private final BroadcastReceiver mWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DaemonEnv.ACTION_STOP_WORK.equals(intent.getAction())) {
                stopWork();
                ForegroundNotificationUtils.deleteForegroundNotification(AbsWorkService.this);
                stopSelf();
            } else {
                startWorkIfNeeded();
            }
        }
    };

    /** Whether the work should run now. */
    public abstract Boolean needStartWorkService();

    public abstract void startWork();

    public abstract void stopWork();

    public abstract Boolean isWorkRunning();

    public abstract IBinder onBindService(Intent intent, Void alwaysNull);

    /** Called as the service goes away. */
    public abstract void onServiceKilled();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(DaemonEnv.ACTION_START_WORK);
        filter.addAction(DaemonEnv.ACTION_STOP_WORK);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mWorkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWorkReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return startWorkIfNeeded() ? START_STICKY : START_NOT_STICKY;
    }

    private boolean startWorkIfNeeded() {
        if (!Boolean.TRUE.equals(needStartWorkService())) {
            stopSelf();
            return false;
        }
        ForegroundNotificationUtils.startForegroundNotification(this);
        if (!Boolean.TRUE.equals(isWorkRunning())) {
            startWork();
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBindService(intent, null);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mWorkReceiver);
        if (Boolean.TRUE.equals(isWorkRunning())) {
            stopWork();
        }
        onServiceKilled();
        super.onDestroy();
    }
}
