/*
 * Drives the app's "mine" screen end to end under Robolectric against a stub server. Each test
 * starts the app and usually logs in a new user. Where a test needs server data, it seeds it
 * through direct API calls, often as a second client would. It then taps through MineActivity and
 * the screens it opens, asserting texts, list counts, toasts, dialogs and started intents. The
 * private helpers at the end find controls by position or title, run the main looper frame by
 * frame so smooth scrolls and pager slides settle, and fake what external apps hand back (WeChat
 * results, picture-selector results). Results that arrive after network calls are awaited through
 * waitUntil rather than read at once.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ddshare.DDShareActivity;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.activity.FriendApplyActivity;
import com.bratanix.snmapapp.ui.activity.LoginActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.MyGradeActivity;
import com.bratanix.snmapapp.ui.activity.ShareLocationActivity;
import com.bratanix.snmapapp.ui.activity.SystemNoticeActivity;
import com.bratanix.snmapapp.ui.activity.UseFeedbackActivity;
import com.bratanix.snmapapp.ui.activity.UseFeedbackRecordActivity;
import com.bratanix.snmapapp.ui.activity.UseHelpActivity;
import com.bratanix.snmapapp.ui.activity.UseHelpActivity2;
import com.bratanix.snmapapp.ui.activity.UseQuestionActivity;
import com.bratanix.snmapapp.ui.activity.WebViewActivity;
import com.bratanix.snmapapp.utils.ApkUpdateHelper;
import com.bratanix.snmapapp.utils.FileProviderUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C16: the mine screen, points, notices, help, feedback, cache, update and SOS. */
public class MineJobsTest extends AppTestBase {

