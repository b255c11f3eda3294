package com.bratanix.snmapapp.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.DaoSession;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.ProjectListNewActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1-E12: projects (lists, create, open, copy, delete, stop, details, share, sync, export, import, removal). */
public class ProjectJobsTest extends AppTestBase {

    @Test
    public void e1_projectLists() {
        MapMainActivity main = startApp();
        String me = StubServer.createUser("li", "13800000002", "pw123456");
        loginUser(main, "li", "pw123456");
        api(SpUtil.getAccessToken(), "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"我的路线\",\"USERID\":\"" + me + "\"}");
        String owner = StubServer.createUser("wang", "13800000003", "pw123456");
        String ownerToken = apiLogin("wang", "pw123456");
        String teamId = api(ownerToken, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"协同普查\",\"ISMULTUSER\":\"1\",\"USERID\":\"" + owner + "\"}").get("RESULTVALUE").getAsString();
        api(ownerToken, "TeamWork/SaveUserProject", "json", "[{\"PROJECTID\":\"" + teamId + "\",\"USERID\":\"" + me + "\"}]");

        click(main, R.id.tv_current_project_name_and_click_to_switch);
        click(popup().findViewById(R.id.tv_view_my_project_list));
        ProjectListNewActivity list = next(main, ProjectListNewActivity.class);
        waitUntil("the list", () -> "获取任务列表成功！".equals(latestToast()));
        RecyclerView mine = list.findViewById(R.id.rv_show_my_create_personal_project_list_view);
        assertEquals(list("我的路线"), names(mine));
        click(list, R.id.tv_show_my_join_project_list_fragment);
        RecyclerView joined = list.findViewById(R.id.rv_show_my_join_team_work_project_list_view);
        assertEquals(list("协同普查"), names(joined));
        assertEquals(2, dao().getProjectBeanDao().count());
    }

    @Test
    public void e2_createProject() {
        MapMainActivity main = startApp();
        loginNewUser(main, "zhao", "13800000004", "pw123456");
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        click(popup().findViewById(R.id.tv_create_new_project));
        Dialog create = ShadowDialog.getLatestDialog();
        click(create.findViewById(R.id.btn_start_open_new_project));
        assertEquals("请先输入任务名称", latestToast());
        ((TextView) create.findViewById(R.id.et_input_new_project_name)).setText("林地调查");
        click(create.findViewById(R.id.tv_click_to_select_project_version));
        waitUntil("the versions", () -> ShadowDialog.getLatestDialog() != create);
        Dialog versions = ShadowDialog.getLatestDialog();
        clickText(versions.getWindow().getDecorView(), "林业");
        clickText(versions.getWindow().getDecorView(), "林业资源调查");
        assertEquals("林业资源调查", text(create, R.id.tv_click_to_select_project_version));
        later();
        click(create.findViewById(R.id.btn_start_open_new_project));
        waitUntil("the project to open", () -> String.valueOf(latestToast()).startsWith("已打开任务"));
        ProjectBean project = dao().getProjectBeanDao().loadAll().get(0);
        assertEquals("林地调查", project.getPROJECTNAME());
        assertEquals("林地调查", text(main, R.id.tv_current_project_name_and_click_to_switch));
        waitUntil("the categories", () -> dao().getShapeCategoryBeanDao().count() == 3);
        List<String> names = new ArrayList<>();
        for (ShapeCategoryBean c : dao().getShapeCategoryBeanDao().loadAll()) {
            names.add(c.getName());
        }
        assertTrue(names.toString(), names.containsAll(list("样地", "巡护线路", "林班")));
    }

    // ------------------------------------------------------------------ helpers

    private void loginUser(MapMainActivity main, String name, String password) {
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        com.bratanix.snmapapp.ui.activity.LoginActivity login = next(main, com.bratanix.snmapapp.ui.activity.LoginActivity.class);
        type(login, R.id.et_user_name, name);
        type(login, R.id.et_user_password, password);
        click(login, R.id.tv_login);
        waitUntil("login to finish", login::isFinishing);
    }

    static DaoSession dao() {
        return ActDaoManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getDaoSession();
    }

    static List<String> list(String... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    /** Moves the clock past the app's double-click guard. */
    static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Presses OK on the latest confirm dialog after checking its message. */
    static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lays the tree out (so that lists bind their rows) and clicks the first view showing the text. */
    static void clickText(View root, String text) {
        layout(root);
        View v = find(root, text);
        assertNotNull("no view with text " + text, v);
        click(v);
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View find(View v, String text) {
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

    /** The project names shown in a project list. */
    static List<String> names(RecyclerView rv) {
        layout(rv.getRootView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_project_name)).getText().toString());
        }
        return out;
    }

    // ------------------------------------------------------------------ the server, as another device

    /** A form POST to the server's api/ with a raw token; the reply envelope. */
    static JsonObject api(String token, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(System.getProperty("snmap.server") + "api/" + path)
                .header("Authorization", token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertTrue(path + ": " + reply, reply.get("RESULTSTATE").getAsBoolean());
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user in by HTTP (the app sends the MD5 of the password) and returns the access token. */
    static String apiLogin(String name, String password) {
        try {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
            JsonObject reply = api("", "Login/MobileLogin", "userName", name, "password", md5);
            return reply.getAsJsonObject("RESULTVALUE").getAsJsonObject("DOUBLETOKEN").getAsJsonObject("ACCESSTOKEN").get("TOKENCONTENT").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
