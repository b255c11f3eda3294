/*
 * Drives the user info screens end to end against a stub server, checking each outcome in the UI,
 * in SpUtil's stored values and in the server's own copy of the user. Most cases start from
 * openUserInfo, which logs a fresh user in, keeps the Mine screen in the shared mine field and
 * waits for the bind labels to load. serverUser and post query the server's API directly, without
 * going through any screen, to confirm each change. Each case uses its own phone number and name,
 * so users from different cases do not collide on the server.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ddshare.DDShareActivity;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.ui.activity.BindPhoneActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.PhoneVerifyActivity;
import com.bratanix.snmapapp.ui.activity.PhoneVerifyCompleteActivity;
import com.bratanix.snmapapp.ui.activity.UpdatePasswordActivity;
import com.bratanix.snmapapp.ui.activity.UpdatePhoneActivity;
import com.bratanix.snmapapp.ui.activity.UserInfoActivity;
import com.bratanix.snmapapp.ui.activity.UserInfoSettingActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1–B9: the user info screen and the screens it opens. */
public class UserInfoJobsTest extends AppTestBase {

    /**
     * Set only by openUserInfo and read by b9 to reopen the user info screen from Mine, so
     * openUserInfo must run first in any case that uses it; b1 opens Mine into its own local
     * variable and leaves this field untouched.
     */
    private MineActivity mine;

    /** Logs a new user in through the app and opens the user info screen (map, Mine, user info). */
    private UserInfoActivity openUserInfo(String name, String phone, String password) {
        MapMainActivity main = startApp();
        loginNewUser(main, name, phone, password);
        mine = openMine(main);
        click(mine, R.id.ll_user_info);
        UserInfoActivity info = next(mine, UserInfoActivity.class);
        // The helper returns only once the bind labels are filled, so callers can tap the bind
        // rows or read labels without racing the download.
        waitBindState(info);
        return info;
    }

    /** Waits for the bind state download, which ends by showing the three bind labels. */
    private static void waitBindState(UserInfoActivity info) {
        // An empty QQ label means the download has not finished.
        waitUntil("bind state", () -> text(info, R.id.tv_login_qq).length() > 0);
    }

    /** The user as the server holds it (GetUserInfoForMobile with the app's token). */
    private static JsonObject serverUser() {
        // The fields sit inside RESULTVALUE: profile fields are under its RESULT object (NAME,
        // SEX, MOBILE…), while the OAUTHTYPE_* bind entries are read directly from RESULTVALUE, as
        // b9 does.
        return api(SpUtil.getAccessToken(), "User/GetUserInfoForMobile").getAsJsonObject("RESULTVALUE");
    }

    /** A form POST to the server's API, as another client (the web page) sends it; returns RESULTSTATE. */
    private static boolean post(String path, String... form) {
        // A null token sends the request without the app's login token, unlike serverUser.
        return apiReply(null, path, form).get("RESULTSTATE").getAsBoolean();
    }

    @Test
    public void b1_profileAndBindState() throws Exception {
        MapMainActivity main = startApp();
        loginNewUser(main, "zhou", "13900000001", "secret1");
        // edited elsewhere (on the web) after this login: the screen fetches it
        assertTrue(post("User/SaveUserInfo", "data", "{\"Id\":\"" + SpUtil.getUserId() + "\",\"Realname\":\"周明\",\"Email\":\"zhou@example.com\"}"));
        MineActivity mine = openMine(main);
        // Tapping the head image also opens the user info screen, the same screen openUserInfo
        // reaches through the ll_user_info row.
        click(mine, R.id.iv_user_head_img);
        UserInfoActivity info = next(mine, UserInfoActivity.class);
        waitUntil("the web edit shown", () -> text(info, R.id.tv_real_name).equals("周明"));

        assertEquals("zhou", text(info, R.id.tv_user_name));
        // The middle four digits are masked: 13900000001 becomes 139****0001.
        assertEquals("139****0001", text(info, R.id.tv_phone));
        assertEquals("zhou@example.com", text(info, R.id.tv_email));
        // A new user shows the first sex option until it is changed, as b4 does.
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("微信绑定", text(info, R.id.tv_login_wechat));
        assertEquals("QQ绑定", text(info, R.id.tv_login_qq));
        assertEquals("钉钉绑定", text(info, R.id.tv_login_dingtalk));
        // The fetched e-mail is also written to SpUtil, not just shown.
        assertEquals("zhou@example.com", SpUtil.getUserEmail());
    }

