/*
 * Drives the account screens end to end under Robolectric: every test starts the app, taps and
 * types on the real activities, and waits for the answers of StubServer. The test also reads back
 * from StubServer the users it created, the codes it sent, its scan-login records and its pushes.
 * After each flow, the login state is checked through SpUtil. Third-party logins get their
 * callback from the base class's answer helpers and land on BindPhoneActivity, and the user is
 * logged in once a phone is bound there. Two helpers here reach the code-login page's views,
 * because they share ids with the password page.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.BindPhoneBean;
import com.bratanix.snmapapp.ddshare.DDShareActivity;
import com.bratanix.snmapapp.ui.activity.BindPhoneActivity;
import com.bratanix.snmapapp.ui.activity.ForgetPasswordActivity;
import com.bratanix.snmapapp.ui.activity.LoginActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.PdfViewerActivity;
import com.bratanix.snmapapp.ui.activity.RegisterActivity;
import com.bratanix.snmapapp.ui.activity.ScanActivity;
import com.bratanix.snmapapp.ui.fragment.CodeLoginFragment;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1–A11: login, register, password reset, third-party login, logout, session check, scan login. */
public class AccountJobsTest extends AppTestBase {

    /**
     * For a user who is not logged in, the project-name label on the map opens LoginActivity, and
     * the screen returned is the one that tap started.
     */
    private LoginActivity openLogin(MapMainActivity main) {
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        return next(main, LoginActivity.class);
    }

    /** The view with this id inside the code-login page (both pages have tv_login / tv_register). */
    private static View codePage(LoginActivity login, int id) {
        // Searches the attached fragments instead of the activity: both pages reuse the same ids,
        // so an activity-wide lookup could hit the password page's view. If no CodeLoginFragment
        // is attached, the test fails.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof CodeLoginFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no code login page");
    }

    /**
     * Sets text straight on a view already found, for the code page's fields, which the id-based
     * type() helper cannot single out.
     */
    private static void typeIn(View view, String text) {
        ((TextView) view).setText(text);
    }

