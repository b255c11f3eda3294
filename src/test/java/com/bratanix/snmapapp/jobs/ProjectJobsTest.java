/*
 * Drives the app end to end under Robolectric against a stub server to check project and category
 * work. Each test starts the main map activity, seeds users, projects, categories and shapes
 * straight through server API calls, logs in through the app's own screens, then clicks through
 * activities, dialogs and popups. It then asserts on toasts, the local DAO tables, the server's
 * records and the features drawn in the map style. The helpers at the end build those seeds and
 * read state back. They are called in a set order: openProject, openTree and openExport need a
 * logged-in user, and serverCategory needs an opened project.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.ui.activity.AddOrEditAttributeActivity;
import com.bratanix.snmapapp.ui.activity.AddOrEditShapeCategoryActivity;
import com.bratanix.snmapapp.ui.activity.ChangeParentCategoryNameActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MoreFunctionSelectActivity;
import com.bratanix.snmapapp.ui.activity.MoveShapeCategoryActivity;
import com.bratanix.snmapapp.ui.activity.ProjectDetailInfoActivity;
import com.bratanix.snmapapp.ui.activity.ProjectExportDataActivity;
import com.bratanix.snmapapp.ui.activity.ProjectListNewActivity;
import com.bratanix.snmapapp.ui.activity.ShowAllTreeCategoryListActivity;
import com.bratanix.snmapapp.ui.maphelper.ShapeDataImportHelper;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.tablebuildtool.db.TableItemSqlManager;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import droidninja.filepicker.FilePickerActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs E1-E12: projects (lists, create, open, copy, delete, stop, details, share, sync, export, import, removal),
 * and F1-F8: a project's category tree, categories with their style and attribute fields.
 */
public class ProjectJobsTest extends AppTestBase {

    /**
     * Seeds one personal project for the logged-in user and one team project owned by a second
     * account that adds the user as a member. It checks that each project lands in its own tab of
     * the project list and that both are stored locally. It then checks that the joined tab's
     * search filter hides rows that don't match, shows the no-data tag, and that the clear button
     * brings the row back.
     */
    @Test
    public void e1_projectLists() {
        MapMainActivity main = startApp();
        String me = StubServer.createUser("li", "13800000002", "pw123456");
        loginUser(main, "li", "pw123456");
        // Created through the API after login with the app's own token, so the list fetched when
        // the list screen opens includes it; no ISMULTUSER is sent, and the test expects it in the
        // personal tab.
        api(SpUtil.getAccessToken(), "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"我的路线\",\"USERID\":\"" + me + "\"}");
        String owner = StubServer.createUser("wang", "13800000003", "pw123456");
        String ownerToken = apiLogin("wang", "pw123456");
        // ISMULTUSER "1" marks the team project; RESULTVALUE of the save call holds the new
        // project's id, which is used next as PROJECTID when adding the member.
        String teamId = api(ownerToken, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"协同普查\",\"ISMULTUSER\":\"1\",\"USERID\":\"" + owner + "\"}").get("RESULTVALUE").getAsString();
        // The body is a JSON array of project and user pairs, so one call could save several
        // memberships; here it adds only the logged-in user to the owner's project.
        api(ownerToken, "TeamWork/SaveUserProject", "json", "[{\"PROJECTID\":\"" + teamId + "\",\"USERID\":\"" + me + "\"}]");

        ProjectListNewActivity list = openProjectList(main);
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        assertEquals(list("我的路线"), names(mine));
        click(list, R.id.tv_show_my_join_project_list_fragment);
        RecyclerView joined = list.findViewById(R.id.rv_show_my_join_team_work_project_list_view);
        assertEquals(list("协同普查"), names(joined));
        // Projects from both tabs end up in the one local project table: two rows, one per tab.
        assertEquals(2, dao().getProjectBeanDao().count());
        // The search field and the empty-list tag are looked up inside the second fragment's view,
        // the joined tab, rather than through the activity.
        View joinedPage = list.getSupportFragmentManager().getFragments().get(1).getView();
        ((TextView) joinedPage.findViewById(R.id.et_input_search_filter)).setText("路线");
        assertTrue(names(joined).isEmpty());
        assertEquals(View.VISIBLE, joinedPage.findViewById(R.id.tv_default_no_list_tag).getVisibility());
        click(joinedPage.findViewById(R.id.iv_clear_input_filter));
        assertEquals(list("协同普查"), names(joined));
    }

    /**
     * Creates a project through the create dialog in the title popup. An empty name is refused
     * with a toast. A name plus a version picked in two steps of the version dialog then opens the
     * project, which must be saved locally, shown as the title and given the three categories of
     * that version.
     */
    @Test
    public void e2_createProject() {
        MapMainActivity main = startApp();
        loginNewUser(main, "zhao", "13800000004", "pw123456");
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        click(popup().findViewById(R.id.tv_create_new_project));
        Dialog create = ShadowDialog.getLatestDialog();
        // Pressed before any name is typed, so only the refusal toast appears and the create
        // dialog stays.
        click(create.findViewById(R.id.btn_start_open_new_project));
        assertEquals("请先输入任务名称", latestToast());
        ((TextView) create.findViewById(R.id.et_input_new_project_name)).setText("林地调查");
        click(create.findViewById(R.id.tv_click_to_select_project_version));
        // The version picker is a second dialog; the wait compares against the create dialog
        // reference, so the getLatestDialog call that follows returns the picker.
        waitUntil("the versions", () -> ShadowDialog.getLatestDialog() != create);
        Dialog versions = ShadowDialog.getLatestDialog();
        // The picker is tapped twice, first a group and then the version inside it; the chosen
        // version's name is then written back into the create dialog's label.
        clickText(versions.getWindow().getDecorView(), "林业");
        clickText(versions.getWindow().getDecorView(), "林业资源调查");
        assertEquals("林业资源调查", text(create, R.id.tv_click_to_select_project_version));
        later();
        click(create.findViewById(R.id.btn_start_open_new_project));
        waitUntil("the project to open", () -> shownToasts().contains("已打开任务：林地调查"));
        ProjectBean project = dao().getProjectBeanDao().loadAll().get(0);
        assertEquals("林地调查", project.getPROJECTNAME());
        assertEquals("林地调查", text(main, R.id.tv_current_project_name_and_click_to_switch));
        // The categories arrive after the project opens, so their count is polled instead of read
        // once; containsAll keeps the check free of their order.
        waitUntil("the categories", () -> dao().getShapeCategoryBeanDao().count() == 3);
        List<String> names = new ArrayList<>();
        for (ShapeCategoryBean c : dao().getShapeCategoryBeanDao().loadAll()) {
            names.add(c.getName());
        }
        assertTrue(names.toString(), names.containsAll(list("样地", "巡护线路", "林班")));
    }

    /**
     * Builds two server projects with one and two shapes and opens each from the title picker. It
     * checks that the map shows only the opened project's shapes and that the preferences keep the
     * opened id. It then checks that a fresh start of the main activity opens that last project
     * again with its shapes drawn.
     */
    @Test
    public void e3_openAndSwitchProjectOnMap() {
        MapMainActivity main = startApp();
        String me = StubServer.createUser("sun", "13800000005", "pw123456");
        String token = apiLogin("sun", "pw123456");
        String roads = newProject(token, me, "道路巡查");
        // Type "0" is a point and "1" a line; drawnNames only lists labelled points, so the
        // river's line is counted by geometry type further down.
        uploadShape(token, roads, me, "0", "路灯", POINT);
        String river = newProject(token, me, "河道巡查");
        uploadShape(token, river, me, "0", "水闸", POINT);
        uploadShape(token, river, me, "1", "堤坝", LINE);
        loginUser(main, "sun", "pw123456");

        openProject(main, "道路巡查");
        assertTrue(drawnNames(main).contains("路灯"));
        later();
        openProject(main, "河道巡查");
        assertEquals("河道巡查", text(main, R.id.tv_current_project_name_and_click_to_switch));
        // The preference key holds the id of the last project opened, here the river project after
        // the switch.
        assertEquals(river, SpUtil.getString(main, "SP_FLAG_HAS_OPENED_PROJECT_ID", ""));
        // Three local shapes after both opens, one from the first project and two from the second,
        // even though the map now draws only the second project's.
        assertEquals(3, dao().getShapeBeanDao().count());
        assertTrue(drawnNames(main).contains("水闸"));
        assertFalse(drawnNames(main).contains("路灯"));
        assertEquals(1, drawn(main, "LineString"));

        // the next start opens the last project by itself
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // Cleared so the reopen toast awaited below comes from the second start and not from the
        // switch done earlier.
        ShadowToast.reset();
        MapMainActivity again = startApp();
        waitUntil("the project to reopen", () -> shownToasts().contains("已打开任务：河道巡查"));
        // The open toast can come before the shapes are drawn, so the data wait is needed before
        // the map is read.
        waitForProjectData(again);
        assertEquals("河道巡查", text(again, R.id.tv_current_project_name_and_click_to_switch));
        assertTrue(drawnNames(again).contains("水闸"));
    }

