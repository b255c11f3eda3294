package com.shihoo.daemon.watch;

import android.app.Service;

/**
 * Stand-in for the keep-alive daemon library (com.shihoo.daemon): only the members this app
 * calls. The work service class the app registers in its ":watch" process. The library's watch
 * process that restarts a killed work service is not part of this stand-in, so nothing else
 * reads it.
 */
public class WatchProcessPrefHelper {

    public static Class<? extends Service> mWorkServiceClass;
}
