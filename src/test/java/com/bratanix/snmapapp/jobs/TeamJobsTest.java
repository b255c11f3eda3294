/*
 * Drives the team-work screens end to end under Robolectric, in the manner of a user who taps
 * through them. Each test builds a fresh Team, whose field initializers create the owner, log in,
 * save a multi-user project and add one member, and then opens the app as one user. Other users'
 * actions reach the test server as direct API calls made with their own tokens. Assertions check
 * what the screens show and also what the server then holds, read back through Team's query
 * methods. Team.main is set by open or openProject, and symbol and layer lookups on it need one of
 * those first.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.multilevelselectlinkdialog.MultiLevelSelectDialog;
import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.TeamWorkGroupAndUserInfoAdapter;
import com.bratanix.snmapapp.bean.jsonbean.get.ParseTeamWorkGroupUserInfoBean;
import com.bratanix.snmapapp.bean.jsonbean.get.ShowTeamWorkGroupInfoBean;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.service.UploadLocationService;
import com.bratanix.snmapapp.ui.activity.AddOrEditDrawUserCustomTaskAreaActivity;
import com.bratanix.snmapapp.ui.activity.CustomMapTilesManageActivity;
import com.bratanix.snmapapp.ui.activity.EditGroupDetailInfoActivity;
import com.bratanix.snmapapp.ui.activity.FriendActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.SelectGroupUserCustomTaskAreaActivity;
import com.bratanix.snmapapp.ui.activity.TeamWorkConfigActivity;
import com.bratanix.snmapapp.ui.dialog.MoveTeamWorkUserGroupDialog;
import com.bratanix.snmapapp.ui.dialog.RemoveTeamWorkUserDialog;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shihoo.daemon.DaemonEnv;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs K1-K19: team work. The user under test logs in through the app; the other users act through
 * HTTP requests to the server, as their own app would.
 */
public class TeamJobsTest extends AppTestBase {

    /**
     * Shared password for every user the tests create, used for server-side logins through
     * apiLogin and for the in-app login in openProject.
     */
    private static final String PW = "pw123456";

    @Test
    public void k1_groupsAndMembers() {
        // Constructing Team already creates the owner, the project and member li in the default
        // group, so the group list below starts with that row.
        Team t = new Team();
        String groupId = t.group("一组");
        String wang = t.member("wang", "13800000013", groupId);
        // The leader flag is set on the server before the app opens, keyed by the member record's
        // ID rather than the user id, so wang's row should show the leader tag and li's should
        // not.
        api(t.token, "TeamWork/UpdateUserProjectLeader", "id", t.memberField(wang, "ID"), "ifLeader", "1");

        TeamWorkConfigActivity team = t.open("zhang");
        // groups keeps the adapter's group order and sorts member names within each group, so this
        // expects the default group with li first, then the created group with wang.
        assertEquals(list("默认分组: li", "一组: wang"), groups(team));
        View wangRow = row(team, "wang");
        assertEquals(View.VISIBLE, wangRow.findViewById(R.id.tv_child_is_current_user_leader_tag_for_show).getVisibility());
        assertEquals(View.GONE, row(team, "li").findViewById(R.id.tv_child_is_current_user_leader_tag_for_show).getVisibility());
        assertEquals(View.VISIBLE, wangRow.findViewById(R.id.iv_child_show_or_hide_user_data_tag).getVisibility());
        // Opened as the owner, the operations icon is expected hidden on the default group and
        // visible on the created group.
        assertEquals(View.GONE, row(team, "默认分组").findViewById(R.id.iv_parent_group_click_to_view_more_operation).getVisibility());
        assertEquals(View.VISIBLE, row(team, "一组").findViewById(R.id.iv_parent_group_click_to_view_more_operation).getVisibility());
        assertEquals(View.VISIBLE, team.findViewById(R.id.rl_team_work_add_new_group_for_project).getVisibility());
    }

    @Test
    public void k2_shareMyLocation() {
        Team t = new Team();
        // Opens as member li rather than the owner, since sharing is about the viewer's own
        // position.
        TeamWorkConfigActivity team = t.open("li");
        click(team, R.id.switch_team_work_open_or_close_user_location_share);
        // The switch saves the location config on the server asynchronously, so the wait polls the
        // server until STATE reads "1"; viewing partners (ISVIEWFRIEND) must stay "0".
        waitUntil("the config", () -> "1".equals(t.config(t.li, "STATE")));
        assertEquals("0", t.config(t.li, "ISVIEWFRIEND"));
        // Turning sharing on must also set the static flag in MapMainActivity, persist the choice
        // in SpUtil preferences and queue a start of UploadLocationService; startedUploadService
        // fails the test if no such start was queued.
        assertTrue(MapMainActivity.isCanStartWorkService);
        assertTrue(SpUtil.getBoolean(app, "SP_FLAG_IS_OPEN_OR_CLOSE_TEAM_WORK_USER_SHARE_LOCATION", false));
        assertNotNull(startedUploadService());

        click(team, R.id.switch_team_work_open_or_close_user_location_share);
        waitUntil("the config", () -> "0".equals(t.config(t.li, "STATE")));
        assertFalse(MapMainActivity.isCanStartWorkService);
        // Turning sharing off is checked through the most recent broadcast, which must carry the
        // daemon's stop-work action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(DaemonEnv.ACTION_STOP_WORK, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void k3_seePartnersLocations() {
        Team t = new Team();
        // wang joins the default group (null group id) and then posts his own position with his
        // own login token, as his app would.
        String wang = t.member("wang", "13800000013", null);
        api(apiLogin("wang", PW), "TeamWork/SaveLocationShare", "json", "{\"PROJECTID\":\"" + t.projectId + "\",\"USERID\":\""
                + wang + "\",\"USERNAME\":\"wang\",\"NAME\":\"王五\",\"LAT\":30.25,\"LNG\":120.15}");
        TeamWorkConfigActivity team = t.open("li");
        click(team, R.id.switch_team_work_open_or_close_view_partner_location);
        waitUntil("the config", () -> "1".equals(t.config(t.li, "ISVIEWFRIEND")));
        // Advances the main looper clock by two seconds so that delayed work the app posted gets
        // to run before the map is polled for the partner's symbol.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitUntil("the partner on the map", () -> symbol(t.main, "王五") != null);
        // GeoJSON points store longitude before latitude; latitude() and longitude() read them by
        // name, so these checks match the LAT and LNG posted above.
        Point at = (Point) symbol(t.main, "王五").geometry();
        assertEquals(30.25, at.latitude(), 1e-9);
        assertEquals(120.15, at.longitude(), 1e-9);

        click(team, R.id.switch_team_work_open_or_close_view_partner_location);
        // Turning the switch off is expected to remove the partner symbol at once, with no wait.
        assertEquals(null, symbol(t.main, "王五"));
    }

