/*
 * Drives the main map screen end to end under Robolectric, acting as a user would: each test
 * starts the app, either bare through startApp or through openProject, which first creates a user
 * and a project over the StubServer API. Gestures are aimed at map coordinates, which the map's
 * projection turns into screen pixels and which are dispatched as MotionEvents to the MapView, so
 * tests set the camera with view before touching the map. GPS fixes, sensor events, installed
 * packages and network state are faked through Robolectric shadows, and the main looper is
 * advanced by hand with idle, later and waitUntil. Results are checked on screen, in the map
 * style's layers and GeoJSON sources, in the local database through the DAOs, in started intents,
 * toasts and the clipboard, and on the server through further API calls. The uid, token and
 * projectId fields carry the server identities from openProject to later assertions within one
 * test.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.ui.activity.CollectShapeRecordInfoActivity;
import com.bratanix.snmapapp.ui.activity.InputLatlngsToDrawShapeActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MapSelectPointActivity;
import com.bratanix.snmapapp.ui.activity.SearchPoiActivity;
import com.bratanix.snmapapp.ui.maphelper.MapDrawShapePointHelper;
import com.bratanix.snmapapp.ui.maphelper.MyMapFeatureGeoJsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1-G28: the main map screen (map gestures through the Mapbox stand-in, GPS through the location manager). */
public class MapJobsTest extends AppTestBase {

    /** Places in Beijing the tests draw on (the map is shown at zoom 15 around CENTER). */
    private static final LatLng CENTER = new LatLng(39.9100, 116.4000);
    /**
     * Relative to CENTER, A lies north-west, B north-east, C south-east and D south-west, each a
     * few hundred metres away, so all four fit on screen at zoom 15 and no two share a pixel.
     */
    private static final LatLng A = new LatLng(39.9110, 116.3990);
    private static final LatLng B = new LatLng(39.9120, 116.4020);
    private static final LatLng C = new LatLng(39.9085, 116.4020);
    private static final LatLng D = new LatLng(39.9080, 116.3980);

    /**
     * Set by openProject (and uid also by g28); in tests that only call startApp, token and
     * projectId stay null.
     */
    private String uid;
    private String token;
    private String projectId;

