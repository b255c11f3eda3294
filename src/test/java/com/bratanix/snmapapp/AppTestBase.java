package com.bratanix.snmapapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bratanix.snmapapp.ui.activity.LoginActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the real SnMapApplication from the manifest, the replacement server reset
 * before each test, the app's static singletons reset after it, and helpers that drive the screens as
 * a user does (start from SplashActivity, follow started activities, log in through LoginActivity).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static fields of the app (and of its stand-ins) that outlive one test: "class#field". The trace
     * module's database helper (DBSqlManager) is bound once per process in a static initialiser and
     * stays, as it does in the app.
     */
    private static final String[] STATIC_STATE = {
            "com.bratanix.snmapapp.net.HttpHelper#sHttpHelper",
            "com.bratanix.snmapapp.net.TianDiTuApiHelper#sTianDiTuApiHelper",
            "com.bratanix.snmapapp.net.ImageDownloader#sImageDownloader",
            "com.bratanix.snmapapp.location.MySrcLocationManager#mMySrcLocationManager",
            "com.bratanix.snmapapp.SnMapApplication#mCurrentProject",
            "com.bratanix.snmapapp.utils.QueryAltitudeHelper#sQueryAltitudeHelper",
            "com.bratanix.snmapapp.utils.RecordUtlis#sRecordUtlis",
            "com.bratanix.snmapapp.utils.SignalRHelper#sSignalRHelper",
            "com.bratanix.snmapapp.utils.AuthorizedLoginHelper#sAuthorizedLoginHelper",
            "com.bratanix.snmapapp.utils.MultiClickUtil#mLastClickTime",
            "com.bratanix.snmapapp.ui.activity.MapMainActivity#isCanStartWorkService",
            "com.bratanix.gxsntrace.util.SpUtil#sSharedPreferences",
            "com.bratanix.gxsntrace.ui.TraceSettingActivity#sOnTraceSettingUpdateListener",
            "com.bratanix.gxsntrace.location.TraceRecorder#sTraceRecorder",
            "com.bratanix.gxsntrace.location.LocationService#sCurrentLatlng",
            "com.bratanix.gxsntrace.base.GxsnTraceHelper#sGxsnTraceBuilder",
            "com.bratanix.gxsntrace.base.GxsnTraceHelper#sGxsnTraceHelper",
            "com.bratanix.gxsntrace.db.sql.TracePointSqlManager#sTracePointSqlManager",
            "com.bratanix.gxsntrace.db.sql.TraceSqlManager#sTraceSqlManager",
            "com.bratanix.gxsntrace.db.sql.KeyValueSqlManager#sKeyValueSqlManager",
            "com.bratanix.tablebuildtool.db.TableItemSqlManager#mSqlHelper",
            "com.bratanix.tablebuildtool.db.TableItemSqlManager#mTableItemSqlManager",
            "com.bratanix.tablebuildtool.db.TableItemSqlHelper#sqlHelper",
            "com.mapbox.mapboxsdk.Mapbox#INSTANCE",
            "com.mapbox.mapboxsdk.annotations.IconFactory#instance",
            "com.mapbox.mapboxsdk.offline.OfflineManager#instance",
            "org.greenrobot.eventbus.EventBus#defaultInstance",
    };

    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Application app;

    @Before
    public void setUpApp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // utilcode's Utils keeps the first test's Application and activity list (ActivityUtils starts from them)
        com.blankj.utilcode.util.Utils.init(app);
        repointSavePaths();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void resetStaticState() throws Exception {
        com.bratanix.snmapapp.net.OnlineUploader.singleUploader().stopUploadOnline();
        com.bratanix.snmapapp.dao.ActDaoManager.release();
        Field pool = Class.forName("com.bratanix.snmapapp.utils.ThreadManager").getDeclaredField("sSinglePool");
        pool.setAccessible(true);
        ExecutorService executor = (ExecutorService) pool.get(null);
        if (executor != null) {
            executor.shutdownNow();
            pool.set(null, null);
        }
        Field uploader = Class.forName("com.bratanix.snmapapp.net.OnlineUploader").getDeclaredField("sOnlineUploader");
        uploader.setAccessible(true);
        uploader.set(null, null);
        for (String entry : STATIC_STATE) {
            String[] parts = entry.split("#");
            Class<?> owner = Class.forName(parts[0], false, getClass().getClassLoader());
            if (UNSAFE.shouldBeInitialized(owner)) {
                continue; // never used: resetting it would run its static initialiser
            }
            Field field = owner.getDeclaredField(parts[1]);
            field.setAccessible(true);
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            Object empty = null;
            if (type == boolean.class) {
                empty = false;
            } else if (type == long.class) {
                empty = 0L;
            }
            field.set(null, empty);
        }
    }

    /**
     * SnMapConstant fixes its file root (the app's files dir under SnMapApp/) once per JVM, in the
     * first test's data dir: point it and SavePath's paths at this test's dir, as a fresh process would;
     * androidx's FileProvider likewise caches its roots from the first test's context.
     */
    private void repointSavePaths() {
        try {
            Class<?> provider = Class.forName("androidx.core.content.FileProvider", false, getClass().getClassLoader());
            if (!UNSAFE.shouldBeInitialized(provider)) {
                Field cache = provider.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
            Class<?> constants = Class.forName("com.bratanix.snmapapp.common.SnMapConstant", false, getClass().getClassLoader());
            if (UNSAFE.shouldBeInitialized(constants)) {
                return;
            }
            Field root = constants.getDeclaredField("INNER_ROOT_DIR");
            root.setAccessible(true);
            String old = (String) root.get(null);
            java.io.File dir = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                    && app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
            String now = dir.getAbsolutePath() + java.io.File.separator + "SnMapApp" + java.io.File.separator;
            root.set(null, now);
            for (Field field : Class.forName("com.bratanix.snmapapp.common.SnMapConstant$SavePath").getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.setAccessible(true);
                    UNSAFE.putObject(UNSAFE.staticFieldBase(field), UNSAFE.staticFieldOffset(field), ((String) field.get(null)).replace(old, now));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- waiting

    /** Runs the main looper's due work. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads (network, the splash wait) post back, running the main looper, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    // ---------------------------------------------------------------- screens

    /** Starts the app as the launcher does: SplashActivity, which opens MapMainActivity. */
    protected MapMainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return next(splash, MapMainActivity.class);
    }

    /** Waits for the screen that {@code from} starts, checks its class and brings it up. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> {
            started[0] = shadowOf(app).getNextStartedActivity();
            return started[0] != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, started[0]).setup().get();
        idle();
        return activity;
    }

    /** Clicks the view with the given id in the activity. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (utilcode's ToastUtils shows it in a custom view). */
    protected static String latestToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    // ---------------------------------------------------------------- account

    /** Makes an account on the server and logs in with it through the app's password login. */
    protected void loginNewUser(MapMainActivity main, String name, String phone, String password) {
        StubServer.createUser(name, phone, password);
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_user_name, name);
        type(login, R.id.et_user_password, password);
        click(login, R.id.tv_login);
        waitUntil("login to finish", login::isFinishing);
        // destroyed, as on a device: its pages stop answering later login events
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        idle();
    }
}