    @Test
    public void k4_groupDataSharingRowHidden() {
        Team t = new Team();
        t.member("wang", "13800000013", null);
        TeamWorkConfigActivity team = t.open("li");
        // For member li the group data-sharing row is hidden, yet its switch is expected checked,
        // reflecting that sharing in the group is on.
        assertEquals(View.GONE, team.findViewById(R.id.rl_partner_in_one_group_can_see_others_data_parent_layout).getVisibility());
        assertTrue(((CompoundButton) team.findViewById(R.id.switch_partner_in_one_group_can_see_others_data)).isChecked());
        // The show or hide data icon is expected on other members' rows but not on the viewer's
        // own row.
        assertEquals(View.VISIBLE, row(team, "wang").findViewById(R.id.iv_child_show_or_hide_user_data_tag).getVisibility());
        assertEquals(View.GONE, row(team, "li").findViewById(R.id.iv_child_show_or_hide_user_data_tag).getVisibility());
        // the owner stops sharing in the default group (what the hidden switch would send)
        api(t.token, "TeamWork/SaveUserVisibleInGroup", "projectId", t.projectId, "json",
                "[{\"groupId\":\"" + t.memberField(t.li, "GROUPID") + "\",\"VisibleInGroup\":\"0\"}]");
        // Clears recorded toasts so that the refresh's success toast below is not matched against
        // an older one.
        ShadowToast.reset();
        SmartRefreshLayout pull = team.findViewById(R.id.refreshLayout);
        // autoRefresh returns whether the refresh started, so the wait retries it until the layout
        // accepts; the refresh then reloads the member list from the server.
        waitUntil("the pull to start", pull::autoRefresh);
        waitUntil("the refresh", () -> "获取任务成员列表成功".equals(latestToast()));
        // After the refresh, VisibleInGroup 0 for the default group hides the data icon on wang's
        // row.
        assertEquals(View.GONE, row(team, "wang").findViewById(R.id.iv_child_show_or_hide_user_data_tag).getVisibility());
    }

    @Test
    public void k5_addGroup() {
        Team t = new Team();
        TeamWorkConfigActivity team = t.open("zhang");
        // The add-group popup first rejects an empty name with a toast before anything is sent.
        click(team, R.id.rl_team_work_add_new_group_for_project);
        View pop = popup();
        click(pop.findViewById(R.id.btn_sure_to_use));
        assertEquals("输入不能为空", latestToast());
        ((TextView) pop.findViewById(R.id.et_input_text)).setText("二组");
        click(pop.findViewById(R.id.btn_sure_to_use));
        // A new group has no members, so its entry reads the name followed by ": " and nothing
        // else.
        waitUntil("the new group", () -> groups(team).contains("二组: "));
        assertEquals("新增小组成功", latestToast());
        assertTrue(t.serverGroups().contains("二组"));
    }

    @Test
    public void k6_deleteGroup() {
        Team t = new Team();
        // An empty group and a group holding wang, so both the refusal and the successful delete
        // can be exercised.
        t.group("空组");
        t.member("wang", "13800000013", t.group("一组"));
        TeamWorkConfigActivity team = t.open("zhang");
        click(row(team, "一组").findViewById(R.id.iv_parent_group_click_to_view_more_operation));
        clickText(popup(), "删除组");
        // Deleting a group that still has members is refused with a toast instead of opening the
        // confirmation.
        assertEquals("当前分组下仍有成员，请移动分组或移除后再试", latestToast());
        click(row(team, "空组").findViewById(R.id.iv_parent_group_click_to_view_more_operation));
        clickText(popup(), "删除组");
        confirm("删除小组后不可恢复，是否确认?");
        waitUntil("the list", () -> !groups(team).contains("空组: "));
        assertEquals("分组删除成功", latestToast());
        // The server keeps the default group and the group with wang, in that order.
        assertEquals(list("默认分组", "一组"), t.serverGroups());
    }

