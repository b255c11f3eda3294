/*
 * Drives the app end to end under Robolectric against a stub server, checking the shape record
 * form and the project's shape list. Each test first calls openProject, which seeds a user, a
 * project, two polygon categories and any given shapes on the server, then starts the app, logs in
 * and centres the map. The tests then act on screens through shared helpers: map taps in draw and
 * drawPolygon, list menus in option and editFromList, and form widgets in input, pick, pickOption
 * and pickMedia. Results are checked in toasts, in the local DAO tables and in what the server
 * returns through serverShapes.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.UploadFilePathBean;
import com.bratanix.snmapapp.ui.activity.AddOrEditShapeCategoryActivity;
import com.bratanix.snmapapp.ui.activity.CollectShapeRecordInfoActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.ProjectExportDataActivity;
import com.bratanix.snmapapp.ui.activity.ViewCurrentProjectShapeListActivity;
import com.bratanix.snmapapp.utils.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1-I9 (the shape record form) and J1-J6 (the project's shape list). */
public class ShapeRecordJobsTest extends AppTestBase {

    /**
     * Four corners 0.002° apart in both latitude and longitude around the map centre. They run
     * round the ring, so SQUARE[0]→[1] is the west–east edge and [1]→[2] is the south–north edge.
     */
    private static final LatLng[] SQUARE = {new LatLng(34.249, 108.949), new LatLng(34.249, 108.951),
            new LatLng(34.251, 108.951), new LatLng(34.251, 108.949)};
    /**
     * The status each test expects on a local shape or file row after a successful upload.
     */
    private static final String SYNCED = "2";
    /**
     * The status i7 expects a photo row to keep when its upload failed and it was only stored
     * locally.
     */
    private static final String NEW = "0";

    /**
     * Server id of the test user; openProject sets it before category(), shape uploads or
     * serverShapes use it.
     */
    private String me;
    /**
     * Set by openProject from the project save reply; category() builds it into each category, so
     * it must be assigned first.
     */
    private String projectId;

    @Test
    public void i1_geometryFacts() {
        // The form opens on the drawn polygon, so its facts come from the four SQUARE corners.
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        assertEquals("面属性编辑", text(form.getWindow().getDecorView(), R.id.tv_toolbar_title));
        Matcher facts = Pattern.compile("周长：(\\d+) m，面积：(\\d+) m²，顶点数量：4")
                .matcher(text(form.getWindow().getDecorView(), R.id.tv_current_shape_geometry_info));
        assertTrue(facts.matches());
        // At this latitude the west–east edge is roughly 184 m and the south–north edge roughly
        // 222 m, so the perimeter is near 812 m and the area near 40,900 m².
        double we = SQUARE[0].distanceTo(SQUARE[1]);
        double sn = SQUARE[1].distanceTo(SQUARE[2]);
        // The perimeter is allowed 3 m of slack, since the form shows whole metres.
        assertEquals(2 * (we + sn), Integer.parseInt(facts.group(1)), 3);
        // The area tolerance is 0.5% of the product, roughly 200 m² for this square.
        assertEquals(we * sn, Integer.parseInt(facts.group(2)), we * sn * 0.005);
        form.finish();

        // a point: its coordinate, then the altitude service's height there
        click(main, R.id.rb_draw_map_symbol);
        // Draw mode is still on after the polygon, so this adds a point at the camera centre that
        // openProject set.
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        // A new point has no name yet, so the list shows it under the app's placeholder name.
        CollectShapeRecordInfoActivity point = editFromList(main, "暂无名称");
        // Rounds the stub altitude to one decimal, then strips trailing zeros: 412.35 gives
        // round(4123.5)=4124, so "412.4", while 400.0 gives "400". toPlainString keeps
        // stripTrailingZeros from producing "4E+2".
        String height = new BigDecimal(String.valueOf(Math.round(StubServer.altitude(108.95, 34.25) * 10) / 10.0))
                .stripTrailingZeros().toPlainString();
        // A height of zero would also match a form that never got the service's reply, so the stub
        // must give a non-zero value here.
        assertFalse("0".equals(height));
        // The height arrives from a network call after the form opens, so the text is polled
        // rather than read once.
        waitUntil("the altitude", () -> ("当前坐标：34.25,108.95，高程：" + height + "米")
                .equals(text(point.getWindow().getDecorView(), R.id.tv_current_shape_geometry_info)));
    }