    @Test
    public void b2_changeAvatar() throws Exception {
        UserInfoActivity info = openUserInfo("he", "13900000002", "secret2");
        // The avatar flow runs with the camera permission already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.ll_user_head_img);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.tv_select_photo));
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // Choosing a photo must start PictureSelector's activity; that intent is kept so the
        // result can be delivered against it.
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());

        // the picture the user picks, as PictureSelector hands it back
        File picked = new File(app.getCacheDir(), "IMG_0420.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 64×64 red JPEG at quality 90; its exact bytes are read back below and compared
            // with both stored copies.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] image = Files.readAllBytes(picked.toPath());
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        // Both the path and the Android Q path point at the same file, so whichever one the screen
        // reads finds the JPEG.
        media.setAndroidQToPath(picked.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The picked media list goes back under the "extra_result_media" key, as a RESULT_OK
        // answer to the gallery intent.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", result));

        waitToast("用户头像上传成功");
        // The local copy is named from the user id plus the picked file name: for user id U it is
        // HEAD_IMAGE_DIR + U + "_IMG_0420.jpg".
        String local = SnMapConstant.SavePath.HEAD_IMAGE_DIR + SpUtil.getUserId() + "_IMG_0420.jpg";
        assertEquals(local, SpUtil.getUserHeadImgUrl());
        assertArrayEquals(image, Files.readAllBytes(new File(local).toPath()));
        // The server's PHOTOPATH must serve the same bytes, so the upload is checked byte for byte
        // and not only by its success toast.
        assertArrayEquals(image, fetch(serverUser().getAsJsonObject("RESULT").get("PHOTOPATH").getAsString()));
    }

    /** Opens a row's setting screen, saves the value and waits for the screen to close. */
    private UserInfoSettingActivity edit(UserInfoActivity info, int row, String value) {
        click(info, row);
        UserInfoSettingActivity setting = next(info, UserInfoSettingActivity.class);
        type(setting, R.id.et_input, value);
        // The caller must wait for the result itself; this helper does not check whether the save
        // succeeded.
        click(setting, R.id.tv_toolbar_right);
        return setting;
    }

    @Test
    public void b3_editNameRealNameEmail() throws Exception {
        // Made before login so the name "taken" already exists when the duplicate check runs.
        StubServer.createUser("taken", "13900000099", "secret9");
        UserInfoActivity info = openUserInfo("lu", "13900000003", "secret3");

        UserInfoSettingActivity setting = edit(info, R.id.ll_user_name, "");
        // Read at once, without waiting: an empty name is rejected on the device, before any
        // request.
        assertEquals("请输入用户名", latestToast());
        type(setting, R.id.et_input, "taken");
        click(setting, R.id.tv_toolbar_right);
        waitToast("用户名已存在");
        // A rejected name leaves the setting screen open, so the same screen can be reused for the
        // next try.
        assertFalse(setting.isFinishing());
        type(setting, R.id.et_input, "lu2");
        click(setting, R.id.tv_toolbar_right);
        waitUntil("name saved", setting::isFinishing);
        assertEquals("用户信息修改成功", latestToast());

        UserInfoSettingActivity realName = edit(info, R.id.ll_real_name, "陆一");
        waitUntil("real name saved", realName::isFinishing);
        UserInfoSettingActivity email = edit(info, R.id.ll_email, "lu@example.com");
        waitUntil("e-mail saved", email::isFinishing);

        // Each of the three saves must reach both SpUtil and the server.
        assertEquals("lu2", SpUtil.getUserName());
        assertEquals("陆一", SpUtil.getUserRealName());
        assertEquals("lu@example.com", SpUtil.getUserEmail());
        JsonObject user = serverUser().getAsJsonObject("RESULT");
        assertEquals("lu2", user.get("NAME").getAsString());
        assertEquals("陆一", user.get("REALNAME").getAsString());
        assertEquals("lu@example.com", user.get("EMAIL").getAsString());
    }

    @Test
    public void b4_sex() throws Exception {
        UserInfoActivity info = openUserInfo("qin", "13900000004", "secret4");
        click(info, R.id.ll_sex);
        // Item index 1 of the sex dialog shows as 女 and is stored as "2", both locally and on the
        // server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitToast("用户信息修改成功");
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("2", SpUtil.getUserSex());
        assertEquals("2", serverUser().getAsJsonObject("RESULT").get("SEX").getAsString());
    }

    @Test
    public void b5_birthday() throws Exception {
        UserInfoActivity info = openUserInfo("tang", "13900000005", "secret5");
        click(info, R.id.ll_birthday);
        // The date picker's wheels and submit button are found by view tag inside the dialog's
        // decor view.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("year")).setValue(1990);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("month")).setValue(5);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("day")).setValue(17);
        click(picker.getWindow().getDecorView().findViewWithTag("btnSubmit"));
        waitToast("用户信息修改成功");
        // Month 5 appears as "05": the month wheel's value is used as the calendar month and
        // zero-padded to two digits, giving 1990-05-17.
        assertEquals("1990-05-17", text(info, R.id.tv_birthday));
        assertEquals("1990-05-17", SpUtil.getUserBirthday());
        assertEquals("1990-05-17", serverUser().getAsJsonObject("RESULT").get("BIRTHDAY").getAsString());
    }

    @Test
    public void b6_myQrCode() throws Exception {
        UserInfoActivity info = openUserInfo("song", "13900000006", "secret6");
        click(info, R.id.ll_qrcode);
        // The code is drawn into the popup's image view once its content is ready, so the drawable
        // is awaited before reading it.
        ImageView qrcode = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_qrcode);
        waitUntil("QR code drawn", () -> qrcode.getDrawable() != null);

        Bitmap bitmap = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The QR payload is JSON carrying the user's id, name and an addFriend type.
        JsonObject json = JsonParser.parseString(content).getAsJsonObject();
        assertEquals(SpUtil.getUserId(), json.get("userId").getAsString());
        assertEquals("song", json.get("userName").getAsString());
        assertEquals("addFriend", json.get("type").getAsString());
    }