    /**
     * The local checks come in a fixed order: an empty user name is reported before a missing
     * password. A wrong password goes to the server, whose error toast leaves the screen open and
     * stores no login.
     */
    @Test
    public void a1_passwordLogin() {
        String id = StubServer.createUser("lina", "13800000001", "secret1");
        MapMainActivity main = startApp();
        LoginActivity login = openLogin(main);

        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.phone_or_user_name_tips), latestToast());
        type(login, R.id.et_user_name, "13800000001");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.password_tips), latestToast());
        type(login, R.id.et_user_password, "wrong12");
        click(login, R.id.tv_login);
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(SpUtil.getIsLogin());

        // The right password finishes the screen and stores the server's user id, the user name
        // (though the login used the phone number), the phone and a non-empty access token.
        type(login, R.id.et_user_password, "secret1");
        click(login, R.id.tv_login);
        waitUntil("login to finish", login::isFinishing);
        assertTrue(SpUtil.getIsLogin());
        assertEquals(id, SpUtil.getUserId());
        assertEquals("lina", SpUtil.getUserName());
        assertEquals("13800000001", SpUtil.getUserPhone());
        assertFalse(SpUtil.getString(app, "SP_FLAG_ACCESS_TOKEN", "").isEmpty());
    }

    @Test
    public void a2_codeLogin() {
        String id = StubServer.createUser("bo", "13800000002", "secret2");
        MapMainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_code_login);

        // The phone goes into the code page's own field, and the code the server issued is read
        // back from StubServer.
        typeIn(codePage(login, R.id.et_phone), "13800000002");
        click(codePage(login, R.id.tv_code));
        waitToast("验证码已发送");
        String code = StubServer.lastCode("13800000002");
        assertNotNull(code);
        click(codePage(login, R.id.tv_code)); // a repeat tap within 3 s sends nothing
        assertEquals(code, StubServer.lastCode("13800000002"));

        // With ten digits the length check fires first. Restoring eleven digits then moves on to
        // the missing-code check.
        typeIn(codePage(login, R.id.et_phone), "1380000000");
        click(codePage(login, R.id.tv_login));
        assertEquals("手机号不能小于11位", latestToast());
        typeIn(codePage(login, R.id.et_phone), "13800000002");
        click(codePage(login, R.id.tv_login));
        assertEquals(login.getString(R.string.code_tips), latestToast());
        typeIn(codePage(login, R.id.et_code), code);
        click(codePage(login, R.id.tv_login));
        waitUntil("code login to finish", login::isFinishing);
        assertTrue(SpUtil.getIsLogin());
        assertEquals(id, SpUtil.getUserId());
        assertEquals("bo", SpUtil.getUserName());
    }

    @Test
    public void a3_register() throws Exception {
        MapMainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);

        // The terms link starts PdfViewerActivity, so the test checks the intent and fetches the
        // PDF it names.
        click(register, R.id.tv_use_agreement);
        // PdfRenderer has no Robolectric implementation: check the screen asked for and the served PDF
        android.content.Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), terms.getComponent().getClassName());
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the fetched file
        // compare exactly with the %PDF signature.
        assertTrue(new String(fetch(terms.getStringExtra("KEY_PDF_URL")), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // A registration without the agreement box ticked is refused first, whatever else is
        // filled in.
        click(register, R.id.tv_register);
        assertEquals(register.getString(R.string.register_tips), latestToast());
        click(register, R.id.ll_agree);
        type(register, R.id.et_phone, "13800000003");
        click(register, R.id.tv_code);
        waitToast("验证码已发送");
        type(register, R.id.et_code, StubServer.lastCode("13800000003"));
        // The emoji, written as a surrogate pair, is rejected as soon as it is typed.
        type(register, R.id.et_user_name, "新人\uD83D\uDE00");
        assertEquals("不支持录入表情", latestToast());
        // Twenty-six Chinese characters bring the 50-character limit toast, and the field is left
        // empty rather than cut short.
        type(register, R.id.et_user_name, "一二三四五六七八九十一二三四五六七八九十一二三四五六");
        assertEquals("长度不能超出50个字符", latestToast());
        assertEquals("", ((TextView) register.findViewById(R.id.et_user_name)).getText().toString());
        type(register, R.id.et_user_name, "newbie");
        type(register, R.id.et_user_password, "pass123");
        // The confirmation differs in its last character, so the mismatch toast is shown and no
        // account is made.
        type(register, R.id.et_confirm_password, "pass124");
        click(register, R.id.tv_register);
        assertEquals(register.getString(R.string.password_different), latestToast());
        type(register, R.id.et_confirm_password, "pass123");
        click(register, R.id.tv_register);
        waitUntil("register to finish", register::isFinishing);
        // Handing RegisterActivity's result back to the login screen makes that screen finish too.
        // The new account is then logged in with no separate login step.
        returnTo(register, login);
        assertTrue(login.isFinishing());
        assertTrue(SpUtil.getIsLogin());
        assertEquals("newbie", SpUtil.getUserName());
        assertEquals("13800000003", SpUtil.getUserPhone());
    }

    @Test
    public void a4_forgetPassword() {
        StubServer.createUser("mo", "13800000004", "oldpass");
        MapMainActivity main = startApp();
        LoginActivity login = openLogin(main);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);

        type(forget, R.id.et_phone, "13800000004");
        click(forget, R.id.tv_code);
        waitToast("验证码已发送");
        type(forget, R.id.et_code, StubServer.lastCode("13800000004"));
        type(forget, R.id.et_new_password, "newpass");
        // The confirmation again differs by one character and is refused locally with
        // password_different2.
        type(forget, R.id.et_confirm_password, "newpas5");
        click(forget, R.id.tv_save);
        assertEquals(forget.getString(R.string.password_different2), latestToast());
        type(forget, R.id.et_confirm_password, "newpass");
        click(forget, R.id.tv_save);
        waitUntil("reset to finish", forget::isFinishing);
        assertEquals("密码修改成功", latestToast());

        // The login screen is still open under the reset screen. Signing in by user name with the
        // new password proves the reset reached the server.
        type(login, R.id.et_user_name, "mo");
        type(login, R.id.et_user_password, "newpass");
        click(login, R.id.tv_login);
        waitUntil("login with the new password", login::isFinishing);
        assertTrue(SpUtil.getIsLogin());
    }

    /** A5 up to the bind-phone screen: the WeChat icon, then WeChat's answer with an auth code. */
    private BindPhoneActivity wechatLogin(LoginActivity login, String authCode) {
        // The icon first reports the client as missing, yet the test still delivers an
        // authorization answer with code 0 and an auth code. WXEntryActivity is started, the login
        // screen finishes with the success toast, and BindPhoneActivity follows.
        click(login, R.id.iv_wechat);
        assertEquals("未安装微信，暂不支持微信第三方账号登录", latestToast());
        wechatAnswers(0, authCode);
        next(login, WXEntryActivity.class);
        waitUntil("authorized login", login::isFinishing);
        assertEquals("三方授权登录成功", latestToast());
        return next(login, BindPhoneActivity.class);
    }

    @Test
    public void a5_wechatLogin() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.iv_wechat);
        assertEquals("未安装微信，暂不支持微信第三方账号登录", latestToast());
        // Answer codes -2 and -4 each bring their own toast and leave the login screen usable for
        // the later successful try.
        wechatAnswers(-2, null);
        next(login, WXEntryActivity.class);
        assertEquals("微信授权取消", latestToast());
        wechatAnswers(-4, null);
        next(login, WXEntryActivity.class);
        assertEquals("微信授权被拒绝", latestToast());

        BindPhoneActivity bind = wechatLogin(login, "wx-auth-7788");
        // The bind screen receives the provider tag and a BindPhoneBean from the server. The
        // nickname ends with the auth code's last four digits, here 7788, and nothing is logged in
        // yet.
        assertEquals("wx", bind.getIntent().getStringExtra(BindPhoneActivity.KEY_OAUTH_TYPE));
        BindPhoneBean bean = (BindPhoneBean) bind.getIntent().getSerializableExtra(BindPhoneActivity.KEY_BIND_PHONE_BEAN);
        assertEquals("微信用户7788", bean.nickname);
        assertTrue(bean.openId.startsWith("wx_"));
        assertFalse(SpUtil.getIsLogin());
    }

    @Test
    public void a6_qqLogin() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.iv_qq);
        assertEquals("未安装QQ，暂不支持QQ第三方账号登录", latestToast());
        // Once the package is installed, the same icon starts the authorization. A null answer
        // counts as a cancel, and an openid completes it.
        installApp("com.tencent.mobileqq");
        click(login, R.id.iv_qq);
        qqAnswers(login, null);
        assertEquals("QQ授权取消", latestToast());
        click(login, R.id.iv_qq);
        qqAnswers(login, "qq-openid-3344");
        waitUntil("authorized login", login::isFinishing);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        assertEquals("qq", bind.getIntent().getStringExtra(BindPhoneActivity.KEY_OAUTH_TYPE));
        BindPhoneBean bean = (BindPhoneBean) bind.getIntent().getSerializableExtra(BindPhoneActivity.KEY_BIND_PHONE_BEAN);
        // The openid is passed through unchanged, and its last four digits, 3344, end the
        // nickname, which becomes the user name once bindPhone completes.
        assertEquals("qq-openid-3344", bean.openId);
        assertEquals("QQ用户3344", bean.nickname);
        bindPhone(bind, "13800000006");
        assertEquals("QQ用户3344", SpUtil.getUserName());
    }

    @Test
    public void a7_dingtalkLogin() {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.iv_dingtalk);
        assertEquals("未安装钉钉，暂不支持钉钉第三方账号登录", latestToast());
        installApp("com.alibaba.android.rimet");
        click(login, R.id.iv_dingtalk);
        // With the package installed, the tap starts an activity in that package.
        assertEquals("com.alibaba.android.rimet", shadowOf(app).getNextStartedActivity().getPackage());
        dingtalkAnswers(100, -2, null);
        // Each answer starts DDShareActivity, which finishes at once. -2 as the second argument
        // gives the cancel toast, and 0 with an auth code gives the login.
        assertTrue(next(login, DDShareActivity.class).isFinishing()); // the callback screen closes
        assertEquals("钉钉授权取消", latestToast());
        dingtalkAnswers(100, 0, "dd-auth-1122");
        assertTrue(next(login, DDShareActivity.class).isFinishing());
        waitUntil("authorized login", login::isFinishing);
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        assertEquals("dd", bind.getIntent().getStringExtra(BindPhoneActivity.KEY_OAUTH_TYPE));
        assertEquals("钉钉用户1122", ((BindPhoneBean) bind.getIntent().getSerializableExtra(BindPhoneActivity.KEY_BIND_PHONE_BEAN)).nickname);
    }

    @Test
    public void a8_bindPhoneAfterThirdPartyLogin() {
        LoginActivity login = openLogin(startApp());
        BindPhoneActivity bind = wechatLogin(login, "wx-auth-5566");

        // Binding with a phone but no code is refused locally.
        type(bind, R.id.et_phone, "13800000008");
        click(bind, R.id.tv_bind);
        assertEquals(bind.getString(R.string.code_tips), latestToast());
        click(bind, R.id.tv_code);
        waitToast("验证码已发送");
        String code = StubServer.lastCode("13800000008");
        // Picks a code sure to differ from the one sent: 111111 when the real code is 000000,
        // otherwise 000000. The server's wrong-code answer is therefore certain, and the user
        // stays logged out.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.tv_bind);
        waitToast("验证码错误");
        assertFalse(SpUtil.getIsLogin());
        // With the right code the bind finishes and logs in under the bound phone, keeping the
        // third-party nickname built from 5566 as the user name.
        type(bind, R.id.et_code, code);
        click(bind, R.id.tv_bind);
        waitUntil("binding to finish", bind::isFinishing);
        assertTrue(SpUtil.getIsLogin());
        assertEquals("13800000008", SpUtil.getUserPhone());
        assertEquals("微信用户5566", SpUtil.getUserName());
    }

    @Test
    public void a9_logout() {
        MapMainActivity main = startApp();
        loginNewUser(main, "kai", "13800000009", "secret9");
        MineActivity mine = openMine(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_logout).getVisibility());

        // Logout asks first, and only the positive button clears the stored id and token and swaps
        // the logout button for the logged-out block.
        click(mine, R.id.tv_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mine.getString(R.string.logout_tips), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SpUtil.getIsLogin());
        assertEquals("", SpUtil.getUserId());
        assertEquals("", SpUtil.getAccessToken());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_user_logout).getVisibility());
    }

    @Test
    public void a10_sessionCheckAtStart() {
        loginNewUser(startApp(), "yan", "13800000010", "secret10");
        assertTrue(SpUtil.getIsLogin());
        StubServer.reset(); // the server no longer knows the session

        startApp(); // the next start checks the session
        // The session check is a network round trip, so the test waits for the flag to drop and
        // then finds the forced-logout toast and the cleared user id.
        waitUntil("forced logout", () -> !SpUtil.getIsLogin());
        assertEquals("帐号已退出：登录已失效，请重新登录", latestToast());
        assertEquals("", SpUtil.getUserId());
    }

    @Test
    public void a11_scanLoginOnTheWeb() throws Exception {
        MapMainActivity main = startApp();
        loginNewUser(main, "wu", "13800000011", "secret11");
        MineActivity mine = openMine(main);

        click(mine, R.id.iv_toolbar_right);
        // The permission answer goes straight to the screen with request code 0 and a denial, as
        // the system reports a refused prompt, and the denial toast follows.
        mine.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限申请失败", latestToast());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(mine, R.id.iv_toolbar_right);
        ScanActivity scan = next(mine, ScanActivity.class);

        String guid = "web-login-4f2a9c";
        // showQrCode makes the scanner see a code that holds the guid, and the scanner finishes
        // itself with the result.
        showQrCode(scan, guid);
        assertTrue(scan.isFinishing());

        // Delivering the result to MineActivity sends the scan login, which the server ties to the
        // logged-in user's id. The push for that user then brings a second toast.
        returnTo(scan, mine);
        waitUntil("scan login confirmed", () -> shownToasts().contains("扫码成功！"));
        String userId = SpUtil.getUserId();
        assertEquals(userId, StubServer.scanLoginUser(guid));
        waitUntil("the hub's scan-login message", () -> shownToasts().contains("扫码登录成功"));
        // The server's push log holds the user id, _SMDL and the message text.
        assertTrue(StubServer.pushes().contains(userId + "_SMDL 扫码登录成功"));

        // A type-1 result with an empty string is reported as an unrecognised code.
        shadowOf(mine).receiveResult(scan.getIntent(), Activity.RESULT_OK,
                new android.content.Intent().putExtra("result_type", 1).putExtra("result_string", ""));
        assertEquals("未识别二维码信息", latestToast());

        String url = "https://map.example/login?guid=web-login-7d1e"; // a code holding a URL is a scan login too
        shadowOf(mine).receiveResult(scan.getIntent(), Activity.RESULT_OK,
                new android.content.Intent().putExtra("result_type", 1).putExtra("result_string", url));
        // The server records this login under the whole URL string, not only the guid inside it.
        waitUntil("the URL code's scan login", () -> userId.equals(StubServer.scanLoginUser(url)));
    }
}