    @Test
    public void i2_chooseCategory() {
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        // Before any category is chosen, trying to edit its configuration only yields a toast.
        click(form, R.id.tv_edit_shape_category_config);
        assertEquals("暂未选择", latestToast());
        click(form, R.id.tv_current_select_shape_category_name);
        // Both uploaded categories are polygon ones, so a polygon offers exactly these two.
        assertEquals(Arrays.asList("区域", "调查区"), pickerChoices());
        pick("调查区");
        assertEquals("调查区", text(form.getWindow().getDecorView(), R.id.tv_current_select_shape_category_name));
        // One row per field: the survey category was uploaded with eight fields.
        assertEquals(8, form.<android.view.ViewGroup>findViewById(R.id.ll_table_container_info).getChildCount());
        assertTrue(form.findViewById(R.id.tv_edit_shape_category_config).isShown());
        click(form, R.id.tv_current_select_shape_category_name);
        pick("区域");
        // a default category: its configuration is not edited here
        assertNotNull(form.findViewById(R.id.ll_table_container_info).findViewWithTag("remark"));
        // The default category holds only its one remark field.
        assertEquals(1, form.<android.view.ViewGroup>findViewById(R.id.ll_table_container_info).getChildCount());
        assertFalse(form.findViewById(R.id.tv_edit_shape_category_config).isShown());
        form.finish();

        // Draw mode stays on, so a line needs no second entry into it; there is no line category,
        // so choosing one is refused.
        CollectShapeRecordInfoActivity line = draw(main, R.id.rb_draw_map_linestring, SQUARE[0], SQUARE[2]);
        click(line, R.id.tv_current_select_shape_category_name);
        assertEquals("暂无分类，请先新增", latestToast());
    }

    @Test
    public void i3_fillAttributes() {
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        click(form, R.id.tv_current_select_shape_category_name);
        pick("调查区");
        View table = form.findViewById(R.id.ll_table_container_info);
        input(table, "depth", "-2.5");
        input(table, "phone", "12345");
        input(table, "url", "http://river.example/42");
        // The date field opens a wheel dialog; its wheels are set by tag and then submitted.
        click(table.findViewWithTag("time").findViewById(R.id.tv_render_value_click_to_select_date));
        wheels("year", 2024, "month", 5, "day", 1, "hour", 9, "min", 30, "second", 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("btnSubmit"));
        layout(form.getWindow().getDecorView());
        // The multi-choice field is laid out first, so its option can be found by its text.
        click(find(table.findViewWithTag("issues"), "排污"));
        // The tree options load after the form opens; the button is tapped again until the
        // "nothing to choose" toast no longer comes back.
        waitUntil("the tree options", () -> {
            click(table.findViewWithTag("basin").findViewById(R.id.iv_render_value_click_to_show_select_tree_option_dialog));
            return !"暂无可选选项".equals(latestToast());
        });
        View tree = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The parent node is tapped first to open it, then its child is chosen.
        tapText(tree, "长江");
        tapText(tree, "汉江");

        // The save checks run in order: name first, then the two required fields, then the phone
        // format. Each attempt stops at the first failure.
        click(form, R.id.tv_sure_to_save_shape_record_info);
        assertEquals("名称不能为空", latestToast());
        type(form, R.id.et_input_shape_record_name, "一号河段");
        click(form, R.id.tv_sure_to_save_shape_record_info);
        assertEquals("河长、水质不能为空", latestToast()); // the unset choice is empty, not its hint
        input(table, "chief", "李四");
        // Row 1 of the options "优#~#良#~#差" is the second one, which the server check below
        // expects.
        pickOption(table, "quality", 1);
        click(form, R.id.tv_sure_to_save_shape_record_info);
        assertEquals("电话填写异常", latestToast());
        input(table, "phone", "13912345678");
        click(form, R.id.tv_sure_to_save_shape_record_info);
        confirm("即将保存和提交记录，是否确认?");
        waitUntil("the upload", form::isFinishing);
        assertEquals("记录上传成功", latestToast());

        JsonObject shape = serverShape("一号河段");
        // DATAINFO holds the attribute values as a JSON string, so it is parsed a second time.
        JsonObject values = JsonParser.parseString(shape.getAsJsonArray("DATAPROPERTYLIST").get(0).getAsJsonObject()
                .get("DATAINFO").getAsString()).getAsJsonObject();
        assertEquals("李四", values.get("chief").getAsString());
        assertEquals("-2.5", values.get("depth").getAsString());
        assertEquals("2024-05-01 09:30:00", values.get("time").getAsString());
        assertEquals("13912345678", values.get("phone").getAsString());
        assertEquals("http://river.example/42", values.get("url").getAsString());
        assertEquals("良", values.get("quality").getAsString());
        assertEquals("排污", values.get("issues").getAsString());
        // A tree choice is stored as the node id and name joined by "~#~".
        assertEquals("t11~#~汉江", values.get("basin").getAsString());
        assertEquals("cat-survey", shape.getAsJsonObject("DATASPACE").get("TYPEID").getAsString());
    }

    @Test
    public void i4_attachPhotosAndVideos() throws Exception {
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        RecyclerView photos = form.findViewById(R.id.rv_photo_list);
        RecyclerView videos = form.findViewById(R.id.rv_video_list_to_show);
        // Two picks of two files and one file fill the grid; the add button stays as its last
        // child.
        pickMedia(form, photos, "image/jpeg", file("a.jpg"), file("b.jpg"));
        pickMedia(form, photos, "image/jpeg", file("c.jpg"));
        assertEquals(3 + 1, rows(photos)); // the footer stays
        tap(footer(photos));
        // After three photos the add button only shows a toast and starts no selector.
        assertEquals("已选择最大照片数量，请删除后再试", latestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult()); // no selector opened
        pickMedia(form, videos, "video/mp4", file("v.mp4"));
        // Removing the second photo leaves two plus the add button, and the video grid is
        // unchanged.
        click(photos.getChildAt(1).findViewById(R.id.iv_remove_photo));
        assertEquals(2 + 1, rows(photos));
        assertEquals(1 + 1, rows(videos));
        // a tap on a picture shows it
        forgetStarts(form);
        tap(photos.getChildAt(0).findViewById(R.id.iv_item_photo_detail));
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertTrue(preview.getComponent().getClassName().endsWith("ImageVideoPreviewActivity"));
    }