    @Test
    public void b7_changePassword() throws Exception {
        UserInfoActivity info = openUserInfo("fang", "13900000007", "secret7");
        click(info, R.id.ll_update_password);
        UpdatePasswordActivity update = next(info, UpdatePasswordActivity.class);

        click(update, R.id.tv_save);
        // With every field empty, the first check reports the missing old password.
        assertEquals(update.getString(R.string.old_password_tips), latestToast());
        type(update, R.id.et_old_password, "wrong77");
        type(update, R.id.et_new_password, "better7");
        type(update, R.id.et_confirm_password, "better8");
        click(update, R.id.tv_save);
        // A confirmation that differs from the new password is caught on the device, before the
        // old password is sent.
        assertEquals(update.getString(R.string.password_different2), latestToast());
        type(update, R.id.et_confirm_password, "better7");
        click(update, R.id.tv_save);
        // Only the server can tell that the old password is wrong, so this toast is awaited rather
        // than read at once.
        waitToast("原密码错误");
        type(update, R.id.et_old_password, "secret7");
        click(update, R.id.tv_save);
        waitUntil("password changed", update::isFinishing);
        assertEquals("密码修改成功", latestToast());
        // The server login takes the MD5 of the password; the new one must work and the old one
        // must now fail.
        assertTrue(post("Login/MobileLogin", "userName", "fang", "password", md5("better7")));
        assertFalse(post("Login/MobileLogin", "userName", "fang", "password", md5("secret7")));
    }