    @Test
    public void g1_navigate() {
        // Both points are uploaded to the server before the app opens the project, so the reset
        // button has two shapes to frame.
        MapMainActivity main = openProject(point("p1", "水井", A), point("p2", "路灯", C));
        // The camera starts far away at zoom 3, so the reset is proven to move it rather than
        // leave it where it was.
        view(main, 30, 100, 3);
        click(main, R.id.cv_reset_map_area);
        // After the reset the camera target is the midpoint of A and C, checked with a looser
        // tolerance for latitude than for longitude.
        CameraPosition camera = map(main).getCameraPosition();
        assertEquals((A.getLongitude() + C.getLongitude()) / 2, camera.target.getLongitude(), 1e-6);
        assertEquals((A.getLatitude() + C.getLatitude()) / 2, camera.target.getLatitude(), 1e-4);
        // both points on screen, 100 px in from the sides
        for (PointF p : new PointF[]{at(main, A), at(main, C)}) {
            // The pixel bounds give one pixel of slack around the 100 px inset on each side.
            assertTrue(p.toString(), p.x >= 99 && p.y >= 99 && p.x <= 221 && p.y <= 371);
        }

        // The zoom label shows the zoom with one decimal; Locale.ROOT keeps the decimal point a
        // dot whatever the test machine's locale.
        click(main, R.id.iv_map_zoom_in);
        assertEquals(camera.zoom + 1, map(main).getCameraPosition().zoom, 1e-9);
        assertEquals(String.format(Locale.ROOT, "%.1f", camera.zoom + 1), text(main, R.id.tv_current_zoom_level));
        click(main, R.id.iv_map_zoom_out);
        // One zoom in followed by two zoom outs leaves the camera one level below where the reset
        // put it.
        click(main, R.id.iv_map_zoom_out);
        assertEquals(camera.zoom - 1, map(main).getCameraPosition().zoom, 1e-9);

        // The full-screen toggle hides the project title card and flips its own label; a second
        // click restores both.
        click(main, R.id.ll_set_or_cancel_full_screen);
        assertEquals(View.GONE, main.findViewById(R.id.cv_map_main_title_project_name_parent_layout).getVisibility());
        assertEquals("退出全屏", text(main, R.id.tv_set_or_cancel_full_screen_tag));
        click(main, R.id.ll_set_or_cancel_full_screen);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_map_main_title_project_name_parent_layout).getVisibility());
        assertEquals("全屏", text(main, R.id.tv_set_or_cancel_full_screen_tag));

        // With no fix yet the locate button fails with a toast; later(500) runs work the app posts
        // with a delay.
        click(main, R.id.cv_locate_my_location);
        later(500);
        assertEquals("定位失败，请尝试打开GPS后再试", latestToast());
        // Once a fix exists, locate centres the camera exactly on it and the compass row stays
        // hidden.
        gps(39.95, 116.30);
        click(main, R.id.cv_locate_my_location);
        later(500);
        assertEquals(new LatLng(39.95, 116.30), map(main).getCameraPosition().target);
        assertEquals(View.GONE, main.findViewById(R.id.rl_compass).getVisibility());
        // Two further locate clicks bring the compass row into view.
        click(main, R.id.cv_locate_my_location);
        click(main, R.id.cv_locate_my_location);
        later(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_compass).getVisibility());
    }

    @Test
    public void g2_compass() {
        // The sensors are added to the shadow before startApp so they already exist when the
        // activity looks them up.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowSensors.addSensor(accelerometer);
        shadowSensors.addSensor(magnetometer);
        MapMainActivity main = startApp();
        // Events go through the shadow of the activity's own SensorManager, which delivers them to
        // the listeners the activity registered.
        ShadowSensorManager activitySensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        // lying flat, magnetic north along the device's x axis: the top of the device points west
        activitySensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 9.81f}).build());
        // The heading needs both an accelerometer and a magnetometer reading; idle then lets the
        // activity update its views.
        activitySensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[]{20, 0, -40}).build());
        idle();
        assertEquals("西 270°", text(main, R.id.tv_compass));
        // Besides the text, the compass image gets an animation attached.
        assertNotNull(main.findViewById(R.id.iv_compass).getAnimation());
    }

    @Test
    public void g3_switchBaseMap() {
        MapMainActivity main = startApp();
        Style style = map(main).getStyle();
        // The base map is switched by toggling Mapbox layer visibility, whose property values are
        // the strings "visible" and "none".
        assertEquals("visible", style.getLayer("tdt_normal_vec").getVisibility().getValue());
        assertEquals("none", style.getLayer("tdt_satellite_img").getVisibility().getValue());
        click(main, R.id.ll_open_map_layer_pop);
        // The popup's RecyclerView creates no row views until laid out, so layout(pop) must run
        // before getChildAt(1) picks the second map type.
        View pop = popup();
        RecyclerView types = pop.findViewById(R.id.rv_select_map_type_list);
        layout(pop);
        click(types.getChildAt(1).findViewById(R.id.rl_map_type_parent_layout));
        assertEquals("none", style.getLayer("tdt_normal_vec").getVisibility().getValue());
        assertEquals("visible", style.getLayer("tdt_satellite_img").getVisibility().getValue());
    }

    @Test
    public void g4_longPressPlaceInfo() {
        MapMainActivity main = startApp();
        LatLng place = new LatLng(39.9087, 116.3975);
        view(main, place.getLatitude(), place.getLongitude(), 15);
        // The address panel only appears once the reverse-geocoding reply comes back in the
        // background, so the test waits for it rather than asserting straight away.
        longPress(main, place);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        assertEquals("天安门附近", text(main, R.id.tv_point_address_info));
        // The coordinate text puts longitude first, then latitude, separated by a comma.
        assertEquals("116.3975,39.9087", text(main, R.id.tv_point_latlng_info));
        // adding a point here needs an open project
        assertEquals(View.GONE, main.findViewById(R.id.tv_click_to_add_symbol_here).getVisibility());
        // A plain tap elsewhere on the map closes the long-press panel.
        tap(main, A);
        assertFalse(shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
    }

    @Test
    public void g5_addPointAtLongPressedPlace() {
        // No shapes are uploaded, so the local database holds nothing before drawing.
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        longPress(main, A);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_click_to_add_symbol_here).getVisibility());
        // The add-here button switches into draw mode, showing the type menu and hiding the place
        // panel.
        click(main, R.id.tv_click_to_add_symbol_here);
        assertTrue(shown(main, R.id.ll_bottom_draw_map_element_type_menu_layout));
        assertFalse(shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        // The new point's altitude arrives in the background; waiting first makes sure the stored
        // bean carries it.
        waitForAltitudes(main, 1);
        exitDrawMode(main);
        ShapeBean point = only(shapes());
        // Shape type "0" marks a point; a newly drawn shape has common data status "0", while
        // edited server shapes show "1" in g13.
        assertEquals("0", point.getShapeType());
        assertEquals(projectId, point.getProjectId());
        assertEquals(uid, point.getUserId());
        assertEquals("0", point.getCommonDataStatus());
        assertNear(A, where(point));
        // The stored altitude must equal the server's value rounded to one decimal, as altitude()
        // derives it.
        assertEquals(altitude(where(point)), point.getPointAltitude());
    }

    @Test
    public void g6_drawModeAndCategory() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        // Draw mode shows the shape-type menu and category bar and hides the normal bottom
        // function menu.
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        assertTrue(shown(main, R.id.ll_bottom_draw_map_element_type_menu_layout));
        assertTrue(shown(main, R.id.ll_top_menu_show_select_type_category_parent_layout));
        assertFalse(shown(main, R.id.rl_bottom_function_select_menu_layout));
        RecyclerView tags = main.findViewById(R.id.rv_show_all_project_shape_category_list_to_select);
        // The category list follows the selected shape type: the point type offers one tag, the
        // polygon type another.
        assertEquals(Arrays.asList("兴趣点"), tagNames(tags));
        click(main, R.id.rb_draw_map_polygon);
        assertEquals(Arrays.asList("区域"), tagNames(tags));
        click(main, R.id.rb_draw_map_symbol);
        // A tag must be selected before the centre point is added for the point to carry that
        // category id.
        click(tags.getChildAt(0).findViewById(R.id.ll_item_map_select_category_tag_parent_layout));
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        assertTrue(shown(main, R.id.rl_bottom_function_select_menu_layout));
        assertFalse(shown(main, R.id.ll_bottom_draw_map_element_type_menu_layout));
        ShapeBean point = only(shapes());
        assertEquals(categoryId("兴趣点"), point.getCategoryId());
        // Tapping a little above CENTER lands on the new point's icon, and the detail panel shows
        // its category in brackets.
        tap(main, above(main, CENTER));
        assertEquals("[兴趣点]", text(main, R.id.tv_select_shape_type));
    }

    @Test
    public void g7_drawPoints() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        // Adding at the user's location needs a GPS fix; without one the app refuses with a toast.
        click(main, R.id.tv_draw_symbol_add_current_user_location);
        assertEquals("获取用户当前坐标失败，无法添加", latestToast());
        click(main, R.id.tv_draw_symbol_add_map_center);
        // A second point at the same map centre is rejected as overlapping the first.
        click(main, R.id.tv_draw_symbol_add_map_center);
        assertEquals("该位置已有其他点位，禁止重合", latestToast());
        gps(B.getLatitude(), B.getLongitude());
        click(main, R.id.tv_draw_symbol_add_current_user_location);
        // While the map-tap switch is off, a tap adds nothing; turning it on shows a hint toast,
        // and the next tap at C adds a point.
        tap(main, C);
        click(main, R.id.switch_is_open_click_map_to_draw_symbol);
        assertEquals("温馨提示：点击地图可以添加点", latestToast());
        tap(main, C);
        waitForAltitudes(main, 3);
        exitDrawMode(main);
        List<ShapeBean> points = shapes();
        assertEquals(3, points.size());
        // shapes() sorts by creation time, so the three points come back in the order they were
        // added: centre, GPS fix at B, tap at C.
        List<LatLng> expected = Arrays.asList(CENTER, B, C);
        for (int i = 0; i < 3; i++) {
            assertNear(expected.get(i), where(points.get(i)));
            assertEquals(altitude(where(points.get(i))), points.get(i).getPointAltitude());
        }
    }

    @Test
    public void g8_drawLine() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        // In line mode each map tap adds a node; after two nodes a label shows the segment length
        // in metres.
        click(main, R.id.rb_draw_map_linestring);
        tap(main, A);
        tap(main, B);
        assertTrue(labels(main).toString(), hasNumber(labels(main), A.distanceTo(B)));
        // The add-node button appends the map centre as the third node; pressing it again at the
        // same centre is rejected.
        click(main, R.id.rl_add_new_line_polygon_node);
        click(main, R.id.rl_add_new_line_polygon_node);
        assertEquals("该位置已有线节点，禁止重合", latestToast());
        exitDrawMode(main);
        ShapeBean line = only(shapes());
        assertEquals("1", line.getShapeType());
        assertEquals("3", line.getLineNumberOfNodes());
        List<LatLng> nodes = nodes(line);
        assertNear(A, nodes.get(0));
        assertNear(B, nodes.get(1));
        assertNear(CENTER, nodes.get(2));
        // The stored length is a string holding the sum of both segment lengths, checked to 0.1 m.
        assertEquals(A.distanceTo(B) + B.distanceTo(CENTER), Double.parseDouble(line.getLineLength()), 0.1);
    }

    @Test
    public void g9_drawPolygon() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.rb_draw_map_polygon);
        tap(main, A);
        tap(main, B);
        // The add-node button supplies CENTER as the polygon's third vertex; the repeat press is
        // rejected like the line's.
        click(main, R.id.rl_add_new_line_polygon_node);
        click(main, R.id.rl_add_new_line_polygon_node);
        assertEquals("该位置已有其他面节点，禁止重合", latestToast());
        exitDrawMode(main);
        ShapeBean polygon = only(shapes());
        assertEquals("2", polygon.getShapeType());
        // PolygonTopCount stores the vertex count as a string.
        assertEquals("3", polygon.getPolygonTopCount());
        // The expected area comes from the local-plane helper with a 1% tolerance; the perimeter
        // closes the ring back to A.
        double area = area(A, B, CENTER);
        double perimeter = A.distanceTo(B) + B.distanceTo(CENTER) + CENTER.distanceTo(A);
        assertEquals(area, Double.parseDouble(polygon.getPolygonArea()), area * 0.01);
        assertEquals(perimeter, Double.parseDouble(polygon.getPolygonPI()), 0.1);
        // The map label holds the rounded area and perimeter on two lines, formatted with the
        // default locale as the app formats it.
        assertTrue(labels(main).toString(), labels(main).contains(String.format(Locale.getDefault(), "%.0f 平方米\n%.0f 米",
                Double.parseDouble(polygon.getPolygonArea()), Double.parseDouble(polygon.getPolygonPI()))));
    }

    @Test
    public void g10_undoLastNode() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.rb_draw_map_linestring);
        tap(main, A);
        tap(main, B);
        tap(main, C);
        // Undo drops the last node, C, so the saved line runs A to B only and its length shrinks
        // to one segment.
        click(main, R.id.tv_draw_line_or_polygon_undo);
        exitDrawMode(main);
        ShapeBean line = only(shapes());
        assertEquals("2", line.getLineNumberOfNodes());
        assertEquals(2, nodes(line).size());
        assertEquals(A.distanceTo(B), Double.parseDouble(line.getLineLength()), 0.1);
    }

    @Test
    public void g11_finishAndOpenForm() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.rb_draw_map_linestring);
        tap(main, A);
        // Stop-and-save with a single node saves nothing and starts no activity.
        click(main, R.id.tv_draw_line_or_polygon_stop_and_save);
        // a one-node line is dropped and no form opens
        assertNull(shadowOf(app).getNextStartedActivity());
        // B and C start a fresh line; its bean reaches the record form through the INTENT_BUNDLE
        // bundle.
        tap(main, B);
        tap(main, C);
        click(main, R.id.tv_draw_line_or_polygon_stop_and_save);
        CollectShapeRecordInfoActivity form = next(main, CollectShapeRecordInfoActivity.class);
        ShapeBean line = (ShapeBean) form.getIntent().getBundleExtra("INTENT_BUNDLE").getSerializable("BUNDLE_TO_EDIT_SHAPE_BEAN");
        assertEquals("2", line.getLineNumberOfNodes());
        assertNear(B, nodes(line).get(0));
        assertTrue(form.getIntent().getBooleanExtra("INTENT_IS_CURRENT_CAN_EDIT", false));
        assertEquals(projectId, form.getIntent().getStringExtra("INTENT_CURRENT_TO_VIEW_PROJECT_ID"));
        // The form's geometry summary ends with the node count.
        assertTrue(text(form, R.id.tv_current_shape_geometry_info).endsWith("节点数量：2"));
    }

    @Test
    public void g12_dragNodes() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        waitForAltitudes(main, 1); // the new point's height is back before the user drags it
        // The long press starts on the point's icon, just above the point, and the drag ends at
        // D's screen position, moving the point there.
        longPressAndDrag(main, above(main, CENTER), at(main, D));
        click(main, R.id.rb_draw_map_linestring);
        tap(main, A);
        tap(main, B);
        // The line's second node is dragged from B onto C; later(200) lets the drag's posted work
        // finish.
        longPressAndDrag(main, B, at(main, C));
        later(200);
        // The helper is read by reflection; its first point is the dragged one, whose altitude
        // must be refetched for its new place before the test exits draw mode.
        MapDrawShapePointHelper points = field(main, "mMapDrawShapePointHelper");
        waitUntil("the dragged point's height", () -> {
            ShapeBean moved = points.getCurrentAllPipePointBeanList().get(0);
            return altitude(where(moved)).equals(moved.getPointAltitude());
        });
        exitDrawMode(main);
        List<ShapeBean> all = shapes();
        // The two shapes are told apart by type rather than by list position.
        ShapeBean point = "0".equals(all.get(0).getShapeType()) ? all.get(0) : all.get(1);
        ShapeBean line = point == all.get(0) ? all.get(1) : all.get(0);
        assertNear(D, where(point));
        assertEquals(altitude(where(point)), point.getPointAltitude());
        assertNear(C, nodes(line).get(1));
        // After the drag the line length is recomputed as the single segment A to C.
        assertEquals(A.distanceTo(C), Double.parseDouble(line.getLineLength()), 0.1);
    }

    @Test
    public void g13_continueEditingShape() {
        // Both shapes come from the server, so editing them exercises existing records rather than
        // new ones.
        MapMainActivity main = openProject(point("p1", "水井", D), line("l1", "巡线", A, B));
        view(main, CENTER, 15);
        // Selecting the point and choosing continue-draw shows a hint toast; a tap at C then moves
        // the point there.
        tap(main, above(main, D));
        click(main, R.id.tv_select_shape_click_to_continue_draw);
        assertEquals("温馨提示，点击地图或长按拖动即可改变位置", latestToast());
        tap(main, C);
        exitDrawMode(main);
        // The midpoint of A and B lies on the line, so tapping it selects the line by name.
        tap(main, mid(A, B));
        assertEquals("巡线", text(main, R.id.tv_select_shape_name));
        click(main, R.id.tv_select_shape_click_to_continue_draw);
        // Continuing the line, a tap at CENTER appends a third node.
        tap(main, CENTER);
        exitDrawMode(main);
        // The records are reloaded by id; both now carry common data status "1".
        ShapeBean point = dao().getShapeBeanDao().load("p1");
        assertNear(C, where(point));
        assertEquals("1", point.getCommonDataStatus());
        ShapeBean line = dao().getShapeBeanDao().load("l1");
        assertEquals("3", line.getLineNumberOfNodes());
        assertNear(CENTER, nodes(line).get(2));
        assertEquals("1", line.getCommonDataStatus());
    }

    @Test
    public void g14_drawFromTypedCoordinates() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.rb_input_latlng_to_draw_map_element);
        InputLatlngsToDrawShapeActivity input = next(main, InputLatlngsToDrawShapeActivity.class);
        // a line in GCJ-02 (Amap) decimal degrees, typed row by row
        click(input, R.id.rb_select_line);
        click(input, R.id.rb_select_gaode);
        RecyclerView rows = input.findViewById(R.id.rv_show_current_input_latlng_in_normal_or_dufenmiao_view);
        // Layout runs before and after adding a row, since the new second row only becomes a child
        // view once laid out again.
        layout(input.getWindow().getDecorView());
        click(rows.getChildAt(0).findViewById(R.id.iv_add_normal_latlng_item));
        layout(input.getWindow().getDecorView());
        enter(rows.getChildAt(0), R.id.et_input_normal_latlng_lng, "116.4");
        enter(rows.getChildAt(0), R.id.et_input_normal_latlng_lat, "39.91");
        enter(rows.getChildAt(1), R.id.et_input_normal_latlng_lng, "116.41");
        // The second row still lacks a latitude, so the empty-coordinate toast blocks drawing;
        // once it is filled, a confirm dialog appears, the line is added and the input screen
        // finishes.
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        assertEquals("存在空的坐标，请检查后再试", latestToast());
        enter(rows.getChildAt(1), R.id.et_input_normal_latlng_lat, "39.915");
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        confirm("是否确认绘制?");
        assertEquals("线添加成功", latestToast());
        assertTrue(input.isFinishing());
        // a point in degrees, minutes and seconds (WGS-84)
        click(main, R.id.rb_input_latlng_to_draw_map_element);
        input = next(main, InputLatlngsToDrawShapeActivity.class);
        click(input, R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal);
        rows = input.findViewById(R.id.rv_show_current_input_latlng_in_normal_or_dufenmiao_view);
        layout(input.getWindow().getDecorView());
        View row = rows.getChildAt(0);
        // Worked example: 116°24'18" is 116 + 24/60 + 18/3600 = 116.405, and 39°54'36" is 39 + 0.9
        // + 0.01 = 39.91.
        enter(row, R.id.et_input_dufenmiao_latlng_lng_du, "116");
        enter(row, R.id.et_input_dufenmiao_latlng_lng_fen, "24");
        enter(row, R.id.et_input_dufenmiao_latlng_lng_miao, "18");
        enter(row, R.id.et_input_dufenmiao_latlng_lat_du, "39");
        enter(row, R.id.et_input_dufenmiao_latlng_lat_fen, "54");
        enter(row, R.id.et_input_dufenmiao_latlng_lat_miao, "36");
        // One coordinate is too few for a polygon, which needs at least three; switching to point
        // type lets it through.
        click(input, R.id.rb_select_polygon);
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        assertEquals("面坐标数量最小为3个", latestToast());
        click(input, R.id.rb_select_point);
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        confirm("是否确认绘制?");
        assertEquals("点添加成功", latestToast());
        exitDrawMode(main);
        List<ShapeBean> all = shapes();
        // The two shapes are again told apart by type.
        ShapeBean line = "1".equals(all.get(0).getShapeType()) ? all.get(0) : all.get(1);
        ShapeBean point = line == all.get(0) ? all.get(1) : all.get(0);
        // The line was typed in GCJ-02 but is stored in WGS-84, so the expected first node is the
        // typed pair converted back with gcj02_To_Gps84.
        PositionUtil.PositionBean first = PositionUtil.gcj02_To_Gps84(39.91, 116.4);
        assertNear(new LatLng(first.getWgLat(), first.getWgLon()), nodes(line).get(0));
        assertEquals(2, nodes(line).size());
        // The point was typed in WGS-84, so it is stored exactly as the decimal values worked out
        // above.
        assertNear(new LatLng(39.91, 116.405), where(point));
    }

    @Test
    public void g14_typedCoordinateChecks() {
        // No camera is set, since this test only uses the input screen and never touches the map.
        MapMainActivity main = openProject();
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.rb_input_latlng_to_draw_map_element);
        InputLatlngsToDrawShapeActivity input = next(main, InputLatlngsToDrawShapeActivity.class);
        RecyclerView rows = input.findViewById(R.id.rv_show_current_input_latlng_in_normal_or_dufenmiao_view);
        layout(input.getWindow().getDecorView());
        // A row is added and then removed while line type is selected; removal leaves the minimum
        // of two rows and shows the minimum-count toast instead.
        click(rows.getChildAt(0).findViewById(R.id.iv_add_normal_latlng_item));
        layout(input.getWindow().getDecorView());
        click(input, R.id.rb_select_line);
        click(rows.getChildAt(1).findViewById(R.id.iv_remove_normal_latlng_item));
        assertEquals("线的坐标数量最小为2个", latestToast());
        enter(rows.getChildAt(0), R.id.et_input_normal_latlng_lng, "116.4");
        // A lone minus sign as latitude fails as an erroneous coordinate.
        enter(rows.getChildAt(0), R.id.et_input_normal_latlng_lat, "-");
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        assertEquals("存在错误坐标，请检查后再试", latestToast());
        // In the text-box mode, full-width separators plus a pair missing its latitude fail as a
        // format error.
        click(input, R.id.tv_change_input_latlng_type_in_simple_or_professional);
        EditText box = input.findViewById(R.id.et_current_input_professional_type_latlng_content);
        box.setText("116.4，39.91；116.41");
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        assertEquals("部分坐标格式异常", latestToast());
        // With ASCII separators the text parses, but the 0 longitude fails as an erroneous
        // coordinate.
        box.setText("116.4,39.91;0,39.92");
        click(input, R.id.tv_sure_to_use_current_input_latlngs_to_draw);
        assertEquals("存在错误坐标，请检查后再试", latestToast());
        // Switching to degrees-minutes-seconds entry is refused while the text box is in use, and
        // the screen stays open throughout.
        click(input, R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal);
        assertEquals("暂不支持文本框坐标转换", latestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void g15_tapShapeDetail() {
        MapMainActivity main = openProject(point("p1", "水井", A));
        view(main, CENTER, 15);
        // The tap lands on A's icon; the panel shows name, the bracketed no-category text and the
        // creator line, and the camera centres on A.
        tap(main, above(main, A));
        assertTrue(shown(main, R.id.ll_bottom_show_select_shape_record_info_parent_layout));
        assertEquals("水井", text(main, R.id.tv_select_shape_name));
        assertEquals("[暂无分类]", text(main, R.id.tv_select_shape_type));
        assertEquals("采集人：ma", text(main, R.id.tv_select_shape_create_user_name));
        assertNear(A, map(main).getCameraPosition().target);
        // The hide button closes the detail panel.
        click(main, R.id.iv_hide_select_shape_record_info_layout);
        assertFalse(shown(main, R.id.ll_bottom_show_select_shape_record_info_parent_layout));
    }

    @Test
    public void g16_openRecordForm() {
        MapMainActivity main = openProject(point("p1", "水井", A));
        view(main, CENTER, 15);
        tap(main, above(main, A));
        // The edit button opens the record form with the selected bean, edit rights and the
        // project id, and the name field is pre-filled.
        click(main, R.id.tv_select_shape_click_to_edit_or_view_this_record);
        CollectShapeRecordInfoActivity form = next(main, CollectShapeRecordInfoActivity.class);
        ShapeBean point = (ShapeBean) form.getIntent().getBundleExtra("INTENT_BUNDLE").getSerializable("BUNDLE_TO_EDIT_SHAPE_BEAN");
        assertEquals("p1", point.getShapeSpaceId());
        assertTrue(form.getIntent().getBooleanExtra("INTENT_IS_CURRENT_CAN_EDIT", false));
        assertEquals(projectId, form.getIntent().getStringExtra("INTENT_CURRENT_TO_VIEW_PROJECT_ID"));
        assertEquals("水井", text(form, R.id.et_input_shape_record_name));
    }

    @Test
    public void g17_deleteShape() {
        MapMainActivity main = openProject(point("p1", "水井", A));
        view(main, CENTER, 15);
        // A local point at CENTER joins the server point p1, giving two shapes.
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        assertEquals(2, shapes().size());
        // a point only on this device
        tap(main, above(main, CENTER));
        // Deleting the local-only point needs no network: after confirmation it is removed at
        // once.
        click(main, R.id.tv_select_shape_click_to_delete);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        assertEquals("记录已删除", latestToast());
        assertFalse(shown(main, R.id.ll_bottom_show_select_shape_record_info_parent_layout));
        assertEquals(1, shapes().size());
        // a point on the server: only with a network
        view(main, CENTER, 15);
        tap(main, above(main, A));
        // The active network info is saved, then cleared, so deleting the server point fails with
        // the no-network toast and nothing is removed.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        click(main, R.id.tv_select_shape_click_to_delete);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        assertEquals("网络未连接，暂时无法删除", latestToast());
        assertEquals(1, shapes().size());
        // With the network restored the deletion goes to the server in the background, so the test
        // waits for the success toast.
        shadowOf(network).setActiveNetworkInfo(connected);
        click(main, R.id.tv_select_shape_click_to_delete);
        confirm("注意，将彻底移除该地图要素，且不可恢复\n是否确认?");
        waitUntil("the server delete", () -> "记录删除成功".equals(latestToast()));
        assertEquals(0, shapes().size());
        // The server's project download then lists no shapes and names p1 among the deleted
        // records.
        JsonObject download = api(token, "ProjectMobile/DownloadProjectAllInfo", "projectId", projectId, "userId", uid, "time", "")
                .getAsJsonObject("RESULTVALUE");
        assertEquals(0, download.getAsJsonArray("DATASPACEDTO").size());
        assertEquals("p1", download.getAsJsonArray("DELETEDATASPACELIST").get(0).getAsString());
        // Tapping where p1 was now selects nothing.
        tap(main, above(main, A));
        assertFalse(shown(main, R.id.ll_bottom_show_select_shape_record_info_parent_layout));
    }

    @Test
    public void g18_shareShape() {
        MapMainActivity main = openProject(point("p1", "水井", A));
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        click(main, R.id.tv_draw_symbol_add_map_center);
        exitDrawMode(main);
        tap(main, above(main, CENTER));
        click(main, R.id.tv_select_shape_click_to_share);
        // A point that exists only on the device is refused for sharing.
        assertEquals("该记录暂未同步，请在属性详情页保存后再试", latestToast());
        view(main, CENTER, 15);
        tap(main, above(main, A));
        // Sharing the server point copies a URL to the clipboard built from the snmap.server
        // system property, the project id, the user id and the shape id.
        click(main, R.id.tv_select_shape_click_to_share);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith(System.getProperty("snmap.server") + "#/main?id=" + projectId + "&userId=" + uid));
        assertTrue(url, url.endsWith("&tagId=p1"));
    }

    @Test
    public void g19_navigateToShape() {
        MapMainActivity main = openProject(point("p1", "水井", A));
        view(main, CENTER, 15);
        tap(main, above(main, A));
        click(main, R.id.tv_select_shape_click_to_route_plan);
        // With no supported navigation app installed, route planning stops with a toast.
        assertEquals("请先安装高德地图或百度地图应用，之后进行导航", latestToast());
        // After installing the package, a missing GPS fix gives a second toast; with a fix the app
        // starts an intent for that package.
        install("com.autonavi.minimap");
        click(main, R.id.tv_select_shape_click_to_route_plan);
        assertEquals("获取用户当前坐标失败，请稍后再试", latestToast());
        gps(39.95, 116.30);
        click(main, R.id.tv_select_shape_click_to_route_plan);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The destination is the camera target, which selecting the shape centred on A.
        LatLng end = map(main).getCameraPosition().target;
        // Both ends are converted to GCJ-02 for the URI, and the shape name is URL-encoded.
        PositionUtil.PositionBean start = PositionUtil.gps84_To_Gcj02(39.95, 116.30);
        PositionUtil.PositionBean dest = PositionUtil.gps84_To_Gcj02(end.getLatitude(), end.getLongitude());
        assertEquals("amapuri://route/plan/?sid=&slat=" + start.getWgLat() + "&slon=" + start.getWgLon() + "&sname=我的位置&did=&dlat="
                + dest.getWgLat() + "&dlon=" + dest.getWgLon() + "&dname=" + android.net.Uri.encode("水井") + "&dev=0&t=0", route.getData().toString());
    }

    @Test
    public void g20_routeToLongPressedPlace() {
        MapMainActivity main = startApp();
        LatLng place = new LatLng(39.9163, 116.3970);
        view(main, place.getLatitude(), place.getLongitude(), 15);
        longPress(main, place);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        click(main, R.id.tv_click_to_go_there);
        // The go-there popup offers several apps; choosing one that is not installed gives a
        // toast.
        click(popup().findViewById(R.id.tv_tencent));
        assertEquals("请先安装腾讯地图应用，之后进行导航", latestToast());
        // A different package is installed and a fix supplied, so choosing that app starts its
        // intent.
        install("com.baidu.BaiduMap");
        gps(39.95, 116.30);
        click(main, R.id.tv_click_to_go_there);
        click(popup().findViewById(R.id.tv_baidu));
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // This app's URI uses BD-09 coordinates for both ends.
        PositionUtil.PositionBean start = PositionUtil.gps84_to_Bd09(39.95, 116.30);
        PositionUtil.PositionBean end = PositionUtil.gps84_to_Bd09(place.getLatitude(), place.getLongitude());
        String uri = route.getData().toString();
        assertTrue(uri, uri.startsWith("baidumap://map/direction?&origin=latlng:" + start.getWgLat() + "," + start.getWgLon()
                + "|name:我的位置&destination=latlng:"));
        assertTrue(uri, uri.endsWith("|name:" + android.net.Uri.encode("故宫博物院附近") + "&mode=driving"));
        // The offset 19 is the length of "destination=latlng:"; the text between it and the
        // encoded name is split into latitude and longitude.
        String[] destination = uri.substring(uri.indexOf("destination=latlng:") + 19, uri.indexOf("|name:" + android.net.Uri.encode("故宫"))).split(",");
        assertEquals(end.getWgLat(), Double.parseDouble(destination[0]), 1e-9);
        assertEquals(end.getWgLon(), Double.parseDouble(destination[1]), 1e-9);
    }

    @Test
    public void g21_measureDistanceAndAzimuth() {
        MapMainActivity main = startApp();
        view(main, CENTER, 15);
        click(main, R.id.ll_function_measure_mode);
        // Measure mode shows its bottom layout.
        assertTrue(shown(main, R.id.rl_bottom_measure_layout));
        // a tap before a tool is chosen leaves measuring
        tap(main, D);
        assertFalse(shown(main, R.id.rl_bottom_measure_layout));
        click(main, R.id.ll_function_measure_mode);
        // In distance mode a second tap on the same spot is rejected as overlapping the previous
        // node.
        click(main, R.id.ll_measure_distance_and_azimuth);
        tap(main, A);
        tap(main, A);
        assertEquals("该位置与上一位置节点重合，请重新设置节点", latestToast());
        tap(main, B);
        tap(main, C);
        // Undo removes C, leaving one label shaped as "<metres> m\n  <degrees> °" for segment A to
        // B.
        click(main, R.id.tv_draw_line_or_polygon_undo);
        List<String> labels = labels(main);
        assertEquals(labels.toString(), 1, labels.size());
        String[] parts = labels.get(0).split(" m\n  ");
        assertEquals(A.distanceTo(B), Double.parseDouble(parts[0]), 0.01);
        assertEquals(bearing(A, B), Double.parseDouble(parts[1].replace(" °", "")), 0.01);
        // Stop clears every label and returns to the function menu.
        click(main, R.id.tv_draw_line_or_polygon_stop_and_save);
        assertTrue(labels(main).isEmpty());
        assertTrue(shown(main, R.id.rl_bottom_function_select_menu_layout));
    }

    @Test
    public void g22_measureAreaAndPerimeter() {
        MapMainActivity main = startApp();
        view(main, CENTER, 15);
        click(main, R.id.ll_function_measure_mode);
        // In area mode a repeated tap on B is rejected the same way.
        click(main, R.id.ll_measure_area_and_perimeter);
        tap(main, A);
        tap(main, B);
        tap(main, B);
        assertEquals("该位置与上一位置节点重合，请重新设置节点", latestToast());
        tap(main, C);
        List<String> labels = labels(main);
        assertEquals(labels.toString(), 1, labels.size());
        // The label holds area and perimeter; the perimeter part may contain grouping commas,
        // which are stripped before parsing.
        String[] parts = labels.get(0).split(" 平方米\n");
        assertEquals(area(A, B, C), Double.parseDouble(parts[0]), area(A, B, C) * 0.01);
        double perimeter = A.distanceTo(B) + B.distanceTo(C) + C.distanceTo(A);
        assertEquals(perimeter, Double.parseDouble(parts[1].replace("米", "").replace(",", "")), 0.01);
        // a node on the start point, undone: the triangle is back
        tap(main, A);
        click(main, R.id.tv_draw_line_or_polygon_undo);
        labels = labels(main);
        assertEquals(labels.toString(), 1, labels.size());
        assertEquals(area(A, B, C), Double.parseDouble(labels.get(0).split(" 平方米\n")[0]), area(A, B, C) * 0.01);
    }

    @Test
    public void g23_queryAltitude() {
        MapMainActivity main = startApp();
        LatLng place = new LatLng(39.9163, 116.3970);
        view(main, place.getLatitude(), place.getLongitude(), 15);
        longPress(main, place);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        // The altitude query panel replaces the place panel.
        click(main, R.id.tv_click_to_view_altitude);
        assertTrue(shown(main, R.id.ll_bottom_long_click_query_altitude));
        // the fields follow the map centre
        drag(main, new PointF(100, 100), new PointF(140, 160));
        LatLng centre = map(main).getCameraPosition().target;
        assertEquals(centre.getLatitude(), Double.parseDouble(text(main, R.id.et_query_altitude_lat)), 1e-6);
        assertEquals(centre.getLongitude(), Double.parseDouble(text(main, R.id.et_query_altitude_lng)), 1e-6);
        // Emptying the latitude field blocks the query with a toast.
        type(main, R.id.et_query_altitude_lat, "");
        click(main, R.id.tv_query_altitude_define);
        assertEquals("经纬度不能为空！", latestToast());
        type(main, R.id.et_query_altitude_lat, "30.66");
        type(main, R.id.et_query_altitude_lng, "104.07");
        click(main, R.id.tv_query_altitude_define);
        waitUntil("the altitude", () -> shown(main, R.id.tv_query_altitude_result));
        // Worked example: if the server value rounds to 43.0, altitude() returns "43.0" and
        // stripTrailingZeros().toPlainString() gives "43", the form shown on screen.
        assertEquals("高程：" + new BigDecimal(altitude(new LatLng(30.66, 104.07))).stripTrailingZeros().toPlainString(),
                text(main, R.id.tv_query_altitude_result));
    }

    @Test
    public void g24_searchPoisNearby() {
        MapMainActivity main = startApp();
        // A fix is set first, so the search tip says it searches near the current position.
        gps(39.9087, 116.3975);
        click(main, R.id.iv_search_poi);
        SearchPoiActivity search = next(main, SearchPoiActivity.class);
        assertEquals("搜索当前位置附近", text(search, R.id.tv_show_tip_for_poi));
        // Typing runs the search; the list gets one result, and a layout pass makes its row a
        // child view.
        type(search, R.id.et_input, "故宫");
        RecyclerView list = search.findViewById(R.id.rv_search_poi);
        waitUntil("the places", () -> list.getAdapter().getItemCount() == 1);
        layout(search.getWindow().getDecorView());
        View row = list.getChildAt(0);
        assertEquals("故宫博物院", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Choosing the result stores it in the POI table and finishes the search screen.
        click(row);
        assertTrue(search.isFinishing());
        assertEquals("故宫博物院", dao().getPoisBeanDao().loadAll().get(0).name);
        // Back on the map, the camera sits on the chosen place and its address panel appears after
        // the lookup.
        returnTo(search, main);
        assertEquals(new LatLng(39.9163, 116.3970), map(main).getCameraPosition().target);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
        assertEquals("故宫博物院附近", text(main, R.id.tv_point_address_info));
        // from the long-pressed place: the centre is that place
        click(main, R.id.tv_click_to_search_nearby_poi);
        search = next(main, SearchPoiActivity.class);
        // The tip wraps the panel's address text between a prefix and a suffix, so the suffix
        // appears twice.
        assertEquals("搜索故宫博物院附近附近", text(search, R.id.tv_show_tip_for_poi));
        type(search, R.id.et_input, "天安门");
        RecyclerView nearby = search.findViewById(R.id.rv_search_poi);
        waitUntil("the places", () -> nearby.getAdapter().getItemCount() == 1);
        layout(search.getWindow().getDecorView());
        click(nearby.getChildAt(0));
        returnTo(search, main);
        // The chosen nearby result moves the camera to its coordinate.
        assertEquals(new LatLng(39.9087, 116.3975), map(main).getCameraPosition().target);
    }

    @Test
    public void g24_searchWithoutPosition() {
        MapMainActivity main = startApp();
        click(main, R.id.iv_search_poi);
        SearchPoiActivity search = next(main, SearchPoiActivity.class);
        type(search, R.id.et_input, "故宫");
        // Without a GPS fix there is no centre to search around, so the search only shows a toast.
        assertEquals("暂无附近搜索信息", latestToast());
    }

    @Test
    public void g25_goToTypedCoordinates() {
        MapMainActivity main = startApp();
        gps(39.9087, 116.3975);
        click(main, R.id.iv_search_poi);
        SearchPoiActivity search = next(main, SearchPoiActivity.class);
        // The toolbar's right button opens the typed-coordinates popup.
        click(search, R.id.tv_toolbar_right);
        View pop = popup();
        ((EditText) pop.findViewById(R.id.et_lng)).setText("");
        click(pop.findViewById(R.id.tv_search));
        assertEquals("请输入坐标", latestToast());
        ((EditText) pop.findViewById(R.id.et_lng)).setText("190");
        ((EditText) pop.findViewById(R.id.et_lat)).setText("39.9");
        click(pop.findViewById(R.id.tv_search));
        assertEquals("请输入合法坐标", latestToast());
        ((EditText) pop.findViewById(R.id.et_lng)).setText(".");
        click(pop.findViewById(R.id.tv_search));
        assertEquals("请输入合法坐标", latestToast());
        click(pop.findViewById(R.id.ll_coordinate_type));
        layout(pop);
        // The third coordinate type in the list is BD09, which the popup then displays.
        click(((RecyclerView) pop.findViewById(R.id.rv_coordinate_type)).getChildAt(2));
        assertEquals("BD09", ((TextView) pop.findViewById(R.id.tv_coordinate_type)).getText().toString());
        ((EditText) pop.findViewById(R.id.et_lng)).setText("116.41");
        ((EditText) pop.findViewById(R.id.et_lat)).setText("39.92");
        click(pop.findViewById(R.id.tv_search));
        assertTrue(search.isFinishing());
        returnTo(search, main);
        // The camera lands exactly on the typed BD-09 pair converted to WGS-84.
        PositionUtil.PositionBean wgs = PositionUtil.bd09_To_Gps84(39.92, 116.41);
        assertEquals(new LatLng(wgs.getWgLat(), wgs.getWgLon()), map(main).getCameraPosition().target);
        waitUntil("the address", () -> shown(main, R.id.ll_bottom_long_click_point_detail_info_layout));
    }

    @Test
    public void g26_pickPointOnMap() {
        MapMainActivity main = startApp();
        gps(39.9087, 116.3975);
        click(main, R.id.iv_search_poi);
        SearchPoiActivity search = next(main, SearchPoiActivity.class);
        click(search, R.id.tv_toolbar_right);
        View pop = popup();
        // The location icon opens the point picker on top of the search screen.
        click(pop.findViewById(R.id.iv_location));
        MapSelectPointActivity pick = next(search, MapSelectPointActivity.class);
        // Empty input, a latitude of 95 (beyond 90) and an unparsable "." each give their own
        // toast.
        type(pick, R.id.et_input_lat, "");
        click(pick, R.id.tv_search_inverse_geocoding_latlng);
        assertEquals("经纬度不能为空", latestToast());
        type(pick, R.id.et_input_lat, "95");
        type(pick, R.id.et_input_lng, "116.41");
        click(pick, R.id.tv_search_inverse_geocoding_latlng);
        assertEquals("经纬度输入超界，请核查", latestToast());
        type(pick, R.id.et_input_lat, ".");
        click(pick, R.id.tv_select_confirm);
        assertEquals("经纬度格式不正确，请核查", latestToast());
        type(pick, R.id.et_input_lat, "39.92");
        // A valid query shows the picked place as longitude then latitude.
        click(pick, R.id.tv_search_inverse_geocoding_latlng);
        assertEquals("经度：116.41，纬度：39.92", text(pick, R.id.tv_location));
        click(pick, R.id.tv_select_confirm);
        assertTrue(pick.isFinishing());
        // The picker's result is handed to the search screen by hand, after which the popup's
        // fields hold the picked pair.
        shadowOf(search).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("116.41", ((EditText) pop.findViewById(R.id.et_lng)).getText().toString());
        assertEquals("39.92", ((EditText) pop.findViewById(R.id.et_lat)).getText().toString());
    }

    @Test
    public void g27_exitApp() {
        MapMainActivity main = openProject();
        view(main, CENTER, 15);
        click(main, R.id.ll_enter_function_draw_map_element_mode);
        // A point is drawn but draw mode is not left before pressing back.
        click(main, R.id.tv_draw_symbol_add_map_center);
        // The first back press only shows the exit toast and keeps the screen open.
        back(main);
        assertEquals(main.getString(R.string.exit_application), latestToast());
        assertFalse(main.isFinishing());
        // The second back press shows a saving dialog; the point is already stored, and 2100 ms
        // later the activity is finishing.
        back(main);
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        assertEquals(1, shapes().size());
        later(2100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void g28_footprintUpload() {
        MapMainActivity main = startApp();
        // A fix exists before login; after login and 1100 ms a second fix is sent, and the
        // server's footprint count reaches one.
        gps(39.9087, 116.3975);
        uid = StubServer.createUser("ma", "13900000001", "pw123456");
        login(main, "ma", "pw123456");
        later(1100);
        gps(39.9090, 116.3990);
        waitUntil("the footprint", () -> footprints() == 1);
    }

    // ------------------------------------------------------------------ the app's start

    /** Starts the app, logs a user in and opens a project made on the server (with the general categories and these shapes). */
    private MapMainActivity openProject(JsonObject... shapes) {
        // The user is created and logged in over the API first, so the token can create the
        // project and upload shapes before the app starts.
        uid = StubServer.createUser("ma", "13900000001", "pw123456");
        token = apiLogin("ma", "pw123456");
        projectId = api(token, "Project/SaveProjectData", "json",
                "{\"PROJECTNAME\":\"测绘\",\"VERSIONID\":\"101\",\"USERID\":\"" + uid + "\"}").get("RESULTVALUE").getAsString();
        if (shapes.length > 0) {
            JsonArray list = new JsonArray();
            for (JsonObject s : shapes) {
                // Each shape's inner object gets the new user's id; this changes the JsonObjects
                // the caller passed in.
                s.getAsJsonObject("PROJECTSDATASPACE").addProperty("USERID", uid);
                list.add(s);
            }
            // The upload is skipped when there are no shapes.
            api(token, "ProjectMobile/UploadProjectAllInfo", "projectId", projectId, "tempSpaceDataIds", "", "json", list.toString());
        }
        // The app then logs in the same user through its own screen and opens the only project by
        // name.
        MapMainActivity main = startApp();
        login(main, "ma", "pw123456");
        openOnlyProject(main, "测绘");
        return main;
    }

    private static JsonObject point(String id, String name, LatLng at) {
        // The GeoJSON comes from the app's own utility, so the stored geometry has the same form
        // as shapes the app draws itself.
        return shape(id, name, "0", MyMapFeatureGeoJsonUtils.latlng2PointFeatureGeoJson(at));
    }

    private static JsonObject line(String id, String name, LatLng... nodes) {
        return shape(id, name, "1", MyMapFeatureGeoJsonUtils.latlngList2LineStringFeatureGeoJson(Arrays.asList(nodes)));
    }

    /**
     * Builds one upload item: the fields sit under PROJECTSDATASPACE, and openProject adds USERID
     * there later.
     */
    private static JsonObject shape(String id, String name, String type, String feature) {
        JsonObject space = new JsonObject();
        space.addProperty("ID", id);
        space.addProperty("NAME", name);
        space.addProperty("GEOTYPE", type);
        space.addProperty("GEOJSON", feature);
        space.addProperty("USERNAME", "ma");
        JsonObject item = new JsonObject();
        item.add("PROJECTSDATASPACE", space);
        return item;
    }

    // ------------------------------------------------------------------ the map and its gestures

    private static MapboxMap map(MapMainActivity main) {
        // Looks up the MapView and passes it to the base class's overload.
        return map((MapView) main.findViewById(R.id.map_view));
    }

    /** The user pans and pinches the map to this place. */
    private static void view(MapMainActivity main, double lat, double lng, double zoom) {
        // moveCamera jumps straight to the target without animation, so the projection is up to
        // date as soon as the call returns.
        map(main).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    private static void view(MapMainActivity main, LatLng at, double zoom) {
        view(main, at.getLatitude(), at.getLongitude(), zoom);
    }

    private static PointF at(MapMainActivity main, LatLng latLng) {
        // Converts a coordinate to MapView pixels at the current camera.
        return map(main).getProjection().toScreenLocation(latLng);
    }

    /** A spot a little above this place: on a point's icon, which stands on the point. */
    private static LatLng above(MapMainActivity main, LatLng latLng) {
        PointF p = at(main, latLng);
        // Screen y grows downward, so subtracting 6 px moves the spot up onto the icon.
        return map(main).getProjection().fromScreenLocation(new PointF(p.x, p.y - 6));
    }

    private static void touch(MapMainActivity main, int action, PointF p, long down) {
        // Every event of one gesture shares the same down time, while the event time is now;
        // metaState is 0.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
        ((MapView) main.findViewById(R.id.map_view)).dispatchTouchEvent(e);
        // The event is recycled right after dispatch, once the view is done with it.
        e.recycle();
    }

    private static void tap(MapMainActivity main, LatLng latLng) {
        PointF p = at(main, latLng);
        // Down and up come back to back at one spot, then idle runs whatever the map posted.
        long t = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, p, t);
        touch(main, MotionEvent.ACTION_UP, p, t);
        idle();
    }

    private static void longPress(MapMainActivity main, LatLng latLng) {
        PointF p = at(main, latLng);
        long t = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, p, t);
        // 600 ms of looper time pass between down and up, so the map sees a long press rather than
        // a tap.
        later(600);
        touch(main, MotionEvent.ACTION_UP, p, t);
        idle();
    }

    private static void longPressAndDrag(MapMainActivity main, LatLng from, PointF to) {
        PointF p = at(main, from);
        long t = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, p, t);
        later(600);
        // The hold is followed by a move to the midpoint and then to the target, before the finger
        // lifts there.
        touch(main, MotionEvent.ACTION_MOVE, new PointF((p.x + to.x) / 2, (p.y + to.y) / 2), t);
        touch(main, MotionEvent.ACTION_MOVE, to, t);
        touch(main, MotionEvent.ACTION_UP, to, t);
        idle();
    }

    private static void drag(MapMainActivity main, PointF from, PointF to) {
        // A plain drag has no hold: down, one move and up.
        long t = SystemClock.uptimeMillis();
        touch(main, MotionEvent.ACTION_DOWN, from, t);
        touch(main, MotionEvent.ACTION_MOVE, to, t);
        touch(main, MotionEvent.ACTION_UP, to, t);
        idle();
    }

    /** Every text drawn on the map (labels of the app's symbols). */
    private static List<String> labels(MapMainActivity main) {
        // Collects labels from every layer's source, keeping only GeoJsonSource features whose
        // text-field property is present and not empty.
        List<String> out = new ArrayList<>();
        Style style = map(main).getStyle();
        for (Layer layer : style.getLayers()) {
            Source source = style.getSource(layer.getSourceId());
            if (source instanceof GeoJsonSource) {
                for (Feature f : ((GeoJsonSource) source).getFeatures()) {
                    if (f.hasProperty("text-field") && !f.getStringProperty("text-field").isEmpty()) {
                        out.add(f.getStringProperty("text-field"));
                    }
                }
            }
        }
        return out;
    }

    private static boolean hasNumber(List<String> labels, double value) {
        for (String label : labels) {
            // Only labels made of digits, dots and commas count; commas are dropped, so "1,234.56"
            // reads as 1234.56 and matches within 0.01.
            if (label.matches("[0-9.,]+") && Math.abs(Double.parseDouble(label.replace(",", "")) - value) < 0.01) {
                return true;
            }
        }
        return false;
    }

    private void gps(double lat, double lng) {
        // The fix has 5 m accuracy and is stamped with both the wall-clock time and the
        // elapsed-realtime time of now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix is pushed through the shadow LocationManager, and idle delivers it to listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    private void install(String packageName) {
        // The package is registered with enabled ApplicationInfo so package lookups from the app
        // find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // ------------------------------------------------------------------ screens

    private static boolean shown(android.app.Activity activity, int id) {
        // Throws if no view has this id.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types into a list row's field as a user does: focus, then text. */
    private static void enter(View row, int id, String text) {
        // The row must already be a laid-out child of its RecyclerView for findViewById to reach
        // it.
        EditText field = row.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static List<String> tagNames(RecyclerView tags) {
        // The root is laid out first so the RecyclerView has row children; only rows currently
        // attached are read.
        layout(tags.getRootView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.add(((TextView) tags.getChildAt(i).findViewById(R.id.tv_show_map_category_tag_name)).getText().toString());
        }
        return out;
    }

    private static void back(MapMainActivity main) {
        // Only an ACTION_DOWN key event is sent; idle runs what it posts.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void later(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the points being drawn have their altitude from the server (it comes back in the background). */
    private static void waitForAltitudes(MapMainActivity main, int count) {
        // Reads the activity's private draw helper by reflection.
        MapDrawShapePointHelper points = field(main, "mMapDrawShapePointHelper");
        waitUntil("the altitudes", () -> {
            int n = 0;
            for (ShapeBean p : points.getCurrentAllPipePointBeanList()) {
                // Counts points whose altitude is set; the wait ends only when exactly count of
                // them have one.
                n += p.getPointAltitude() != null ? 1 : 0;
            }
            return n == count;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(MapMainActivity main, String name) {
        try {
            java.lang.reflect.Field f = MapMainActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            // Any reflection failure turns into an AssertionError, failing the test.
            return (T) f.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ data

    /** The shapes in the local database, oldest first. */
    private static List<ShapeBean> shapes() {
        // detachAll clears the DAO's cached entities, so loadAll returns the rows as stored now
        // rather than stale objects.
        dao().getShapeBeanDao().detachAll();
        List<ShapeBean> all = dao().getShapeBeanDao().loadAll();
        // Creation times are compared as strings, with null times first.
        all.sort(java.util.Comparator.comparing(ShapeBean::getCreateTime, java.util.Comparator.nullsFirst(String::compareTo)));
        return all;
    }

    private static ShapeBean only(List<ShapeBean> shapes) {
        // Fails unless the list holds exactly one shape.
        assertEquals(1, shapes.size());
        return shapes.get(0);
    }

    private static List<LatLng> nodes(ShapeBean shape) {
        // Parses the shape's GeoJSON feature into its coordinates, in order.
        return MyMapFeatureGeoJsonUtils.getLatlngListFromFeatureGeoJson(shape.getFeatureGeoJson());
    }

    private static LatLng where(ShapeBean point) {
        // A point's geometry has a single coordinate, taken as its place.
        return nodes(point).get(0);
    }

    private static String categoryId(String name) {
        // Expects exactly one category with this name in the local database.
        return dao().getShapeCategoryBeanDao().queryBuilder().where(ShapeCategoryBeanDao.Properties.Name.eq(name)).unique().getId();
    }

    /** The height the server gives for this place, as the app stores it. */
    private static String altitude(LatLng at) {
        // Worked example: 43.25 becomes 43.3 with HALF_UP at one decimal, and String.valueOf of
        // the double gives "43.3"; a whole value gives "43.0".
        return String.valueOf(BigDecimal.valueOf(StubServer.altitude(at.getLongitude(), at.getLatitude()))
                .setScale(1, RoundingMode.HALF_UP).doubleValue());
    }

    private int footprints() {
        // Called with an empty token, it returns FOOTCOUNT for the current uid.
        return api("", "ProjectCount/GetMobileUserOptionCount", "userId", uid)
                .getAsJsonObject("RESULTVALUE").get("FOOTCOUNT").getAsInt();
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // 1e-6 degrees is roughly 0.1 m on the ground.
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
    }

    private static LatLng mid(LatLng a, LatLng b) {
        // The midpoint of the coordinates; for short segments it lies on the drawn line.
        return new LatLng((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
    }

    /** Area in m² of a small polygon, on a local plane (metres east and north of the first node). */
    private static double area(LatLng... ring) {
        // Shoelace sum over local x/y pairs; the first term is zero since the first node is the
        // origin. Worked example: nodes at (0,0), (100,0) and (0,100) metres give sum 10000, so
        // the area is 5000 m².
        double sum = 0;
        for (int i = 0; i < ring.length; i++) {
            double[] p = local(ring[0], ring[i]);
            double[] q = local(ring[0], ring[(i + 1) % ring.length]);
            sum += p[0] * q[1] - q[0] * p[1];
        }
        return Math.abs(sum) / 2;
    }

    private static double[] local(LatLng origin, LatLng p) {
        // r is the WGS-84 equatorial radius in metres; x is the east offset, narrowed by the
        // cosine of the origin's latitude, and y the north offset. For example, 0.001° of latitude
        // is about 111.3 m.
        double r = 6378137;
        return new double[]{Math.toRadians(p.getLongitude() - origin.getLongitude()) * r * Math.cos(Math.toRadians(origin.getLatitude())),
                Math.toRadians(p.getLatitude() - origin.getLatitude()) * r};
    }

    /** Initial great-circle bearing, degrees clockwise from north. */
    private static double bearing(LatLng a, LatLng b) {
        // Standard initial-bearing formula: atan2 of the east and north components.
        double f1 = Math.toRadians(a.getLatitude());
        double f2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        // Adding 360 before the modulo maps negative results into 0–360; a heading of −90 becomes
        // 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