    @Test
    public void i5_audioNotes() throws Exception {
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        RecyclerView notes = form.findViewById(R.id.rv_audio_list_to_show);
        forgetStarts(form);
        click(form, R.id.rv_audio_butt);
        // the microphone permission asked for; refused, the app's settings screen opens
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // Simulates the user refusing the request; 200 is the request code passed back to the
        // form.
        form.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The record button lives in a popup that the earlier tap opened.
        View record = popup().findViewById(R.id.audio_pop_butt);
        // 200 ms is under the form's minimum length, so no note is added.
        hold(record, 200);
        assertEquals("录音时间不足3秒", latestToast());
        // The audio grid has no add-button row, so the counts are exact note counts.
        assertEquals(0, rows(notes));
        // 3100 ms clears the three-second minimum, so one note is added.
        hold(record, 3100);
        assertEquals(1, rows(notes));

        // play it back: Robolectric's recorder writes no sound, so the file is written as the
        // microphone would and the player is told what it holds
        File clip = recorder().getRecordFile();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Any bytes will do: the media info registered below, not the content, tells the
            // shadow player what it holds.
            out.write(new byte[64]);
        }
        // MediaInfo gives a 4000 ms duration and no preparation delay, so playback can start at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        tap(notes.getChildAt(0).findViewById(R.id.record_item_timeText));
        waitUntil("the playback", () -> recorder().isPlayRecord());