    /**
     * Copies a project from its row in the personal list after a confirm. It checks that the list
     * grows to two rows, that the copy is stored locally under a derived name for the same user,
     * and that the server lists three categories for the copy, the same count as its source's
     * version.
     */
    @Test
    public void e4_copyProject() {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "qian", "普查一区", "0");
        ProjectListNewActivity list = openProjectList(main);
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        click(rowChild(mine, "普查一区", R.id.tv_item_project_copy_project_info));
        confirm("复制项目和其下的分类，是否确认?");
        waitUntil("the copy", () -> names(mine).size() == 2);
        assertTrue(shownToasts().contains("复制任务成功"));
        // The copy is looked up by its expected name, so a different naming of copies fails here.
        ProjectBean copy = dao().getProjectBeanDao().queryBuilder().where(ProjectBeanDao.Properties.PROJECTNAME.eq("普查一区(副本)")).unique();
        assertEquals(me, copy.getUSERID());
        // The categories are read from the server, not the local table, so this proves the copy
        // was made on the server along with its categories.
        assertEquals(3, api(SpUtil.getAccessToken(), "Project/GetProjectTypeList", "projectId", copy.getID(), "userId", me)
                .getAsJsonArray("RESULTVALUE").size());
    }

    /**
     * Deletes the opened project from its list row. It checks the success toast, the emptied list
     * and empty local table, the title falling back to its no-project text, and the server's
     * project total of zero.
     */
    @Test
    public void e5_deleteProject() {
        MapMainActivity main = startApp();
        loginWithProject(main, "zhou", "旧任务", "0");
        openProject(main, "旧任务");
        ProjectListNewActivity list = openProjectList(main);
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        click(rowChild(mine, "旧任务", R.id.tv_item_project_delete_this_project));
        confirm("是否确认删除?");
        waitUntil("the delete", () -> shownToasts().contains("删除任务成功"));
        // The list refresh can lag behind the toast, so the empty list is awaited on its own.
        waitUntil("the list", () -> names(mine).isEmpty());
        assertEquals(0, dao().getProjectBeanDao().count());
        assertEquals("未选中任务", text(main, R.id.tv_current_project_name_and_click_to_switch));
        // TOTAL in the project-list result counts the user's projects, so zero shows the server
        // record is gone as well as the local one.
        assertEquals(0, api(SpUtil.getAccessToken(), "Project/GetProjectList", "projectParameter",
                "{\"USERID\":\"" + SpUtil.getUserId() + "\"}").getAsJsonObject("RESULTVALUE").get("TOTAL").getAsInt());
    }

    /**
     * Ends a team project that has one extra member. The row's state label changes and its stop
     * button is hidden, the local STATE becomes "0", and the stub server records a stop push
     * addressed to the member.
     */
    @Test
    public void e6_endProject() {
        MapMainActivity main = startApp();
        String member = StubServer.createUser("wu", "13800000011", "pw123456");
        // The "1" argument makes it a team project, the kind whose row carries the stop button
        // clicked below.
        String me = loginWithProject(main, "zheng", "协同测绘", "1");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        api(SpUtil.getAccessToken(), "TeamWork/SaveUserProject", "json", "[{\"PROJECTID\":\"" + projectId + "\",\"USERID\":\"" + member + "\"}]");
        ProjectListNewActivity list = openProjectList(main);
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        // The state label is read before stopping so the later change is shown to come from this
        // action.
        assertEquals("工作中", ((TextView) rowChild(mine, "协同测绘", R.id.tv_item_project_state)).getText().toString());
        click(rowChild(mine, "协同测绘", R.id.tv_item_project_stop_team_work));
        confirm("是否确认结束该任务?");
        waitUntil("the stop", () -> shownToasts().contains("结束任务成功"));
        waitUntil("the list", () -> "已结束".equals(((TextView) rowChild(mine, "协同测绘", R.id.tv_item_project_state)).getText().toString()));
        assertEquals(View.GONE, rowChild(mine, "协同测绘", R.id.tv_item_project_stop_team_work).getVisibility());
        assertEquals("0", dao().getProjectBeanDao().load(projectId).getSTATE());
        // Pushes are recorded as "memberId_project_stop projectId", so this check ties the push to
        // both the member and the project.
        assertTrue(StubServer.pushes().contains(member + "_project_stop " + projectId));
    }

    /**
     * Edits the name, remark and kind of a personal project on its detail screen. A blank name is
     * refused, and turning it into a team project asks for a confirmation. After saving, both the
     * local row and the server's list carry the new values.
     */
    @Test
    public void e7_editProjectDetails() {
        MapMainActivity main = startApp();
        loginWithProject(main, "feng", "草稿", "0");
        ProjectListNewActivity list = openProjectList(main);
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        click(rowChild(mine, "草稿", R.id.tv_item_project_edit_or_view_this_project));
        ProjectDetailInfoActivity detail = next(list, ProjectDetailInfoActivity.class);
        assertEquals("草稿", text(detail, R.id.et_project_show_current_name));
        // A name made of one space is refused in the same way as an empty one.
        type(detail, R.id.et_project_show_current_name, " ");
        click(detail, R.id.ll_save_this_project_new_info);
        assertEquals("任务名称不能为空", latestToast());
        type(detail, R.id.et_project_show_current_name, "水源地调查");
        type(detail, R.id.et_input_new_project_remark, "二期");
        // The team option is chosen here, which brings up the extra warning text confirmed after
        // the save press.
        click(detail, R.id.rb_team_work_project);
        click(detail, R.id.ll_save_this_project_new_info);
        confirm("注意，个人任务变为协同任务后，不可再变为个人任务\n是否确认保存?");
        waitUntil("the save", detail::isFinishing);
        assertTrue(shownToasts().contains("保存任务信息成功"));
        ProjectBean saved = dao().getProjectBeanDao().loadAll().get(0);
        // ISMULTUSER "1" shows the project became a team project locally; the server record is
        // checked the same way below.
        assertEquals(list("水源地调查", "1", "二期"), list(saved.getPROJECTNAME(), saved.getISMULTUSER(), saved.getPROJECTREMARK()));
        // Waits for a list-fetch toast that comes after the save toast, by comparing the last
        // index of one with the first index of the other, so the server is read only after the
        // app's refresh.
        waitUntil("the list", () -> shownToasts().lastIndexOf("获取任务列表成功！") > shownToasts().indexOf("保存任务信息成功"));
        JsonObject server = api(SpUtil.getAccessToken(), "Project/GetProjectList", "projectParameter",
                "{\"USERID\":\"" + SpUtil.getUserId() + "\"}").getAsJsonObject("RESULTVALUE").getAsJsonArray("DATA").get(0).getAsJsonObject();
        assertEquals("水源地调查", server.get("PROJECTNAME").getAsString());
        assertEquals("1", server.get("ISMULTUSER").getAsString());
    }

    /**
     * Shares a project from its detail screen and checks the last two toasts and the clipboard
     * link, which is built from the snmap.server system property, the project id, the user id and
     * the user name.
     */
    @Test
    public void e8_shareProjectLink() {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "jiang", "分享任务", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        ProjectListNewActivity list = openProjectList(main);
        click(rowChild(list.findViewById(R.id.rv_show_my_create_personal_project_list_view), "分享任务", R.id.tv_item_project_edit_or_view_this_project));
        ProjectDetailInfoActivity detail = next(list, ProjectDetailInfoActivity.class);
        click(detail, R.id.ll_share_this_project);
        // The share's two toasts are compared in order at the end of the toast list, so earlier
        // toasts don't matter.
        assertEquals(list("已复制分享url到剪切板", "分享取消"), shownToasts().subList(shownToasts().size() - 2, shownToasts().size()));
        assertEquals(System.getProperty("snmap.server") + "#/main?id=" + projectId + "&userId=" + me + "&userName=jiang",
                ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Mixes remote and local changes before a sync: a point uploaded before opening, a KML import
     * made in the app, and a line uploaded after opening. After the sync every local shape must
     * have status "2", the server must hold four shapes, and the map must show both points and two
     * line strings.
     */
    @Test
    public void e9_synchroniseProject() throws Exception {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "han", "同步测试", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        // Uploaded before the project opens, so the first download on open brings it in.
        uploadShape(SpUtil.getAccessToken(), projectId, me, "0", "远端点", POINT);
        openProject(main, "同步测试");
        importFile(main, file("marks.kml", KML.getBytes("UTF-8")));
        later();
        click(main, R.id.btn_start_upload_file_and_import);
        waitUntil("the import", () -> shownToasts().contains("导入数据成功"));
        // Uploaded after the project is already open, so only the sync can bring it to the device.
        uploadShape(SpUtil.getAccessToken(), projectId, me, "1", "新线路", LINE);

        MoreFunctionSelectActivity more = openMore(main);
        click(more, R.id.rl_upload_project_data_to_server);
        confirm("同步会下载最新数据，同时把app端修改后的数据上传\n是否确认同步?");
        waitUntil("the sync", () -> shownToasts().contains("同步成功"));
        List<String> local = new ArrayList<>();
        for (ShapeBean shape : dao().getShapeBeanDao().loadAll()) {
            local.add(shape.getName() + "/" + shape.getCommonDataStatus());
        }
        java.util.Collections.sort(local);
        // Each entry is name/status, sorted so load order doesn't matter; all four end at "2"
        // here, while e11 shows the same imported shapes start at "0".
        assertEquals(list("地块一/2", "新线路/2", "界桩1/2", "远端点/2"), local);
        // Four server shapes: the point and line uploaded directly plus the two KML placemarks,
        // which can only have got there through the sync.
        assertEquals(4, api(SpUtil.getAccessToken(), "ProjectMobile/DownloadProjectAllInfo", "projectId", projectId, "userId", me)
                .getAsJsonObject("RESULTVALUE").getAsJsonArray("DATASPACEDTO").size());
        idle();
        assertTrue(drawnNames(main).containsAll(list("远端点", "界桩1")));
        assertEquals(2, drawn(main, "LineString")); // the new line and the polygon's outline
    }

    /**
     * Exports the one point category twice, first as KML and then as XLS in GCJ-02. Each time it
     * reads back the file handed to the share chooser.
     */
    @Test
    public void e10_exportProjectData() throws Exception {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "cao", "井盖普查", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        uploadShape(SpUtil.getAccessToken(), projectId, me, "0", "井盖7号", POINT, categoryId(projectId, me, "兴趣点"));
        openProject(main, "井盖普查");
        ProjectExportDataActivity export = openExport(main);
        // The point panel lists the project's point category, the one the uploaded shape was
        // given.
        assertEquals(list("兴趣点"), texts(export.findViewById(R.id.rv_show_has_add_point_type_list_view)));

        click(export, R.id.tv_export_current_select_category_shape_data);
        confirm("是否确认导出?");
        File kml = exported(export, "kml");
        // The name is the project name, a fixed suffix, a dash, 14 digits and the extension; the
        // digits vary from run to run, so only their count is checked.
        assertTrue(kml.getName().matches("井盖普查地图任务标注-\\d{14}\\.kml"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(kml.toPath()), "UTF-8").contains("<name>井盖7号</name>"));

        // The format and coordinate options change before the second export; exported() looks in
        // the format's own folder, so the earlier KML file doesn't disturb the count of one.
        click(export, R.id.rb_format_type_xls);
        click(export, R.id.rb_export_file_gcj02);
        later();
        click(export, R.id.tv_export_current_select_category_shape_data);
        confirm("是否确认导出?");
        File xls = exported(export, "xls");
        // The XLS output is opened as a zip, and its first entry must be named after the project.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(xls)) {
            assertEquals("井盖普查.xls", zip.entries().nextElement().getName());
        }
    }

    /**
     * A member belongs to two team projects of another owner. After the owner deletes one through
     * the API, picking it closes it with a notice and drops it locally. After the owner ends the
     * other and the picker refreshes, its local STATE becomes "0" and sync on it is refused.
     */
    @Test
    public void e12_projectRemovedOrStoppedByOwner() {
        MapMainActivity main = startApp();
        String member = StubServer.createUser("yang", "13800000021", "pw123456");
        String owner = StubServer.createUser("he", "13800000022", "pw123456");
        String ownerToken = apiLogin("he", "pw123456");
        String removed = api(ownerToken, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"将删除\",\"ISMULTUSER\":\"1\",\"USERID\":\"" + owner + "\"}").get("RESULTVALUE").getAsString();
        String stopped = api(ownerToken, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"将结束\",\"ISMULTUSER\":\"1\",\"USERID\":\"" + owner + "\"}").get("RESULTVALUE").getAsString();
        api(ownerToken, "TeamWork/SaveUserProject", "json", "[{\"PROJECTID\":\"" + removed + "\",\"USERID\":\"" + member
                + "\"},{\"PROJECTID\":\"" + stopped + "\",\"USERID\":\"" + member + "\"}]");
        loginUser(main, "yang", "pw123456");
        openProject(main, "将删除");

        api(ownerToken, "Project/DeleteProject", "id", removed);
        // The stub server records the delete push at once; the app is then made to pick the
        // deleted project, which it must detect and close.
        assertTrue(StubServer.pushes().contains(member + "_project_delete " + removed));
        later();
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        clickText(popup(), "将删除");
        waitUntil("the project to close", () -> shownToasts().contains("温馨提示，当前项目已被管理员移除，已自动关闭"));
        assertEquals("未选中任务", text(main, R.id.tv_current_project_name_and_click_to_switch));
        assertEquals(null, dao().getProjectBeanDao().load(removed));

        ProjectBean stopping = dao().getProjectBeanDao().load(stopped);
        // The locally loaded bean is edited and sent back whole through Gson as the save body, so
        // the server gets the full project record with only STATE changed.
        stopping.setSTATE("0");
        api(ownerToken, "Project/SaveProjectData", "json", new com.google.gson.Gson().toJson(stopping));
        assertTrue(StubServer.pushes().contains(member + "_project_stop " + stopped));
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) popup().findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil("the list", () -> "0".equals(dao().getProjectBeanDao().load(stopped).getSTATE()));
        later();
        openProject(main, "将结束");
        // The ended project can still be opened, but its sync button is refused with a toast.
        click(openMore(main), R.id.rl_upload_project_data_to_server);
        assertEquals("任务已结束，无法操作", latestToast());
    }

    /**
     * Imports a KML point and triangle into the open project with GCJ-02 chosen. It checks the
     * stored names, types and statuses, the hidden import panel, the drawn shapes, the converted
     * point and the polygon measures. A direct call to the import helper then splits a
     * multipolygon into separate shapes.
     */
    @Test
    public void e11_importKmlIntoProject() throws Exception {
        MapMainActivity main = startApp();
        loginWithProject(main, "chen", "界桩普查", "0");
        openProject(main, "界桩普查");
        importFile(main, file("boundary.kml", KML.getBytes("UTF-8")));
        // The import panel names the open project as the target before anything is chosen.
        assertEquals("界桩普查", text(main, R.id.tv_click_to_select_project_to_import_file));
        click(main, R.id.tv_import_file_gcj02);
        later();
        click(main, R.id.btn_start_upload_file_and_import);
        waitUntil("the import", () -> shownToasts().contains("导入数据成功"));
        idle();
        List<String> names = new ArrayList<>();
        for (ShapeBean shape : dao().getShapeBeanDao().loadAll()) {
            names.add(shape.getName() + "/" + shape.getShapeType() + "/" + shape.getCommonDataStatus());
        }
        java.util.Collections.sort(names);
        // Entries are name/shapeType/status: the point is type "0", the triangle type "2", and
        // both have status "0" right after import.
        assertEquals(list("地块一/2/0", "界桩1/0/0"), names);
        assertEquals(View.GONE, main.findViewById(R.id.rl_center_select_project_to_import_file_layout).getVisibility());
        assertTrue(drawnNames(main).contains("界桩1"));
        assertEquals(1, drawn(main, "Polygon"));
        // GCJ-02 input is stored as WGS-84: moved by some hundred metres near Beijing
        Point stored = (Point) Feature.fromJson(dao().getShapeBeanDao().queryBuilder()
                .where(ShapeBeanDao.Properties.ShapeType.eq("0")).unique().getFeatureGeoJson()).geometry();
        // The KML point sits at longitude 116.40, so a converted longitude must fall just below
        // it, between 116.39 and 116.40.
        assertTrue(stored.longitude() < 116.40 && stored.longitude() > 116.39);
        ShapeBean plot = dao().getShapeBeanDao().queryBuilder().where(ShapeBeanDao.Properties.ShapeType.eq("2")).unique();
        assertEquals(475000, Double.parseDouble(plot.getPolygonArea()), 2000); // a right triangle of 0.01° legs: 853 m by 1111 m
        // Half of 853 by 1111 is about 473,800, inside the area bound; 3366 fits the triangle's
        // perimeter, 853 + 1111 + about 1401 for the hypotenuse, making about 3365.
        assertEquals(3366, Double.parseDouble(plot.getPolygonPI()), 20);
        // Three corners: the KML ring has four coordinates, but the last repeats the first to
        // close the ring.
        assertEquals("3", plot.getPolygonTopCount());

        // a multipolygon of two squares, the first with a hole: two shapes, the hole kept in the first
        String squares = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{\"NAME\":\"两块地\"},"
                + "\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":[[[[116.40,39.90],[116.41,39.90],[116.41,39.91],[116.40,39.91],[116.40,39.90]],"
                + "[[116.402,39.902],[116.404,39.902],[116.404,39.904],[116.402,39.904],[116.402,39.902]]],"
                + "[[[116.42,39.90],[116.43,39.90],[116.43,39.91],[116.42,39.91],[116.42,39.90]]]]}}]}";
        // Called directly with GeoJSON text, without the file picker; its boolean result must be
        // true.
        assertTrue(ShapeDataImportHelper.importFeatureCollectionGeoJsonToProject(squares, dao().getProjectBeanDao().loadAll().get(0)));
        List<Integer> rings = new ArrayList<>();
        for (ShapeBean part : dao().getShapeBeanDao().queryBuilder().where(ShapeBeanDao.Properties.Name.eq("两块地")).list()) {
            // A polygon's coordinates hold one ring per boundary, so size 2 means an outer ring
            // plus a hole and size 1 a plain square.
            rings.add(((Polygon) Feature.fromJson(part.getFeatureGeoJson()).geometry()).coordinates().size());
        }
        java.util.Collections.sort(rings);
        // Sorted so the check doesn't depend on which part is stored first.
        assertEquals(java.util.Arrays.asList(1, 2), rings);
    }

    /**
     * Checks the category tree of a project with the three version categories plus a parent and
     * child made on the server. The parent is listed first with its child hidden. Expanding it
     * shows the child right after it, and collapsing hides it again, while the local table holds
     * all five categories.
     */
    @Test
    public void f1_categoryTree() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithParent(main, "lin");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        List<String> rows = texts(rv);
        // Four rows: the three version categories and the parent, because the child is collapsed.
        assertEquals(4, rows.size());
        assertEquals("设施", rows.get(0));
        assertTrue(rows.containsAll(list("兴趣点", "线路", "区域")));
        click(rowChild(rv, "设施", R.id.ll_tree_category_item_parent_layout));
        assertEquals(list("设施", "消防栓"), texts(rv).subList(0, 2));
        click(rowChild(rv, "设施", R.id.ll_tree_category_item_parent_layout));
        assertEquals(4, texts(rv).size());
        assertEquals(5, dao().getShapeCategoryBeanDao().count());
        // The toolbar's right button, which f2 uses to add a root category, is shown on this
        // screen.
        assertEquals(View.VISIBLE, tree.findViewById(R.id.tv_toolbar_right).getVisibility());
    }

    /**
     * Adds a root line category through the toolbar popup. It then adds a child under a point
     * category that already holds one shape, choosing to hand that shape to the child. A line type
     * is refused; the child is then made with its parent's point type, the shape moves to it, and
     * the parent stops being a leaf.
     */
    @Test
    public void f2_addRootAndChildCategory() {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "gu", "绿化普查", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        String poi = categoryId(projectId, me, "兴趣点");
        String shape = uploadShape(SpUtil.getAccessToken(), projectId, me, "0", "古树", POINT, poi);
        openProject(main, "绿化普查");
        ShowAllTreeCategoryListActivity tree = openTree(main);
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);

        // The add popup is opened from the toolbar, so the new category has no parent.
        click(tree, R.id.tv_toolbar_right);
        View add = popup();
        click(add.findViewById(R.id.tv_sure_to_add_new_tree_category));
        assertEquals("名称不能为空", latestToast());
        ((TextView) add.findViewById(R.id.et_input_new_tree_category_name)).setText("道路");
        click(add.findViewById(R.id.rb_child_category_type_line));
        click(add.findViewById(R.id.tv_sure_to_add_new_tree_category));
        waitUntil("the new category", () -> texts(rv).contains("道路"));
        assertTrue(shownToasts().contains("新建分类成功"));
        ShapeCategoryBean road = category("道路");
        // The new root is a line (shape type "1"), a leaf (isLast "1") and has status "2".
        assertEquals(list("1", "1", "2"), list(road.getShapeType(), road.getIsLast(), road.getCommonDataStatus()));

        option(rv, "兴趣点", "添加子级");
        View child = popup();
        // The popup loads the parent's shape count before showing the choice of what to do with
        // existing data, so the radio group becomes visible only after that; its tip then reports
        // one shape.
        waitUntil("the data count", () -> child.findViewById(R.id.rg_select_src_category_data_process_way).getVisibility() == View.VISIBLE);
        assertEquals("兴趣点分类下已有1个标注，增加子类后：", ((TextView) child.findViewById(R.id.tv_src_category_data_process_tips)).getText().toString());
        ((TextView) child.findViewById(R.id.et_input_new_tree_category_name)).setText("古树名木");
        click(child.findViewById(R.id.rb_give_src_data_to_new_create_child_category));
        click(child.findViewById(R.id.rb_child_category_type_line));
        click(child.findViewById(R.id.tv_sure_to_add_new_tree_category));
        // The toast asks for a point, the parent's type; the next press succeeds without another
        // radio click, and the child ends up as type "0", so the type is a point by then.
        assertEquals("选择同步到子类，子类和父类的类型必须相同\n您应该选择点", latestToast());
        click(child.findViewById(R.id.tv_sure_to_add_new_tree_category));
        // Both helpers re-read their rows on every poll because they detach cached entities first.
        waitUntil("the shape to move to the child", () -> category("古树名木") != null
                && category("古树名木").getId().equals(shape(shape).getCategoryId()));
        waitUntil("the parent to be a parent", () -> "0".equals(category("兴趣点").getIsLast()));
        // Level 2, type "0" like its parent, and pid equal to the parent's server id that was
        // looked up before the open.
        assertEquals(list("2", "0", poi), list("" + category("古树名木").getLevel(), category("古树名木").getShapeType(), category("古树名木").getPid()));
    }

    /**
     * Renames the parent category on its own rename screen. An empty name is refused. The new name
     * then shows in the tree, the category stays a parent locally (isLast "0"), and it is found on
     * the server under the new name.
     */
    @Test
    public void f3_renameParentCategory() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithParent(main, "tang");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        option(rv, "设施", "编辑");
        ChangeParentCategoryNameActivity rename = next(tree, ChangeParentCategoryNameActivity.class);
        assertEquals("设施", text(rename, R.id.et_input));
        type(rename, R.id.et_input, "");
        click(rename, R.id.tv_toolbar_right);
        assertEquals("名称不能为空", latestToast());
        type(rename, R.id.et_input, "公共设施");
        click(rename, R.id.tv_toolbar_right);
        waitUntil("the rename", rename::isFinishing);
        assertEquals("修改分类名称成功", latestToast());
        waitUntil("the tree", () -> texts(rv).contains("公共设施"));
        assertEquals("0", category("公共设施").getIsLast());
        assertNotNull(serverCategory("公共设施"));
    }

    /**
     * Edits a line category's name, width and line form. It then checks the saved style JSON, the
     * one attribute field stored locally, the server's copy of the style and fields, and the width
     * used to draw the line on the map.
     */
    @Test
    public void f4_editLeafCategoryStyle() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithLine(main, "xu");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        option(rv, "线路", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        assertEquals("线路", text(edit, R.id.et_input_shape_category_name));
        assertEquals(list("备注"), texts(edit.findViewById(R.id.rv_show_attribute_config_list_view)));
        type(edit, R.id.et_input_shape_category_name, " ");
        click(edit, R.id.tv_save_shape_category_config_info);
        assertEquals("分类名称不能为空", latestToast());
        type(edit, R.id.et_input_shape_category_name, "巡检线路");
        type(edit, R.id.et_input_line_string_width, "9");
        click(edit, R.id.rb_line_form_dashed_line);
        click(edit, R.id.tv_save_shape_category_config_info);
        confirm("是否确认保存?");
        waitUntil("the save", edit::isFinishing);
        assertEquals("新建或编辑分类成功", latestToast());
        ShapeCategoryBean saved = category("巡检线路");
        JsonObject style = JsonParser.parseString(saved.getStyle()).getAsJsonObject();
        // LINEWIDE holds the typed 9, LINEFORM "2" goes with the dashed option clicked above, and
        // TYPEID links the style to the category's id.
        assertEquals(list("9", "2", saved.getId()), list(style.get("LINEWIDE").getAsString(), style.get("LINEFORM").getAsString(), style.get("TYPEID").getAsString()));
        // One local field, the remark field the category came with, so the save neither adds nor
        // drops one.
        assertEquals(1, TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(saved.getProjectId(), saved.getId()).size());
        JsonObject server = serverCategory("巡检线路");
        assertEquals("9", server.getAsJsonArray("TYPESTYLE").get(0).getAsJsonObject().get("LINEWIDE").getAsString());
        assertEquals(1, server.getAsJsonArray("TYPEPROPERTY").size());
        waitUntil("the tree", () -> texts(rv).contains("巡检线路"));
        // The width is read from the drawn line feature's property, so the new style has reached
        // the map.
        assertEquals(9.0, lineWidth(main), 0);
    }

    /**
     * Deletes a parent that has one child. The confirm warns that the children go too. Afterwards
     * both are gone locally and on the server, leaving the three version categories.
     */
    @Test
    public void f5_deleteParentCategoryWithChildren() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithParent(main, "song");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        option(rv, "设施", "删除");
        confirm("该分类为父级分类，删除后会将其下的子分类全部删除\n是否确认删除?");
        waitUntil("the delete", () -> shownToasts().contains("分类删除成功"));
        waitUntil("the tree", () -> !texts(rv).contains("设施"));
        assertEquals(null, category("设施"));
        assertEquals(null, category("消防栓"));
        assertEquals(3, dao().getShapeCategoryBeanDao().count());
        assertEquals(null, serverCategory("设施"));
        assertEquals(null, serverCategory("消防栓"));
    }

    /**
     * Adds a single-choice field while passing each check: no name, no type, the tree type
     * refused, no options, and a duplicate option. It saves the field on the category, then checks
     * the stored field code, the joined options, the required flag and the status locally, and the
     * server's property record.
     */
    @Test
    public void f6_addAttributeField() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithLine(main, "ma");
        option(tree.findViewById(R.id.rv_show_tree_category_list_view), "区域", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        click(edit, R.id.tv_add_shape_category_new_attribute);
        AddOrEditAttributeActivity field = next(edit, AddOrEditAttributeActivity.class);
        click(field, R.id.tv_save_current_attribute_info);
        assertEquals("属性字段名称不能为空", latestToast());
        type(field, R.id.et_input_attribute_table_item_label_and_field, "面积等级");
        click(field, R.id.tv_save_current_attribute_info);
        assertEquals("选择类型不能为空，或暂不支持该类，请重新选择类型", latestToast());
        // pickFieldType picks by index in the type name list, so the tree type can be chosen and
        // is then refused by a toast.
        pickFieldType(field, "树");
        assertEquals("移动端暂不支持选择树，请在电脑端使用", latestToast());
        pickFieldType(field, "单选");
        click(field, R.id.tv_save_current_attribute_info);
        assertEquals("选项类型，选项不能为空", latestToast());
        addOption(field, "一级");
        // The second identical option is refused and its input popup stays open, so its text is
        // replaced and confirmed in place next.
        addOption(field, "一级");
        assertEquals("名称重复，无法使用", latestToast());
        ((TextView) popup().findViewById(R.id.et_input_text)).setText("二级");
        click(popup().findViewById(R.id.btn_sure_to_use));
        RecyclerView options = field.findViewById(R.id.rv_show_table_options);
        assertNotNull(rowChild(options, "一级", R.id.iv_remove_attribute_option_name));
        assertNotNull(rowChild(options, "二级", R.id.iv_remove_attribute_option_name));
        assertEquals(2, options.getChildCount());
        click(field, R.id.rb_select_is_require_false);
        click(field, R.id.tv_save_current_attribute_info);
        // The field screen closes at once on a valid save, and the new field joins the category
        // screen's list after the remark field.
        assertTrue(field.isFinishing());
        assertEquals("新增或编辑成功，请注意最后保存", latestToast());
        assertEquals(list("备注", "面积等级"), texts(edit.findViewById(R.id.rv_show_attribute_config_list_view)));

        click(edit, R.id.tv_save_shape_category_config_info);
        confirm("是否确认保存?");
        waitUntil("the save", edit::isFinishing);
        TableItemConfigBean local = null;
        for (TableItemConfigBean item : TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(category("区域").getProjectId(), category("区域").getId())) {
            // Keeps the last field with that label; local stays null if none matches, and the next
            // assertion then fails.
            local = "面积等级".equals(item.label) ? item : local;
        }
        // Options are joined with the #~# separator, "0" is the not-required choice clicked above,
        // and the status is "2".
        assertEquals(list("MJDJ", "一级#~#二级", "0", "2"), list(local.field, local.optionJsonOrString, local.isRequire, local.commonDataStatus));
        // Index 1 is the new property, after the remark property at index 0.
        JsonObject server = serverCategory("区域").getAsJsonArray("TYPEPROPERTY").get(1).getAsJsonObject();
        // On the server the field's type is "6", and its options sit in SELECT2UNIT in the same
        // joined form as locally.
        assertEquals(list("面积等级", "MJDJ", "6", "一级#~#二级"), list(server.get("PROPERTYNAME").getAsString(),
                server.get("PROPERTYNAMEEN").getAsString(), server.get("PROPERTYTYPE").getAsString(), server.get("SELECT2UNIT").getAsString()));
    }

    /**
     * Removes the only attribute field of the polygon category from its field screen. The field
     * list empties and the server's property array becomes empty, without the category being
     * saved.
     */
    @Test
    public void f7_deleteAttributeField() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithLine(main, "lu");
        option(tree.findViewById(R.id.rv_show_tree_category_list_view), "区域", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        RecyclerView fields = edit.findViewById(R.id.rv_show_attribute_config_list_view);
        click(rowChild(fields, "备注", R.id.iv_edit_table_item_config));
        AddOrEditAttributeActivity field = next(edit, AddOrEditAttributeActivity.class);
        assertEquals("备注", text(field, R.id.et_input_attribute_table_item_label_and_field));
        click(field, R.id.iv_toolbar_right);
        confirm("是否确认移除该属性?");
        waitUntil("the delete", field::isFinishing);
        assertEquals("删除成功", latestToast());
        assertTrue(texts(fields).isEmpty());
        assertEquals(0, serverCategory("区域").getAsJsonArray("TYPEPROPERTY").size());
    }

    /**
     * Moves a root category under the parent and then moves the parent's child out to the top
     * level. It checks the refusal to move a root to the top, the offered targets, the local pid
     * and level, the server's record and the tree rows.
     */
    @Test
    public void f8_moveCategory() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithParent(main, "yu");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        // nothing in the app starts this screen: it is started as its own starter does, with a category of the tree
        MoveShapeCategoryActivity.openActivity(tree, treeRow(tree, "线路"));
        MoveShapeCategoryActivity move = next(tree, MoveShapeCategoryActivity.class);
        assertEquals("待移动分类：线路", text(move, R.id.tv_wait_to_move_category_name));
        click(move, R.id.ll_click_to_move_to_max_parent_layout);
        assertEquals("当前类位于最外层，无需移动", latestToast());
        RecyclerView parents = move.findViewById(R.id.rv_show_tree_category_list_view);
        // The target list holds just the parent category.
        assertEquals(list("设施"), texts(parents));
        click(rowChild(parents, "设施", R.id.tv_click_to_choose_this_tree_category));
        confirm("是否确认移动到该分类下?");
        waitUntil("the move", move::isFinishing);
        assertEquals("分类移动成功", latestToast());
        waitUntil("the tree", () -> !texts(rv).contains("线路"));
        assertEquals(category("设施").getId(), category("线路").getPid());
        JsonObject server = serverCategory("线路").getAsJsonObject("PROJECTTYPE");
        assertEquals(list(category("设施").getId(), "2"), list(server.get("PID").getAsString(), server.get("LEVEL").getAsString()));

        // Expanding the parent puts its child among the tree's rows, the data treeRow searches
        // next.
        click(rowChild(rv, "设施", R.id.ll_tree_category_item_parent_layout));
        MoveShapeCategoryActivity.openActivity(tree, treeRow(tree, "消防栓"));
        move = next(tree, MoveShapeCategoryActivity.class);
        click(move, R.id.ll_click_to_move_to_max_parent_layout);
        // Moving to the top level asks a different confirm text from moving under a parent.
        confirm("是否确认移动?");
        waitUntil("the move", move::isFinishing);
        waitUntil("the tree", () -> texts(rv).contains("消防栓") && !texts(rv).contains("线路"));
        assertEquals(1, category("消防栓").getLevel());
        // Four rows: the point and polygon roots, the parent and the child moved out; the line
        // category, now under the collapsed parent, isn't shown.
        assertEquals(4, texts(rv).size());
    }

    /**
     * Changes a point category's icon, size and anchor. It checks the saved style JSON and that
     * the drawn point feature carries the chosen icon path and anchor.
     */
    @Test
    public void pointCategoryStyle() {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "pt", "点任务", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        uploadShape(SpUtil.getAccessToken(), projectId, me, "0", "井盖", POINT, categoryId(projectId, me, "兴趣点"));
        openProject(main, "点任务");
        ShowAllTreeCategoryListActivity tree = openTree(main);
        option(tree.findViewById(R.id.rv_show_tree_category_list_view), "兴趣点", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        RecyclerView icons = edit.findViewById(R.id.rv_select_point_icon_view);
        // Laid out first so the icon rows exist as children before they are counted and clicked.
        layout(icons.getRootView());
        assertEquals(2, icons.getChildCount()); // the server's basic icons: blue_pin, red_flag
        click(icons.getChildAt(1).findViewById(R.id.ll_show_point_icon_bg_parent_layout));
        click(edit, R.id.rb_icon_size_24);
        click(edit, R.id.rb_icon_position_top_left);
        click(edit, R.id.tv_save_shape_category_config_info);
        confirm("是否确认保存?");
        waitUntil("the save", edit::isFinishing);
        JsonObject style = JsonParser.parseString(category("兴趣点").getStyle()).getAsJsonObject();
        // The second icon is the red flag; SOURCETYPE "0" and ALIGN "1" are stored with it, and
        // ALIGN goes with the top-left option that the drawn icon-anchor confirms.
        assertEquals(list("red_flag.png", "0", "1"), list(style.get("IMAGEPATH_EX").getAsString(), style.get("SOURCETYPE").getAsString(), style.get("ALIGN").getAsString()));
        idle();
        for (Feature f : features(main)) {
            if (f.geometry() instanceof Point && "井盖".equals(f.getStringProperty("text-field"))) {
                assertTrue(f.getStringProperty("icon-image").endsWith("SelectPointIcon/red_flag.png"));
                assertEquals("top-left", f.getStringProperty("icon-anchor"));
                return;
            }
        }
        // Reached when no labelled point named that way is drawn, which fails the test.
        throw new AssertionError("the point is not drawn");
    }

    /**
     * Opens the list, more, tree and category edit screens while online, then drops the network
     * and checks that each action is refused with its own toast.
     */
    @Test
    public void projectActionsOffline() {
        MapMainActivity main = startApp();
        loginWithProject(main, "qin", "离线任务", "0");
        openProject(main, "离线任务");
        ProjectListNewActivity list = openProjectList(main);
        MoreFunctionSelectActivity more = openMore(main);
        ShowAllTreeCategoryListActivity tree = openTree(main);
        option(tree.findViewById(R.id.rv_show_tree_category_list_view), "线路", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        // With no active network info, each action clicked below must report that there is no
        // connection.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        for (int button : new int[]{R.id.tv_item_project_copy_project_info, R.id.tv_item_project_delete_this_project}) {
            // Reset for each button so each refusal is read from that click alone.
            ShadowToast.reset();
            click(rowChild(mine, "离线任务", button));
            assertEquals("网络未连接，无法操作", latestToast());
        }
        click(more, R.id.ll_share_this_project);
        assertEquals("网络未连接，无法分享", latestToast());
        click(more, R.id.rl_upload_project_data_to_server);
        assertEquals("网络未连接，无法同步数据", latestToast());
        click(more, R.id.rl_export_project_data);
        // The export screen still opens offline; its export button is what gets refused.
        ProjectExportDataActivity export = next(more, ProjectExportDataActivity.class);
        click(export, R.id.tv_export_current_select_category_shape_data);
        assertEquals("网络未连接，无法导出", latestToast());
        click(edit, R.id.tv_save_shape_category_config_info);
        assertEquals("网络未连接，无法保存", latestToast());
    }

    /**
     * Checks the export and import guards. It checks the refusal when no category is selected and
     * the failure for categories with no shapes. A shapefile export is imported again and adds one
     * point. Two broken zips are refused, each with its own message.
     */
    @Test
    public void exportAndImportChecks() throws Exception {
        MapMainActivity main = startApp();
        String me = loginWithProject(main, "kong", "检查任务", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        uploadShape(SpUtil.getAccessToken(), projectId, me, "0", "井盖", POINT, categoryId(projectId, me, "兴趣点"));
        openProject(main, "检查任务");
        ProjectExportDataActivity export = openExport(main);
        // Each select-all box is clicked twice; the toast after the export press shows that
        // nothing is selected after these clicks.
        for (int all : new int[]{R.id.cb_select_point_all_category, R.id.cb_select_line_all_category, R.id.cb_select_polygon_all_category}) {
            click(export, all);
            click(export, all);
        }
        click(export, R.id.tv_export_current_select_category_shape_data);
        assertEquals("暂未选中要导出的分类", latestToast());
        click(export, R.id.cb_select_line_all_category);
        click(export, R.id.tv_export_current_select_category_shape_data);
        confirm("是否确认导出?");
        // This project has no line shapes, so exporting the line categories fails.
        waitUntil("the export", () -> shownToasts().contains("数据导出失败，选中分类没有标绘数据"));

        // the user's shapefile export of the points, imported again as a zip-shapefile
        click(export, R.id.cb_select_line_all_category);
        click(export, R.id.cb_select_point_all_category);
        click(export, R.id.rb_format_type_shp);
        later();
        click(export, R.id.tv_export_current_select_category_shape_data);
        confirm("是否确认导出?");
        importFile(main, exported(export, "shp"));
        later();
        click(main, R.id.btn_start_upload_file_and_import);
        waitUntil("the import", () -> shownToasts().contains("导入数据成功"));
        // Exactly one point with status "0": the copy made by this import.
        assertEquals(1, dao().getShapeBeanDao().queryBuilder().where(ShapeBeanDao.Properties.CommonDataStatus.eq("0"),
                ShapeBeanDao.Properties.ShapeType.eq("0")).count());

        // The first zip holds two .shp files, the second only a .shp and a .dbf; each entry holds
        // a single byte.
        String[][] badZips = {{"a.shp", "b.shp", "a.dbf"}, {"a.shp", "a.dbf"}};
        String[] answers = {"该zip中必须且只能包含一类shp，请选择标准文件导入", "该zip的shp以及附属文件不完整，请选择标准文件导入"};
        for (int i = 0; i < 2; i++) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (String name : badZips[i]) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(name));
                    zip.write(1);
                }
            }
            importFile(main, file("bad" + i + ".zip", bytes.toByteArray()));
            later();
            click(main, R.id.btn_start_upload_file_and_import);
            assertEquals(answers[i], latestToast());
        }
    }

    /**
     * Refuses to delete a category still used by a local shape. It then checks a number field's
     * unit and the empty option input, adds the field, reopens it and removes it before the
     * category is saved.
     */
    @Test
    public void categoryChecks() {
        MapMainActivity main = startApp();
        ShowAllTreeCategoryListActivity tree = openTreeWithLine(main, "fan");
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        option(rv, "线路", "编辑");
        AddOrEditShapeCategoryActivity edit = next(tree, AddOrEditShapeCategoryActivity.class);
        click(edit, R.id.iv_toolbar_right);
        // The count of one is the line that openTreeWithLine uploaded into this category.
        assertEquals("当前本地存在1条使用该分类的记录，无法删除", latestToast());

        click(edit, R.id.tv_add_shape_category_new_attribute);
        AddOrEditAttributeActivity field = next(edit, AddOrEditAttributeActivity.class);
        type(field, R.id.et_input_attribute_table_item_label_and_field, "管径");
        pickFieldType(field, "数字");
        click(field, R.id.tv_save_current_attribute_info);
        assertEquals("数字类型时，单位不能为空", latestToast());
        click(field, R.id.iv_add_new_attribute);
        click(popup().findViewById(R.id.btn_sure_to_use));
        assertEquals("输入不能为空", latestToast());
        type(field, R.id.et_input_attribute_table_item_unit, "mm");
        click(field, R.id.tv_save_current_attribute_info);
        RecyclerView fields = edit.findViewById(R.id.rv_show_attribute_config_list_view);
        // The list row shows the new label followed by an asterisk, so the row is found by that
        // text.
        click(rowChild(fields, "管径*", R.id.iv_edit_table_item_config));
        field = next(edit, AddOrEditAttributeActivity.class);
        assertEquals("mm", text(field, R.id.et_input_attribute_table_item_unit));
        click(field, R.id.iv_toolbar_right);
        confirm("是否确认移除该属性?");
        assertEquals("移除成功", latestToast());
        // Removed before the category was saved, leaving only the remark field in the list.
        assertEquals(list("备注"), texts(fields));
    }

    // ------------------------------------------------------------------ helpers

    /** The category bean a tree row shows. */
    static ShapeCategoryBean treeRow(ShowAllTreeCategoryListActivity tree, String name) {
        // Searches the adapter's data, not the visible rows, and casts each item to the category
        // bean; a name not found fails with an AssertionError.
        RecyclerView rv = tree.findViewById(R.id.rv_show_tree_category_list_view);
        for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            if (name.equals(((ShapeCategoryBean) row).getName())) {
                return (ShapeCategoryBean) row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Opens the type picker, then picks by the name's position in the type name list; a name
     * missing from the list gives index -1.
     */
    static void pickFieldType(AddOrEditAttributeActivity field, String name) {
        click(field, R.id.tv_select_attribute_table_item_field_type);
        pick(AttributeFieldTypes.getAllFieldTypeNameList().indexOf(name));
    }

    /**
     * Opens the option input popup, types the option and confirms it; popup() is read twice, so
     * both reads must return the same open popup.
     */
    static void addOption(AddOrEditAttributeActivity field, String option) {
        click(field, R.id.iv_add_new_attribute);
        ((TextView) popup().findViewById(R.id.et_input_text)).setText(option);
        click(popup().findViewById(R.id.btn_sure_to_use));
    }

    /** The width of the line drawn on the map. */
    static double lineWidth(MapMainActivity main) {
        for (Feature f : features(main)) {
            if (f.geometry() instanceof com.mapbox.geojson.LineString && f.hasProperty("line-width")) {
                return f.getNumberProperty("line-width").doubleValue();
            }
        }
        throw new AssertionError("no line drawn");
    }

    static ShapeBean shape(String id) {
        // Cached entities are dropped first so load returns the row as it now is, not an object
        // loaded before the app changed it.
        dao().getShapeBeanDao().detachAll();
        return dao().getShapeBeanDao().load(id);
    }

    /** A user with a project of the standard version and a line of its category 线路; the project opened and its tree shown. */
    ShowAllTreeCategoryListActivity openTreeWithLine(MapMainActivity main, String user) {
        // The line is given the version's line category by its server id, so that category holds
        // one local shape once the project is opened.
        String me = loginWithProject(main, user, "巡线任务", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        uploadShape(SpUtil.getAccessToken(), projectId, me, "1", "一号线", LINE, categoryId(projectId, me, "线路"));
        openProject(main, "巡线任务");
        return openTree(main);
    }

    /**
     * A user with a project of the standard version (兴趣点, 线路, 区域) and, made on the server,
     * a parent category 设施 with a child 消防栓; the project opened and its category tree shown.
     */
    ShowAllTreeCategoryListActivity openTreeWithParent(MapMainActivity main, String user) {
        String me = loginWithProject(main, user, "管网普查", "0");
        String projectId = dao().getProjectBeanDao().loadAll().get(0).getID();
        // An empty pid and level 1 make the parent a root; its returned id becomes the child's pid
        // at level 2.
        String parent = createCategory(projectId, me, "设施", "", 1);
        createCategory(projectId, me, "消防栓", parent, 2);
        openProject(main, "管网普查");
        return openTree(main);
    }

    /**
     * Builds the body from a table of string fields, with LEVEL and SORT added as numbers; TYPE
     * "0", ISLAST "1" and IFDEFAULT "0" are sent for both parent and child, and RESULTVALUE is
     * returned as the new id.
     */
    static String createCategory(String projectId, String userId, String name, String pid, int level) {
        JsonObject json = new JsonObject();
        for (String[] kv : new String[][]{{"PROJECTID", projectId}, {"POINTNAME", name}, {"TYPE", "0"}, {"USERID", userId},
                {"PID", pid}, {"ISLAST", "1"}, {"IFDEFAULT", "0"}}) {
            json.addProperty(kv[0], kv[1]);
        }
        json.addProperty("LEVEL", level);
        json.addProperty("SORT", 9);
        return api(SpUtil.getAccessToken(), "Project/CreateProjectType", "json", json.toString(), "state", "0").get("RESULTVALUE").getAsString();
    }

    /** The server's record of a category of the open project, by name (null if none). */
    static JsonObject serverCategory(String name) {
        // Uses the app's open project and the logged-in user, so it only works after openProject.
        // The whole result item is returned, PROJECTTYPE with its style and property arrays, for
        // tests that read TYPESTYLE and TYPEPROPERTY.
        String projectId = com.bratanix.snmapapp.SnMapApplication.getCurrentOpenProject().getID();
        for (com.google.gson.JsonElement e : api(SpUtil.getAccessToken(), "Project/GetProjectTypeList", "projectId", projectId,
                "userId", SpUtil.getUserId()).getAsJsonArray("RESULTVALUE")) {
            if (name.equals(e.getAsJsonObject().getAsJsonObject("PROJECTTYPE").get("POINTNAME").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Unlike serverCategory, it takes the project and user as arguments, so it works before any
     * project is opened; it returns just the id and fails on an unknown name.
     */
    static String categoryId(String projectId, String userId, String name) {
        for (com.google.gson.JsonElement e : api(SpUtil.getAccessToken(), "Project/GetProjectTypeList", "projectId", projectId,
                "userId", userId).getAsJsonArray("RESULTVALUE")) {
            JsonObject type = e.getAsJsonObject().getAsJsonObject("PROJECTTYPE");
            if (name.equals(type.get("POINTNAME").getAsString())) {
                return type.get("ID").getAsString();
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** The local category of that name (null if none). */
    static ShapeCategoryBean category(String name) {
        // Detached first so each call sees the current row; unique() expects local category names
        // to be distinct.
        dao().getShapeCategoryBeanDao().detachAll();
        return dao().getShapeCategoryBeanDao().queryBuilder().where(ShapeCategoryBeanDao.Properties.Name.eq(name)).unique();
    }

    /**
     * Waits until the tree shows at least one row, because the categories load after the screen
     * starts.
     */
    ShowAllTreeCategoryListActivity openTree(MapMainActivity main) {
        MoreFunctionSelectActivity more = openMore(main);
        click(more, R.id.rl_view_project_config);
        ShowAllTreeCategoryListActivity tree = next(more, ShowAllTreeCategoryListActivity.class);
        waitUntil("the categories", () -> !texts(tree.findViewById(R.id.rv_show_tree_category_list_view)).isEmpty());
        return tree;
    }

    /** Picks an option from a tree row's "more" menu. */
    static void option(RecyclerView rv, String row, String option) {
        // Clicks the row's more icon, then the option's text in the popup that opens.
        later();
        click(rowChild(rv, row, R.id.iv_show_tree_category_more_operation));
        clickText(popup(), option);
    }

    /**
     * One point and one triangle; the ring repeats its first corner to close, giving four
     * coordinates for three corners.
     */
    static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
            + "<Placemark><name>界桩1</name><Point><coordinates>116.40,39.90</coordinates></Point></Placemark>"
            + "<Placemark><name>地块一</name><Polygon><outerBoundaryIs><LinearRing><coordinates>116.40,39.90 116.41,39.90 116.41,39.91 116.40,39.90"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>";

    /** A file of the user's, written where a file picker could find it. */
    File file(String name, byte[] data) throws java.io.IOException {
        // Written under the app's external files dir; importFile hands this file to the app as a
        // file URI.
        File file = new File(app.getExternalFilesDir(null), name);
        java.nio.file.Files.write(file.toPath(), data);
        return file;
    }

    ProjectExportDataActivity openExport(MapMainActivity main) {
        MoreFunctionSelectActivity more = openMore(main);
        click(more, R.id.rl_export_project_data);
        return next(more, ProjectExportDataActivity.class);
    }

    /** Waits for the export to be shared on and returns the file handed to the share chooser. */
    File exported(ProjectExportDataActivity export, String format) {
        // The chooser intent is caught in a one-element array because the lambda can only write
        // through an effectively final reference.
        Intent[] chooser = new Intent[1];
        waitUntil("the share chooser", () -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        waitUntil("the toast", () -> shownToasts().contains("导出成功，您可以尝试分享"));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The format's export folder must hold exactly one file, and the shared stream URI must
        // end with that file's encoded name.
        File[] files = new File(SnMapConstant.SavePath.getUserDataExportFileDir() + format).listFiles();
        assertEquals(1, files.length);
        assertTrue(uri + " " + files[0], uri.toString().endsWith(Uri.encode(files[0].getName())));
        return files[0];
    }

    /** The texts of a list's rows. */
    static List<String> texts(RecyclerView rv) {
        // Lays out the root first so the list has attached children, then takes each row's first
        // shown, non-empty text; a row with none adds null.
        layout(rv.getRootView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(firstText(rv.getChildAt(i)));
        }
        return out;
    }

    static String firstText(View v) {
        // Searches depth first: the view itself if it is a shown TextView with text, otherwise the
        // first child that yields one, else null.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    MoreFunctionSelectActivity openMore(MapMainActivity main) {
        // Opens the more screen from the map's more button and returns that activity once started.
        click(main, R.id.ll_function_view_more_function);
        return next(main, MoreFunctionSelectActivity.class);
    }

    /** Picks the file for import through the "more" screen's file picker and returns to the map's import panel. */
    void importFile(MapMainActivity main, File file) {
        // Grants the read permission, then answers the file picker with one file URI under
        // SELECTED_DOCS. Afterwards the more screen has finished and the map shows its import
        // panel with the file's name.
        MoreFunctionSelectActivity more = openMore(main);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(more, R.id.rl_import_project_data);
        Intent pick = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(file));
        shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCS", picked));
        idle();
        assertTrue(more.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_center_select_project_to_import_file_layout).getVisibility());
        assertEquals(file.getName(), text(main, R.id.tv_to_import_file_name));
    }

    /**
     * Makes a user whose server account holds one project (of the standard version the app
     * defaults to: categories 兴趣点, 线路, 区域), and logs in with it through the app; returns the user id.
     */
    String loginWithProject(MapMainActivity main, String name, String project, String multiUser) {
        // The phone is 139 plus eight digits from the name's hash modulo 10^8; a hash of 12345
        // gives 13900012345, so different names usually get different numbers.
        String me = StubServer.createUser(name, "139" + String.format("%08d", Math.abs(name.hashCode()) % 100000000), "pw123456");
        // VERSIONID picks the version the project is created with, which gives the project its
        // categories.
        api(apiLogin(name, "pw123456"), "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"" + project
                + "\",\"ISMULTUSER\":\"" + multiUser + "\",\"VERSIONID\":\"fce8f930-d493-11eb-89af-000c2977b7fd\",\"USERID\":\"" + me + "\"}");
        loginUser(main, name, "pw123456");
        return me;
    }

    ProjectListNewActivity openProjectList(MapMainActivity main) {
        // Reset first so the list toast awaited below comes from this fetch.
        ShadowToast.reset();
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        click(popup().findViewById(R.id.tv_view_my_project_list));
        ProjectListNewActivity list = next(main, ProjectListNewActivity.class);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Waits for the list toast and for the refresh layout to return to idle, so rows are bound
        // before callers read them.
        waitUntil("the list", () -> shownToasts().contains("获取任务列表成功！")
                && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        return list;
    }

    /** A view of the list row that shows the text. */
    static View rowChild(RecyclerView rv, String text, int id) {
        // Returns the id's view from the first laid-out row that contains the text anywhere; the
        // lookup gives null if that row has no such view.
        layout(rv.getRootView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (find(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /**
     * GeoJSON feature strings for uploadShape: a point at 116.40,39.90 and a line of three
     * vertices.
     */
    static final String POINT = "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"Point\",\"coordinates\":[116.40,39.90]}}";
    static final String LINE = "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"LineString\","
            + "\"coordinates\":[[116.40,39.90],[116.41,39.91],[116.42,39.90]]}}";

    /** Opens a project through the title's project picker and waits until its data is drawn. */
    void openProject(MapMainActivity main, String name) {
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        // The picker fills its list later, so it is laid out and searched again until the name
        // appears.
        waitUntil("the project in the picker", () -> {
            layout(popup());
            return find(popup(), name) != null;
        });
        // Reset just before the click so the open toast awaited next belongs to this project.
        ShadowToast.reset();
        clickText(popup(), name);
        waitUntil("the project to open", () -> shownToasts().contains("已打开任务：" + name));
        waitForProjectData(main);
    }

    static MapboxMap map(MapMainActivity main) {
        try {
            // The map object is read from the private mMapboxMap field of BaseMapShowActivity by
            // reflection; a missing field turns into an AssertionError.
            java.lang.reflect.Field f = com.bratanix.snmapapp.ui.activity.BaseMapShowActivity.class.getDeclaredField("mMapboxMap");
            f.setAccessible(true);
            return (MapboxMap) f.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The features the map's layers show (from their GeoJSON sources). */
    static List<Feature> features(MapMainActivity main) {
        // The seen set makes each source read once even if several layers use it, and only GeoJSON
        // sources contribute features.
        List<Feature> out = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        Style style = map(main).getStyle();
        for (Layer layer : style.getLayers()) {
            String id = layer.getSourceId();
            if (id != null && seen.add(id) && style.getSource(id) instanceof GeoJsonSource) {
                out.addAll(((GeoJsonSource) style.getSource(id)).getFeatures());
            }
        }
        return out;
    }

    /** The labels of the points drawn on the map. */
    static List<String> drawnNames(MapMainActivity main) {
        List<String> out = new ArrayList<>();
        for (Feature f : features(main)) {
            // A point counts as a drawn mark only when it has both a label and an icon.
            if (f.geometry() instanceof Point && f.hasProperty("text-field") && f.hasProperty("icon-image")) {
                out.add(f.getStringProperty("text-field"));
            }
        }
        return out;
    }

    static int drawn(MapMainActivity main, String geometryType) {
        int n = 0;
        for (Feature f : features(main)) {
            // Compares GeoJSON type names such as Point, LineString or Polygon; features without
            // geometry count as zero.
            n += f.geometry() != null && geometryType.equals(f.geometry().type()) ? 1 : 0;
        }
        return n;
    }

    static String newProject(String token, String userId, String name) {
        // The save's RESULTVALUE is returned as the new project's id.
        return api(token, "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"" + name + "\",\"USERID\":\"" + userId + "\"}")
                .get("RESULTVALUE").getAsString();
    }

    /** Uploads one shape as the app's sync does (type "0" point, "1" line, "2" polygon). */
    static String uploadShape(String token, String projectId, String userId, String type, String name, String geoJson) {
        // Uploads with an empty TYPEID, so the shape has no category.
        return uploadShape(token, projectId, userId, type, name, geoJson, "");
    }

    static String uploadShape(String token, String projectId, String userId, String type, String name, String geoJson, String typeId) {
        // Wraps one record in a PROJECTSDATASPACE item inside a JSON array and sends it with an
        // empty tempSpaceDataIds. It returns the random UUID sent as ID so callers can load that
        // shape later, as f2 does.
        JsonObject space = new JsonObject();
        space.addProperty("TYPEID", typeId);
        space.addProperty("ID", java.util.UUID.randomUUID().toString());
        space.addProperty("GEOTYPE", type);
        space.addProperty("NAME", name);
        space.addProperty("GEOJSON", geoJson);
        space.addProperty("USERID", userId);
        JsonObject item = new JsonObject();
        item.add("PROJECTSDATASPACE", space);
        com.google.gson.JsonArray json = new com.google.gson.JsonArray();
        json.add(item);
        api(token, "ProjectMobile/UploadProjectAllInfo", "projectId", projectId, "json", json.toString(), "tempSpaceDataIds", "");
        return space.get("ID").getAsString();
    }

    // ------------------------------------------------------------------ helpers

    /** Logs an existing account in through the app's password login and waits for the project list the login fetches. */
    private void loginUser(MapMainActivity main, String name, String password) {
        // Reset first so the awaited list toast comes from this login.
        ShadowToast.reset();
        login(main, name, password);
        waitUntil("the project list", () -> shownToasts().contains("获取任务列表成功！"));
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The project names shown in a project list. */
    static List<String> names(RecyclerView rv) {
        // Lays out the root first, then reads each row's project name view; a row without that
        // view would fail the cast or the lookup.
        layout(rv.getRootView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_project_name)).getText().toString());
        }
        return out;
    }
}
