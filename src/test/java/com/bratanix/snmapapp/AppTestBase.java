package com.bratanix.snmapapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.bratanix.gxsntrace.location.LocationService;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.ddshare.DDShareActivity;
import com.bratanix.snmapapp.dao.DaoSession;
import com.bratanix.snmapapp.ui.activity.BindPhoneActivity;
import com.bratanix.snmapapp.ui.activity.LoginActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.ScanActivity;
import com.bratanix.snmapapp.ui.activity.SplashActivity;
import com.bratanix.snmapapp.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
        // Robolectric binds no service by itself: opening a project binds the trace module's LocationService
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(null));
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
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Waits until the app's HTTP client has had no call running or queued for half a second, so that
     * pushes from the server and the reloads they cause have landed.
     */
    protected static void waitForQuietNetwork() {
        okhttp3.Dispatcher dispatcher;
        try {
            Field client = com.bratanix.snmapapp.net.HttpHelper.class.getDeclaredField("mHttpClient");
            client.setAccessible(true);
            dispatcher = ((OkHttpClient) client.get(com.bratanix.snmapapp.net.HttpHelper.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil("a quiet network", () -> {
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 500;
        });
    }

    /** Waits on the wall clock (for what the app times by it). */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(latestToast()));
    }

    /** The user waits before the next tap: the app's double-tap guard (MultiClickUtil, 800 ms of wall time) is passed. */
    protected static void later() {
        try {
            Field last = com.bratanix.snmapapp.utils.MultiClickUtil.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    /** The texts of the toasts shown so far through utilcode's ToastUtils (a custom view each). */
    protected static List<String> shownToasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (message != null) {
                texts.add(message.getText().toString());
            }
        }
        return texts;
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    protected static void returnTo(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the latest popup window, laid out. */
    protected static View popup() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(content);
        return content;
    }

    /** Presses OK on the latest confirm dialog after checking its message. */
    protected static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Turns the first wheel of the latest wheel picker (PickerView stand-in) to the index and confirms it. */
    protected static void pick(int index) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(index);
        click(picker.findViewWithTag("btnSubmit"));
    }

    // ---------------------------------------------------------------- views by their text

    /** Measures and lays the tree out on a 1080 x 1920 screen (so that lists bind their rows). */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first shown text view under v with the text (null if none). */
    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the tree out (so that lists bind their rows) and clicks the first shown view with the text. */
    protected static void clickText(View root, String text) {
        layout(root);
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        click(v);
    }

    /** Lays the whole window out and taps the first shown view with the text, or the row around it that takes the tap. */
    protected static void tapText(View root, String text) {
        layout(root.getRootView());
        tap(find(root, text));
    }

    /** Taps the view, or the row around it that takes the tap. */
    protected static void tap(View v) {
        assertNotNull("nothing to tap", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Drags a finger across the view from one point to another. */
    protected static void drag(View view, PointF from, PointF to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to.x, to.y, 0));
        idle();
    }

    /** The number of rows a list shows, after laying it out. */
    protected static int rows(RecyclerView list) {
        layout(list.getRootView());
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    /** The row of a list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The row of a list at the adapter position, after laying the list out. */
    protected static View item(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---------------------------------------------------------------- account

    /** Makes an account on the server and logs in with it through the app's password login. */
    protected void loginNewUser(MapMainActivity main, String name, String phone, String password) {
        StubServer.createUser(name, phone, password);
        login(main, name, password);
    }

    /** Logs an account of the server in through the app's password login (the title opens LoginActivity). */
    protected void login(MapMainActivity main, String name, String password) {
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_user_name, name);
        type(login, R.id.et_user_password, password);
        click(login, R.id.tv_login);
        waitUntil("login to finish", login::isFinishing);
        // destroyed, as on a device: its pages stop answering later login events
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        idle();
        // the user waits for what the login loads: a project list answered late replaces the projects
        // made meanwhile, and its toast covers later ones
        waitForQuietNetwork();
    }

    protected MineActivity openMine(MapMainActivity main) {
        click(main, R.id.civ_avatar_small);
        return next(main, MineActivity.class);
    }

    // ---------------------------------------------------------------- local data, the map and projects

    protected static DaoSession dao() {
        return ActDaoManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession();
    }

    protected static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The map of the view (its getMapAsync callback run). */
    protected static MapboxMap map(MapView view) {
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Opens the user's one project from the title's project pop and waits until its data has come. */
    protected static void openOnlyProject(MapMainActivity main, String name) {
        waitUntil("the project list", () -> dao().getProjectBeanDao().count() == 1);
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        click(popup().findViewById(R.id.tv_select_project_option));
        waitUntil("the project to open", () -> ("已打开任务：" + name).equals(latestToast()));
        waitForProjectData(main);
    }

    /** Waits until the open project's categories, icons and shapes have come (MapMainActivity's three flags). */
    protected static void waitForProjectData(MapMainActivity main) {
        waitUntil("the project's data", () -> flag(main, "mIsGetProjectTypeComplete")
                && flag(main, "mIsDownloadProjectCustomIconComplete") && flag(main, "mIsGetAllShapeDataComplete"));
    }

    private static boolean flag(MapMainActivity main, String name) {
        try {
            Field f = MapMainActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void exitDrawMode(MapMainActivity main) {
        click(main, R.id.tv_close_and_exit_draw_map_element_mode);
        confirm("退出任务编辑模式，并保存当前页面所有数据\n是否确认?");
    }

    // ---------------------------------------------------------------- the server, as another device or the web client

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A call to the server's api/ that must succeed (its RESULTSTATE is checked): see apiReply. */
    protected static JsonObject api(String token, String path, String... form) {
        JsonObject reply = apiReply(token, path, form);
        assertTrue(path + ": " + reply, reply.get("RESULTSTATE").getAsBoolean());
        return reply;
    }

    /**
     * A form POST to the server's api/ (a GET of the path with its query when no form pairs are given)
     * with a raw token (none when null), as another client sends it; the reply envelope.
     */
    protected static JsonObject apiReply(String token, String path, String... form) {
        Request.Builder request = new Request.Builder().url(System.getProperty("snmap.server") + "api/" + path);
        if (token != null) {
            request.header("Authorization", token);
        }
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user in by HTTP as the app does (MD5 of the password) and returns the access token. */
    protected static String apiLogin(String name, String password) {
        JsonObject reply = api("", "Login/MobileLogin", "userName", name, "password", md5(password));
        return reply.getAsJsonObject("RESULTVALUE").getAsJsonObject("DOUBLETOKEN").getAsJsonObject("ACCESSTOKEN").get("TOKENCONTENT").getAsString();
    }

    protected static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- other apps and the camera

    /** What the WeChat app does after an auth request: it opens the app's WXEntryActivity with its answer. */
    protected static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        wechatAnswers(resp);
    }

    /** Sends a WeChat response to the app the way the WeChat app does (to WXEntryActivity); whether it was sent. */
    protected static boolean wechatAnswers(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return MMessageActV2.send(app, args);
    }

    /** Puts another app (QQ: com.tencent.mobileqq, DingTalk: com.alibaba.android.rimet) on the device. */
    protected static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** QQ's sign-in screen, which the activity started, answers as QQ does: the account's session, or cancelled (null). */
    protected static void qqAnswers(Activity activity, String openId) {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", asked.getPackage());
        Intent answer = new Intent().putExtra("openid", openId).putExtra("access_token", "qq-token").putExtra("expires_in", "7776000");
        shadowOf(activity).receiveResult(asked, openId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        idle();
    }

    /** Binds the phone on the bind-phone screen with the SMS code the server sent, until the screen closes. */
    protected static void bindPhone(BindPhoneActivity bind, String phone) {
        type(bind, R.id.et_phone, phone);
        later();
        click(bind, R.id.tv_code);
        waitToast("验证码已发送");
        type(bind, R.id.et_code, StubServer.lastCode(phone));
        click(bind, R.id.tv_bind);
        waitUntil("binding to finish", bind::isFinishing);
        waitForQuietNetwork(); // what the login that follows loads, as after login()
    }

    /** DingTalk, asked to sign in or share, answers as it does (to DDShareActivity): type 100 sign-in, 1 share. */
    protected static void dingtalkAnswers(int type, int errCode, String authCode) {
        Context app = RuntimeEnvironment.getApplication();
        app.startActivity(new Intent(app, DDShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("dd_resp_type", type).putExtra("dd_err_code", errCode).putExtra("dd_auth_code", authCode));
    }

    /** Shows ScanActivity's camera a preview frame (NV21) of the QR code of the text, black on white. */
    protected static void showQrCode(ScanActivity scan, String text) throws Exception {
        SurfaceView surface = scan.findViewById(R.id.sv_scan);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
        Field field = ScanActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // frames as a camera gives them, the code a little smaller each time, until one is read
        for (int side = size.height - 40; side > size.height / 2 && !scan.isFinishing(); side -= 60) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            byte[] nv21 = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(nv21, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                    nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
                }
            }
            shadowOf(camera).invokePreviewCallback(nv21);
        }
    }
}
