/*
 * Holds app-wide state in static fields: the Application instance, a Handler made in onCreate and
 * the currently open project, each read or replaced through static accessors. Startup runs in a
 * fixed order. The static block sets a default refresh header for every SmartRefreshLayout.
 * attachBaseContext installs MultiDex. onCreate then stores the instance, creates the Handler,
 * starts Mapbox, sets up the watch-process notification and service, starts SignalR and sets the
 * toast style. The accessors return null until onCreate or setCurrentProject has run.
 */
package com.bratanix.snmapapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.service.UploadLocationService;
import com.bratanix.snmapapp.utils.AppProgressHelper;
import com.bratanix.snmapapp.utils.SignalRHelper;
import com.mapbox.mapboxsdk.Mapbox;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shihoo.daemon.ForegroundNotificationUtils;
import com.shihoo.daemon.watch.WatchProcessPrefHelper;

public class SnMapApplication extends Application {
    // 私有化一个Application引用,方便外部获取Context等操作
    private static SnMapApplication application;
    // 存储当前打开的项目信息
    private static ProjectBean mCurrentProject;
    /**
     * Created in onCreate with no looper argument, so it is bound to the thread running onCreate,
     * the main thread.
     */
    private static Handler handler;
    private final static String MAPBOX_TOKEN_WHATEVER = "emmmmmmm1321mQAQqwqqwqqwqqwqqwqhahahahahah";

    // 静态代码块全局配置我们自定义的下拉刷新样式
    static {
        // 注册默认的刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // The list cannot be touched while refreshing or loading. Load-more is off by default,
            // so any layout that needs it must turn it on itself.
            layout.setDisableContentWhenRefresh(true);//刷新的时候禁止列表的操作
            layout.setDisableContentWhenLoading(true);//加载的时候禁止列表的操作
            layout.setEnableLoadMore(false);//是否启用上拉加载功能
            //定义基地刷新头的样式
            return new MaterialHeader(context);
        });
    }

    // 全局获取Handler用于操作
    public static Handler getHandler() {
        return handler;
    }

    // 获取Context context = SnMapApplication.getApplication(); 静态获取
    public static SnMapApplication getApplication() {
        return application;
    }

    // 获取当前项目信息
    public static ProjectBean getCurrentOpenProject() {
        return mCurrentProject;
    }

    // 设置和更新当前项目信息
    public static void setCurrentProject(ProjectBean currentProject) {
        mCurrentProject = currentProject;
    }

    // 安装 MultiDex
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded by
        // everything initialized afterwards.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 全局类全局初始化
        application = this;
        // application is assigned just above because Mapbox is given that reference.
        handler = new Handler();
        Mapbox.getInstance(application, MAPBOX_TOKEN_WHATEVER);
        // 初始化看门狗模块
        initWatchProcess();
        // 初始化SignalR连接
        SignalRHelper.getInstance().initSignalR();

        // 初始化Toast工具类
        ToastUtils.getDefaultMaker().setMode("dark");
    }

    //初始化看门狗进程的模块
    private void initWatchProcess() {
        //获取当前进程，判断哪个进程需要初始化Watch容错机制
        String processName = AppProgressHelper.getProcessName(getApplicationContext());
        String pkgName = AppUtils.getAppPackageName();
        // onCreate runs once in each process of the app. Only the process named package name plus
        // ":watch" gets UploadLocationService as its work service.
        if ((pkgName + ":watch").equals(processName)) {
            //设置工作服务，在Watch进程保证Service的保活
            WatchProcessPrefHelper.mWorkServiceClass = UploadLocationService.class;
        }
        // The notification icon, title and text are set in every process, not only in the watch
        // process.
        ForegroundNotificationUtils.setResId(R.mipmap.ic_launcher);
        ForegroundNotificationUtils.setNotifyTitle("app位置共享");
        ForegroundNotificationUtils.setNotifyContent(AppUtils.getAppName() + "获取您的位置中");
    }


}