    @Test
    public void b8_changePhoneBySms() throws Exception {
        UserInfoActivity info = openUserInfo("jin", "13900000008", "secret8");
        click(info, R.id.ll_phone);
        UpdatePhoneActivity update = next(info, UpdatePhoneActivity.class);
        click(update, R.id.ll_sms_verify);
        PhoneVerifyActivity verify = next(update, PhoneVerifyActivity.class);

        click(verify, R.id.tv_next);
        // Tapping next before any code is sent is refused at once.
        assertEquals("请输入短信验证码", latestToast());
        click(verify, R.id.tv_code);
        waitToast("验证码发送成功！");
        String code = StubServer.lastCode("13900000008");
        // Picks whichever of two codes differs from the real one, so the wrong-code step fails
        // whatever code the server made.
        type(verify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.tv_next);
        assertEquals("验证码错误", latestToast());
        type(verify, R.id.et_code, code);
        click(verify, R.id.tv_next);
        PhoneVerifyCompleteActivity complete = next(verify, PhoneVerifyCompleteActivity.class);

        click(complete, R.id.tv_submit);
        assertEquals("请输入手机号", latestToast());
        type(complete, R.id.et_phone, "13900000018");
        type(complete, R.id.et_code, "123456");
        click(complete, R.id.tv_submit);
        // Submitting a code on this screen before asking for one here is refused.
        assertEquals("验证码获取异常", latestToast());
        later(); // more than 3 s after the first code: the repeat guard lets it through
        click(complete, R.id.tv_code);
        waitToast("验证码发送成功！");
        click(complete, R.id.tv_code); // a repeat tap within 3 s sends nothing and leaves the screen usable
        assertEquals(View.GONE, complete.findViewById(R.id.ll_loading).getVisibility());
        // The code sent to 13900000018 must not be accepted with 13900000019, so codes are tied to
        // the number they were sent to.
        type(complete, R.id.et_phone, "13900000019"); // the code was sent to another number
        type(complete, R.id.et_code, StubServer.lastCode("13900000018"));
        click(complete, R.id.tv_submit);
        assertEquals("验证码错误", latestToast());
        type(complete, R.id.et_phone, "13900000018");
        click(complete, R.id.tv_submit);
        waitUntil("phone changed", complete::isFinishing);
        assertEquals("手机号修改成功", latestToast());
        // After the change, returning down the stack closes the verify screen and then the update
        // screen.
        returnTo(complete, verify);
        assertTrue(verify.isFinishing());
        returnTo(verify, update);
        assertTrue(update.isFinishing());
        assertEquals("13900000018", SpUtil.getUserPhone());
        // The new number must be in both SpUtil and the server's MOBILE field.
        assertEquals("13900000018", serverUser().getAsJsonObject("RESULT").get("MOBILE").getAsString());
    }

    @Test
    public void b8_passwordAndEmailRoutes() {
        UserInfoActivity info = openUserInfo("xu", "13900000028", "secret28");
        click(info, R.id.ll_phone);
        UpdatePhoneActivity update = next(info, UpdatePhoneActivity.class);
        click(update, R.id.ll_email_verify);
        // The e-mail route is refused while the user has no e-mail on record.
        assertEquals("此用户尚未绑定邮箱", latestToast());

        click(update, R.id.ll_password_verify);
        // The password route opens the same verify screen, with the password typed into the code
        // field.
        PhoneVerifyActivity byPassword = next(update, PhoneVerifyActivity.class);
        type(byPassword, R.id.et_code, "wrong28");
        click(byPassword, R.id.tv_next);
        waitToast("验证失败");
        // A failed password check leaves the user logged in.
        assertTrue(SpUtil.getIsLogin());
        type(byPassword, R.id.et_code, "secret28");
        click(byPassword, R.id.tv_next);
        waitToast("验证成功");
        next(byPassword, PhoneVerifyCompleteActivity.class);

        // The e-mail is added through the user info screen below, while the update screen stays
        // open, so the e-mail route is retried on the same update screen.
        waitUntil("e-mail saved", edit(info, R.id.ll_email, "xu@example.com")::isFinishing);
        click(update, R.id.ll_email_verify);
        PhoneVerifyActivity byEmail = next(update, PhoneVerifyActivity.class);
        click(byEmail, R.id.tv_code);
        waitToast("验证码发送成功！");
        // The stub server keeps sent codes by their destination, here the e-mail address rather
        // than a phone number.
        type(byEmail, R.id.et_code, StubServer.lastCode("xu@example.com"));
        click(byEmail, R.id.tv_next);
        next(byEmail, PhoneVerifyCompleteActivity.class);
    }

