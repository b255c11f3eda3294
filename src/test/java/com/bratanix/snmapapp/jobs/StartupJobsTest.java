/*
 * Starts the app through its test base and checks the work that happens outside ordinary screen
 * use: how the splash screen routes launch intents, the update offer and its refused download, the
 * data pulled in after a new user logs in, server pushes and periodic online reports as recorded
 * by the test server, and the WeChat and DingTalk callback screens. Most tests begin with
 * startApp(), and several then register a fresh user. waitUntil is used wherever a result arrives
 * after the call that triggers it. Toasts, dialogs and started intents are read back through
 * Robolectric shadows.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.ddshare.DDShareActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.ScanActivity;
import com.bratanix.snmapapp.ui.activity.SplashActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up, background work and third-party glue (jobs.md O1-O6): splash routing, the update
 * check, the data synced after login, SignalR pushes, the online-state uploader and the WeChat /
 * DingTalk callback screens.
 */
public class StartupJobsTest extends AppTestBase {

    @Test
    public void o1_splashRouting() throws IOException {
        // normal start: the directories are made and the map opens
        MapMainActivity main = startApp();
        // After a normal start both save directories exist on disk and the splash-entry flag in
        // preferences is true.
        assertTrue(new File(SnMapConstant.SavePath.APK_DIR).isDirectory());
        assertTrue(new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR).isDirectory());
        assertTrue(SpUtil.getBoolean(app, "SP_FLAG_IS_ENTER_FROM_SPLASH", false));