    @Test
    public void c1_mineDashboard() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String me = SpUtil.getUserId();
        // A project saved directly through the API for this user is what makes the task count
        // below read 1; the friend application on the next line supplies the single unread notice.
        api(SpUtil.getAccessToken(), "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"河道巡查\",\"USERID\":\"" + me + "\"}");
        applyFriend(login("qiang", "13900000002"), me);
        MineActivity mine = openMine(main);
        // The counts load after the screen has opened, so each is awaited; a freshly registered
        // user shows a grade of 2 before any sign-in.
        waitUntil("the counts", () -> "1".equals(text(mine, R.id.tv_task_count)));
        waitUntil("the grade", () -> "2".equals(text(mine, R.id.tv_grade)));
        waitUntil("the unread badge", () -> "1".equals(text(item(mine, R.string.mine_notice).findViewById(R.id.tv_count))));
        assertEquals("minhua", text(mine, R.id.tv_user_name));
        // The phone is shown with its middle four digits masked: 13900000001 becomes 139****0001.
        assertEquals("139****0001", text(mine, R.id.tv_user_phone));
        assertEquals("V1.0.0", text(mine, R.id.tv_version));
    }

    @Test
    public void c2_dailySignIn() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        MineActivity mine = openMine(main);
        waitUntil("the grade", () -> "2".equals(text(mine, R.id.tv_grade)));
        // Index 1 of the big-button row is the sign-in button (see bigButton).
        click(bigButton(mine, 1));
        waitUntil("the sign-in", () -> "签到成功！".equals(latestToast()));
        // The grade counts up to its new value, so the test waits for the end value 7 (2 plus the
        // 5 for signing in) rather than the first change.
        waitUntil("the +5 count-up", () -> "7".equals(text(mine, R.id.tv_grade)));
        // A second sign-in on the same day must be refused with its own toast and must leave the
        // grade at 7.
        click(bigButton(mine, 1));
        waitUntil("the second sign-in", () -> "今日已签到".equals(latestToast()));
        // The points screen must show the same total as the count-up on the mine screen.
        gradeScreen(mine, "7");
    }

    @Test
    public void c3_shareForPoints() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        MineActivity mine = openMine(main);
        // Index 2 is the share button; here its QQ route reports a cancel at once, and the flag
        // checked next records that the share was tapped.
        click(bigButton(mine, 2));
        assertEquals("QQ分享取消", latestToast());
        assertTrue(SpUtil.getBoolean(mine, "SP_FLAG_IS_SHARE_CLICK", false));
        // A successful WeChat callback pays the share points: 2 from registering plus 5 gives the
        // 7 checked on the points screen.
        wechatShareResult(BaseResp.ErrCode.ERR_OK);
        waitUntil("the share points", () -> "分享成功！".equals(latestToast()));
        gradeScreen(mine, "7");
        // A cancelled WeChat result only shows a toast; the total stays at 7.
        wechatShareResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("微信授权取消", latestToast());
        // With -2 as the second answer the DingTalk share ends in the cancel toast; with 0 it
        // succeeds, but today's share points were already paid by the WeChat share, so it is
        // refused.
        dingtalkAnswers(1, -2, null); // a DingTalk share
        next(mine, DDShareActivity.class);
        assertEquals("钉钉分享取消", latestToast());
        dingtalkAnswers(1, 0, null);
        next(mine, DDShareActivity.class);
        waitUntil("the second share", () -> "今日分享积分已领取".equals(latestToast()));
    }

    @Test
    public void c4_pointsHistory() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String me = SpUtil.getUserId();
        // RESULTVALUE of the save call is the new project's id, which the shape upload below
        // needs.
        String project = api(SpUtil.getAccessToken(), "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"河道巡查\",\"USERID\":\"" + me + "\"}").get("RESULTVALUE").getAsString();
        // Builds four space-data records s1 to s4 owned by this user, e.g. the first is
        // {"PROJECTSDATASPACE":{"ID":"s1","USERID":"<me>"}}; the comma is put in only before the
        // second and later records.
        StringBuilder shapes = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            shapes.append(i > 1 ? "," : "").append("{\"PROJECTSDATASPACE\":{\"ID\":\"s").append(i).append("\",\"USERID\":\"").append(me).append("\"}}");
        }
        // The ids in tempSpaceDataIds match the four records in the JSON; with 2 for registering
        // and 5 for the sign-in below, the total of 11 means the four shapes were worth 4
        // together.
        api(SpUtil.getAccessToken(), "ProjectMobile/UploadProjectAllInfo", "projectId", project, "tempSpaceDataIds", "s1,s2,s3,s4",
                "json", "[" + shapes + "]");
        MineActivity mine = openMine(main);
        click(bigButton(mine, 1));
        waitUntil("the sign-in", () -> "签到成功！".equals(latestToast()));
        MyGradeActivity grade = gradeScreen(mine, "11");
        // An income of +11 equals the whole total, so nothing was spent: no exchanges and an
        // expense of -0.
        waitUntil("the counts", () -> "+11".equals(text(grade, R.id.tv_income)));
        assertEquals("0次", text(grade, R.id.tv_exchange));
        assertEquals("-0", text(grade, R.id.tv_expend));
        // The all-points tab loads pages of 5: registering, signing in and the four shapes make 6
        // records, so the sixth row comes only after scrolling to the end loads page two.
        waitUntil("the first page", () -> count(grade, 0) == 5);
        scrollToEnd(grade, tabList(grade, 0));
        waitUntil("the second page", () -> count(grade, 0) == 6);
        selectTab(grade, 2);
        // The expense page's view may not exist until the pager has slid to it, so tabList can be
        // null; an empty expense list is hidden rather than shown empty.
        waitUntil("no expenses", () -> tabList(grade, 2) != null && tabList(grade, 2).getVisibility() == View.GONE);
        selectTab(grade, 1);
        waitUntil("the income", () -> count(grade, 1) == 5);
        // The toolbar action asks for the points rules, which the stub server does not have, hence
        // the toast.
        click(grade, R.id.tv_toolbar_right);
        assertEquals("暂无积分规则", latestToast());
        // the screen turned: made again, it shows the points still
        org.robolectric.android.controller.ActivityController<MyGradeActivity> turned =
                Robolectric.buildActivity(MyGradeActivity.class, grade.getIntent()).setup();
        turned.recreate();
        // Frames let the recreated pager and its fragments lay out before the rows are counted.
        frames(turned.get());
        waitUntil("the points again", () -> count(turned.get(), 0) == 5);
    }

    @Test
    public void c5_noticesWithPaging() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String[] other = login("qiang", "13900000002");
        // Eleven applications each leave one notice, one more than the first page of 10, so the
        // list needs two pages.
        for (int i = 0; i < 11; i++) {
            applyFriend(other, SpUtil.getUserId());
        }
        MineActivity mine = openMine(main);
        waitUntil("the unread badge", () -> "11".equals(text(item(mine, R.string.mine_notice).findViewById(R.id.tv_count))));
        SystemNoticeActivity notices = noticeScreen(mine);
        RecyclerView list = notices.findViewById(R.id.rv_system_notice);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("好友申请", text(first.findViewById(R.id.tv_title)));
        // The sender's name is quoted and followed by two tab characters before the request text.
        assertEquals("\"qiang\"\t\t请求添加您为好友", text(first.findViewById(R.id.tv_content)));
        // Opening the notices marks them read on the server, so the pending count falls to 0; it
        // is polled because that call finishes later.
        waitUntil("all read", () -> api(SpUtil.getAccessToken(), "MessageCenter/GetPendingMessageCount", "userId", SpUtil.getUserId())
                .get("RESULTVALUE").getAsInt() == 0);
        scrollToEnd(notices, list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(notices, list);
        // Scrolling again once all 11 are in adds no rows and shows the end-of-list footer
        // instead.
        waitUntil("the end of the list", () -> last(list).findViewById(R.id.tv_footer).getVisibility() == View.VISIBLE);
        assertEquals(11, list.getAdapter().getItemCount());

        // The twelfth notice: pulling down reloads from page one (10 rows), and the next page then
        // brings the total to 12.
        applyFriend(other, SpUtil.getUserId()); // a new notice: pulled in from the top, then paged on to the end
        pullDown(notices, list);
        waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(notices, list);
        waitUntil("the second page again", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void c6_deleteNotice() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String[] other = login("qiang", "13900000002");
        applyFriend(other, SpUtil.getUserId());
        // One notice of each kind, so after one is deleted the title of the row that is left shows
        // which one went.
        shareLocation(other, SpUtil.getUserId());
        MineActivity mine = openMine(main);
        SystemNoticeActivity notices = noticeScreen(mine);
        RecyclerView list = notices.findViewById(R.id.rv_system_notice);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, "位置共享").findViewById(R.id.tv_delete));
        waitUntil("the row to go", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("好友申请", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        // Opening the screen again after finishing it proves the deletion reached the server and
        // was not only removed from the adapter.
        notices.finish();
        RecyclerView reopened = noticeScreen(mine).findViewById(R.id.rv_system_notice);
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertEquals("好友申请", text(reopened.getChildAt(0).findViewById(R.id.tv_title)));
    }

    @Test
    public void c7_clearNotices() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String[] other = login("qiang", "13900000002");
        applyFriend(other, SpUtil.getUserId());
        shareLocation(other, SpUtil.getUserId());
        SystemNoticeActivity notices = noticeScreen(openMine(main));
        RecyclerView list = notices.findViewById(R.id.rv_system_notice);
        assertEquals(2, list.getAdapter().getItemCount());
        // The toolbar's right action clears every notice; the list is hidden when empty, and the
        // server's TOTAL of 0 confirms the clear.
        click(notices, R.id.tv_toolbar_right);
        waitUntil("the empty list", () -> list.getAdapter().getItemCount() == 0 && list.getVisibility() == View.GONE);
        assertEquals(0, api(SpUtil.getAccessToken(), "MessageCenter/GetMessageList", "userId", SpUtil.getUserId())
                .getAsJsonObject("RESULTVALUE").get("TOTAL").getAsInt());
    }

    @Test
    public void c8_openNotice() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        String[] other = login("qiang", "13900000002");
        applyFriend(other, SpUtil.getUserId());
        shareLocation(other, SpUtil.getUserId());
        SystemNoticeActivity notices = noticeScreen(openMine(main));
        RecyclerView list = notices.findViewById(R.id.rv_system_notice);
        // A location-share notice opens the share screen, carrying the sender as a FriendBean
        // extra.
        click(row(list, "位置共享"));
        ShareLocationActivity share = next(notices, ShareLocationActivity.class);
        FriendBean friend = (FriendBean) share.getIntent().getSerializableExtra("KEY_FRIEND_BEAN");
        assertEquals(other[0], friend.friendId);
        assertEquals("qiang", friend.friendName);
        // An application notice opens the application list; the postscript shows the REMARK sent
        // by applyFriend.
        click(row(list, "好友申请"));
        FriendApplyActivity apply = next(notices, FriendApplyActivity.class);
        RecyclerView applications = apply.findViewById(R.id.rv_incomplete);
        waitUntil("the application", () -> applications.getChildCount() == 1);
        assertEquals("qiang", text(applications.getChildAt(0).findViewById(R.id.tv_user_name)));
        assertEquals("附加消息：你好", text(applications.getChildAt(0).findViewById(R.id.tv_apply_postscript)));
    }

    @Test
    public void c9_helpListWithSearch() {
        // The help screens are opened without logging in.
        MineActivity mine = openMine(startApp());
        click(item(mine, R.string.mine_sill));
        UseHelpActivity help = next(mine, UseHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.rv_use_help);
        waitUntil("the help list", () -> list.getChildCount() == 1);
        assertEquals("使用技巧", text(help, R.id.tv_toolbar_title));
        // A term that matches no topic empties the list.
        type(help, R.id.et_search, "路线");
        assertEquals(0, list.getAdapter().getItemCount());
        // The spaces around the term are ignored, and the trimmed term matches the title checked
        // below; idle runs the pending work before the row is read.
        type(help, R.id.et_search, " 点线 ");
        idle();
        assertEquals("标绘点线面", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        click(list.getChildAt(0));
        String page = webPage(next(help, WebViewActivity.class), "标绘点线面");
        assertTrue(page, page.contains("选择分类后在地图上点击即可添加点、线、面。"));
        // The page must refer to its image under HttpHelper.STATIC_FILE_URL.
        assertTrue(page, page.contains("<img src=\"" + HttpHelper.STATIC_FILE_URL + "/Help/draw_shape.png\""));
    }

    @Test
    public void c10_beginnerGuide() {
        MineActivity mine = openMine(startApp());
        click(item(mine, R.string.mine_help));
        UseHelpActivity2 guide = next(mine, UseHelpActivity2.class);
        ExpandableListView list = guide.findViewById(R.id.elv_use_help);
        waitUntil("the guide", () -> list.getChildCount() == 2);
        assertEquals("地图标绘", text(list.getChildAt(0).findViewById(R.id.tv_parent_name)));
        type(guide, R.id.et_search, "邀请");
        idle();
        // With a search term, both group headers stay but show their match counts: none in the
        // first group, one in the second.
        assertEquals("(0)", text(list.getChildAt(0).findViewById(R.id.tv_child_size)));
        assertEquals("(1)", text(list.getChildAt(1).findViewById(R.id.tv_child_size)));
        // Expands the second group (position 1); its one matching topic then appears as the third
        // child view.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        View topic = list.getChildAt(2);
        assertEquals("邀请成员", text(topic.findViewById(R.id.tv_title)));
        click(topic);
        String page = webPage(next(guide, WebViewActivity.class), "邀请成员");
        assertTrue(page, page.contains("在协同设置中选择分组并添加好友。"));
    }

    @Test
    public void c11_faqTree() {
        // registered, and nothing in the app starts it: started as the system would
        startApp();
        UseQuestionActivity faq = Robolectric.buildActivity(UseQuestionActivity.class).setup().get();
        ExpandableListView list = faq.findViewById(R.id.elv_use_question);
        waitUntil("the questions", () -> list.getChildCount() == 2);
        assertEquals("账号问题", text(list.getChildAt(0).findViewById(R.id.tv_parent_name)));
        assertEquals("(2)", text(list.getChildAt(1).findViewById(R.id.tv_child_size)));
        type(faq, R.id.et_search, "导出");
        idle();
        assertEquals("(0)", text(list.getChildAt(0).findViewById(R.id.tv_child_size)));
        // Expanding the second group after the search shows only its one matching question, so the
        // list holds three views: two headers and one question.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(3, list.getChildCount());
        assertEquals("可以导出哪些格式？", text(list.getChildAt(2).findViewById(R.id.tv_question)));
        assertEquals("可以导出KML、KMZ、shp以及Excel表格。", text(list.getChildAt(2).findViewById(R.id.tv_answer)));
    }

    @Test
    public void c12_submitFeedbackWithPhotos() throws IOException {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        MineActivity mine = openMine(main);
        click(item(mine, R.string.mine_feedback));
        UseFeedbackActivity form = next(mine, UseFeedbackActivity.class);
        click(form, R.id.tv_upload);
        // Sending an empty form only shows the hint as a toast and stays on the form.
        assertEquals(form.getString(R.string.use_feedback_hint), latestToast());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView photos = form.findViewById(R.id.rv_feedback_image);
        File river = photo("river.jpg", Color.BLUE);
        pickPhotos(form, river, photo("bank.jpg", Color.GREEN), photo("bridge.jpg", Color.RED));
        // Three photos plus the add footer make 4 items; with three picked, the footer refuses
        // more.
        assertEquals(4, photos.getAdapter().getItemCount());
        click(last(photos).findViewById(R.id.rl_item_photo_footer_layout));
        assertEquals("已选择最大照片数量，请删除后再试", latestToast());
        // Removing index 2 before index 1 keeps the lower index pointing at the same row; only
        // river.jpg is left, which is why one file is expected below and compared byte for byte.
        click(photos.getChildAt(2).findViewById(R.id.iv_remove_photo));
        click(photos.getChildAt(1).findViewById(R.id.iv_remove_photo));
        click(form, R.id.ll_question_type);
        RecyclerView types = popup().findViewById(R.id.rv_common);
        // The third entry of the type popup is the data-abnormal type checked next.
        click(types.getChildAt(2));
        assertEquals(form.getString(R.string.data_abnormal), text(form, R.id.tv_question_type));
        type(form, R.id.et_feedback_info, "导出的表格缺少属性列");
        click(form, R.id.tv_upload);
        waitUntil("the feedback to be sent", () -> "使用反馈发送成功".equals(latestToast()));
        // On success the form finishes and opens the feedback history.
        assertTrue(form.isFinishing());
        View row = feedbackRows(next(form, UseFeedbackRecordActivity.class), 1).getChildAt(0);
        assertEquals("导出的表格缺少属性列", text(row.findViewById(R.id.tv_feedback_info)));
        assertEquals(form.getString(R.string.data_abnormal), text(row.findViewById(R.id.tv_question_type)));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rv_feedback_image)).getAdapter().getItemCount());
        JsonObject saved = api(SpUtil.getAccessToken(), "UserQuestion/GetUserQuestion", "pageSize", "5", "pageIndex", "1")
                .getAsJsonObject("RESULTVALUE").getAsJsonArray("RESULT").get(0).getAsJsonObject();
        String url = saved.getAsJsonArray("FILES").get(0).getAsJsonObject().get("FILEPATH").getAsString();
        // Downloads the stored file from the URL the server saved and compares it with the
        // remaining photo's bytes.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(river.toPath()), file.body().bytes());
        }
    }

    @Test
    public void c13_feedbackHistory() {
        MapMainActivity main = startApp();
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        // Six records are seeded, one more than a page of 5, so the history needs a second page.
        for (int i = 1; i <= 6; i++) {
            api(SpUtil.getAccessToken(), "UserQuestion/SaveUserQuestion", "fjDtos", "[]", "info",
                    "{\"Questionexplain\":\"反馈" + i + "\",\"Questiontype\":\"2\",\"PLATFORMTYPE\":\"1\",\"UNITTYPE\":\"P40\"}");
        }
        MineActivity mine = openMine(main);
        click(item(mine, R.string.mine_feedback));
        UseFeedbackActivity form = next(mine, UseFeedbackActivity.class);
        click(form, R.id.iv_toolbar_right);
        UseFeedbackRecordActivity history = next(form, UseFeedbackRecordActivity.class);
        RecyclerView list = feedbackRows(history, 5);
        View first = list.getChildAt(0);
        // Questiontype "2" shows as a function fault, PLATFORMTYPE "1" as Android, and UNITTYPE as
        // the phone model; with no reply, the reply block is hidden.
        assertEquals(form.getString(R.string.function_abnormal), text(first.findViewById(R.id.tv_question_type)));
        assertEquals(form.getString(R.string.android), text(first.findViewById(R.id.tv_usage_platform)));
        assertEquals("P40", text(first.findViewById(R.id.tv_phone_model)));
        assertEquals(View.GONE, first.findViewById(R.id.ll_reply).getVisibility());
        scrollToEnd(history, list);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 6);
        scrollToEnd(history, list);
        waitUntil("the end of the list", () -> last(list).findViewById(R.id.tv_footer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void c14_clearCache() throws IOException {
        MineActivity mine = openMine(startApp());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_user_logout).getVisibility());
        File tiles = new File(app.getCacheDir(), "tiles");
        assertTrue(tiles.mkdirs() || tiles.isDirectory());
        // Writes 3 KB into the internal cache (in a subfolder) and 1 KB into the external one;
        // only the wording of the toast is checked, not the amount.
        Files.write(new File(tiles, "1.png").toPath(), new byte[3072]);
        Files.write(new File(app.getExternalCacheDir(), "share.jpg").toPath(), new byte[1024]);
        click(item(mine, R.string.mine_clean));
        String toast = latestToast();
        assertTrue(toast, toast.startsWith("成功释放了") && toast.endsWith("缓存"));
        // Both cache folders must be left empty, including the subfolder itself.
        assertEquals(0, app.getCacheDir().list().length + app.getExternalCacheDir().list().length);
        click(item(mine, R.string.mine_clean));
        assertEquals("暂无缓存需要清理", latestToast());
    }

    @Test
    public void c15_checkForUpdate() {
        // The app fixes its folders once per process, here from the first test's application: the
        // download folder is put under this test's application, as a fresh start puts it.
        File apkDir = new File(app.getFilesDir(), "SnMapApp/Apk");
        assertTrue(apkDir.mkdirs() || apkDir.isDirectory());
        // APK_DIR is static, so it is set before the app starts and holds for the rest of the
        // process.
        ApkUpdateHelper.APK_DIR = apkDir.getPath() + File.separator;
        MineActivity mine = openMine(startApp());
        click(item(mine, R.string.mine_update));
        // With the stub's default version, the check answers with a dialog saying there is nothing
        // newer.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("已经是最新版本", message(ShadowDialog.getLatestDialog()));
        // The stub now reports version code 2, named 1.1.0; the offer dialog then has a "later"
        // button.
        StubServer.setAppVersion(2, "1.1.0", false);
        AlertDialog offer = updateOffer(mine);
        assertEquals("检测到有最新版本v1.1.0\n\n版本 1.1.0", message(offer));
        assertEquals("下次再说", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        // No archive information has been registered for the download yet, so the app refuses it
        // and shows the failure toast.
        waitUntil("the unsigned download to be refused", () -> "下载失败!".equals(latestToast()));
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed package and the downloaded archive are given the same signatures, so the
        // second download goes on to install.
        installed.signatures = new Signature[]{new Signature("0a0b0c0d")};
        PackageInfo signed = new PackageInfo();
        signed.packageName = app.getPackageName();
        signed.signatures = installed.signatures;
        // The download is named with the app name and then the version name, under APK_DIR.
        File apk = new File(ApkUpdateHelper.APK_DIR, app.getString(R.string.app_name) + "1.1.0.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), signed);
        click(updateOffer(mine).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent; the intent is stored on the same call that
        // finds it, so the check below reads the intent the condition saw.
        waitUntil("the install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the file through a FileProviderUtil content URI.
        assertEquals(FileProviderUtil.getUriForFile(app, apk), install[0].getData());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void c16_sos() {
        MapMainActivity main = startApp();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.81);
        fix.setLongitude(108.32);
        fix.setTime(System.currentTimeMillis());
        // The GPS fix is set before login so that the SOS message can carry a position.
        shadowOf(locations).simulateLocation(fix);
        loginNewUser(main, "minhua", "13900000001", "pw123456");
        api(SpUtil.getAccessToken(), "EmergencyContact/SaveEmergencyContact", "info",
                "{\"Peoname\":\"王芳\",\"Phone\":\"13700000009\",\"Isfirstchoice\":\"1\"}");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MineActivity mine = openMine(main);
        // The first-choice contact's phone is stored in SpUtil after the mine screen has opened;
        // SOS needs it to call and to text.
        waitUntil("the first-choice contact", () -> "13700000009".equals(SpUtil.getFirstChoiceContactsPhone()));
        click(item(mine, R.string.mine_sos));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000009", call.getDataString());
        waitUntil("the SOS message", () -> "求救信息已发送给1位紧急联系人".equals(latestToast()));
        // The message names the user with their phone in brackets and gives the longitude before
        // the latitude.
        assertEquals(Arrays.asList("13700000009: 【求救】minhua(13900000001)在 经度108.32, 纬度22.81 发出求救信息，请尽快联系。"),
                StubServer.sentSos());
    }

    @Test
    public void loggedOutMineAsksForLogin() {
        MineActivity mine = openMine(startApp());
        // Each of these five controls needs a login: tapping any of them while logged out opens
        // LoginActivity.
        for (View control : new View[]{bigButton(mine, 1), item(mine, R.string.mine_sos), item(mine, R.string.mine_notice),
                item(mine, R.string.mine_feedback), mine.findViewById(R.id.ll_grade)}) {
            click(control);
            next(mine, LoginActivity.class);
        }
        // None of the taps, including the SOS one, may send an SOS message.
        assertTrue(StubServer.sentSos().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private MyGradeActivity gradeScreen(MineActivity mine, String total) {
        // Opens the points screen from the mine screen's grade area and waits until its total
        // reads the given value.
        click(mine, R.id.ll_grade);
        MyGradeActivity grade = next(mine, MyGradeActivity.class);
        waitUntil("the total " + total, () -> total.equals(text(grade, R.id.tv_total_grade)));
        return grade;
    }

    /** Taps a tab and lets the pages slide over. */
    private static void selectTab(MyGradeActivity grade, int index) {
        TabLayout tabs = grade.findViewById(R.id.tab_grade_info);
        // The first child of a TabLayout is the strip holding the tab views, so the index picks
        // the tab itself.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        frames(grade);
    }

    /** The list of the points tab (0 all, 1 income, 2 expense). */
    private static RecyclerView tabList(MyGradeActivity grade, int tab) {
        ViewPager pager = grade.findViewById(R.id.vp_grade_info);
        // A page whose fragment has no view yet gives null, for example before the pager has shown
        // it.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : page.findViewById(R.id.rv_grade_info);
    }

    /** How many rows the points tab holds (0 when its list is hidden). */
    private static int count(MyGradeActivity grade, int tab) {
        RecyclerView list = tabList(grade, tab);
        // A hidden list counts as 0, so callers can wait for an exact number without checking
        // visibility first.
        return list == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private SystemNoticeActivity noticeScreen(MineActivity mine) {
        click(item(mine, R.string.mine_notice));
        SystemNoticeActivity notices = next(mine, SystemNoticeActivity.class);
        // Waits until the loading panel is hidden, so the first page is in before any row is read.
        waitUntil("the notices", () -> notices.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return notices;
    }

    /** Scrolls the list to its last row and lets it come to rest, frame by frame. */
    private static void scrollToEnd(android.app.Activity activity, RecyclerView list) {
        // A smooth scroll moves only as frames pass; without the frames below the list would not
        // reach its end and would not load the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(activity);
    }

    /** Runs 60 frames (one second) of the screen, drawing each as the display would. */
    private static void frames(android.app.Activity activity) {
        // A 1x1 bitmap is enough to run each view's draw pass; the pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            // 60 steps of 16 ms make 960 ms, about one second at 60 frames per second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Pulls the list down from its top, as a finger does. */
    private static void pullDown(android.app.Activity activity, RecyclerView list) {
        // The list goes back to the top first, since pulling down refreshes only from there; the
        // drag then moves 400 px, from y 100 to y 500.
        list.scrollToPosition(0);
        frames(activity);
        drag(list, new PointF(100, 100), new PointF(100, 500));
    }

    private static View last(RecyclerView list) {
        // Gives the last child on screen, not the last adapter item; after scrollToEnd that is the
        // footer row.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The other user starts sharing their position with me (the server then sends me a notice). */
    private static void shareLocation(String[] other, String me) {
        // Uses the other user's token and id; the resulting notice is titled 位置共享.
        api(other[1], "Friend/SavePositionShare", "state", "0", "json", "{\"FromUserID\":\"" + other[0] + "\",\"ToUserID\":\""
                + me + "\",\"LON\":108.32,\"LAT\":22.81}");
    }

    /** The HTML that the help page's web view was given, after checking the page title. */
    private static String webPage(WebViewActivity page, String title) {
        assertEquals(title, text(page, R.id.tv_toolbar_title));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // Only HTML given through loadDataWithBaseURL shows up here; a page loaded by URL would
        // not.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first, in child order: returns the first view of the type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo as the camera would have saved it. */
    private File photo(String name, int color) throws IOException {
        // A 64x48 JPEG of one colour at quality 90, saved in the app's external Pictures folder.
        File file = new File(app.getExternalFilesDir("Pictures"), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the add-photo footer and answers the picture selector with these photos. */
    private static void pickPhotos(UseFeedbackActivity form, File... files) {
        RecyclerView photos = form.findViewById(R.id.rv_feedback_image);
        click(last(photos).findViewById(R.id.rl_item_photo_footer_layout));
        // Tapping the footer starts the picker for a result; the shadow hands back the started
        // request so the test can answer it.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            // Both path fields are set to the same file, so it is found whichever one the app
            // reads.
            media.setAndroidQToPath(file.getPath());
            picked.add(media);
        }
        // The result is built with PictureSelector's own helper, so the form reads it as a real
        // pick.
        shadowOf(form).receiveResult(picker.intent, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        idle();
    }

    /** Waits for the feedback history to show this many records. */
    private static RecyclerView feedbackRows(UseFeedbackRecordActivity history, int count) {
        RecyclerView list = history.findViewById(R.id.rv_use_feedback);
        // Also waits for a laid-out child, because callers read rows through getChildAt.
        waitUntil("the feedback records", () -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** Taps the version button and waits for the update offer. */
    private static AlertDialog updateOffer(MineActivity mine) {
        // The earlier dialog is kept so a dialog left from the last check is not taken as the new
        // offer.
        Dialog before = ShadowDialog.getLatestDialog();
        click(bigButton(mine, 0));
        waitUntil("the update offer", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测app更新", text(offer.findViewById(androidx.appcompat.R.id.alertTitle)));
        return offer;
    }

    private static String message(Dialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    /** The big buttons of the mine screen: 0 version, 1 sign-in, 2 share. */
    private static View bigButton(MineActivity mine, int index) {
        // The buttons are taken by their order in ll_big_btn.
        return ((ViewGroup) mine.findViewById(R.id.ll_big_btn)).getChildAt(index);
    }

    /** WeChat calling back the app's WXEntryActivity with the result of a share. */
    private void wechatShareResult(int errCode) {
        // The response is written into a bundle, as WeChat delivers it to the app.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The checksum extra is derived from the same three values placed in the content,
        // SDK-version and package extras.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The entry activity is created with this intent, and idle lets it handle the response.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    /** The row of the mine screen's system grid with this title. */
    private static View item(MineActivity mine, int title) {
        // Only rows currently laid out are searched; the test fails if no title matches.
        RecyclerView grid = mine.findViewById(R.id.rv_system);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (mine.getString(title).equals(text(row.findViewById(R.id.tv_title)))) {
                return row;
            }
        }
        throw new AssertionError("no item " + mine.getString(title));
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }

    /** Logs another user in as a second client would: {user id, access token}. */
    private static String[] login(String name, String phone) {
        // Every second user gets the same fixed password, which is then used to log in through the
        // API.
        String id = StubServer.createUser(name, phone, "pw654321");
        return new String[]{id, apiLogin(name, "pw654321")};
    }

    /** The other user asks to be my friend (the server then sends me a notice). */
    private static void applyFriend(String[] other, String me) {
        // The REMARK 你好 is what c8 expects to see as the postscript.
        api(other[1], "Friend/FriendApplication", "json", "{\"FROMUSERID\":\"" + other[0] + "\",\"TOUSERID\":\"" + me
                + "\",\"REMARK\":\"你好\"}");
    }
}