    @Test
    public void k7_editGroup() {
        Team t = new Team();
        String groupId = t.group("一组");
        t.member("wang", "13800000013", groupId);
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        // A name of a single space counts as empty and is refused on save.
        type(edit, R.id.et_group_input_name, " ");
        click(edit, R.id.tv_group_save_current_group_detail_info);
        assertEquals("小组名称不能为空", latestToast());
        type(edit, R.id.et_group_input_name, "测绘一组");
        // One click on the select-all toggle is expected to select every category, after which its
        // label switches to the deselect-all text.
        click(edit, R.id.tv_select_all_or_no_category_list);
        assertEquals("全不选", ((TextView) edit.findViewById(R.id.tv_select_all_or_no_category_list)).getText().toString());
        // Toggles partner data sharing in the group off; the saved group is then expected to hold
        // IFVISIBLEINGROUP "0".
        click(edit, R.id.switch_group_open_or_close_share_data_between_partner);
        click(edit, R.id.tv_group_save_current_group_detail_info);
        confirm("是否确认保存当前组信息?");
        waitUntil("the list", () -> groups(team).contains("测绘一组: wang"));
        assertEquals("保存小组配置成功", latestToast());
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());
        JsonObject info = t.groupInfo(groupId);
        assertEquals("测绘一组", info.getAsJsonObject("GROUP").get("NAME").getAsString());
        assertEquals("0", info.getAsJsonObject("GROUP").get("IFVISIBLEINGROUP").getAsString());
        List<String> types = new ArrayList<>();
        // The saved category names are collected and sorted, so the assertion does not depend on
        // the server's order; all three come from the select-all click above.
        for (JsonElement e : info.getAsJsonArray("USERPROJECTTYPELIST")) {
            types.add(e.getAsJsonObject().get("NAME").getAsString());
        }
        Collections.sort(types);
        assertEquals(list("兴趣点", "区域", "线路"), types);
    }

    @Test
    public void k8_addFriendsToGroup() {
        Team t = new Team();
        // wang is a user but not yet in the project; befriend makes both li and wang friends of
        // the owner.
        String wang = StubServer.createUser("wang", "13800000013", PW);
        t.befriend(t.li, "li");
        t.befriend(wang, "wang");
        TeamWorkConfigActivity team = t.open("zhang");
        click(team, R.id.rl_invite_partner_to_team_default_group);
        FriendActivity friends = next(team, FriendActivity.class);
        waitUntil("the friends", () -> shows(friends, "wang"));
        // li is already a project member, so the friend picker is expected to leave li out.
        assertFalse(shows(friends, "li"));
        click(friends, R.id.tv_sure_to_save_current_select_friend_user_to_group);
        // Saving with no friend checked is refused with a toast.
        assertEquals("暂未选中好友，无法添加到小组", latestToast());
        click(row(friends, "wang").findViewById(R.id.cb_is_check_this_friend_to_group));
        click(friends, R.id.tv_sure_to_save_current_select_friend_user_to_group);
        confirm("是否确认将选中好友添加到小组?");
        waitUntil("the member list", () -> groups(team).contains("默认分组: li, wang"));
        assertEquals("添加好友到小组成功", latestToast());
        assertTrue(friends.isFinishing());
        // wang now has a member record on the server, and the server logged an invite push keyed
        // by his user id and the project id.
        assertNotNull(t.memberField(wang, "ID"));
        assertTrue(StubServer.pushes().contains(wang + "_teamwork_invite " + t.projectId));
    }

    @Test
    public void k9_moveMember() {
        Team t = new Team();
        String groupId = t.group("一组");
        t.member("wang", "13800000013", groupId);
        TeamWorkConfigActivity team = t.open("zhang");
        // Moving wang, the member of the created group, is refused with the no-target-group toast;
        // moving li from the default group opens the move dialog instead.
        row(team, "wang").performLongClick();
        clickText(popup(), "移动分组");
        assertEquals("当前无可供移动的分组", latestToast());
        row(team, "li").performLongClick();
        clickText(popup(), "移动分组");
        waitUntil("the move dialog", () -> ShadowDialog.getLatestDialog() instanceof MoveTeamWorkUserGroupDialog);
        Dialog move = ShadowDialog.getLatestDialog();
        // For this move the dialog is expected to hide the row for choosing a user to hand data
        // to.
        assertEquals(View.GONE, move.findViewById(R.id.tv_click_to_select_target_user_to_give_data).getVisibility());
        click(move.findViewById(R.id.tv_sure_to_move_team_work_user_to_other_group));
        // Confirming without a target group is refused with a toast.
        assertEquals("目标分组不能为空", latestToast());
        click(move.findViewById(R.id.tv_click_to_select_to_move_target_group));
        // pick(0) chooses the first option of the group picker, which is expected to be the
        // created group.
        pick(0);
        assertEquals("一组", ((TextView) move.findViewById(R.id.tv_click_to_select_to_move_target_group)).getText().toString());
        click(move.findViewById(R.id.tv_sure_to_move_team_work_user_to_other_group));
        waitUntil("the list", () -> groups(team).contains("一组: li, wang"));
        assertEquals("移动分组成功", latestToast());
        // li's member record on the server now carries the created group's id.
        assertEquals(groupId, t.memberField(t.li, "GROUPID"));
    }

    @Test
    public void k10_setOrUnsetLeader() {
        Team t = new Team();
        String wang = t.member("wang", "13800000013", t.group("一组"));
        TeamWorkConfigActivity team = t.open("zhang");
        row(team, "wang").performLongClick();
        // The leader flag round-trip: set from the row's long-click menu, checked on the row tag
        // and on the server's IFLEADER, then set back to member.
        clickText(popup(), "设置组长");
        waitUntil("the leader tag", () -> row(team, "wang").findViewById(R.id.tv_child_is_current_user_leader_tag_for_show).getVisibility() == View.VISIBLE);
        assertEquals("改变小组长状态成功", latestToast());
        assertEquals("1", t.memberField(wang, "IFLEADER"));
        row(team, "wang").performLongClick();
        clickText(popup(), "设为组员");
        waitUntil("the leader tag", () -> row(team, "wang").findViewById(R.id.tv_child_is_current_user_leader_tag_for_show).getVisibility() == View.GONE);
        assertEquals("0", t.memberField(wang, "IFLEADER"));
    }

    @Test
    public void k11_removeMember() {
        Team t = new Team();
        String wang = t.member("wang", "13800000013", null);
        // wang uploads one point, so the remove dialog below offers to delete one shape.
        t.shape(wang, "wang", "井盖");
        TeamWorkConfigActivity team = t.open("zhang");
        // While wang's data is shown on the map, removing him is refused with a toast.
        showPartnerData(team, "wang");
        row(team, "wang").performLongClick();
        clickText(popup(), "移除");
        assertEquals("当前正在查看该人员的数据，请关闭后再移除人员", latestToast());
        // Tapping the row again hides wang's data, as k12 shows, which lifts the refusal.
        click(row(team, "wang"));
        row(team, "wang").performLongClick();
        clickText(popup(), "移除");
        waitUntil("the remove dialog", () -> ShadowDialog.getLatestDialog() instanceof RemoveTeamWorkUserDialog);
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals("确定删除团队成员wang么?", ((TextView) remove.findViewById(R.id.tv_show_remove_team_work_user_tip)).getText().toString());
        TextView deleteData = remove.findViewById(R.id.cb_is_remove_team_work_user_delete_user_data);
        // The checkbox label counts the shapes wang created on the server, one here.
        assertEquals("同时删除该成员所创建的1个标注", deleteData.getText().toString());
        click(deleteData);
        later();
        click(remove.findViewById(R.id.tv_sure_to_remove_team_work_user));
        waitUntil("the list", () -> groups(team).contains("默认分组: li"));
        assertEquals("移除人员成功", latestToast());
        // After removal the member record is gone, so memberField returns null; the server holds
        // none of his shapes and logged a remove push.
        assertEquals(null, t.memberField(wang, "ID"));
        assertEquals(0, t.shapeCount(wang));
        assertTrue(StubServer.pushes().contains(wang + "_teamwork_remove " + t.projectId));
    }

    @Test
    public void k12_showOrHidePartnerShapes() {
        Team t = new Team();
        String wang = t.member("wang", "13800000013", null);
        t.shape(wang, "wang", "井盖");
        TeamWorkConfigActivity team = t.open("zhang");
        // Before any download the row's refresh-time label shows the no-data text.
        assertEquals("暂无数据", ((TextView) row(team, "wang").findViewById(R.id.tv_child_partner_refresh_data_time)).getText().toString());
        showPartnerData(team, "wang");
        // The ids of users whose data is shown are kept in preferences; with one user shown the
        // value is just wang's id.
        assertEquals(wang, SpUtil.getString(app, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", ""));
        // The downloaded shape is stored in the local database under wang's user id.
        assertEquals(1, dao().getShapeBeanDao().queryBuilder().where(ShapeBeanDao.Properties.UserId.eq(wang)).count());
        assertTrue(((TextView) row(team, "wang").findViewById(R.id.tv_child_partner_refresh_data_time)).getText().toString().startsWith("更新时间："));
        // The shape's symbol is matched by its text-field, which carries the name Team.shape
        // uploaded.
        waitUntil("the partner's point on the map", () -> symbol(t.main, "井盖") != null);

        click(row(team, "wang"));
        assertEquals("已移除同伴数据", latestToast());
        // Hiding the data clears the stored id list to an empty string and, after a wait, removes
        // the symbol.
        assertEquals("", SpUtil.getString(app, "SP_FLAG_CURRENT_SELECT_TO_VIEW_DATA_USER_IDS", ""));
        waitUntil("the point to go", () -> symbol(t.main, "井盖") == null);
    }

    @Test
    public void k13_leaveProjectRowHidden() {
        Team t = new Team();
        t.member("wang", "13800000013", t.group("一组"));
        TeamWorkConfigActivity team = t.open("li");
        // li belongs to the default group and is expected to see only that group, with the
        // leave-project row hidden.
        assertEquals(View.GONE, team.findViewById(R.id.rl_exit_from_project).getVisibility());
        assertEquals(list("默认分组: li"), groups(team));
    }

    @Test
    public void k14_customTaskAreas() {
        Team t = new Team();
        // Two areas with the same square range; the first one's id is kept to check what the group
        // saves.
        String north = t.area("北区", SQUARE);
        t.area("旧区", SQUARE);
        String groupId = t.group("一组");
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        // customAreas switches the area type to custom before opening the area picker.
        SelectGroupUserCustomTaskAreaActivity areas = customAreas(edit);
        waitUntil("the areas", () -> shows(areas, "旧区"));
        // Renames the area through the row's edit popup; the list then shows the new name.
        click(row(areas, "北区").findViewById(R.id.ll_custom_task_area_click_to_edit_this_record_name));
        ((TextView) popup().findViewById(R.id.et_input_text)).setText("北片区");
        click(popup().findViewById(R.id.btn_sure_to_use));
        waitUntil("the new name", () -> shows(areas, "北片区"));
        // Deletes the other area after a confirmation; the server is then expected to list only
        // the renamed area.
        click(row(areas, "旧区").findViewById(R.id.ll_custom_task_area_click_to_delete));
        confirm("是否确认删除?");
        waitUntil("the deletion", () -> "删除记录成功".equals(latestToast()));
        assertEquals(list("北片区"), t.areaNames());
        click(row(areas, "北片区").findViewById(R.id.cb_is_check_this_custom_task_area));
        click(areas, R.id.tv_sure_to_save_current_select_custom_task_area_to_group);
        confirm("是否确认使用当前选中区域?");
        assertTrue(areas.isFinishing());
        assertTrue(shows(edit, "北片区"));
        click(edit, R.id.tv_group_save_current_group_detail_info);
        confirm("是否确认保存当前组信息?");
        waitUntil("the save", () -> "保存小组配置成功".equals(latestToast()));
        // The saved group area keeps the renamed area's original id and carries IFCUSTOM "1",
        // marking an area drawn by the owner.
        JsonObject saved = t.groupInfo(groupId).getAsJsonArray("USERPROJECTAREALIST").get(0).getAsJsonObject();
        assertEquals(north, saved.get("AREAID").getAsString());
        assertEquals("1", saved.get("IFCUSTOM").getAsString());
    }

    @Test
    public void k14_checkedAreaScrolledOutOfSight() {
        Team t = new Team();
        // Sixty areas, so the list needs more rows than fit on screen and row views get reused as
        // it scrolls.
        for (int i = 0; i < 60; i++) {
            t.area("区" + i, SQUARE);
        }
        t.group("一组");
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        SelectGroupUserCustomTaskAreaActivity areas = customAreas(edit);
        RecyclerView list = areas.findViewById(R.id.rv_custom_task_area_list_view);
        // Waits until the adapter holds all 60 areas before reading the first row.
        waitUntil("the areas", () -> list.getAdapter().getItemCount() == 60);
        View first = item(list, 0);
        String name = ((TextView) first.findViewById(R.id.tv_item_custom_task_area_name)).getText().toString();
        click(first.findViewById(R.id.cb_is_check_this_custom_task_area));
        // its row is reused further down the list, then the list goes back up
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 200);
        }
        // scrollToPosition takes effect on the next layout pass, so the root is laid out to bind
        // the rows again.
        list.scrollToPosition(0);
        layout(list.getRootView());
        click(areas, R.id.tv_sure_to_save_current_select_custom_task_area_to_group);
        confirm("是否确认使用当前选中区域?");
        // The first area's name must reach the edit screen even though its row view was reused
        // while scrolling.
        assertTrue(shows(edit, name));
    }

    @Test
    public void k15_drawCustomTaskArea() {
        Team t = new Team();
        t.group("一组");
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        SelectGroupUserCustomTaskAreaActivity areas = customAreas(edit);
        // With no areas yet, opening the picker shows the empty-list toast.
        waitUntil("the empty list", () -> "暂无可缩放区域".equals(latestToast()));
        click(areas, R.id.tv_toolbar_right);
        AddOrEditDrawUserCustomTaskAreaActivity draw = next(areas, AddOrEditDrawUserCustomTaskAreaActivity.class);
        // Undo before any polygon is in edit mode is refused with a toast.
        click(draw, R.id.tv_draw_polygon_undo);
        assertEquals("无可编辑面，请先点击面进入编辑模式后再试", latestToast());
        MapView mapView = draw.findViewById(R.id.map_view);
        // The map needs laid-out dimensions before screen points can be converted to coordinates.
        layout(draw.getWindow().getDecorView());
        // Four taps at the corners of a screen rectangle; each point is converted to a LatLng
        // through the same projection, so the expected corners match what the map saw.
        float[][] taps = {{300, 500}, {700, 500}, {700, 900}, {300, 900}};
        List<LatLng> corners = new ArrayList<>();
        for (float[] p : taps) {
            tap(mapView, p[0], p[1]);
            corners.add(map(mapView).getProjection().fromScreenLocation(new PointF(p[0], p[1])));
        }
        click(draw, R.id.tv_draw_polygon_undo);
        // Undo drops the last tapped vertex, so the expected list drops its fourth corner too,
        // leaving three.
        corners.remove(3);
        click(draw, R.id.tv_draw_polygon_stop_and_save);
        ((TextView) popup().findViewById(R.id.et_input_text)).setText("南区");
        click(popup().findViewById(R.id.btn_sure_to_use));
        waitUntil("the new area in the list", () -> shows(areas, "南区"));
        assertTrue(draw.isFinishing());
        assertEquals(list("南区"), t.areaNames());
        List<LatLng> ring = MyMapFeatureGeoJsonUtils
                .getLatlngListFromFeatureGeoJson(t.areas().get(0).get("AREARANGE").getAsString());
        // The saved ring has 4 positions: the three corners plus the repeated first one that
        // closes a GeoJSON polygon ring.
        assertEquals(4, ring.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(corners.get(i).getLatitude(), ring.get(i).getLatitude(), 1e-6);
            assertEquals(corners.get(i).getLongitude(), ring.get(i).getLongitude(), 1e-6);
        }

        // drawn on from the list: the fourth corner goes after the third
        click(row(areas, "南区").findViewById(R.id.ll_custom_task_area_click_to_edit_this_record_polygon_geom));
        AddOrEditDrawUserCustomTaskAreaActivity again = next(areas, AddOrEditDrawUserCustomTaskAreaActivity.class);
        MapView againMap = again.findViewById(R.id.map_view);
        layout(again.getWindow().getDecorView());
        // Builds the fourth corner in the new map's screen space from the x of corner 0 and the y
        // of corner 2; with taps (300,500), (700,500) and (700,900) that gives the screen point of
        // the undone (300,900) corner.
        PointF fourth = new PointF(map(againMap).getProjection().toScreenLocation(corners.get(0)).x,
                map(againMap).getProjection().toScreenLocation(corners.get(2)).y);
        tap(againMap, fourth.x, fourth.y);
        // The new corner is read back through this map's projection, so it matches the vertex the
        // app stores.
        corners.add(map(againMap).getProjection().fromScreenLocation(fourth));
        click(again, R.id.tv_draw_polygon_stop_and_save);
        click(popup().findViewById(R.id.btn_sure_to_use));
        waitUntil("the edited area", again::isFinishing);
        ring = MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(t.areas().get(0).get("AREARANGE").getAsString());
        // Now 5 positions: the four corners in order, with the new one after the third, plus the
        // closing position.
        assertEquals(5, ring.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(corners.get(i).getLatitude(), ring.get(i).getLatitude(), 1e-6);
            assertEquals(corners.get(i).getLongitude(), ring.get(i).getLongitude(), 1e-6);
        }
    }

    @Test
    public void k16_officialAreas() {
        Team t = new Team();
        String groupId = t.group("一组");
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        // Without switching the area type to custom, the add button opens a MultiLevelSelectDialog
        // for official areas.
        click(edit, R.id.tv_group_add_new_task_map_area);
        waitUntil("the provinces", () -> ShadowDialog.getLatestDialog() instanceof MultiLevelSelectDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The names to pick at each of the four levels, paired by index with the four level lists.
        String[] path = {"北京市", "北京市", "海淀区", "中关村街道"};
        int[] lists = {R.id.rv_level_1_option_list, R.id.rv_level_2_option_list, R.id.rv_level_3_option_list, R.id.rv_level_4_option_list};
        for (int i = 0; i < path.length; i++) {
            // Copies the loop index into a local that is effectively final so the lambda can
            // capture it.
            int level = i;
            // Since && binds tighter than ||, the wait passes once the level's list is visible and
            // shows the name; otherwise layoutAnd lays out the dialog and returns false, so the
            // next poll sees freshly bound rows.
            waitUntil("level " + (i + 1), () -> dialog.findViewById(lists[level]).getVisibility() == View.VISIBLE
                    && find(dialog.findViewById(lists[level]), path[level]) != null || layoutAnd(dialog));
            clickText(dialog.findViewById(lists[level]), path[level]);
        }
        waitUntil("the area in the list", () -> shows(edit, "中关村街道"));
        // The third level's title is expected to show the district picked there.
        assertEquals("海淀区", ((TextView) dialog.findViewById(R.id.tv_level_3_title)).getText().toString());
        click(edit, R.id.tv_group_add_new_task_map_area);
        // Picking the same area again is refused with a toast, and the dialog is then closed by
        // its dismiss icon.
        clickText(dialog.findViewById(R.id.rv_level_4_option_list), "中关村街道");
        waitUntil("the check", () -> "列表已包含该区域，无需添加".equals(latestToast()));
        click(dialog.findViewById(R.id.iv_dismiss_dialog));
        click(edit, R.id.tv_group_save_current_group_detail_info);
        confirm("是否确认保存当前组信息?");
        waitUntil("the save", () -> "保存小组配置成功".equals(latestToast()));
        JsonObject saved = t.groupInfo(groupId).getAsJsonArray("USERPROJECTAREALIST").get(0).getAsJsonObject();
        assertEquals("110108010", saved.get("AREAID").getAsString());
        // IFCUSTOM "0" and LEVEL "4" mark an official area picked at the fourth level.
        assertEquals("0", saved.get("IFCUSTOM").getAsString());
        assertEquals("4", saved.get("LEVEL").getAsString());
    }

    @Test
    public void k17_groupMapLayers() {
        Team t = new Team();
        // The owner saves a map resource through the API; the returned id is later compared with
        // the group's saved MAPID.
        String mapId = api(t.token, "Resource/SaveUserMap", "json", "{\"USERID\":\"" + t.me
                + "\",\"NAME\":\"影像图\",\"TYPE\":\"1\",\"URL\":\"http://tiles.example/wmts\"}").get("RESULTVALUE").getAsString();
        String groupId = t.group("一组");
        TeamWorkConfigActivity team = t.open("zhang");
        EditGroupDetailInfoActivity edit = editGroup(team, "一组");
        click(edit, R.id.tv_group_add_user_custom_map_layer);
        CustomMapTilesManageActivity maps = next(edit, CustomMapTilesManageActivity.class);
        waitUntil("the maps", () -> shows(maps, "影像图"));
        // Checks the map in the list and confirms; the picker then closes and the edit screen
        // lists the map.
        click(row(maps, "影像图").findViewById(R.id.cb_is_select_this_map_tile_layer));
        click(maps, R.id.tv_sure_to_save_current_select_map_layers_to_group);
        confirm("是否确认使用当前选中地图资源?");
        assertTrue(maps.isFinishing());
        assertTrue(shows(edit, "影像图"));
        click(edit, R.id.tv_group_save_current_group_detail_info);
        confirm("是否确认保存当前组信息?");
        waitUntil("the save", () -> "保存小组配置成功".equals(latestToast()));
        JsonObject saved = t.groupInfo(groupId).getAsJsonArray("USERPROJECTMAPLIST").get(0).getAsJsonObject();
        assertEquals(mapId, saved.get("MAPID").getAsString());
        // The saved group map keeps the resource's id and URL.
        assertEquals("http://tiles.example/wmts", saved.get("MAPURL").getAsString());
    }

    @Test
    public void k18_memberAreasAndMapsOnMainMap() {
        Team t = new Team();
        String north = t.area("北区", SQUARE);
        String groupId = t.group("一组");
        t.member("wang", "13800000013", groupId);
        // Saves the group on the server with one custom area and one level-3 official area, plus
        // two shared maps whose URLs take different forms.
        api(t.token, "TeamWork/SaveProjectGroupInfo", "json", "{\"USERPROJECTGROUP\":{\"ID\":\"" + groupId + "\",\"NAME\":\"一组\",\"PROJECTID\":\""
                + t.projectId + "\"},\"USERPROJECTAREALIST\":[{\"IFCUSTOM\":\"1\",\"NAME\":\"北区\",\"AREAID\":\"" + north
                + "\"},{\"IFCUSTOM\":\"0\",\"NAME\":\"海淀区\",\"AREAID\":\"110108\",\"LEVEL\":\"3\"}],\"USERPROJECTMAPLIST\":"
                + "[{\"MAPID\":\"m1\",\"MAPNAME\":\"协同影像\",\"MAPURL\":\"http://tiles.example/wmts\"},"
                + "{\"MAPID\":\"m2\",\"MAPNAME\":\"协同街道\",\"MAPURL\":\"http://tiles.example/{z}/{x}/{y}.png\"}]}");
        // Opened as wang, a member of that group; the checks use the main map that open stored in
        // t.main.
        t.open("wang");
        MapMainActivity main = t.main;
        // Area layers carry a prefix per area kind and a fill-layer suffix, and both kinds must
        // appear.
        waitUntil("the task areas", () -> layer(main, "team_work_custom_task_area_", "_fill_layer") != null
                && layer(main, "team_work_national_task_area_", "_fill_layer") != null);
        Style style = map(main.findViewById(R.id.map_view)).getStyle();
        // Reads the custom area's first polygon vertex from its source; latitude 30.2 is the first
        // corner of SQUARE.
        Feature area = ((GeoJsonSource) style.getSource(layer(main, "team_work_custom_task_area_", "_fill_layer").getSourceId())).getFeatures().get(0);
        assertEquals(30.2, ((Polygon) area.geometry()).coordinates().get(0).get(0).latitude(), 1e-9);

        click(main, R.id.ll_open_map_layer_pop);
        View pop = popup();
        // The layer pop shows the shared-maps section because the user's group carries shared
        // maps.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.ll_team_work_show_share_map_layer_parent_layout).getVisibility());
        click(row(pop, "协同影像").findViewById(R.id.switch_is_select_this_map_layer));
        // Switching on the first shared map adds a layer with the shared-map prefix, matched with
        // an empty suffix.
        assertNotNull(layer(main, "team_work_share_map_layer_id_", ""));
        click(row(pop, "协同街道").findViewById(R.id.switch_is_select_this_map_layer));
        // The second map's URL is a tile template, and switching it on is expected to be refused
        // with the unknown-map toast.
        assertEquals("未知地图，暂不支持加载", latestToast());
    }

    @Test
    public void k19_locationUploadService() {
        Team t = new Team();
        TeamWorkConfigActivity team = t.open("li");
        // Gives the shadow LocationManager a GPS fix at fixed coordinates before sharing is
        // switched on.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.3);
        fix.setLongitude(120.2);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        click(team, R.id.switch_team_work_open_or_close_user_location_share);
        // A TestScheduler replaces RxJava's computation scheduler, so timed work on it runs only
        // when the test advances its clock; the reset in finally restores the default handlers for
        // later tests.
        TestScheduler timer = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        try {
            // Builds the service from the start intent the app queued and runs it through create
            // and one start command.
            UploadLocationService service = Robolectric.buildService(
                    UploadLocationService.class, startedUploadService()).create().startCommand(0, 1).get();
            // The service runs in the foreground, and its notification title is the
            // location-sharing text.
            assertEquals("app位置共享", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
            idle();
            // Nothing is uploaded before the scheduler's clock moves.
            assertTrue(t.locations().isEmpty());
            // Advancing 30 seconds runs the timed work due by then; the wait then polls the server
            // for the position.
            timer.advanceTimeBy(30, TimeUnit.SECONDS);
            waitUntil("the position on the server", () -> !t.locations().isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
        // The uploaded position carries li's user id and the injected fix's coordinates.
        JsonObject loc = t.locations().get(0);
        assertEquals(t.li, loc.get("USERID").getAsString());
        assertEquals(30.3, loc.get("LAT").getAsDouble(), 1e-9);
        assertEquals(120.2, loc.get("LNG").getAsDouble(), 1e-9);
    }

    @Test
    public void teamChecks() {
        Team t = new Team();
        String wang = t.member("wang", "13800000013", t.group("一组"));
        MapMainActivity main = t.openProject("zhang");
        // With draw mode on, opening team work is refused with a toast and no activity is started.
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.ll_open_team_work_function_pop);
        assertEquals("当前任务处于编辑模式\n请结束编辑后再试", latestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        click(main, R.id.tv_close_and_exit_draw_map_element_mode);
        // Leaving draw mode asks for confirmation before saving the page's data.
        confirm("退出任务编辑模式，并保存当前页面所有数据\n是否确认?");
        // teamScreen uses t.main, which openProject set above.
        TeamWorkConfigActivity team = t.teamScreen();

        // wang leaves the project on another device: the server refuses what the screen still offers
        api(t.token, "TeamWork/RemoveUserProject", "json", "[{\"ID\":\"" + t.memberField(wang, "ID") + "\"}]", "isDelete", "0");
        // The screen still lists wang, so both actions reach the server, which answers with the
        // member-missing failure toasts.
        row(team, "wang").performLongClick();
        clickText(popup(), "设置组长");
        waitUntil("the answer", () -> "改变小组长状态失败——成员不存在".equals(latestToast()));
        row(team, "wang").performLongClick();
        clickText(popup(), "移除");
        waitUntil("the answer", () -> "移除人员失败——成员不存在".equals(latestToast()));

        // Clearing the active network makes the refresh fail with the not-connected toast instead
        // of reaching the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout pull = team.findViewById(R.id.refreshLayout);
        waitUntil("the pull to start", pull::autoRefresh);
        waitUntil("the answer", () -> "网络未连接，获取组信息失败".equals(latestToast()));
    }

    /** A GeoJSON square (120.1-120.2, 30.2-30.3), escaped to sit in a JSON string. */
    private static final String SQUARE = "{\\\"type\\\":\\\"Feature\\\",\\\"properties\\\":{},\\\"geometry\\\":{\\\"type\\\":\\\"Polygon\\\","
            + "\\\"coordinates\\\":[[[120.1,30.2],[120.2,30.2],[120.2,30.3],[120.1,30.3],[120.1,30.2]]]}}";

    /** Opens a group's edit screen from its operations icon. */
    private EditGroupDetailInfoActivity editGroup(TeamWorkConfigActivity team, String group) {
        click(row(team, group).findViewById(R.id.iv_parent_group_click_to_view_more_operation));
        clickText(popup(), "编辑");
        // next returns the activity started from the team screen, here the group edit screen.
        return next(team, EditGroupDetailInfoActivity.class);
    }

    /** The group's custom task areas, picked as its area type. */
    private SelectGroupUserCustomTaskAreaActivity customAreas(EditGroupDetailInfoActivity edit) {
        // The custom type must be selected first; without it the add button opens the
        // official-area dialog, as k16 uses.
        click(edit, R.id.rb_group_task_area_type_custom_map);
        click(edit, R.id.tv_group_add_new_task_map_area);
        return next(edit, SelectGroupUserCustomTaskAreaActivity.class);
    }

    /** A tap (down and up at once) at a point of the map view. */
    static void tap(MapView mapView, float x, float y) {
        // Both events share one time for down time and event time, so they read as an instant tap
        // rather than a long press; idle then runs the work the tap posted.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The main map's layer whose id has the prefix and the suffix (null if none). */
    static Layer layer(MapMainActivity main, String prefix, String suffix) {
        // Returns the first layer in style order that matches both; an empty suffix matches any id
        // with the prefix.
        for (Layer l : map(main.findViewById(R.id.map_view)).getStyle().getLayers()) {
            if (l.getId().startsWith(prefix) && l.getId().endsWith(suffix)) {
                return l;
            }
        }
        return null;
    }

    /** Taps a member row and confirms the download of the member's data. */
    private void showPartnerData(TeamWorkConfigActivity team, String name) {
        // The row tap asks to confirm downloading the member's data, and the wait ends on the
        // load-success toast.
        click(row(team, name));
        confirm("即将下载该人员的数据并查看，是否确认?");
        waitUntil("the partner's data", () -> "加载同伴数据成功".equals(latestToast()));
        idle();
    }

    /** The start of UploadLocationService the app asked for (the daemon stand-in starts it). */
    private Intent startedUploadService() {
        Intent i;
        // Drains the queue of started services, dropping other starts, until the upload service's
        // intent; entries are consumed, so a later call sees only starts queued after the match.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (UploadLocationService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("UploadLocationService was not started");
    }

    /** The symbol on the main map whose text is the given one (null if none). */
    static Feature symbol(MapMainActivity main, String text) {
        Style style = map(main.findViewById(R.id.map_view)).getStyle();
        for (Layer layer : style.getLayers()) {
            // Layers without a source, such as a background layer, give a null source id and are
            // skipped.
            Source source = layer.getSourceId() == null ? null : style.getSource(layer.getSourceId());
            if (source instanceof GeoJsonSource) {
                for (Feature f : ((GeoJsonSource) source).getFeatures()) {
                    // Only features carrying a text-field property are compared; the first match
                    // in layer order is returned.
                    if (f.hasProperty("text-field") && text.equals(f.getStringProperty("text-field"))) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ a team project on the server

    /** The app user "zhang" owns a team project; "li" is a member of its default group. */
    class Team {
        /**
         * Field initializers run in textual order when a Team is built: the owner, a token from
         * logging in as the owner, the multi-user project, then li through member, which needs
         * token and projectId, so this order must stay.
         */
        final String me = StubServer.createUser("zhang", "13800000011", PW);
        final String token = apiLogin("zhang", PW);
        final String projectId = api(token, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"协同普查\",\"ISMULTUSER\":\"1\",\"VERSIONID\":\"101\",\"USERID\":\"" + me + "\"}").get("RESULTVALUE").getAsString();
        final String li = member("li", "13800000012", null);
        /**
         * Set by openProject and null until then; symbol, layer and teamScreen read it.
         */
        MapMainActivity main;

        /** A new user added to the project (to the default group when groupId is null). */
        String member(String name, String phone, String groupId) {
            String id = StubServer.createUser(name, phone, PW);
            // Without a groupId the GROUPID key is left out and the server files the member in its
            // default group.
            api(token, "TeamWork/SaveUserProject", "json", "[{\"PROJECTID\":\"" + projectId + "\",\"USERID\":\"" + id + "\""
                    + (groupId == null ? "" : ",\"GROUPID\":\"" + groupId + "\"") + "}]");
            return id;
        }

        String group(String name) {
            // Creates the group with the owner's token and returns its id from RESULTVALUE.
            return api(token, "TeamWork/SaveProjectGroupInfo", "json", "{\"USERPROJECTGROUP\":{\"NAME\":\"" + name
                    + "\",\"PROJECTID\":\"" + projectId + "\"}}").get("RESULTVALUE").getAsString();
        }

        /** The user sends a friend request to the owner, who accepts it (both on their own devices). */
        void befriend(String userId, String name) {
            // The request is made with the user's own login and the approval with the owner's
            // token, using the application id the first call returns.
            String apply = api(apiLogin(name, PW), "Friend/FriendApplication", "json", "{\"FROMUSERID\":\"" + userId
                    + "\",\"TOUSERID\":\"" + me + "\"}").get("RESULTVALUE").getAsString();
            api(token, "Friend/IsPassFriendApplication", "json", "{\"ID\":\"" + apply + "\",\"IFPASS\":1}");
        }

        /** A point the user uploads to the project from his own app. */
        void shape(String userId, String name, String shapeName) {
            // A point at (120.1, 30.2), already escaped to sit inside the JSON string below, like
            // SQUARE.
            String geo = "{\\\"type\\\":\\\"Feature\\\",\\\"geometry\\\":{\\\"type\\\":\\\"Point\\\",\\\"coordinates\\\":[120.1,30.2]},\\\"properties\\\":{}}";
            String id = UUID.randomUUID().toString();
            // Uploaded with the user's own token; the same random id goes into tempSpaceDataIds
            // and into the record's ID.
            api(apiLogin(name, PW), "ProjectMobile/UploadProjectAllInfo", "projectId", projectId, "tempSpaceDataIds", id, "json",
                    "[{\"PROJECTSDATASPACE\":{\"ID\":\"" + id + "\",\"USERID\":\"" + userId + "\",\"USERNAME\":\"" + name
                            + "\",\"GEOTYPE\":\"0\",\"NAME\":\"" + shapeName + "\",\"GEOJSON\":\"" + geo
                            + "\",\"CREATETIME\":\"2024-05-01 10:00:00\"}}]");
        }

        /** How many of the user's shapes the server holds in the project. */
        int shapeCount(String userId) {
            // Counts the DATASPACEDTO entries of the project download for that user.
            JsonObject rv = api(token, "ProjectMobile/DownloadProjectAllInfo", "projectId", projectId, "userId", userId, "time", "").getAsJsonObject("RESULTVALUE");
            return rv.getAsJsonArray("DATASPACEDTO").size();
        }

        /** A custom task area the owner drew on his own device; its id. */
        String area(String name, String range) {
            // range must already be escaped to sit in a JSON string, as SQUARE is; returns the new
            // area's id.
            return api(token, "TeamWork/SaveProjectArea", "json", "{\"PROJECTID\":\"" + projectId + "\",\"AREANAME\":\"" + name
                    + "\",\"AREARANGE\":\"" + range + "\"}").get("RESULTVALUE").getAsString();
        }

        List<JsonObject> areas() {
            List<JsonObject> out = new ArrayList<>();
            // Each entry of the project's area list is returned as its raw JSON object.
            for (JsonElement e : api(token, "TeamWork/GetProjectAreaList", "projectId", projectId).getAsJsonArray("RESULTVALUE")) {
                out.add(e.getAsJsonObject());
            }
            return out;
        }

        List<String> areaNames() {
            List<String> out = new ArrayList<>();
            for (JsonObject a : areas()) {
                out.add(a.get("AREANAME").getAsString());
            }
            return out;
        }

        JsonObject groupInfo(String groupId) {
            return api(token, "TeamWork/GetProjectGroupInfo", "projectId", projectId, "groupId", groupId).getAsJsonObject("RESULTVALUE");
        }

        /** A field of the location config the server holds for a user. */
        String config(String userId, String field) {
            JsonElement c = api(token, "ProjectMobile/GetDefaultConfig", "projectId", projectId, "userId", userId).get("RESULTVALUE");
            // RESULTVALUE may be something other than an object when the server holds no config;
            // then null is returned, so the equals checks in the waits stay false.
            return c.isJsonObject() ? c.getAsJsonObject().get(field).getAsString() : null;
        }

        /** The positions the owner sees. */
        List<JsonObject> locations() {
            List<JsonObject> out = new ArrayList<>();
            // Asks as the owner, so the list holds the positions shared in the project.
            for (JsonElement e : api(token, "TeamWork/GetLocationShare", "projectId", projectId, "userId", me).getAsJsonArray("RESULTVALUE")) {
                out.add(e.getAsJsonObject());
            }
            return out;
        }

        List<String> serverGroups() {
            List<String> out = new ArrayList<>();
            // Group names in the order the server lists them.
            for (JsonElement e : api(token, "TeamWork/GetProjectGroupList", "projectId", projectId).getAsJsonArray("RESULTVALUE")) {
                out.add(e.getAsJsonObject().get("NAME").getAsString());
            }
            return out;
        }

        /** A field of a user's member record as the server holds it. */
        String memberField(String userId, String field) {
            // Scans the DATA array of the project's member list by USERID; null means the user has
            // no member record, as after a removal.
            JsonObject list = api(token, "TeamWork/GetProjectUserList", "projectId", projectId).getAsJsonObject("RESULTVALUE");
            for (JsonElement e : list.getAsJsonArray("DATA")) {
                if (userId.equals(e.getAsJsonObject().get("USERID").getAsString())) {
                    return e.getAsJsonObject().get(field).getAsString();
                }
            }
            return null;
        }

        /** Starts the app, logs the user in (through the app), opens the project and the team screen. */
        TeamWorkConfigActivity open(String user) {
            // Sets main through openProject before teamScreen uses it.
            openProject(user);
            return teamScreen();
        }

        /** Starts the app, logs the user in and opens the project from the title pop. */
        MapMainActivity openProject(String user) {
            main = startApp();
            login(main, user, PW);
            // Waits until the project appears in the local database, then picks it by name from
            // the title pop; a toast starting with the opened-task prefix confirms the open.
            waitUntil("the project list", () -> dao().getProjectBeanDao().load(projectId) != null);
            click(main, R.id.tv_current_project_name_and_click_to_switch);
            clickText(popup(), "协同普查");
            waitUntil("the project to open", () -> String.valueOf(latestToast()).startsWith("已打开任务"));
            return main;
        }

        /** Opens the team screen from the map and waits for its groups. */
        TeamWorkConfigActivity teamScreen() {
            click(main, R.id.ll_open_team_work_function_pop);
            TeamWorkConfigActivity team = next(main, TeamWorkConfigActivity.class);
            // Waits until the adapter holds at least one group, since the groups arrive from the
            // server after the screen starts.
            waitUntil("the groups", () -> ((ExpandableListView) team.findViewById(R.id.expand_list_view)).getExpandableListAdapter().getGroupCount() > 0);
            return team;
        }
    }

    // ------------------------------------------------------------------ screens

    /** Lays the dialog out (so that its lists bind their rows); false, to be used in a wait. */
    static boolean layoutAnd(Dialog dialog) {
        // Always returns false, so it can sit after || in a wait condition and only lay the dialog
        // out when the rest fails.
        layout(dialog.getWindow().getDecorView());
        return false;
    }

    /** Whether the screen shows the text (after laying it out). */
    static boolean shows(Activity screen, String text) {
        // Lays the screen out first so that list rows are bound before the text is searched.
        layout(screen.getWindow().getDecorView());
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** The list row (group or member) that shows the text. */
    static View row(Activity screen, String text) {
        return row(screen.getWindow().getDecorView(), text);
    }

    /** The list row (of an expandable list or a recycler view) under the root that shows the text. */
    static View row(View root, String text) {
        // Walks up from the view holding the text to the view whose parent is the list itself,
        // which is the row; a missing text fails with an assertion naming it.
        layout(root);
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        while (!(v.getParent() instanceof ExpandableListView || v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The groups shown, each "group: member, member" (members sorted). */
    static List<String> groups(TeamWorkConfigActivity team) {
        ExpandableListView list = team.findViewById(R.id.expand_list_view);
        TeamWorkGroupAndUserInfoAdapter adapter =
                (TeamWorkGroupAndUserInfoAdapter) list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the views, so members of collapsed groups count
        // too.
        for (ShowTeamWorkGroupInfoBean g : adapter.getCurrentDataList()) {
            List<String> names = new ArrayList<>();
            for (ParseTeamWorkGroupUserInfoBean.GroupUserInfoBean u : g.getUserDetailInfoList()) {
                names.add(u.getNAME());
            }
            Collections.sort(names);
            // Each entry is the group name, ": " and the sorted member names joined by ", ".
            out.add(g.getNAME() + ": " + String.join(", ", names));
        }
        return out;
    }
}