        // a KML opened from another app
        File kml = new File(main.getFilesDir(), "route.kml");
        // The file holds only a minimal KML root element, since routing is what is checked here,
        // not parsing.
        Files.write(kml.toPath(), "<kml/>".getBytes());
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(kml), "application/vnd.google-earth.kml+xml");
        // The manifest must resolve this VIEW intent to exactly one activity, the splash screen.
        assertSplashHandles(open);
        MapMainActivity importing = next(splash(open), MapMainActivity.class);
        // The splash forwards the original action and file Uri unchanged and sets CLEAR_TASK, so
        // the map opens on a fresh task.
        assertEquals(Intent.ACTION_VIEW, importing.getIntent().getAction());
        assertEquals(Uri.fromFile(kml), importing.getIntent().getData());
        assertTrue((importing.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // No account is logged in at this point, so the import is answered only with a toast.
        assertEquals("当前帐号未登录，请登录后再导入", latestToast());

        // woken up from a web page
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("snmapapp://open?id=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertSplashHandles(browser);
        MapMainActivity woken = next(splash(browser), MapMainActivity.class);
        // Unlike the file case, the deep link reaches the map with no action, and the forwarded
        // intent carries NEW_TASK.
        assertNull(woken.getIntent().getAction());
        assertTrue((woken.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // location permission refused: a warning that only offers to quit
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity refused = splash(new Intent(Intent.ACTION_MAIN));
        // The splash requests fine location first, and the test then answers the request itself
        // with code 123 and a denial.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位权限未开启，请到应用管理中手动开启!", shadowOf(warning).getMessage().toString());
        assertEquals("退出", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Back presses and outside touches cannot dismiss the dialog, so its negative button is
        // the only way out.
        assertFalse(shadowOf(warning).isCancelable());
        sleep(1600);
        idle();
        // After 1.6 s and idle, every intent started so far is popped until none is left, and none
        // of them may open the map.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("MapMainActivity"));
        }
    }

    @Test
    public void o2_updateCheckAtStart() {
        // The last argument false makes this an optional update, so the dialog below keeps its
        // negative button.
        StubServer.setAppVersion(2, "2.0", false);
        startApp();
        androidx.appcompat.app.AlertDialog offer = updateDialog();
        assertEquals("检测到有最新版本v2.0\n\n版本 2.0", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertEquals("下次再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // the downloaded package is not signed like the app: it is refused and removed
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the refused download", () -> "下载失败!".equals(latestToast()));
        // An empty APK directory shows the rejected file was deleted and not left behind.
        assertEquals(0, new File(SnMapConstant.SavePath.APK_DIR).list().length);

        StubServer.setAppVersion(3, "3.0", true);   // a forced update cannot be put off
        // Without this reset, updateDialog could return the first dialog, which would still be the
        // latest one recorded.
        ShadowDialog.reset();
        startApp();
        // A forced update hides the negative button (GONE) rather than removing it.
        assertEquals(View.GONE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void o3_dataSyncedAfterLogin() {
        MapMainActivity main = startApp();
        loginNewUser(main, "o3user", "13800000031", "pass1234");
        // Default icons arrive as a zip that is saved and unpacked, and the DAO rows, the zip
        // itself and at least one extracted png are each checked.
        waitUntil("the default point icons", () ->
                ActDaoManager.getInstance(app).getDaoSession().getPointDefaultIconInfoBeanDao().count() > 0);
        File icons = new File(SnMapConstant.SavePath.POINT_ICON_FILE_DIR);
        assertTrue(new File(icons, "defaultIcon.zip").exists());
        String[] pngs = icons.list((dir, name) -> name.endsWith(".png"));
        assertTrue(pngs.length > 0);
        // The user's own icon zip needs its own wait, since it may arrive after the default set.
        waitUntil("the user's icons", () -> new File(icons, "userCustomIcon.zip").exists());
        assertEquals("未选中任务", ((TextView) main.findViewById(R.id.tv_current_project_name_and_click_to_switch)).getText().toString());
    }

    @Test
    public void o4_pushReachesOpenScreen() {
        MapMainActivity main = startApp();
        loginNewUser(main, "o4user", "13800000032", "pass1234");
        String userId = SpUtil.getUserId();
        MineActivity mine = openMine(main);
        // Camera permission is granted before the tap, so the toolbar button can start the scan
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(mine, R.id.iv_toolbar_right);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent();
        // The result mimics a scanner answer: type 1, with the scanned text carried as the login
        // code.
        result.putExtra("result_type", 1);
        result.putExtra("result_string", "web-login-7f3a");
        // receiveResult delivers this as the result for the scan intent, just as if the scan
        // screen had finished.
        shadowOf(mine).receiveResult(scan, Activity.RESULT_OK, result);   // a web page's login code scanned
        waitUntil("the pushed message", () -> shownToasts().contains("扫码登录成功"));
        // The server records the push with the user id and an _SMDL tag, and it maps the scanned
        // code to that same user.
        assertTrue(StubServer.pushes().contains(userId + "_SMDL 扫码登录成功"));
        assertEquals(userId, StubServer.scanLoginUser("web-login-7f3a"));
    }

    @Test
    public void o5_onlineStateUploader() {
        MapMainActivity main = startApp();
        loginNewUser(main, "o5user", "13800000033", "pass1234");
        String userId = SpUtil.getUserId();
        // Right after login the server has no online report yet and returns an empty string.
        assertEquals("", StubServer.lastOnline(userId));
        // Advancing the main looper's clock by 61 s lets any work posted with a delay of up to a
        // minute run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // the next report
        waitUntil("the online report", () -> !StubServer.lastOnline(userId).isEmpty());
    }

    @Test
    public void o6_weChatAndDingTalkCallbacks() {
        MapMainActivity main = startApp();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity share = weChat(shared);
        assertEquals("微信分享成功", latestToast());
        // A successful share shows a toast and closes the callback screen.
        assertTrue(share.isFinishing());

        SpUtil.setBoolean(app, "SP_FLAG_IS_SHARE_CLICK", false);   // a WeChat sign-in was started
        SendAuth.Resp denied = new SendAuth.Resp();
        // An auth response with ERR_AUTH_DENIED must produce its own toast rather than the share
        // toast.
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        weChat(denied);
        assertEquals("微信授权被拒绝", latestToast());

        loginNewUser(main, "o6user", "13800000034", "pass1234");
        String userId = SpUtil.getUserId();
        SpUtil.setBoolean(app, "SP_FLAG_IS_SHARE_CLICK", true);
        weChat(shared);   // a signed-in share earns the share score
        // The score push carries the user id, a _score tag and KIND FX in its JSON.
        waitUntil("the share score", () -> StubServer.pushes().stream()
                .anyMatch(p -> p.startsWith(userId + "_score") && p.contains("\"KIND\":\"FX\"")));

        // DingTalk is not installed: its callback screen, opened without DingTalk's answer, does nothing and stays
        assertFalse(DDShareApiFactory.createDDShareApi(app, "x", false).isDDAppInstalled());
        waitForQuietNetwork(); // the share's late answers land first
        // Toasts are cleared only after the network settles, so a late toast from the share cannot
        // be mistaken for one from the DingTalk screen.
        ShadowToast.reset();
        // The intent carries an empty extras bundle, a launch with no DingTalk response inside it.
        DDShareActivity dd = Robolectric.buildActivity(DDShareActivity.class,
                new Intent(app, DDShareActivity.class).putExtras(new Bundle())).setup().get();
        assertFalse(dd.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    private static androidx.appcompat.app.AlertDialog updateDialog() {
        // The wait asks for the androidx dialog class specifically, so the framework
        // android.app.AlertDialog used for the permission warning does not match.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private SplashActivity splash(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its start-up
        // logic has already run when this returns.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private void assertSplashHandles(Intent intent) {
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match is required, and it must be the splash screen, so no other activity
        // competes for the intent.
        assertEquals(1, handlers.size());
        assertEquals(SplashActivity.class.getName(), handlers.get(0).activityInfo.name);
    }

    /** Sends a WeChat response to the app the way the WeChat app does, and opens the screen it lands on. */
    private WXEntryActivity weChat(BaseResp resp) {
        // wechatAnswers must return true. The next started intent is then used to build the entry
        // screen, and idle() runs its pending work before the screen is returned.
        assertTrue(wechatAnswers(resp));
        Intent sent = shadowOf(app).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get();
        idle();
        return entry;
    }
}
