/*
 * Drives the app's trace feature end to end under Robolectric. Each test opens a fresh project
 * through projectOpen, feeds GPS fixes with fix() and presses trace-bar buttons. It then checks
 * the local trace tables, SpUtil state, the screens and the traces StubServer holds. projectOpen
 * has to run first in every test: it clears the shared location listeners, binds and starts the
 * location service, and sets the fix clock that fix() advances in 5 s steps. recordTrace,
 * saveTrace and openTraceList chain the common path of recording, naming, uploading and then
 * listing a trace, while drawnLines and traceLine read the Mapbox style to check what line is
 * drawn.
 */
package com.bratanix.snmapapp.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.db.sql.TracePointSqlManager;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.gxsntrace.location.LocationDataSource;
import com.bratanix.gxsntrace.location.LocationService;
import com.bratanix.gxsntrace.ui.TracePermissionActivity;
import com.bratanix.gxsntrace.ui.TraceSettingActivity;
import com.bratanix.gxsntrace.util.SpUtil;
import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.widget.LongCircleView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratanix.snmapapp.ui.activity.MoreFunctionSelectActivity;
import com.bratanix.snmapapp.ui.activity.TracePointActivity;
import com.bratanix.snmapapp.ui.activity.TraceRecordActivity;
import com.bratanix.snmapapp.utils.DateUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GPS traces (jobs.md L1-L10): recorded on the map from fixes of Robolectric's location manager,
 * named, uploaded, listed, shown, renamed and deleted against the replacement server.
 */
public class TraceJobsTest extends AppTestBase {

    /**
     * Built in projectOpen and kept, so the start intent the app sends later can be delivered to
     * this same service instance.
     */
    private ServiceController<LocationService> mService;
    /**
     * Elapsed-realtime stamp in ms of the latest fix; projectOpen sets it to the current clock and
     * fix() adds 5000 per call, matching the 5 s it idles the main looper.
     */
    private long mFixTime;
    /** Where fix() starts, and whether its fixes carry a speed. */
    private LatLng mStart = new LatLng(30.5, 114.3);
    private boolean mWithSpeed = true;

    // ---------------------------------------------------------------- jobs