    @Test
    public void b9_bindAndUnbindThirdParty() throws Exception {
        UserInfoActivity info = openUserInfo("lei", "13900000009", "secret9");
        click(info, R.id.ll_login_qq);
        // The QQ and DingTalk rows are refused until their packages are installed on the device.
        assertEquals("未安装QQ，暂不支持QQ第三方账号登录", latestToast());
        click(info, R.id.ll_login_dingtalk);
        assertEquals("未安装钉钉，暂不支持钉钉第三方账号登录", latestToast());
        installApp("com.tencent.mobileqq");
        installApp("com.alibaba.android.rimet");

        click(info, R.id.ll_login_wechat);
        assertEquals("未安装微信，暂不支持微信第三方账号登录", latestToast());
        wechatAnswers(0, "wx-auth-9900"); // what WeChat answers when it is installed
        next(info, WXEntryActivity.class);
        bindMyPhone(info);
        click(info, R.id.ll_login_qq);
        qqAnswers(info, "qq-openid-9901");
        bindMyPhone(info);
        click(info, R.id.ll_login_dingtalk);
        // Binding DingTalk must start an activity in the DingTalk package.
        assertEquals("com.alibaba.android.rimet", shadowOf(app).getNextStartedActivity().getPackage());
        dingtalkAnswers(100, 0, "dd-auth-9902");
        next(info, DDShareActivity.class);
        bindMyPhone(info);
        JsonObject bound = serverUser();
        for (String type : new String[]{"WX", "QQ", "DD"}) {
            // A bound account appears on the server as a JSON object under OAUTHTYPE_WX,
            // OAUTHTYPE_QQ or OAUTHTYPE_DD.
            assertTrue(type, bound.get("OAUTHTYPE_" + type).isJsonObject());
        }

        // Opening the screen again makes it read the bind state anew, so all three labels must
        // switch to 解除绑定.
        click(mine, R.id.ll_user_info); // back on Mine, the user info is opened again
        UserInfoActivity shown = next(mine, UserInfoActivity.class);
        waitUntil("bound labels", () -> text(shown, R.id.tv_login_wechat).equals("解除绑定")
                && text(shown, R.id.tv_login_qq).equals("解除绑定") && text(shown, R.id.tv_login_dingtalk).equals("解除绑定"));
        click(shown, R.id.ll_login_wechat);
        // Once bound, tapping a row unbinds it: the label, the SpUtil flag and the server entry
        // all revert, and the server entry becomes JSON null.
        waitToast("解绑成功");
        assertEquals("微信绑定", text(shown, R.id.tv_login_wechat));
        assertFalse(SpUtil.getIsWechatLogin());
        assertTrue(serverUser().get("OAUTHTYPE_WX").isJsonNull());
        click(shown, R.id.ll_login_qq);
        // The QQ and DingTalk unbinds are awaited through their SpUtil flags instead of a toast.
        waitUntil("QQ unbound", () -> !SpUtil.getIsQqLogin());
        click(shown, R.id.ll_login_dingtalk);
        waitUntil("DingTalk unbound", () -> !SpUtil.getIsDingtalkLogin());
        JsonObject unbound = serverUser();
        assertTrue(unbound.get("OAUTHTYPE_QQ").isJsonNull());
        assertTrue(unbound.get("OAUTHTYPE_DD").isJsonNull());
    }

    /** After the other app's answer: the bind-phone screen, filled with the user's own phone and its SMS code. */
    private void bindMyPhone(UserInfoActivity info) {
        waitToast("三方授权登录成功");
        // The phone given is the user's own number, the one this case logged in with.
        bindPhone(next(info, BindPhoneActivity.class), "13900000009");
    }
}