        // Each further note needs the popup reopened, since a finished recording closes it.
        for (int i = 0; i < 2; i++) {
            click(form, R.id.rv_audio_butt);
            hold(popup().findViewById(R.id.audio_pop_butt), 3100);
        }
        assertEquals(3, rows(notes));
        // With three notes the button refuses to open the recorder.
        click(form, R.id.rv_audio_butt);
        assertEquals("已选择最大录音数量，请删除后再试", latestToast());
        click(notes.getChildAt(0).findViewById(R.id.record_item_delete));
        assertEquals(2, rows(notes));
    }

    @Test
    public void i6_saveAndUploadWithFiles() throws Exception {
        MapMainActivity main = openProject();
        // Enters draw mode by hand, since drawPolygon is not used and a point needs no nodes.
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        CollectShapeRecordInfoActivity form = editFromList(main, "暂无名称");
        type(form, R.id.et_input_shape_record_name, "取水口");
        type(form, R.id.et_input_shape_record_remark, "东岸");
        File photo = file("intake.jpg");
        pickMedia(form, form.findViewById(R.id.rv_photo_list), "image/jpeg", photo);
        click(form, R.id.tv_sure_to_save_shape_record_info);
        confirm("即将保存和提交记录，是否确认?");
        waitUntil("the upload", form::isFinishing);
        assertEquals("记录上传成功", latestToast());

        // The test project starts with no local shapes, so the only row is the one just saved.
        ShapeBean local = dao().getShapeBeanDao().loadAll().get(0);
        assertEquals("取水口", local.getName());
        assertEquals(SYNCED, local.getCommonDataStatus());
        // The photo gets its own local row, marked synced and holding the server path once
        // uploaded.
        UploadFilePathBean file = dao().getUploadFilePathBeanDao().loadAll().get(0);
        assertEquals(SYNCED, file.getCommonDataStatus());
        assertNotNull(file.getWebPath());
        JsonObject shape = serverShape("取水口");
        assertEquals("东岸", shape.getAsJsonArray("DATAPROPERTYLIST").get(0).getAsJsonObject().get("REMARK").getAsString());
        JsonObject served = shape.getAsJsonArray("PROPERTYFILELIST").get(0).getAsJsonObject();
        // TYPE "0" is the value the test expects for the attached photo.
        assertEquals("0", served.get("TYPE").getAsString());
        // The server's file id must equal the local row id, so both sides refer to the same
        // attachment.
        assertEquals(file.getId(), served.get("ID").getAsString());
        // file() writes a short text, so the size is small but non-zero and comparable.
        assertEquals(photo.length(), Long.parseLong(served.get("FILESIZE").getAsString()));
    }

    @Test
    public void i7_saveLocallyWhenUploadFailsThenUploadLater() throws Exception {
        // The shape is seeded on the server, so the app has it from the start and it is already
        // synced.
        MapMainActivity main = openProject(shape("s-well", "水井", "0", point(108.95, 34.25), ""));
        CollectShapeRecordInfoActivity form = editFromList(main, "水井");
        type(form, R.id.et_input_shape_record_name, "水井（已废弃）");
        pickMedia(form, form.findViewById(R.id.rv_photo_list), "image/jpeg", file("well.jpg"));
        // Going offline before save makes the photo upload fail.
        network(false);
        click(form, R.id.tv_sure_to_save_shape_record_info);
        confirm("即将保存和提交记录，是否确认?");
        assertEquals("网络未连接，您可选择暂存本地", latestToast());
        // A second dialog offers to keep the record locally; confirming it closes the form without
        // a server write.
        confirm("当前上传附件出现异常，是否先暂存本地?");
        assertEquals("记录保存本地成功", latestToast());
        assertTrue(form.isFinishing());
        ShapeBean local = dao().getShapeBeanDao().load("s-well");
        assertEquals("水井（已废弃）", local.getName());
        assertEquals("1", local.getCommonDataStatus()); // 修改待上传
        assertEquals(NEW, dao().getUploadFilePathBeanDao().loadAll().get(0).getCommonDataStatus());
        // The server still has the old name, proving nothing was sent.
        assertEquals("水井", serverShape("水井").getAsJsonObject("DATASPACE").get("NAME").getAsString());

        // later, with the network back: the same record saved again goes up with its photo
        network(true);
        // Opening the form again and saving without changes is enough to send the stored edit and
        // its photo.
        CollectShapeRecordInfoActivity again = editFromList(main, "水井（已废弃）");
        click(again, R.id.tv_sure_to_save_shape_record_info);
        confirm("即将保存和提交记录，是否确认?");
        waitUntil("the upload", again::isFinishing);
        assertEquals(SYNCED, dao().getShapeBeanDao().load("s-well").getCommonDataStatus());
        assertEquals(1, serverShape("水井（已废弃）").getAsJsonArray("PROPERTYFILELIST").size());
    }

    @Test
    public void i8_deleteFromForm() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"));
        CollectShapeRecordInfoActivity form = editFromList(main, "鱼塘");
        // An offline delete of a synced record is refused, and the record stays.
        network(false);
        click(form, R.id.iv_toolbar_right);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        assertEquals("网络未连接，暂时无法删除", latestToast());
        network(true);
        click(form, R.id.iv_toolbar_right);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        waitUntil("the delete", form::isFinishing);
        assertEquals("记录删除成功", latestToast());
        assertNull(dao().getShapeBeanDao().load("s-pond"));
        // The seeded pond was the only shape, so the server is left empty.
        assertEquals(0, serverShapes().size());

        // a record never uploaded goes from the phone alone
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        CollectShapeRecordInfoActivity local = editFromList(main, "暂无名称");
        // The network is back on here; a record that was never uploaded is removed locally with
        // its own toast.
        click(local, R.id.iv_toolbar_right);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        assertEquals("记录已删除", latestToast());
        assertEquals(0, dao().getShapeBeanDao().count());
    }

    @Test
    public void i9_categoryFromForm() {
        MapMainActivity main = openProject();
        CollectShapeRecordInfoActivity form = drawPolygon(main);
        click(form, R.id.tv_add_new_shape_category);
        // The form opens the category editor as a new activity; next returns it once started.
        AddOrEditShapeCategoryActivity add = next(form, AddOrEditShapeCategoryActivity.class);
        click(add, R.id.tv_save_shape_category_config_info);
        assertEquals("分类名称不能为空", latestToast());
        type(add, R.id.et_input_shape_category_name, "河滩地");
        click(add, R.id.tv_save_shape_category_config_info);
        confirm("是否确认保存?");
        waitUntil("the new category", add::isFinishing);
        assertEquals("新建或编辑分类成功", latestToast());
        click(form, R.id.tv_current_select_shape_category_name);
        // The new category reaches the picker after the editor closes, without reopening the form.
        assertTrue(pickerChoices().contains("河滩地"));
        pick("河滩地");
        click(form, R.id.tv_edit_shape_category_config);
        AddOrEditShapeCategoryActivity edit = next(form, AddOrEditShapeCategoryActivity.class);
        assertEquals("河滩地", text(edit.getWindow().getDecorView(), R.id.et_input_shape_category_name));
        type(edit, R.id.et_input_shape_category_name, "滩涂");
        click(edit, R.id.tv_save_shape_category_config_info);
        confirm("是否确认保存?");
        waitUntil("the edit", edit::isFinishing);
        // Renaming the selected category updates the label on the still-open form.
        assertEquals("滩涂", text(form.getWindow().getDecorView(), R.id.tv_current_select_shape_category_name));
        List<String> names = new ArrayList<>();
        // Reads the categories from the server to confirm the rename reached it, not just the
        // local store.
        for (JsonElement t : api(SpUtil.getAccessToken(), "Project/GetProjectTypeList?projectId=" + projectId + "&userId=" + me + "&identityState=1")
                .getAsJsonArray("RESULTVALUE")) {
            names.add(t.getAsJsonObject().getAsJsonObject("PROJECTTYPE").get("POINTNAME").getAsString());
        }
        assertTrue(names.toString(), names.contains("滩涂"));
    }

    @Test
    public void j1_browseAndFilter() {
        // Seeds one point, one line and two polygons; only the pond uses the survey category.
        MapMainActivity main = openProject(shape("s-well", "水井", "0", point(108.95, 34.25), ""),
                shape("s-line", "巡河线", "1", line(), ""), shape("s-pond", "鱼塘", "2", square(), "cat-survey"),
                shape("s-marsh", "湿地", "2", square(), ""));
        ViewCurrentProjectShapeListActivity list = openList(main);
        RecyclerView rv = list.findViewById(R.id.rv_show_current_project_all_shape_record_list);
        // The list order differs from the upload order, so the assertion fixes the order the app
        // shows.
        assertEquals(Arrays.asList("水井", "巡河线", "湿地", "鱼塘"), names(rv));
        click(list, R.id.tv_select_big_shape_type);
        // The type filter keeps only the two polygons.
        pick("面");
        assertEquals(Arrays.asList("湿地", "鱼塘"), names(rv));
        click(list, R.id.tv_select_small_shape_category);
        // The category wheel offers an "all" entry before the two polygon categories.
        assertEquals(Arrays.asList("全部小分类", "区域", "调查区"), pickerChoices());
        pick("调查区");
        assertEquals(Arrays.asList("鱼塘"), names(rv));
        click(list, R.id.tv_select_big_shape_type);
        // Resetting the type filter keeps the category filter, and the text search narrows it
        // again.
        pick("全部大类别");
        type(list, R.id.et_input_search_filter, "湿");
        assertEquals(Arrays.asList("湿地"), names(rv));
        click(list, R.id.iv_clear_input_filter);
        // Clearing the search brings back all four shapes.
        assertEquals(4, names(rv).size());
        type(list, R.id.et_input_search_filter, "水库");
        assertEquals(0, names(rv).size());
        // An empty result shows the no-records placeholder.
        assertTrue(list.findViewById(R.id.tv_default_no_list_tag).isShown());
    }

    @Test
    public void j2_showOnMap() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"),
                shape("s-well", "水井", "0", point(110.5, 35.5), ""));
        ViewCurrentProjectShapeListActivity list = openList(main);
        // The well lies away from the initial camera centre, so a camera move to it can be seen.
        option(list, "水井", "查看");
        confirm("即将跳转到地图界面，查看该记录位置\n是否确认?");
        assertTrue(list.isFinishing());
        // Runs the main looper 3 s ahead so the camera animation toward the record can finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        LatLng target = map(main.findViewById(R.id.map_view)).getCameraPosition().target;
        assertEquals(35.5, target.getLatitude(), 1e-6);
        assertEquals(110.5, target.getLongitude(), 1e-6);
    }

    @Test
    public void j3_editRecord() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"));
        ViewCurrentProjectShapeListActivity list = openList(main);
        option(list, "鱼塘", "编辑");
        // The form is found as the next activity the list started.
        CollectShapeRecordInfoActivity form = next(list, CollectShapeRecordInfoActivity.class);
        assertEquals("鱼塘", text(form.getWindow().getDecorView(), R.id.et_input_shape_record_name));
        assertEquals("调查区", text(form.getWindow().getDecorView(), R.id.tv_current_select_shape_category_name));
        type(form, R.id.et_input_shape_record_name, "鱼塘二号");
        input(form.findViewById(R.id.ll_table_container_info), "chief", "王五");
        // Row 0 is the first option, "优", which the server check below expects.
        pickOption(form.findViewById(R.id.ll_table_container_info), "quality", 0);
        click(form, R.id.tv_sure_to_save_shape_record_info);
        confirm("即将保存和提交记录，是否确认?");
        waitUntil("the upload", form::isFinishing);
        assertEquals(Arrays.asList("鱼塘二号"), names(list.findViewById(R.id.rv_show_current_project_all_shape_record_list)));
        JsonObject values = JsonParser.parseString(serverShape("鱼塘二号").getAsJsonArray("DATAPROPERTYLIST").get(0)
                .getAsJsonObject().get("DATAINFO").getAsString()).getAsJsonObject();
        assertEquals("优", values.get("quality").getAsString());
        // A date never set must reach the server as missing or JSON null, not as a placeholder
        // text.
        assertTrue(values.toString(), !values.has("time") || values.get("time").isJsonNull()); // the unset date goes empty
    }

    @Test
    public void j4_deleteRecord() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"),
                shape("s-marsh", "湿地", "2", square(), ""));
        ViewCurrentProjectShapeListActivity list = openList(main);
        RecyclerView rv = list.findViewById(R.id.rv_show_current_project_all_shape_record_list);
        network(false);
        option(list, "鱼塘", "删除");
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        assertEquals("网络未连接，暂时无法删除", latestToast());
        network(true);
        option(list, "鱼塘", "删除");
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        // The row leaves the list only after the server reply, so the names are polled.
        waitUntil("the delete", () -> names(rv).equals(Arrays.asList("湿地")));
        assertEquals("记录删除成功", latestToast());
        assertNull(dao().getShapeBeanDao().load("s-pond"));
        // Only the marsh remains on the server.
        assertEquals(1, serverShapes().size());
    }

    @Test
    public void j5_shareRecord() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"));
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        ViewCurrentProjectShapeListActivity list = openList(main);
        // A point made on this device and never saved has not been synced, so sharing it is
        // refused with a toast.
        option(list, "暂无名称", "分享");
        assertEquals("该记录暂未同步，请在属性详情页保存后再试", latestToast());
        option(list, "鱼塘", "分享");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A share of a synced record puts its link on the clipboard rather than starting an
        // activity.
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.contains("id=" + projectId) && url.endsWith("&tagId=s-pond"));
        // The link starts with the server address given to the test JVM as a system property.
        assertTrue(url, url.startsWith(System.getProperty("snmap.server")));
    }

    @Test
    public void j6_exportFromList() {
        MapMainActivity main = openProject(shape("s-pond", "鱼塘", "2", square(), "cat-survey"));
        ViewCurrentProjectShapeListActivity list = openList(main);
        // The list's toolbar button opens the export screen.
        click(list, R.id.tv_toolbar_right);
        ProjectExportDataActivity export = next(list, ProjectExportDataActivity.class);
        // All categories begin selected, so only the format needs choosing.
        click(export, R.id.rb_format_type_kml); // every category starts selected
        click(export, R.id.tv_export_current_select_category_shape_data);
        confirm("是否确认导出?");
        waitUntil("the export", () -> "导出成功，您可以尝试分享".equals(latestToast()));
        // The one-slot array lets the lambda store the intent it found, since a local captured by
        // a lambda must be effectively final.
        Intent[] share = new Intent[1];
        waitUntil("the share chooser", () -> (share[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
    }

    // ------------------------------------------------------------------ the project

    /**
     * wu's project "河道巡查" as the web console sets it up on the server: two polygon categories,
     * the default "区域" (one field) and "调查区" with one field of each of the eight types, and the
     * given shapes;
     * then the app: started, logged in as wu, the project opened on the map and the map at the
     * river (34.25 N, 108.95 E, zoom 16).
     */
    private MapMainActivity openProject(JsonObject... shapes) {
        // The user is created before any api call, and SpUtil's token is what those calls send.
        me = StubServer.createUser("wu", "13800000201", "pw123456");
        // The reply's RESULTVALUE is the new project's id, which category() and every later server
        // call need.
        projectId = api(SpUtil.getAccessToken(), "Project/SaveProjectData", "json", "{\"PROJECTNAME\":\"河道巡查\",\"USERID\":\"" + me
                + "\",\"ISMULTUSER\":\"0\"}").get("RESULTVALUE").getAsString();
        // Builds the category list as raw JSON: category() opens an item up to its field array,
        // "]}," closes that array and item, and the final "]}]" closes the last item and the outer
        // list.
        api(SpUtil.getAccessToken(), "ProjectMobile/UploadProjectType", "json", "[" + category("cat-area", "区域", "1")
                + field("remark", "备注", "1", "0", "") + "]}," + category("cat-survey", "调查区", "0")
                + field("chief", "河长", "1", "1", "") + "," + field("depth", "水深", "2", "0", "") + ","
                + field("time", "巡查时间", "3", "0", "") + "," + field("phone", "电话", "4", "0", "") + ","
                + field("url", "网址", "5", "0", "") + "," + field("quality", "水质", "6", "1", "优#~#良#~#差") + ","
                + field("issues", "问题", "7", "0", "垃圾#~#排污#~#侵占") + ","
                + field("basin", "所属流域", "8", "0", "").replace("}", ",\"TREE\":{\"CHILDREN\":[{\"ID\":\"t1\",\"NODENAME\":\"长江\","
                + "\"CHILDREN\":[{\"ID\":\"t11\",\"NODENAME\":\"汉江\",\"CHILDREN\":[]}]},{\"ID\":\"t2\",\"NODENAME\":\"黄河\",\"CHILDREN\":[]}]}}")
                + "]}]");
        // Shapes are seeded before the app starts, so they are already on the server when the
        // project is opened.
        if (shapes.length > 0) {
            JsonArray all = new JsonArray();
            for (JsonObject s : shapes) {
                // Stamps each caller's shape with the user id before upload; the caller's
                // JsonObject is changed in place.
                s.getAsJsonObject("PROJECTSDATASPACE").addProperty("USERID", me);
                all.add(s);
            }
            api(SpUtil.getAccessToken(), "ProjectMobile/UploadProjectAllInfo", "projectId", projectId, "json", all.toString(),
                    "tempSpaceDataIds", "");
        }
        MapMainActivity main = startApp();
        login(main, "wu", "pw123456");
        openOnlyProject(main, "河道巡查");
        // Centres the map where SQUARE lies and where "add map centre" places points, so screen
        // projections and point coordinates match the tests.
        map(main.findViewById(R.id.map_view)).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.25, 108.95), 16));
        // Lets queued UI work settle before a test begins.
        idle();
        return main;
    }

    /** Picks the option at the given row of a single-choice field. */
    private void pickOption(View table, String field, int row) {
        // Opens the option popup from the field's select button.
        click(table.findViewWithTag(field).findViewById(R.id.tv_render_value_click_to_select_single_option));
        ListView options = popup().findViewById(R.id.lv_option);
        // Clicks the row's child view, using the row number as both position and id.
        options.performItemClick(options.getChildAt(row), row, row);
        // Lets the selection reach the form before the caller checks it.
        idle();
    }

    /** A polygon category (the opening of its upload item, up to its field list). */
    private String category(String id, String name, String isDefault) {
        // Uses the me and projectId fields, so it is only valid after openProject has set both;
        // the returned text ends inside an open TYPEPROPERTY array.
        return "{\"PROJECTTYPE\":{\"ID\":\"" + id + "\",\"TYPE\":\"2\",\"POINTNAME\":\"" + name + "\",\"PROJECTID\":\"" + projectId
                + "\",\"USERID\":\"" + me + "\",\"IFDEFAULT\":\"" + isDefault + "\",\"LEVEL\":1,\"ISLAST\":\"1\",\"PID\":\"\",\"COMMONID\":\""
                + id + "\",\"SORT\":\"1\"},\"TYPEPROPERTY\":[";
    }

    /**
     * Builds one field object with exactly one closing brace, at the end; openProject's replace on
     * the basin field relies on that to insert the TREE before it.
     */
    private static String field(String key, String label, String type, String required, String options) {
        // SORT reuses the type code, so the fields sort in type order; choice options are joined
        // by "#~#" in SELECT2UNIT.
        return "{\"ID\":\"f-" + key + "\",\"PROPERTYNAME\":\"" + label + "\",\"PROPERTYNAMEEN\":\"" + key + "\",\"PROPERTYTYPE\":\"" + type
                + "\",\"IFFILL\":\"" + required + "\",\"SELECT2UNIT\":\"" + options + "\",\"SORT\":\"" + type + "\"}";
    }

    /** A shape as another device of the same account uploads it (ProjectMobile/UploadProjectAllInfo). */
    private static JsonObject shape(String id, String name, String type, String geoJson, String categoryId) {
        // The caller passes a GEOTYPE code that matches the geometry it builds, and a category id,
        // or "" for none.
        JsonObject space = new JsonObject();
        space.addProperty("ID", id);
        space.addProperty("NAME", name);
        space.addProperty("GEOTYPE", type);
        space.addProperty("GEOJSON", geoJson);
        space.addProperty("TYPEID", categoryId);
        space.addProperty("USERNAME", "wu");
        space.addProperty("CREATETIME", "2024-05-01 10:00:00");
        JsonObject property = new JsonObject();
        // The attribute row id is derived from the shape's, e.g. "s-pond" gives "s-pond-p"; its
        // empty DATAINFO means no attribute values.
        property.addProperty("ID", id + "-p");
        property.addProperty("DATAINFO", "{}");
        JsonObject s = new JsonObject();
        s.add("PROJECTSDATASPACE", space);
        s.add("PROJECTSDATAPROPERTY", property);
        return s;
    }

    /**
     * GeoJSON coordinates are longitude first, so point(108.95, 34.25) lies at 34.25 N.
     */
    private static String point(double lng, double lat) {
        return "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + lng + "," + lat + "]},\"properties\":{}}";
    }

    /**
     * A fixed diagonal through the map centre, from (34.248,108.948) to (34.252,108.952).
     */
    private static String line() {
        return "{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[108.948,34.248],[108.952,34.252]]},\"properties\":{}}";
    }

    private static String square() {
        StringBuilder ring = new StringBuilder();
        for (LatLng c : SQUARE) {
            ring.append("[").append(c.getLongitude()).append(",").append(c.getLatitude()).append("],");
        }
        // Repeats the first corner to close the ring, giving five positions for the four corners.
        ring.append("[").append(SQUARE[0].getLongitude()).append(",").append(SQUARE[0].getLatitude()).append("]");
        return "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[" + ring + "]]},\"properties\":{}}";
    }

    private JsonArray serverShapes() {
        // Downloads the whole project from the server and returns its shape list.
        return api(SpUtil.getAccessToken(), "ProjectMobile/DownloadProjectAllInfo", "projectId", projectId, "userId", me)
                .getAsJsonObject("RESULTVALUE").getAsJsonArray("DATASPACEDTO");
    }

    private JsonObject serverShape(String name) {
        // A linear search that returns the first shape with that exact name.
        for (JsonElement s : serverShapes()) {
            if (name.equals(s.getAsJsonObject().getAsJsonObject("DATASPACE").get("NAME").getAsString())) {
                return s.getAsJsonObject();
            }
        }
        // Fails the test at once rather than returning null.
        throw new AssertionError("the server holds no shape " + name);
    }

    // ------------------------------------------------------------------ the map

    /** Draws SQUARE as a polygon by tapping its corners on the map, finishes it: the form opens. */
    private CollectShapeRecordInfoActivity drawPolygon(MapMainActivity main) {
        // Enters draw mode first; draw assumes that mode is already on.
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        return draw(main, R.id.rb_draw_map_polygon, SQUARE);
    }

    /** In draw mode: chooses the line or polygon type, taps its nodes, finishes it: the form opens. */
    private CollectShapeRecordInfoActivity draw(MapMainActivity main, int type, LatLng... nodes) {
        // The type radio button must be set before the taps, or they would add nodes of another
        // kind.
        click(main, type);
        MapboxMap map = map(main.findViewById(R.id.map_view));
        MapView view = main.findViewById(R.id.map_view);
        for (LatLng corner : nodes) {
            // Turns each map coordinate into screen pixels with the current camera, so the taps
            // land on the intended spot.
            PointF p = map.getProjection().toScreenLocation(corner);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make one short tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
            // Runs queued work after each tap so the map records the node before the next one.
            idle();
        }
        // Stopping and saving opens the form for the new shape.
        click(main, R.id.tv_draw_line_or_polygon_stop_and_save);
        return next(main, CollectShapeRecordInfoActivity.class);
    }

    // ------------------------------------------------------------------ the list

    private ViewCurrentProjectShapeListActivity openList(MapMainActivity main) {
        // The list is opened from the main screen and returned as the next started activity.
        click(main, R.id.ll_click_to_view_shape_list);
        return next(main, ViewCurrentProjectShapeListActivity.class);
    }

    /** Opens the list, and the form of the named record through its "编辑" option. */
    private CollectShapeRecordInfoActivity editFromList(MapMainActivity main, String name) {
        ViewCurrentProjectShapeListActivity list = openList(main);
        // The record must be in the list under that name, or row() cannot find it.
        option(list, name, "编辑");
        CollectShapeRecordInfoActivity form = next(list, CollectShapeRecordInfoActivity.class);
        // Closes the list so that only the form is left above the main screen.
        list.finish();
        return form;
    }

    private static void option(ViewCurrentProjectShapeListActivity list, String name, String option) {
        // Opens the row's more-operations menu and taps the option by its text in the popup.
        RecyclerView rv = list.findViewById(R.id.rv_show_current_project_all_shape_record_list);
        click(row(rv, name).findViewById(R.id.iv_show_project_shape_more_operation));
        tapText(popup(), option);
    }

    private static List<String> names(RecyclerView rv) {
        // Reads the name from each child the RecyclerView has laid out, in display order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(rv); i++) {
            out.add(text(rv.getChildAt(i), R.id.tv_show_project_shape_record_name));
        }
        return out;
    }

    // ------------------------------------------------------------------ the form

    private static void input(View table, String field, String value) {
        ((EditText) table.findViewWithTag(field).findViewById(R.id.et_table_input_text_content)).setText(value);
    }

    private static List<String> pickerChoices() {
        // The picker dialog's option wheel carries the tag "options1".
        NumberPicker wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("options1");
        return Arrays.asList(wheel.getDisplayedValues());
    }

    /** Turns the options wheel of the open picker to the choice and confirms. */
    private static void pick(String choice) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = picker.findViewWithTag("options1");
        // Turns the choice's position into a wheel value by offsetting from the minimum, so the
        // choice must be one of the displayed values.
        wheel.setValue(wheel.getMinValue() + Arrays.asList(wheel.getDisplayedValues()).indexOf(choice));
        // Confirms with the dialog's submit button so the form takes the choice.
        click(picker.findViewWithTag("btnSubmit"));
    }

    /**
     * Takes tag and value pairs: an odd count throws ArrayIndexOutOfBoundsException, and a value
     * that is not an Integer throws ClassCastException.
     */
    private static void wheels(Object... tagsAndValues) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Sets each wheel directly; the caller confirms the dialog afterwards.
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            ((NumberPicker) picker.findViewWithTag(tagsAndValues[i])).setValue((Integer) tagsAndValues[i + 1]);
        }
    }

    private File file(String name) throws Exception {
        // Writes into the app's external files directory, where the form can read the path given
        // to it.
        File f = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Each file holds a short text with its own name, so its length is non-zero and
            // differs by name.
            out.write(("content of " + name).getBytes("UTF-8"));
        }
        return f;
    }

    private static View footer(RecyclerView grid) {
        // The add button is the last child; on an empty grid getChildAt(-1) returns null.
        return grid.getChildAt(rows(grid) - 1);
    }

    /** Taps the grid's add button and hands back the files as the picture selector does. */
    private static void pickMedia(Activity form, RecyclerView grid, String mime, File... files) throws Exception {
        // the selector ignores a second start within 800 ms of the wall clock (DoubleUtils)
        java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        // The static field is reset to 0 so the next tap counts as the first in a long time.
        last.setAccessible(true);
        last.set(null, 0L);
        // Clears earlier starts so the selector intent read below is the one this tap starts.
        forgetStarts(form);
        tap(footer(grid));
        // Throws NullPointerException if the tap started no selector, for example when the grid is
        // already full.
        Intent selector = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            // Each media entry gets a content path plus the real file path the app reads on newer
            // Android versions.
            media.setPath("content://media/external/" + f.getName());
            media.setAndroidQToPath(f.getAbsolutePath());
            media.setMimeType(mime);
            picked.add(media);
        }
        // Delivers the picked list as the selector's OK result, the way the form expects it back.
        shadowOf(form).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Lets the grid update before the caller counts its rows.
        idle();
    }

    /** Forgets the screens started so far, so that the next one looked at is the one a tap starts. */
    private static void forgetStarts(Activity activity) {
        // Each call takes one entry from its queue; the loop stops only when both queues are
        // empty, so the body has nothing left to do.
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Presses the record button for the given time (the form times the press on the wall clock). */
    private static void hold(View button, long millis) throws InterruptedException {
        // The event timestamps span the same length as the real sleep, so both the uptime and the
        // wall clock agree with the press.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A real sleep, since the form times the press on the wall clock and a paused looper would
        // not move it.
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the release handling so the note list or toast is up to date.
        idle();
    }

    private static com.bratanix.snmapapp.utils.RecordUtlis recorder() {
        // Returns the shared recorder instance that the form uses, so the test sees the file and
        // play state it writes.
        return com.bratanix.snmapapp.utils.RecordUtlis.getRecordUtlis();
    }

    private void network(boolean on) {
        // On true, sets a connected Wi-Fi network as the active one; on false, sets no active
        // network, which the app treats as offline.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