    @Test
    public void l1_recordTrace() {
        MapMainActivity main = projectOpen("l1user", "13800000011");
        click(main, R.id.ll_function_track_mode);
        // Entering track mode shows the bottom trace bar, which the later button clicks act on.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bottom_trace_layout).getVisibility());
        // stop before start
        touch(main.findViewById(R.id.ll_trace_stop), MotionEvent.ACTION_DOWN);
        assertEquals("未开始记录轨迹", latestToast());

        // A first fix at 0 m before start; every later position is measured north of this one.
        fix(main, 0, 10);
        click(main, R.id.ll_trace_start);
        // The id is read while recording, since stopping clears the current trace id, as asserted
        // further down.
        String traceId = SpUtil.getCurrentTrace().id;
        click(main, R.id.ll_trace_setting);
        // Settings are refused while a trace records, and this shows only as a toast.
        assertEquals("轨迹记录过程中，不可设置", latestToast());
        // Five fixes 20 m apart at 5 s steps, from 20 to 100 m north, each at 4 m/s with 10 m
        // accuracy.
        for (int i = 1; i <= 5; i++) {
            fix(main, 20 * i, 10);
        }
        fix(main, 2000, 10);           // a jump the speed filter drops
        fix(main, 120, 200);           // too inaccurate
        TraceBean recording = TraceSqlManager.getInstance().queryById(traceId);
        assertEquals(100, recording.distance, 0.01);   // fixes at 0, 40, 80, 100 m passed the filters
        assertEquals("100m", text(main, R.id.tv_distance_count));
        // the finger slides off the stop button and is held there: the trace goes on
        View stop = main.findViewById(R.id.ll_trace_stop);
        // Down at x 5, then move and up at x 120: the finger leaves the button before release, so
        // after the long-press time the trace must still be the current one.
        touch(stop, MotionEvent.ACTION_DOWN);
        touch(stop, MotionEvent.ACTION_MOVE, 120);
        sleep(LongCircleView.LONG_CLICK_TIME + 50);
        touch(stop, MotionEvent.ACTION_UP, 120);
        // Idling 600 ms lets any delayed stop handling run before the id is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(traceId, SpUtil.getCurrentTrace().id);

        click(main, R.id.ll_trace_pause);
        // Counts the points stored up to the pause; the two fixes that follow must add none.
        int paused = points(traceId).size();
        fix(main, 140, 10);
        fix(main, 160, 10);
        assertEquals(paused, points(traceId).size());
        click(main, R.id.ll_trace_start);  // resume: a restart point, the pause adds no duration
        // Three more fixes at 180, 200 and 220 m after resuming.
        for (int i = 9; i <= 11; i++) {
            fix(main, 20 * i, 10);
        }
        stopTrace(main);

        TraceBean trace = TraceSqlManager.getInstance().queryById(traceId);
        List<TracePointBean> points = points(traceId);
        assertEquals(SnMapApplication.getCurrentOpenProject().getID(), trace.projectId);
        assertNull(SpUtil.getCurrentTrace().id);
        // 220 m is the whole stretch from 0 to the last fix at 220 m north, even though fixes at
        // 140 and 160 m came in while paused.
        assertEquals(220, trace.distance, 0.01);
        assertEquals(11, points.size());
        long last = points.get(points.size() - 1).time;
        assertEquals(last, trace.stopTime);
        // Expected duration: from startTime to the last point stored before the pause, plus from
        // the point after the restart point to the last one, so time spent paused adds nothing.
        assertEquals(points.get(paused - 1).time - trace.startTime + last - points.get(paused + 1).time, trace.duration);
        // Ending resets the distance and time counters and hides the bar, and a popup (the name
        // pop of the naming tests) is left showing.
        assertEquals("0m", text(main, R.id.tv_distance_count));
        assertEquals("00:00:00", text(main, R.id.tv_time_count));
        assertEquals(View.GONE, main.findViewById(R.id.rl_bottom_trace_layout).getVisibility());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void l1_recordTraceInTheSouthWestWithoutSpeed() {
        MapMainActivity main = projectOpen("l1buser", "13800000022");
        // The start lies south of the equator and west of Greenwich, and the fixes carry no speed;
        // four fixes 20 m apart must still give 80 m.
        mStart = new LatLng(-33.45, -70.66);
        mWithSpeed = false;
        click(main, R.id.ll_function_track_mode);
        fix(main, 0, 10);
        click(main, R.id.ll_trace_start);
        for (int i = 1; i <= 4; i++) {
            fix(main, 20 * i, 10);
        }
        assertEquals("80m", text(main, R.id.tv_distance_count));
    }

    @Test
    public void l2_nameAndUploadTrace() {
        MapMainActivity main = projectOpen("l2user", "13800000012");
        String id = recordTrace(main, 0);
        // The popup left open by the stop is the name pop; saving it with a name starts the
        // upload.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_trace_name)).setText("晨跑");
        click(pop.findViewById(R.id.tv_save));
        // Success is judged by the toast first, then the local status and the server copy are
        // checked.
        waitUntil("the upload", () -> "轨迹上传成功".equals(latestToast()));
        TraceBean local = TraceSqlManager.getInstance().queryById(id);
        assertEquals("晨跑", local.name);
        assertEquals(TraceBean.TRACE_STATUS_OF_IS_UPLOAD, local.status);
        JsonObject server = serverTrace(id);
        assertEquals("晨跑", server.get("NAME").getAsString());
        assertEquals(80, server.get("DISTANCE").getAsDouble(), 0.01);
        // The default line colour #808080 is 128 per channel, sent as an rgba string with alpha
        // 1.0.
        assertEquals("rgba(128, 128, 128, 1.0)", server.get("LINECOLOR").getAsString());
        // The four points of the recorded trace reach the server in TRACERECORD.
        assertEquals(4, server.getAsJsonArray("TRACERECORD").size());
    }

    @Test
    public void l2_unnamedOrDismissedTraceIsUploadedUnderItsTime() {
        MapMainActivity main = projectOpen("l2buser", "13800000013");
        String id = recordTrace(main, 0);
        shadowOf(app).getLatestPopupWindow().dismiss();   // closed without saving
        // Idling lets the dismiss handling run before the wait starts.
        idle();
        waitUntil("the upload", () -> "轨迹上传成功".equals(latestToast()));
        TraceBean local = TraceSqlManager.getInstance().queryById(id);
        // Without a typed name, the trace is named by its stop time as formatted by DateUtil,
        // followed by a fixed suffix.
        assertEquals(DateUtil.long2TimeString(local.stopTime) + "轨迹", serverTrace(id).get("NAME").getAsString());
    }

    @Test
    public void l3_pendingTraceUploadedAtNextStart() {
        MapMainActivity main = projectOpen("l3user", "13800000014");
        String id = recordTrace(main, 0);
        // Right after the stop nothing is on the server yet, since the upload waits on the name
        // pop.
        assertNull(serverTraceOrNull(id));
        // the app is closed while the name pop is open, and started again: the project reopens
        android.app.Instrumentation closing = new android.app.Instrumentation();
        // The three lifecycle calls run in the system's order (pause, stop, destroy) to close the
        // screen while the pop is still showing.
        closing.callActivityOnPause(main);
        closing.callActivityOnStop(main);
        closing.callActivityOnDestroy(main);
        startApp();
        // Only the status reaching 1 is awaited; the name check below shows that the default
        // time-based name was used.
        waitUntil("the pending trace to be uploaded", () -> TraceSqlManager.getInstance().queryById(id).status == 1);
        TraceBean local = TraceSqlManager.getInstance().queryById(id);
        assertEquals(DateUtil.long2TimeString(local.stopTime) + "轨迹", serverTrace(id).get("NAME").getAsString());
    }

    @Test
    public void l4_traceList() {
        MapMainActivity main = projectOpen("l4user", "13800000015");
        // 1100 ms of real sleep go before the last fix, so the trace spans more than a second of
        // wall-clock time as well as of fix time.
        String id = recordTrace(main, 1100);
        saveTrace("晨跑");
        TraceSqlManager.getInstance().deleteByTraceId(id);   // as on another phone: only the server has it
        TraceRecordActivity list = openTraceList(main);
        View row = row(list, 0);
        assertEquals("晨跑", text(row, R.id.tv_name));
        assertEquals("全程：80m", text(row, R.id.tv_distance_count));
        // The duration must be a whole number of seconds starting with a nonzero digit.
        assertTrue(text(row, R.id.tv_time_count).matches("时长：[1-9]\\d*秒"));
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_data).getVisibility());
        List<TracePointBean> points = points(id);
        assertEquals(4, points.size());
        assertTrue(points.get(3).time - points.get(0).time >= 1000);   // each point keeps its own time
    }

    @Test
    public void l4_traceListWithFractionsAndHours() {
        MapMainActivity main = projectOpen("l4buser", "13800000023");
        String id = recordTrace(main, 0);
        saveTrace("长跑");
        TraceSqlManager.getInstance().deleteByTraceId(id);
        // as the server holds a longer trace: 80.5 m in two hours
        api(apiLogin("l4buser", "pass1234"), "Trace/SaveTraceInfo", "json", "{\"ID\":\"" + id + "\",\"DISTANCE\":80.5,\"DURATION\":7200}");
        View row = row(openTraceList(main), 0);
        assertEquals("全程：80.5m", text(row, R.id.tv_distance_count));
        assertEquals("时长：2小时", text(row, R.id.tv_time_count));
    }

    @Test
    public void l5_viewTraceOnMap() {
        MapMainActivity main = projectOpen("l5user", "13800000016");
        String id = recordTrace(main, 0);
        saveTrace("晨跑");
        TraceRecordActivity list = openTraceList(main);
        click(row(list, 0));
        // Clicking a row opens the point view for that trace.
        TracePointActivity view = next(list, TracePointActivity.class);
        TraceBean trace = TraceSqlManager.getInstance().queryById(id);
        assertEquals("晨跑", text(view.getWindow().getDecorView(), R.id.tv_toolbar_title));
        String info = text(view.getWindow().getDecorView(), R.id.tv_trace_point);
        // Only the start of the text is fixed; the duration after "耗时:" is not checked.
        assertTrue(info, info.startsWith("开始时间:" + DateUtil.long2TimeString(trace.startTime) + "，结束时间:"
                + DateUtil.long2TimeString(trace.stopTime) + "\n全程:80m，耗时:"));
        MapView mapView = view.findViewById(R.id.map_view);
        List<Feature> lines = drawnLines(mapView);
        assertEquals(1, lines.size());
        // One line of four coordinates, drawn in the default grey.
        assertEquals(4, ((LineString) lines.get(0).geometry()).coordinates().size());
        assertEquals("#808080", lines.get(0).getStringProperty("line-color"));
        MapboxMap map = map(mapView);
        // The camera is moved far away, to 10°N 10°E at zoom 3, so the reset button has to bring
        // it back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 10), 3));
        click(view, R.id.iv_reset);
        double lat = map.getCameraPosition().target.getLatitude();
        // 80 m north is 80 / 111195, about 0.00072 degrees, so the camera target has to land
        // within the trace's latitude span from 30.5 to about 30.50072.
        assertTrue(lat > 30.5 && lat < 30.50072);
    }

    @Test
    public void l6_renameTrace() {
        MapMainActivity main = projectOpen("l6user", "13800000017");
        String id = recordTrace(main, 0);
        saveTrace("晨跑");
        TraceRecordActivity list = openTraceList(main);
        // The pencil on the first row opens the name pop, filled with the current name.
        click(row(list, 0).findViewById(R.id.iv_name_edit));
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText name = pop.findViewById(R.id.et_trace_name);
        assertEquals("晨跑", name.getText().toString());
        name.setText("夜跑");
        click(pop.findViewById(R.id.tv_save));
        // The new name is awaited in the local table, then checked in the row and on the server.
        waitUntil("the rename", () -> "夜跑".equals(TraceSqlManager.getInstance().queryById(id).name));
        assertEquals("夜跑", text(row(list, 0), R.id.tv_name));
        assertEquals("夜跑", serverTrace(id).get("NAME").getAsString());
    }

    @Test
    public void l7_deleteTrace() {
        MapMainActivity main = projectOpen("l7user", "13800000018");
        String id = recordTrace(main, 0);
        saveTrace("晨跑");
        TraceRecordActivity list = openTraceList(main);
        // A long press on the row opens a confirmation dialog, whose positive button deletes the
        // trace.
        row(list, 0).performLongClick();
        idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该轨迹吗？", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The empty-list view appearing marks the end of the delete; then the trace must be gone
        // both locally and on the server.
        waitUntil("the delete", () -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertNull(TraceSqlManager.getInstance().queryById(id));
        assertNull(serverTraceOrNull(id));
    }

    @Test
    public void l8_traceSettings() {
        MapMainActivity main = projectOpen("l8user", "13800000019");
        TraceSettingActivity settings = openSettings(main);
        type(settings, R.id.et_line_width, ".");   // the first key of a decimal
        type(settings, R.id.et_line_width, "3.5");
        EditText color = settings.findViewById(R.id.et_line_color);
        // "#12" is too short for the #000000 form and gets the format message.
        color.setText("#12");
        color.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("颜色格式错误，（格式：#000000）", ShadowToast.getTextOfLatestToast());
        // "#12#456" has the seven characters of #000000, but its second # is not a hex digit, so
        // it gets the conversion message instead.
        color.setText("#12#456");
        color.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("颜色转换错误，（格式：#000000）", ShadowToast.getTextOfLatestToast());
        click(settings, R.id.view_line_color);   // the colour picker: pure red
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((SeekBar) picker.findViewById(R.id.sb_color_picker_red)).setProgress(255);
        ((SeekBar) picker.findViewById(R.id.sb_color_picker_green)).setProgress(0);
        ((SeekBar) picker.findViewById(R.id.sb_color_picker_blue)).setProgress(0);
        click(picker.findViewById(R.id.tv_color_picker_sure));
        assertEquals("#FF0000", color.getText().toString());
        // 0 is below the minimum, so a toast shows and the field is reset to 1.
        type(settings, R.id.et_time_interval, "0");
        assertEquals("参数不能小于1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(settings.getWindow().getDecorView(), R.id.et_time_interval));
        // 10000 is above the maximum, and the value saved is 9999, as checked below.
        type(settings, R.id.et_distance_interval, "10000");
        assertEquals("参数不能大于9999", ShadowToast.getTextOfLatestToast());
        // After these two toggles display ends off and thinning on, and turning thinning on also
        // shows the threshold row.
        click(settings, R.id.iv_is_display);
        click(settings, R.id.iv_is_thinning);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_thinning_threshold).getVisibility());
        type(settings, R.id.et_thinning_threshold, "20");
        click(settings, R.id.tv_toolbar_right);
        assertEquals("设置保存成功！", ShadowToast.getTextOfLatestToast());

        // The saved values, as read back through SpUtil.
        assertEquals(3.5, SpUtil.getTraceLineWidth(), 0.001);
        assertEquals("#FF0000", SpUtil.getTraceLineColor());
        assertEquals(1, SpUtil.getTraceTimeInterval());
        assertEquals(9999, SpUtil.getTraceDistanceInterval());
        assertEquals(false, SpUtil.getTraceIsDisplay());
        assertEquals(true, SpUtil.getTraceIsThinning());
        assertEquals(20, SpUtil.getTraceThinningThreshold());
        // the next trace is drawn with them
        fix(main, 0, 10);
        click(main, R.id.ll_trace_start);
        TraceBean trace = SpUtil.getCurrentTrace();
        click(main, R.id.ll_trace_pause);
        // The width is checked on the in-memory current trace and the colour on its stored row.
        assertEquals(3.5, trace.lineWidth, 0.001);
        assertEquals("#FF0000", TraceSqlManager.getInstance().queryById(trace.id).lineColor);
    }

    @Test
    public void l9_backgroundRunPermissions() {
        MapMainActivity main = projectOpen("l9user", "13800000020");
        TraceSettingActivity settings = openSettings(main);
        click(settings, R.id.ll_permission_setting);
        TracePermissionActivity permission = next(settings, TracePermissionActivity.class);
        View screen = permission.getWindow().getDecorView();
        // The description is the common variant, and the phone-manager row is hidden.
        assertEquals(permission.getString(R.string.message_background_run_operation_of_common), text(screen, R.id.tv_permission_description));
        assertEquals(View.GONE, permission.findViewById(R.id.ll_show_phone_manager).getVisibility());
        assertEquals("未允许后台定位", text(screen, R.id.tv_background_location));
        assertEquals("未加入白名单", text(screen, R.id.tv_put_in_white_list));

        // Asking for the whitelist starts the system's battery-optimisation request for this
        // package.
        click(permission, R.id.btn_put_in_white_list);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        // The shadow PowerManager is set to ignoring before the result comes back, so the
        // refreshed screen reads whitelisted and the button offers removal.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(permission).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("已加入白名单", text(screen, R.id.tv_put_in_white_list));
        assertEquals("移出", text(screen, R.id.btn_put_in_white_list));

        click(permission, R.id.btn_background_location);
        // The background-location button first shows a dialog, whose positive button opens the
        // app's details page in the system settings.
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settingsPage = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
        // Granting the permission before the result is delivered makes the label change and the
        // button disappear.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(permission).receiveResult(settingsPage, Activity.RESULT_OK, null);
        assertEquals("已允许后台定位", text(screen, R.id.tv_background_location));
        assertEquals(View.GONE, permission.findViewById(R.id.btn_background_location).getVisibility());
    }

    @Test
    public void l10_liveTraceOnMap() {
        MapMainActivity main = projectOpen("l10user", "13800000021");
        click(main, R.id.ll_function_track_mode);
        // Drops the started activities queued by entering track mode, which include the
        // battery-optimisation request.
        shadowOf(app).clearNextStartedActivities();
        fix(main, 0, 10);
        click(main, R.id.ll_trace_start);
        for (int i = 1; i <= 4; i++) {
            fix(main, 20 * i, 10);
        }
        Feature line = traceLine(main);
        assertEquals(3, ((LineString) line.geometry()).coordinates().size());   // 0, 40 and 80 m
        assertEquals("#808080", line.getStringProperty("line-color"));
        // Default style: grey #808080 at width 2.
        assertEquals(2, line.getNumberProperty("line-width").doubleValue(), 0.001);

        click(main, R.id.ll_trace_pause);   // display off in the settings hides it, on shows it again
        TraceSettingActivity settings = openSettings(main);
        click(settings, R.id.iv_is_display);
        click(settings, R.id.tv_toolbar_right);
        // With display off, no line starting at the trace's longitude is drawn.
        assertNull(traceLine(main));
        click(settings, R.id.iv_is_display);
        click(settings, R.id.tv_toolbar_right);
        // The line is shown again once display is back on, now with four coordinates.
        assertEquals(4, ((LineString) traceLine(main).geometry()).coordinates().size());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app, logs a new user in and creates (and so opens) a project through the app. */
    private MapMainActivity projectOpen(String name, String phone) {
        // the trace recorders of earlier tests' screens (never destroyed) would hear this test's fixes
        try {
            // The field is private, so it is reached by reflection, and a missing field fails the
            // test as an AssertionError.
            Field listeners = LocationDataSource.class.getDeclaredField("mListenerList");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(LocationDataSource.singleDataSource())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The service is created here and its binder registered, so a bindService from the app for
        // LocationService gets this instance's binder.
        mService = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), mService.get().onBind(null));
        MapMainActivity main = startApp();
        loginNewUser(main, name, phone, "pass1234");
        // The project is created through the project-name popup and the new-project dialog, and is
        // named after the user.
        click(main, R.id.tv_current_project_name_and_click_to_switch);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.tv_create_new_project));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_new_project_name)).setText(name + "的任务");
        click(dialog.findViewById(R.id.btn_start_open_new_project));
        waitUntil("the new project to open", () -> SnMapApplication.getCurrentOpenProject() != null);
        // the system starts the location service the app asked for
        Intent started;
        // Started services are taken from the queue in order until the LocationService intent;
        // others are skipped, and an empty queue fails the test.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the location service was not started", started);
        } while (started.getComponent() == null || !LocationService.class.getName().equals(started.getComponent().getClassName()));
        // The intent is delivered as start id 1 with no flags.
        mService.withIntent(started).startCommand(0, 1);
        // Resets the fix clock to now, so the first fix() lands 5 s later on the same clock.
        mFixTime = SystemClock.elapsedRealtime();
        idle();
        return main;
    }

    /** A GPS fix {@code north} metres north of mStart, 5 s after the last one, moving at 4 m/s (if mWithSpeed). */
    private void fix(MapMainActivity main, double north, float accuracy) {
        // Idling the main looper 5 s advances Robolectric's clock by the same amount added to
        // mFixTime, so each fix's elapsed realtime agrees with the shadow clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        mFixTime += 5000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 111195 m is roughly the length of one degree of latitude, so metres become degrees; 20
        // m, for example, gives about 0.00018 degrees.
        location.setLatitude(mStart.getLatitude() + north / 111195.0);
        location.setLongitude(mStart.getLongitude());
        location.setAccuracy(accuracy);
        if (mWithSpeed) {
            // 4 m/s is 20 m per 5 s, the spacing the tests use.
            location.setSpeed(4);
        }
        // Wall time is a fixed base plus the fix clock, so fixes 5 s apart are 5000 ms apart here
        // too.
        location.setTime(1700000000000L + mFixTime);
        // The same clock in nanoseconds: ms times 1000000.
        location.setElapsedRealtimeNanos(mFixTime * 1000000L);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to listeners registered with Robolectric's location
        // manager, and idling lets the app process it.
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** The trace bar's settings (trace mode entered first). */
    private TraceSettingActivity openSettings(MapMainActivity main) {
        // Track mode is entered only when the bar is hidden, so a test already in trace mode does
        // not press the button again.
        if (main.findViewById(R.id.rl_bottom_trace_layout).getVisibility() != View.VISIBLE) {
            click(main, R.id.ll_function_track_mode);
        }
        shadowOf(app).clearNextStartedActivities();   // the battery-optimisation request
        click(main, R.id.ll_trace_setting);
        return next(main, TraceSettingActivity.class);
    }

    /** The live trace drawn on the main map (null if none). */
    private static Feature traceLine(MapMainActivity main) {
        for (Feature line : drawnLines(main.findViewById(R.id.map_view))) {
            // The live trace is known by its first coordinate sitting at 114.3, the default start
            // longitude, so this finds nothing in tests that move mStart.
            if (((LineString) line.geometry()).coordinates().get(0).longitude() == 114.3) {
                return line;
            }
        }
        return null;
    }

    /** Enters trace mode and records a short trace (0, 40, 80 m saved), then ends it; returns its id. */
    private String recordTrace(MapMainActivity main, long wallClockMs) {
        click(main, R.id.ll_function_track_mode);
        shadowOf(app).clearNextStartedActivities();   // the battery-optimisation request
        fix(main, 0, 10);
        // The 0 m fix comes before start; fixes at 20, 40, 60 and 80 m follow at 5 s steps.
        click(main, R.id.ll_trace_start);
        // Read before the stop, which clears the current trace.
        String id = SpUtil.getCurrentTrace().id;
        fix(main, 20, 10);
        fix(main, 40, 10);
        fix(main, 60, 10);
        // The real sleep, 0 in most tests, lengthens only wall-clock time; the fix clock still
        // moves 5 s per fix.
        sleep(wallClockMs);
        fix(main, 80, 10);
        stopTrace(main);
        return id;
    }

    /** Names the just-ended trace in its pop and waits for the upload. */
    private void saveTrace(String name) {
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_trace_name)).setText(name);
        click(pop.findViewById(R.id.tv_save));
        // The success toast marks the end of the upload.
        waitUntil("the upload", () -> "轨迹上传成功".equals(latestToast()));
    }

    /** More functions, then the trace list, once it has loaded from the server. */
    private TraceRecordActivity openTraceList(MapMainActivity main) {
        click(main, R.id.ll_function_view_more_function);
        MoreFunctionSelectActivity more = next(main, MoreFunctionSelectActivity.class);
        click(more, R.id.rl_trace_record);
        TraceRecordActivity list = next(more, TraceRecordActivity.class);
        SwipeRefreshLayout refresh = list.findViewById(R.id.srl_trace_record);
        // The list counts as loaded once the refresh indicator stops.
        waitUntil("the trace list", () -> !refresh.isRefreshing());
        return list;
    }

    private static View row(TraceRecordActivity list, int position) {
        // Looks up the row through the base class's item helper on the list's RecyclerView.
        return item(list.findViewById(R.id.rv_trace_record), position);
    }

    private static JsonObject serverTrace(String id) {
        JsonObject trace = serverTraceOrNull(id);
        // Fails with the id in the message when the server holds no such trace.
        assertNotNull("the server has no trace " + id, trace);
        return trace;
    }

    private static JsonObject serverTraceOrNull(String id) {
        // Scans every JSON string StubServer stored and returns the first whose ID matches, or
        // null if none does.
        for (String trace : StubServer.traces()) {
            JsonObject o = JsonParser.parseString(trace).getAsJsonObject();
            if (id.equals(o.get("ID").getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The lines drawn on the map: line features of the GeoJSON sources behind line layers. */
    static List<Feature> drawnLines(MapView view) {
        Style style = map(view).getStyle();
        List<Feature> out = new ArrayList<>();
        for (Layer layer : style.getLayers()) {
            // Each layer's source is looked up by its id; only line layers over GeoJSON sources
            // count, and only their LineString features are kept, so points and polygons are left
            // out.
            Source source = style.getSource(layer.getSourceId());
            if (layer instanceof LineLayer && source instanceof GeoJsonSource) {
                for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                    if (feature.geometry() instanceof LineString) {
                        out.add(feature);
                    }
                }
            }
        }
        return out;
    }

    /** Holds the stop button down past the long-press time, then waits for the trace to end. */
    private void stopTrace(MapMainActivity main) {
        View stop = main.findViewById(R.id.ll_trace_stop);
        touch(stop, MotionEvent.ACTION_DOWN);
        // The first touch shows a toast asking for a long press, which the assertion checks.
        assertEquals("长按结束", latestToast());
        // the button reads the wall clock: the finger has to stay down that long for real
        sleep(LongCircleView.LONG_CLICK_TIME + 50);
        touch(stop, MotionEvent.ACTION_UP);
        // 600 ms of idling lets the stop's delayed work finish before callers check the result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void touch(View view, int action) {
        // The default x is 5, on the button, whereas the slide-off case moves to x 120.
        touch(view, action, 5);
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are both now, y is 5 and meta state is 0; idling after the
        // dispatch runs whatever the touch posted.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
        view.dispatchTouchEvent(event);
        idle();
    }

    /** The trace's points in time order. */
    private static List<TracePointBean> points(String traceId) {
        // The query's order is not relied on; sorting by time gives the order that index-based
        // checks such as the duration formula need.
        List<TracePointBean> list = TracePointSqlManager.getInstance().queryByTraceId(traceId);
        list.sort((a, b) -> Long.compare(a.time, b.time));
        return list;
    }
}
