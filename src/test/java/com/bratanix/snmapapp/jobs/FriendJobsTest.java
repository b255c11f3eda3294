/*
 * Runs the emergency-contact, friend, group, chat and location-sharing screens as user A, reached
 * from MineActivity. The other users exist only on StubServer and act through api() calls. Most
 * tests first build server state (users, friendships, groups, applications, messages), then open
 * the screen, wait for its list and check both the rows shown and what the server holds
 * afterwards. row() finds a list entry by its visible text after a forced layout pass. The helpers
 * at the end send and read the JSON of the app's own requests.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.FriendBean;
import com.bratanix.snmapapp.bean.normalbean.FriendGroupBean;
import com.bratanix.snmapapp.ui.activity.AddFriendActivity;
import com.bratanix.snmapapp.ui.activity.AddFriendRemarksActivity;
import com.bratanix.snmapapp.ui.activity.AddFriendSearchActivity;
import com.bratanix.snmapapp.ui.activity.ContactsActivity;
import com.bratanix.snmapapp.ui.activity.FriendActivity;
import com.bratanix.snmapapp.ui.activity.FriendApplyActivity;
import com.bratanix.snmapapp.ui.activity.FriendChatActivity;
import com.bratanix.snmapapp.ui.activity.FriendGroupManagementActivity;
import com.bratanix.snmapapp.ui.activity.FriendInfoActivity;
import com.bratanix.snmapapp.ui.activity.ImgViewerActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.MoveFriendGroupActivity;
import com.bratanix.snmapapp.ui.activity.ScanActivity;
import com.bratanix.snmapapp.ui.activity.ShareLocationActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D1-D18: emergency contacts, friends, friend groups and applications, chat and location
 * sharing. The app under test is user A; the other users act through real HTTP requests to the
 * server, as their own apps would.
 */
public class FriendJobsTest extends AppTestBase {

    /**
     * Every user made here shares this password, so apiLogin can sign in the same user that
     * login() created through the screen.
     */
    private static final String PASSWORD = "abc12345";

    // ---------------------------------------------------------------- D: emergency contacts

    @Test
    public void d1_contactsList() throws Exception {
        // The contacts are saved through the API with A's token before the screen opens, so the
        // screen shows what it loads. Isfirstchoice decides which row is checked and which phone
        // SpUtil keeps.
        MapMainActivity main = login("小甲", "13800000001");
        String token = apiLogin("小甲", PASSWORD);
        api(token, "EmergencyContact/SaveEmergencyContact", "info", "{\"Peoname\":\"张三\",\"Phone\":\"13911110001\",\"Isfirstchoice\":\"1\"}");
        api(token, "EmergencyContact/SaveEmergencyContact", "info", "{\"Peoname\":\"李四\",\"Phone\":\"13911110002\",\"Isfirstchoice\":\"0\"}");

        ContactsActivity contacts = fromMine(main, "紧急联系人", ContactsActivity.class);
        waitUntil("contacts listed", () -> row(contacts, "李四") != null);
        assertTrue(((Checkable) row(contacts, "张三").findViewById(R.id.rb_is_first_choice)).isChecked());
        assertFalse(((Checkable) row(contacts, "李四").findViewById(R.id.rb_is_first_choice)).isChecked());
        assertEquals("13911110001", SpUtil.getFirstChoiceContactsPhone());
        assertEquals(View.GONE, contacts.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void d2_addContactWithFirstChoiceRule() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        ContactsActivity contacts = fromMine(main, "紧急联系人", ContactsActivity.class);
        // The list starts empty, so the first contact marked as first choice is saved without any
        // question.
        waitUntil("empty list", () -> contacts.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        addContact(contacts, "张三", "13911110001", true);
        waitUntil("added", () -> "联系人添加成功".equals(latestToast()));
        assertNotNull(row(contacts, "张三"));
        assertEquals("13911110001", SpUtil.getFirstChoiceContactsPhone());

        // a second first choice asks first; "取消首选" adds it as an ordinary contact
        addContact(contacts, "李四", "13911110002", true);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定将 李四 设为首选联系人吗？", shadowOf(ask).getMessage().toString());
        button(ask, DialogInterface.BUTTON_NEGATIVE);
        waitUntil("second added", () -> row(contacts, "李四") != null);
        assertFalse(((Checkable) row(contacts, "李四").findViewById(R.id.rb_is_first_choice)).isChecked());
        assertEquals("13911110001", SpUtil.getFirstChoiceContactsPhone());

        // The server holds exactly two contacts, and only 张三 has ISFIRSTCHOICE 1.
        JsonArray server = api(apiLogin("小甲", PASSWORD), "EmergencyContact/GetEmergencyContactList").getAsJsonArray("RESULTVALUE");
        assertEquals(2, server.size());
        for (JsonElement e : server) {
            JsonObject c = e.getAsJsonObject();
            assertEquals(c.get("PEONAME").getAsString().equals("张三") ? 1 : 0, c.get("ISFIRSTCHOICE").getAsInt());
        }
    }

    @Test
    public void contactInputChecks() {
        MapMainActivity main = login("小甲", "13800000001");
        ContactsActivity contacts = fromMine(main, "紧急联系人", ContactsActivity.class);
        // The checks run in this order: an empty name, a seven-digit phone, and an eleven-digit
        // phone starting with 12 each get their own toast.
        addContact(contacts, "", "13911110001", false);
        assertEquals("请输入姓名", latestToast());
        addContact(contacts, "张三", "1391111", false);
        assertEquals("手机号不能小于11位", latestToast());
        addContact(contacts, "张三", "12911110001", false);
        assertEquals("请输入有效手机号！", latestToast());
        // A refused entry leaves the add popup open for correction.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void d3_deleteContact() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        ContactsActivity contacts = fromMine(main, "紧急联系人", ContactsActivity.class);
        addContact(contacts, "张三", "13911110001", true);
        waitUntil("added", () -> row(contacts, "张三") != null);

        // A long press asks for deletion. Because the only contact was the first choice, deleting
        // it also clears the stored first-choice phone.
        row(contacts, "张三").performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除联系人 张三 ?", shadowOf(ask).getMessage().toString());
        button(ask, DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> "联系人删除成功".equals(latestToast()));
        assertNull(row(contacts, "张三"));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("", SpUtil.getFirstChoiceContactsPhone());
        assertEquals(0, api(apiLogin("小甲", PASSWORD), "EmergencyContact/GetEmergencyContactList").getAsJsonArray("RESULTVALUE").size());
    }

    @Test
    public void d4_setFirstChoiceContact() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String token = apiLogin("小甲", PASSWORD);
        api(token, "EmergencyContact/SaveEmergencyContact", "info", "{\"Peoname\":\"张三\",\"Phone\":\"13911110001\",\"Isfirstchoice\":\"1\"}");
        api(token, "EmergencyContact/SaveEmergencyContact", "info", "{\"Peoname\":\"李四\",\"Phone\":\"13911110002\",\"Isfirstchoice\":\"0\"}");
        ContactsActivity contacts = fromMine(main, "紧急联系人", ContactsActivity.class);
        waitUntil("contacts listed", () -> row(contacts, "李四") != null);

        // Tapping the first-choice area of a non-first row asks for confirmation and then moves
        // the mark: the rows, SpUtil and the server all switch from 张三 to 李四.
        click(row(contacts, "李四").findViewById(R.id.ll_is_first_choice));
        button((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("changed", () -> "首选联系人修改成功".equals(latestToast()));
        assertTrue(((Checkable) row(contacts, "李四").findViewById(R.id.rb_is_first_choice)).isChecked());
        assertFalse(((Checkable) row(contacts, "张三").findViewById(R.id.rb_is_first_choice)).isChecked());
        assertEquals("13911110002", SpUtil.getFirstChoiceContactsPhone());
        for (JsonElement e : api(token, "EmergencyContact/GetEmergencyContactList").getAsJsonArray("RESULTVALUE")) {
            JsonObject c = e.getAsJsonObject();
            assertEquals(c.get("PEONAME").getAsString().equals("李四") ? 1 : 0, c.get("ISFIRSTCHOICE").getAsInt());
        }
    }

    // ---------------------------------------------------------------- D: friends

    @Test
    public void d5_friendsListByGroup() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        // An empty group id accepts the friend into the default group, so 小乙 lands in 我的好友 and 小丙
        // in 同事. 小丁 applies to A, and A applies to 小戊.
        befriend(me, user("小乙", "13800000002"), "");
        befriend(me, user("小丙", "13800000003"), addGroup(me, "同事"));
        apply(user("小丁", "13800000004"), me, "我是小丁");
        apply(me, user("小戊", "13800000005"), "我是小甲");

        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        waitUntil("friends listed", () -> row(friends, "小乙") != null);
        // The default group header counts its one friend. 同事 starts collapsed, so its friend has
        // no visible row until the header is tapped.
        assertEquals("(1)", text(row(friends, "我的好友"), R.id.tv_child_size));
        assertNull(row(friends, "小丙"));
        tapListRow(row(friends, "同事"));
        assertNotNull(row(friends, "小丙"));
        // the badge counts the applications waiting for me, not the one I sent
        waitUntil("badge", () -> friends.findViewById(R.id.tv_incomplete_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(friends.getWindow().getDecorView(), R.id.tv_incomplete_count));

        // The search keeps only matching friends, while the default group stays first in the
        // adapter.
        type(friends, R.id.et_search_friend, "丙");
        idle();
        assertNull(row(friends, "小乙"));
        assertNotNull(row(friends, "小丙"));
        ExpandableListView list = friends.findViewById(R.id.els_friend_group);
        assertEquals("我的好友", ((FriendGroupBean) list.getExpandableListAdapter().getGroup(0)).groupName);

        // a new application is pushed to the open list
        apply(user("小己", "13800000006"), me, "");
        // The count rises to 2 with the screen left open, showing the push reloads it.
        waitUntil("pushed application counted", () -> "2".equals(text(friends.getWindow().getDecorView(), R.id.tv_incomplete_count)));
    }

    @Test
    public void d6_addFriendByScanningQrCode() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String b = user("小乙", "13800000002");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddFriendActivity add = addFriend(fromMine(main, "我的好友", FriendActivity.class));

        // The code carries B's id and name with type addFriend. The remarks screen gets the id,
        // prefills the remark with the name and the postscript with 我是 plus A's name, and loads
        // the default group.
        scan(add, qrJson(b, "小乙"));
        AddFriendRemarksActivity remarks = next(add, AddFriendRemarksActivity.class);
        assertEquals(b, remarks.getIntent().getStringExtra(AddFriendRemarksActivity.KEY_FRIEND_ID));
        assertEquals("小乙", text(remarks.getWindow().getDecorView(), R.id.et_remarks));
        waitUntil("default group", () -> "我的好友".equals(text(remarks.getWindow().getDecorView(), R.id.tv_select_group)));
        assertEquals("我是小甲", text(remarks.getWindow().getDecorView(), R.id.et_postscript));
    }

    @Test
    public void scanChecks() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String c = user("小丙", "13800000003");
        befriend(me, c, "");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddFriendActivity add = addFriend(fromMine(main, "我的好友", FriendActivity.class));

        // Plain text and JSON of another type are refused at once. A's own id and an existing
        // friend's id are refused only after an answer arrives, hence the waits. No screen is
        // started in any case.
        scan(add, "hello");
        assertEquals("二维码信息有误", latestToast());
        scan(add, "{\"userId\":\"" + c + "\",\"type\":\"login\"}");
        assertEquals("二维码信息有误", latestToast());
        scan(add, qrJson(me, "小甲"));
        waitUntil("refused", () -> "不能添加自己为好友".equals(latestToast()));
        scan(add, qrJson(c, "小丙"));
        waitUntil("refused", () -> "对方已经是您的好友".equals(latestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void d7_searchUserToAdd() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String b = user("小乙", "13800000002");
        befriend(SpUtil.getUserId(), user("小丙", "13800000003"), "");
        AddFriendActivity add = addFriend(fromMine(main, "我的好友", FriendActivity.class));
        click(add, R.id.ll_search_friend);
        AddFriendSearchActivity search = next(add, AddFriendSearchActivity.class);

        // An empty search is refused locally. A search by name finds an existing friend, whose add
        // button only reports that the friend is already added.
        click(search, R.id.tv_search);
        assertEquals("请输入手机号或用户名", latestToast());
        type(search, R.id.et_search_friend, "小丙");
        click(search, R.id.tv_search);
        waitUntil("found", () -> row(search, "小丙") != null);
        click(row(search, "小丙").findViewById(R.id.tv_add_friend));
        assertEquals("您已添加过此好友", latestToast());

        type(search, R.id.et_search_friend, "13800000002");
        click(search, R.id.tv_search);
        waitUntil("found", () -> row(search, "小乙") != null);
        // A search by phone shows the match with its middle four digits masked.
        assertEquals("手机号:138****0002", text(row(search, "小乙"), R.id.tv_friend_phone));
        click(row(search, "小乙").findViewById(R.id.tv_add_friend));
        AddFriendRemarksActivity remarks = next(search, AddFriendRemarksActivity.class);
        assertEquals(b, remarks.getIntent().getStringExtra(AddFriendRemarksActivity.KEY_FRIEND_ID));
        assertEquals("小乙", text(remarks.getWindow().getDecorView(), R.id.et_remarks));
    }

    @Test
    public void d8_sendFriendApplication() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        addGroup(me, "同事");
        AddFriendActivity add = addFriend(fromMine(main, "我的好友", FriendActivity.class));
        click(add, R.id.ll_search_friend);
        AddFriendSearchActivity search = next(add, AddFriendSearchActivity.class);
        type(search, R.id.et_search_friend, "小乙");
        click(search, R.id.tv_search);
        waitUntil("found", () -> row(search, "小乙") != null);
        click(row(search, "小乙").findViewById(R.id.tv_add_friend));
        AddFriendRemarksActivity remarks = next(search, AddFriendRemarksActivity.class);
        waitUntil("default group", () -> "我的好友".equals(text(remarks.getWindow().getDecorView(), R.id.tv_select_group)));

        // The group picker returns the chosen group through its result, which is delivered by
        // hand, and the remarks screen shows it.
        click(remarks, R.id.ll_select_group);
        MoveFriendGroupActivity groups = next(remarks, MoveFriendGroupActivity.class);
        waitUntil("groups", () -> row(groups, "同事") != null);
        click(row(groups, "同事"));
        deliver(groups, remarks);
        assertEquals("同事", text(remarks.getWindow().getDecorView(), R.id.tv_select_group));
        type(remarks, R.id.et_remarks, "乙哥");
        click(remarks, R.id.tv_send);
        // Sending closes both the remarks screen and the AddFriendActivity under it.
        waitUntil("sent", () -> "添加好友请求发送成功！".equals(latestToast()));
        assertTrue(remarks.isFinishing());
        assertTrue(add.isFinishing());

        // The application as B's list holds it: TOUSERID is A, STATE is 4, and the postscript is
        // kept as REMARK. The push log holds B's id, _friendapplication and the application id.
        JsonObject got = api(null, "Friend/GetFriendApplicationList?userId=" + b).getAsJsonObject("RESULTVALUE")
                .getAsJsonArray("DATA").get(0).getAsJsonObject();
        assertEquals(me, got.get("TOUSERID").getAsString());
        assertEquals(4, got.get("STATE").getAsInt());
        assertEquals("我是小甲", got.get("REMARK").getAsString());
        assertTrue(StubServer.pushes().contains(b + "_friendapplication " + got.get("FRIENDID").getAsString()));
        // once accepted, the remark and the group chosen here hold
        pass(b, me, got.get("FRIENDID").getAsString(), true);
        JsonObject friend = friendOf(me, b);
        assertEquals("乙哥", friend.get("ANOTHERNAME").getAsString());
        assertEquals("同事", friend.get("GROUP").getAsString());
    }

    @Test
    public void d9_handleFriendApplications() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        String c = user("小丙", "13800000003");
        // Three applications wait for A, two of them without a postscript.
        apply(b, me, "我是小乙");
        apply(c, me, "");
        apply(user("小丁", "13800000004"), me, "");
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        click(friends, R.id.rl_toolbar_right);
        FriendApplyActivity applies = next(friends, FriendApplyActivity.class);
        waitUntil("applications", () -> row(applies, "小丙") != null && row(applies, "小乙") != null && row(applies, "小丁") != null);
        assertEquals("附加消息：我是小乙", text(row(applies, "小乙"), R.id.tv_apply_postscript));
        waitForQuietNetwork(); // the pushes of the applications reload the list

        // two refusals tapped before either answer comes: each row moves to the done list
        View refuseD = row(applies, "小丁").findViewById(R.id.tv_refuse);
        // 小丁's refuse button is fetched before the first tap, since row() runs a layout pass.
        // performClick fires 小丙's refusal straight away.
        row(applies, "小丙").findViewById(R.id.tv_refuse).performClick();
        click(refuseD);
        RecyclerView done = applies.findViewById(R.id.rv_complete);
        // The wait needs both the success toast and two rows in the done list, since each reply
        // moves one row there.
        waitUntil("refused", () -> "认证发送成功！".equals(latestToast()) && done.getAdapter().getItemCount() == 2);
        assertEquals(done, row(applies, "小丁").getParent());
        assertEquals(done, row(applies, "小丙").getParent());
        waitUntil("the refused state", () -> "已拒绝".equals(text(row(applies, "小丙"), R.id.tv_certified_state)));
        assertTrue(StubServer.pushes().stream().anyMatch(p -> p.startsWith(c + "_friendapplication_reply ")));

        // Agreeing opens the remarks screen without a postscript field. Sending it accepts with
        // A's remark, and on B's side A lands in B's default group.
        click(row(applies, "小乙").findViewById(R.id.tv_agree));
        AddFriendRemarksActivity remarks = next(applies, AddFriendRemarksActivity.class);
        assertEquals(View.GONE, remarks.findViewById(R.id.et_postscript).getVisibility());
        waitUntil("default group", () -> "我的好友".equals(text(remarks.getWindow().getDecorView(), R.id.tv_select_group)));
        type(remarks, R.id.et_remarks, "乙哥");
        click(remarks, R.id.tv_send);
        waitUntil("accepted", () -> remarks.isFinishing() && "已同意".equals(text(row(applies, "小乙"), R.id.tv_certified_state)));
        assertEquals("乙哥", friendOf(me, b).get("ANOTHERNAME").getAsString());
        assertEquals("我的好友", friendOf(b, me).get("GROUP").getAsString());
        assertTrue(StubServer.pushes().stream().anyMatch(p -> p.startsWith(b + "_friendapplication_reply ")));
        // The refused applicant never becomes a friend.
        assertNull(friendOfOrNull(me, c));
    }

    @Test
    public void d10_addFriendGroup() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        FriendGroupManagementActivity manage = groups(main);
        click(manage, R.id.tv_toolbar_right);
        // An empty name is refused inside the popup. The saved group gets a delete icon, which the
        // default group lacks.
        View pop = popup();
        click(pop.findViewById(R.id.tv_save));
        assertEquals("请输入分组名称", latestToast());
        ((TextView) pop.findViewById(R.id.et_name)).setText("同事");
        click(pop.findViewById(R.id.tv_save));
        waitUntil("added", () -> "添加分组请求发送成功！".equals(latestToast()));
        assertNotNull(row(manage, "同事"));
        assertEquals(View.VISIBLE, row(manage, "同事").findViewById(R.id.iv_delete_group).getVisibility());
        assertEquals(View.GONE, row(manage, "我的好友").findViewById(R.id.iv_delete_group).getVisibility());
        assertNotNull(groupId(SpUtil.getUserId(), "同事"));
    }

    @Test
    public void d11_renameFriendGroup() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String id = addGroup(SpUtil.getUserId(), "同事");
        FriendGroupManagementActivity manage = groups(main);
        click(row(manage, "同事").findViewById(R.id.iv_edit_group_name));
        // The rename popup opens with the current name. Clearing it is refused, and the renamed
        // group keeps its server id.
        View pop = popup();
        assertEquals("同事", text(pop, R.id.et_name));
        ((TextView) pop.findViewById(R.id.et_name)).setText("");
        click(pop.findViewById(R.id.tv_save));
        assertEquals("请输入分组名称", latestToast());
        ((TextView) pop.findViewById(R.id.et_name)).setText("老同学");
        click(pop.findViewById(R.id.tv_save));
        waitUntil("renamed", () -> "修改分组名称请求发送成功！".equals(latestToast()));
        assertNotNull(row(manage, "老同学"));
        assertEquals(id, groupId(SpUtil.getUserId(), "老同学"));
    }

    @Test
    public void d12_deleteFriendGroup() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, addGroup(me, "同事"));
        FriendGroupManagementActivity manage = groups(main);
        // Deleting a group moves its friends back to the default group on the server.
        click(row(manage, "同事").findViewById(R.id.iv_delete_group));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该分组吗？", shadowOf(ask).getMessage().toString());
        button(ask, DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> "删除分组请求发送成功！".equals(latestToast()));
        assertNull(row(manage, "同事"));
        assertNull(groupId(me, "同事"));
        assertEquals("我的好友", friendOf(me, b).get("GROUP").getAsString());
    }

    @Test
    public void d13_friendInfo() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String b = user("小乙", "13800000002");
        // B's email, sex and birthday are set on the server before the friendship exists, so the
        // info screen loads them.
        api(null, "User/SaveUserInfo", "data", "{\"ID\":\"" + b + "\",\"EMAIL\":\"yi@example.com\",\"SEX\":\"1\",\"BIRTHDAY\":\"1990-01-01\"}");
        befriend(SpUtil.getUserId(), b, "");
        FriendInfoActivity info = friendInfo(main, "小乙");
        View screen = info.getWindow().getDecorView();
        // With no remark set, the title shows 未备注 and the phone is masked.
        assertEquals("未备注", text(screen, R.id.tv_user_title));
        assertEquals("用户名：小乙", text(screen, R.id.tv_user_name));
        assertEquals("手机：138****0002", text(screen, R.id.tv_phone));
        assertEquals("yi@example.com", text(screen, R.id.tv_email));
        // The expected age is computed the same way, as whole years from the birthday to today, so
        // the check holds on any day.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears()), text(screen, R.id.tv_age));
        assertEquals("我的好友", text(screen, R.id.tv_group));
        click(info, R.id.iv_user_head_img);
        next(info, ImgViewerActivity.class);
    }

    @Test
    public void d14_editFriendRemark() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        FriendInfoActivity info = friendInfo(main, "小乙");
        click(info, R.id.ll_remarks);
        View pop = popup();
        // An empty remark is refused. A saved remark becomes the screen's title and the server's
        // ANOTHERNAME.
        click(pop.findViewById(R.id.tv_save));
        assertEquals("请输入备注名", latestToast());
        ((TextView) pop.findViewById(R.id.et_remarks)).setText("乙哥");
        click(pop.findViewById(R.id.tv_save));
        waitUntil("saved", () -> "好友备注修改成功！".equals(latestToast()));
        assertEquals("乙哥", text(info.getWindow().getDecorView(), R.id.tv_user_title));
        assertEquals("乙哥", friendOf(me, b).get("ANOTHERNAME").getAsString());
    }

    @Test
    public void d15_moveFriendToGroup() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        addGroup(me, "同事");
        FriendInfoActivity info = friendInfo(main, "小乙");
        click(info, R.id.ll_group);
        MoveFriendGroupActivity groups = next(info, MoveFriendGroupActivity.class);
        waitUntil("groups", () -> row(groups, "同事") != null);
        // The picker marks the friend's current group. Picking another is delivered back and saved
        // on the server.
        assertEquals(View.VISIBLE, row(groups, "我的好友").findViewById(R.id.iv_selected).getVisibility());
        click(row(groups, "同事"));
        deliver(groups, info);
        waitUntil("moved", () -> "好友分组修改成功！".equals(latestToast()));
        assertEquals("同事", text(info.getWindow().getDecorView(), R.id.tv_group));
        assertEquals("同事", friendOf(me, b).get("GROUP").getAsString());
    }

    @Test
    public void d16_deleteFriend() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        FriendInfoActivity info = friendInfo(main, "小乙");
        click(info, R.id.tv_delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该好友吗？", shadowOf(ask).getMessage().toString());
        button(ask, DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> "好友删除成功！".equals(latestToast()));
        assertTrue(info.isFinishing());
        // The info screen finishes with KEY_IS_DELETE_FRIEND true in its result, and the
        // friendship is gone in both directions.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("KEY_IS_DELETE_FRIEND", false));
        assertNull(friendOfOrNull(me, b));
        assertNull(friendOfOrNull(b, me));
    }

    // ---------------------------------------------------------------- D: chat and location sharing

    @Test
    public void d17_chatWithFriend() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        // B writes to A, C writes to A and A writes to C, so only the first message belongs to the
        // chat with B.
        api(null, "SendFriendChat", "userId", b, "friendId", me, "friendChat", "你好");
        String c = user("小丙", "13800000003");
        befriend(me, c, "");
        api(null, "SendFriendChat", "userId", c, "friendId", me, "friendChat", "在吗");
        api(null, "SendFriendChat", "userId", me, "friendId", c, "friendChat", "晚点聊");
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        waitUntil("friends listed", () -> row(friends, "小乙") != null);
        ExpandableListView list = friends.findViewById(R.id.els_friend_group);
        FriendBean friendB = (FriendBean) list.getExpandableListAdapter().getChild(0, 0);
        // B may be the first or the second child of the default group, so the bean is matched by
        // friendId.
        if (!b.equals(friendB.friendId)) {
            friendB = (FriendBean) list.getExpandableListAdapter().getChild(0, 1);
        }
        FriendChatActivity.startActivity(friends, friendB, (FriendGroupBean) list.getExpandableListAdapter().getGroup(0));
        FriendChatActivity chat = next(friends, FriendChatActivity.class);
        waitUntil("history", () -> row(chat, "你好") != null);
        // Incoming messages use the left layout and A's own messages the right one.
        assertEquals(View.VISIBLE, row(chat, "你好").findViewById(R.id.ll_left).getVisibility());
        assertNull(row(chat, "在吗")); // the other friend's chat stays out, both ways
        assertNull(row(chat, "晚点聊"));

        click(chat, R.id.tv_send);
        assertEquals("请输入内容", latestToast());
        type(chat, R.id.et_input, "收到");
        click(chat, R.id.tv_send);
        waitUntil("sent", () -> row(chat, "收到") != null);
        assertEquals(View.VISIBLE, row(chat, "收到").findViewById(R.id.ll_right).getVisibility());
        // After sending, the input is cleared and the send button reads 发送 again, with no failure
        // toast.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_input));
        assertEquals("发送", text(chat.getWindow().getDecorView(), R.id.tv_send));
        assertFalse("使用反馈发送失败".equals(latestToast()));
        // Seen from B's side, the last stored message is A's 收到.
        JsonArray held = api(null, "GetFriendChat?userId=" + b + "&friendId=" + me).getAsJsonObject("RESULTVALUE").getAsJsonArray("chatList");
        JsonObject last = held.get(held.size() - 1).getAsJsonObject();
        assertEquals("收到", last.get("content").getAsString());
        assertEquals(me, last.get("userId").getAsString());

        click(chat, R.id.iv_toolbar_right);
        next(chat, FriendInfoActivity.class);
    }

    @Test
    public void d18_shareLocationWithFriend() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        // A is at latitude 30.0 and B's share at 30.01 with state 0. 0.01 degree of latitude is
        // about 0.01 × 111.2 km = 1.11 km, the distance the screen shows.
        gps(30.0, 120.0);
        api(null, "Friend/SavePositionShare", "state", "0",
                "json", "{\"FromUserID\":\"" + b + "\",\"ToUserID\":\"" + me + "\",\"LON\":120.0,\"LAT\":30.01}");
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        waitUntil("friends listed", () -> row(friends, "小乙") != null);
        click(row(friends, "小乙").findViewById(R.id.iv_location));
        ActivityController<ShareLocationActivity> share = nextController(friends, ShareLocationActivity.class);
        View screen = share.get().getWindow().getDecorView();
        waitUntil("distance", () -> "对方距您1.11千米".equals(text(screen, R.id.tv_distance)));
        // Opening the screen creates A's share record with state 0 and A's latitude, 30.0, and
        // pushes it to B.
        waitUntil("my share started", () -> shareOf(b, me) != null && shareOf(b, me).get("STATE").getAsInt() == 0);
        assertEquals(30.0, shareOf(b, me).get("LAT").getAsDouble(), 1e-9);
        assertTrue(StubServer.pushes().stream().anyMatch(p -> p.startsWith(b + "_positionshare ")));

        // Moving to 30.02 updates the record to state 1 and the new latitude. The gap to B's 30.01
        // is again 0.01 degree, so the distance is still 1.11 km.
        gps(30.02, 120.0);
        waitUntil("my new position shared", () -> shareOf(b, me).get("STATE").getAsInt() == 1 && shareOf(b, me).get("LAT").getAsDouble() == 30.02);
        waitUntil("distance", () -> "对方距您1.11千米".equals(text(screen, R.id.tv_distance)));

        // The close button finishes the screen. Destroying it through the controller, as the
        // system would, ends the share with state 2.
        click(share.get(), R.id.iv_close);
        assertTrue(share.get().isFinishing());
        share.pause().stop().destroy();
        waitUntil("share ended", () -> shareOf(b, me).get("STATE").getAsInt() == 2);
    }

    @Test
    public void shareLocationWithoutPositions() throws Exception {
        MapMainActivity main = login("小甲", "13800000001");
        String me = SpUtil.getUserId();
        String b = user("小乙", "13800000002");
        befriend(me, b, "");
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        waitUntil("friends listed", () -> row(friends, "小乙") != null);
        click(row(friends, "小乙").findViewById(R.id.iv_location));
        ShareLocationActivity share = next(friends, ShareLocationActivity.class);
        // With no GPS fix and no share from the friend, there is no area to zoom to, locating
        // fails, the distance stays empty and no share is recorded.
        click(share, R.id.iv_reset);
        assertEquals("暂无可缩放区域", latestToast());
        click(share, R.id.iv_location);
        assertEquals("定位失败，请尝试打开GPS后再试", latestToast());
        assertEquals("", text(share.getWindow().getDecorView(), R.id.tv_distance));
        assertNull(shareOf(b, me));
    }

    // ---------------------------------------------------------------- helpers: screens

    /** Starts the app and logs user A in through the login screen. */
    private MapMainActivity login(String name, String phone) {
        MapMainActivity main = startApp();
        // The shared password lets the API helpers later sign the same user in with apiLogin.
        loginNewUser(main, name, phone, PASSWORD);
        return main;
    }

    /** Opens Mine from the map and the item with this title in it. */
    private <T extends Activity> T fromMine(MapMainActivity main, String title, Class<T> screen) {
        // Mine's items are list rows found by their title text.
        MineActivity mine = openMine(main);
        click(row(mine, title));
        return next(mine, screen);
    }

    /**
     * Fills the add popup and taps the first-choice area only when asked, so false leaves it
     * unmarked.
     */
    private void addContact(ContactsActivity contacts, String name, String phone, boolean first) {
        click(contacts, R.id.iv_toolbar_right);
        View pop = popup();
        ((TextView) pop.findViewById(R.id.et_name)).setText(name);
        ((TextView) pop.findViewById(R.id.et_phone)).setText(phone);
        if (first) {
            click(pop.findViewById(R.id.ll_is_first_choice));
        }
        click(pop.findViewById(R.id.tv_save));
    }

    private static void button(AlertDialog dialog, int which) {
        // The dialog button is clicked and then the looper idles, so the work the click queues has
        // run before the next check.
        dialog.getButton(which).performClick();
        idle();
    }

    /** The list row (child of a RecyclerView or list) showing this text, after a layout pass; null if none. */
    private static View row(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080×2400 measure and layout makes the lists create and bind their rows before
        // the text search runs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        View found = findText(root, text);
        // Climbs from the matching label to the list's direct child, which is the row. With no
        // list above it, the climb stops at the window's top view.
        while (found != null && found.getParent() instanceof View
                && !(found.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(found.getParent() instanceof android.widget.AbsListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View findText(View view, String text) {
        // Views that are invisible or gone, with all their children, are skipped, so collapsed
        // groups and hidden blocks never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // EditText is excluded so typed text, such as a search term, never counts as a row. The
        // search is depth-first and returns the first match in child order.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = findText(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private AddFriendActivity addFriend(FriendActivity friends) {
        click(friends, R.id.ll_add_friend);
        return next(friends, AddFriendActivity.class);
    }

    private FriendGroupManagementActivity groups(MapMainActivity main) {
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        click(friends, R.id.ll_friend_group_management);
        FriendGroupManagementActivity manage = next(friends, FriendGroupManagementActivity.class);
        // The default group's row appearing shows that the group list has loaded.
        waitUntil("groups", () -> row(manage, "我的好友") != null);
        return manage;
    }

    private FriendInfoActivity friendInfo(MapMainActivity main, String name) {
        FriendActivity friends = fromMine(main, "我的好友", FriendActivity.class);
        // Waits for the friend's row, since the list loads from the server after the screen opens.
        waitUntil("friends listed", () -> row(friends, name) != null);
        click(row(friends, name));
        return next(friends, FriendInfoActivity.class);
    }

    /** Scans a QR code showing this text: ScanActivity's camera gets a preview frame of it, its result goes back. */
    private void scan(AddFriendActivity add, String text) throws Exception {
        click(add, R.id.ll_scan);
        ScanActivity scan = next(add, ScanActivity.class);
        // The scanner sees the text as a code and finishes, and deliver then hands its result to
        // AddFriendActivity, which started it for a result.
        showQrCode(scan, text);
        deliver(scan, add);
    }

    private static String qrJson(String userId, String userName) {
        // For example ("u1", "小乙") gives {"userId":"u1","userName":"小乙","type":"addFriend"}, the
        // form the add-friend scan accepts.
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("userName", userName);
        o.addProperty("type", "addFriend");
        return o.toString();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private static void deliver(Activity child, Activity parent) {
        // Fails at once if the child has not finished, so a result is never returned from a screen
        // that is still open.
        assertTrue(child.isFinishing());
        returnTo(child, parent);
    }

    /** Like next(), keeping the controller so that the screen can be destroyed as the system does. */
    private <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // A one-element array lets the polling lambda keep the intent it took, since each
        // getNextStartedActivity call removes that intent from the queue.
        Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the test can later pause, stop and destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]).setup();
        idle();
        return controller;
    }

    /** A GPS fix of the device. */
    private void gps(double lat, double lon) {
        // The fix carries the current time and reaches the app through the shadow LocationManager.
        // The clock moves two seconds before each fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Taps a row of a list view as a finger does (a group header of the friends list opens or closes). */
    private static void tapListRow(View row) {
        // The row's parent must be the AbsListView where row() stopped. performItemClick goes
        // through the list's own click handling, which for an ExpandableListView header toggles
        // the group.
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    // ---------------------------------------------------------------- helpers: the other users

    private static String user(String name, String phone) {
        // Returns the server's id of the new user, which the other helpers use as FROMUSERID,
        // TOUSERID or USERID.
        return StubServer.createUser(name, phone, PASSWORD);
    }

    private static String json(String... pairs) {
        JsonObject o = new JsonObject();
        // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException. ("A",
        // "1", "B", "2") gives {"A":"1","B":"2"}.
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    /** A friend application as the applicant's app sends it; returns its id. */
    private static String apply(String from, String to, String postscript) throws Exception {
        // The applicant sends with an empty remark name and group, and RESULTVALUE holds the new
        // application's id.
        return api(null, "Friend/FriendApplication", "json",
                json("FROMUSERID", from, "TOUSERID", to, "ANOTHERNAME", "", "GROUPID", "", "REMARK", postscript)).get("RESULTVALUE").getAsString();
    }

    /** The answer to an application, as the receiver's app sends it. */
    private static void pass(String me, String applicant, String applyId, boolean agree) throws Exception {
        // FROMUSERID is the user answering and TOUSERID the applicant, the reverse of the
        // application. IFPASS is 1 to agree and 0 to refuse, with no remark or group.
        api(null, "Friend/IsPassFriendApplication", "json", "{\"ID\":\"" + applyId + "\",\"FROMUSERID\":\"" + me
                + "\",\"TOUSERID\":\"" + applicant + "\",\"IFPASS\":" + (agree ? 1 : 0) + ",\"ANOTHERNAME\":\"\",\"GROUPID\":\"\"}");
    }

    /** Makes two users friends: the other applies, me accepts into my group (the default one when empty). */
    private static void befriend(String me, String other, String myGroupId) throws Exception {
        // Uses the same answer as pass() with IFPASS 1, but carries the group id, so the
        // friendship lands in that group on me's side.
        String id = apply(other, me, "");
        api(null, "Friend/IsPassFriendApplication", "json", "{\"ID\":\"" + id + "\",\"FROMUSERID\":\"" + me
                + "\",\"TOUSERID\":\"" + other + "\",\"IFPASS\":1,\"ANOTHERNAME\":\"\",\"GROUPID\":\"" + myGroupId + "\"}");
    }

    private static String addGroup(String owner, String name) throws Exception {
        // RESULTVALUE of the save is the new group's id, which groupId() later finds by name.
        return api(null, "Friend/SaveGroupInfo", "json", json("USERID", owner, "NAME", name)).get("RESULTVALUE").getAsString();
    }

    private static String groupId(String owner, String name) throws Exception {
        // Scans the owner's groups in server order and returns the id of the first one with this
        // exact name, or null if none has it.
        for (JsonElement g : api(null, "Friend/GetFriendGroupList?userId=" + owner).getAsJsonArray("RESULTVALUE")) {
            if (g.getAsJsonObject().get("NAME").getAsString().equals(name)) {
                return g.getAsJsonObject().get("ID").getAsString();
            }
        }
        return null;
    }

    /** The owner's friend entry for a user as the server lists it, with its group's name as GROUP; null if none. */
    private static JsonObject friendOfOrNull(String owner, String friend) throws Exception {
        // Each group in the list holds its friends in FRIENDLIST. The matching entry is returned
        // with the group's NAME added to it as GROUP, so the returned object differs from the
        // server's entry.
        for (JsonElement g : api(null, "Friend/GetFriendList?userId=" + owner).getAsJsonArray("RESULTVALUE")) {
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("FRIENDLIST")) {
                if (f.getAsJsonObject().get("TOUSERID").getAsString().equals(friend)) {
                    f.getAsJsonObject().add("GROUP", g.getAsJsonObject().get("NAME"));
                    return f.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject friendOf(String owner, String friend) throws Exception {
        // Fails the test when the owner has no entry for the friend.
        JsonObject f = friendOfOrNull(owner, friend);
        assertNotNull(f);
        return f;
    }

    /** The position the other user's app polls: the latest share of the friend to this user; null if none. */
    private static JsonObject shareOf(String me, String friend) {
        JsonArray shares = api(null, "Friend/GetUserPosition?fromUserId=" + me + "&toUserId=" + friend).getAsJsonArray("RESULTVALUE");
        // The last element of RESULTVALUE is taken as the latest share, and an empty array gives
        // null.
        return shares.size() == 0 ? null : shares.get(shares.size() - 1).getAsJsonObject();
    }
}
