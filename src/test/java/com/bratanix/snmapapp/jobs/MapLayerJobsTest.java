/*
 * Robolectric tests drive the app's map screens through their own views and check what each action
 * leaves behind: style layers, sources and the camera of the Mapbox map, toasts, the server's
 * layer list, the local DAO table, and Mapbox's offline regions file. Each test starts from
 * startApp on the main map activity and reaches the screen under test by clicks, with next(...)
 * returning the activity that was started. Tests of custom layers log in a fresh user first,
 * because saveLayerOnServer and serverLayers read the access token and user id from SpUtil. Layers
 * are seeded on the server before the manage screen opens, so its first load already sees them; h4
 * seeds afterwards and needs a pull to refresh.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.ui.activity.CustomMapTilesManageActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MineActivity;
import com.bratanix.snmapapp.ui.activity.NewOfflineMapActivty;
import com.bratanix.snmapapp.ui.activity.OfflineMapActivity;
import com.bratanix.snmapapp.ui.activity.SystemMapLayerManageActivity;
import com.bratanix.snmapapp.ui.widget.DragScaleView;
import com.bratanix.snmapapp.utils.OfflineUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs H1-H8: system overlay layers, custom tile layers, offline maps. */
public class MapLayerJobsTest extends AppTestBase {

    /**
     * Id of the DEM system layer; the map's layer and source ids are this value with a prefix, and
     * h2 expects it alone in the saved popup preference.
     */
    private static final String DEM = "固定的ID_全国30米DEM数据";

    @Test
    public void h1_toggleSystemLayer() {
        MapMainActivity main = startApp();
        click(main, R.id.ll_open_map_layer_pop);
        RecyclerView list = popup().findViewById(R.id.rv_system_map_layer_show_list_view);
        // Rows are found by their shown name; switching this one on must add both a layer and a
        // source and move the camera.
        click(row(list, "全国30米DEM数据").findViewById(R.id.switch_is_select_this_map_layer));
        Style style = map(main.findViewById(R.id.map_view)).getStyle();
        assertNotNull(style.getLayer("system_layer_id_" + DEM));
        assertNotNull(style.getSource("system_source_id_" + DEM));
        // The camera is expected at zoom 4 and latitude 37.805, each within 0.01, after the layer
        // is shown.
        assertEquals(4, map(main.findViewById(R.id.map_view)).getCameraPosition().zoom, 0.01);
        assertEquals(37.805, map(main.findViewById(R.id.map_view)).getCameraPosition().target.getLatitude(), 0.01);
        // A second click on the same switch must remove both the layer and the source from the
        // style object read earlier.
        click(row(list, "全国30米DEM数据").findViewById(R.id.switch_is_select_this_map_layer));
        assertNull(style.getLayer("system_layer_id_" + DEM));
        assertNull(style.getSource("system_source_id_" + DEM));
    }

    @Test
    public void h2_chooseSystemLayersOfThePop() {
        MapMainActivity main = startApp();
        click(main, R.id.ll_open_map_layer_pop);
        RecyclerView popList = popup().findViewById(R.id.rv_system_map_layer_show_list_view);
        // The popup lists two system layers before any choice is saved.
        assertEquals(2, rows(popList));
        // The DEM layer is switched on first so that the manage screen shows it as locked.
        click(row(popList, "全国30米DEM数据").findViewById(R.id.switch_is_select_this_map_layer));
        click(popup().findViewById(R.id.iv_click_to_config_system_map_layer));
        SystemMapLayerManageActivity manage = next(main, SystemMapLayerManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rv_system_map_layer_show_list_view);
        // The manage list fills asynchronously, so the test polls until both rows are bound.
        waitUntil("the layers", () -> rows(list) == 2);
        // the layer shown on the map can't be taken off the pop; the other one can
        assertFalse(row(list, "全国30米DEM数据").findViewById(R.id.cb_is_select_this_system_map_layer_to_add_to_list).isShown());
        View other = row(list, "全球30米地表覆盖数据").findViewById(R.id.cb_is_select_this_system_map_layer_to_add_to_list);
        assertTrue(((android.widget.CheckBox) other).isChecked());
        // Unchecking the other layer leaves only the DEM layer chosen, so the saved preference
        // holds just its id.
        click(other);
        click(manage, R.id.tv_sure_to_save_current_select_system_map_layers_to_pop_list);
        assertTrue(manage.isFinishing());
        assertEquals(DEM, SpUtil.getString(main, "SP_FLAG_TO_VIEW_SYSTEM_MAP_LAYER_BEAN_IDS", null));
        // Resuming the main screen must rebuild the popup list from the preference, so the same
        // list now shows one row.
        backTo(main);
        assertEquals(1, rows(popList));
        assertNotNull(row(popList, "全国30米DEM数据"));
    }

    @Test
    public void h3_toggleCustomTileLayer() {
        MapMainActivity main = startApp();
        loginNewUser(main, "qian", "13800000101", "pw123456");
        // Seeds a layer of TYPE 0 with center 108.9, 34.2 and LEVEL 12; the returned id is what
        // the map layer id is built from.
        String id = saveLayerOnServer("{\"NAME\":\"土地利用\",\"TYPE\":\"0\",\"LAYERNAME\":\"landuse\",\"URL\":\"http://wms.example/geoserver/wms\","
                + "\"USERID\":\"" + SpUtil.getUserId() + "\",\"LNG\":108.9,\"LAT\":34.2,\"LEVEL\":12,\"CREATETIME\":\"2024-01-01 00:00:00\"}");
        // A TYPE 2 layer has no center or level, and is shown in a second map view rather than as
        // a style layer.
        saveLayerOnServer("{\"NAME\":\"蓝色矢量\",\"TYPE\":\"2\",\"LAYERNAME\":\"blue\",\"URL\":\"http://vector.example/style.json\","
                + "\"USERID\":\"" + SpUtil.getUserId() + "\",\"CREATETIME\":\"2024-01-02 00:00:00\"}");
        CustomMapTilesManageActivity manage = openCustomLayers(main);
        waitUntil("the layer list", () -> rows(manage.findViewById(R.id.rv_custom_map_tiles_full_info)) == 2);
        // The manage screen is finished and the main screen resumed, after which the popup's
        // custom layer list is read.
        manage.finish();
        backTo(main);
        RecyclerView list = popup().findViewById(R.id.rv_custom_map_tiles_simple_info);
        click(row(list, "土地利用").findViewById(R.id.switch_is_select_this_map_layer));
        MapboxMap map = map(main.findViewById(R.id.map_view));
        assertNotNull(map.getStyle().getLayer("custom_layer_id_" + id));
        // Showing the layer moves the camera to the seeded LEVEL and longitude.
        assertEquals(12, map.getCameraPosition().zoom, 0.01);
        assertEquals(108.9, map.getCameraPosition().target.getLongitude(), 0.001);
        click(row(list, "土地利用").findViewById(R.id.switch_is_select_this_map_layer));
        assertNull(map.getStyle().getLayer("custom_layer_id_" + id));
        // a vector tile style shows in the second map over the first
        View vectorMap = main.findViewById(R.id.map_view_for_show_vector_tile_map);
        click(row(list, "蓝色矢量").findViewById(R.id.switch_is_select_this_map_layer));
        assertTrue(vectorMap.isShown());
        click(row(list, "蓝色矢量").findViewById(R.id.switch_is_select_this_map_layer));
        assertFalse(vectorMap.isShown());
    }

    @Test
    public void h4_listAndRefreshCustomLayers() {
        MapMainActivity main = startApp();
        loginNewUser(main, "sun", "13800000102", "pw123456");
        CustomMapTilesManageActivity manage = openCustomLayers(main);
        RecyclerView list = manage.findViewById(R.id.rv_custom_map_tiles_full_info);
        // The first load ends with this toast; with no layers on the server the empty placeholder
        // must be visible.
        waitUntil("the first refresh", () -> "获取用户自定义地图列表成功！".equals(latestToast()));
        assertTrue(manage.findViewById(R.id.tv_default_no_custom_map_data_tag).isShown());
        saveLayerOnServer("{\"NAME\":\"影像2020\",\"TYPE\":\"1\",\"LAYERNAME\":\"img\",\"URL\":\"http://wmts.example/wmts\","
                + "\"USERID\":\"" + SpUtil.getUserId() + "\",\"CREATETIME\":\"2024-01-01 00:00:00\"}");
        // Clearing toasts keeps the earlier success toast from being read as the result of the
        // pull.
        org.robolectric.shadows.ShadowToast.reset();
        // the pull starts once the first refresh has closed (autoRefresh does nothing before)
        waitUntil("the pull to start", manage.<com.scwang.smart.refresh.layout.SmartRefreshLayout>findViewById(R.id.refreshLayout)::autoRefresh);
        // The pull must bring in the layer seeded after the first load and also store it in the
        // local table.
        waitUntil("the refreshed list", () -> rows(list) == 1);
        assertEquals("http://wmts.example/wmts", text(row(list, "影像2020"), R.id.tv_custom_map_tile_url));
        assertEquals(1, dao().getCustomMapTileBeanDao().count());
    }

    @Test
    public void h5_addAndEditCustomLayer() {
        MapMainActivity main = startApp();
        loginNewUser(main, "zhou", "13800000103", "pw123456");
        CustomMapTilesManageActivity manage = openCustomLayers(main);
        RecyclerView list = manage.findViewById(R.id.rv_custom_map_tiles_full_info);
        waitUntil("the first refresh", () -> "获取用户自定义地图列表成功！".equals(latestToast()));
        click(manage, R.id.iv_toolbar_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row holds six field values in the order fill writes them (name, layer name, url,
        // lat, lng, level) and, at index six, the toast the save must show. The rows go through
        // the checks one at a time: empty name, a layer name of one space, empty url, level 23,
        // latitude 95, a missing longitude, and a latitude of "-".
        String[][] checks = {
                {"", "", "", "", "", "", "输入地图名称不能为空"},
                {"路网", " ", "", "", "", "", "输入图层名称不能为空"},
                {"路网", "roads", "", "", "", "", "输入url不能为空"},
                {"路网", "roads", "http://wms.example/wms", "", "", "23", "缩放级别的值应在1-22之间"},
                {"路网", "roads", "http://wms.example/wms", "95", "108", "", "输入的经纬度越界，请检查后再试"},
                {"路网", "roads", "http://wms.example/wms", "34.2", "", "", "经纬度填写异常"},
                {"路网", "roads", "http://wms.example/wms", "-", "108.9", "", "经纬度填写异常"}};
        for (String[] c : checks) {
            fill(dialog, c);
            later();
            click(dialog.findViewById(R.id.btn_ok_to_save_this_map_tile));
            assertEquals(c[6], latestToast());
        }
        // Valid values; only six entries, since fill reads no further than index five.
        fill(dialog, new String[]{"路网", "roads", "http://wms.example/wms", "34.2", "108.9", "10"});
        // Choosing the WMTS option makes the server record TYPE "1", as checked below.
        click(dialog.findViewById(R.id.rb_user_map_wmts));
        later();
        click(dialog.findViewById(R.id.btn_ok_to_save_this_map_tile));
        waitUntil("the new layer", () -> rows(list) == 1);
        assertEquals("新建或者编辑图层成功！", latestToast());
        assertFalse(dialog.isShowing());
        // The newly saved layer is the account's only one, so it is read from index zero.
        JsonObject saved = serverLayers().get(0).getAsJsonObject();
        assertEquals("路网", saved.get("NAME").getAsString());
        assertEquals("1", saved.get("TYPE").getAsString());
        assertEquals(10, saved.get("LEVEL").getAsInt());

        // Tapping the row opens the same dialog again, filled with the layer's values.
        click(row(list, "路网").findViewById(R.id.ll_custom_map_tile_item_layout_to_edit));
        assertEquals("路网", ((TextView) dialog.findViewById(R.id.et_input_new_map_tile_name)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_input_new_map_tile_url)).setText("http://wms.example/wms2");
        later();
        click(dialog.findViewById(R.id.btn_ok_to_save_this_map_tile));
        // Editing updates in place: the server still holds one layer, and the local row keeps the
        // server's ID with the new URL.
        waitUntil("the edit", () -> "http://wms.example/wms2".equals(text(row(list, "路网"), R.id.tv_custom_map_tile_url)));
        assertEquals(1, serverLayers().size());
        assertEquals("http://wms.example/wms2", serverLayers().get(0).getAsJsonObject().get("URL").getAsString());
        CustomMapTileBean local = dao().getCustomMapTileBeanDao().loadAll().get(0);
        assertEquals(saved.get("ID").getAsString(), local.getID());
        assertEquals("http://wms.example/wms2", local.getURL());

        // a layer shown on the map is not edited
        manage.finish();
        backTo(main);
        click(main, R.id.ll_open_map_layer_pop);
        // The layer is switched on here so that the edit below is refused.
        click(row(popup().findViewById(R.id.rv_custom_map_tiles_simple_info), "路网").findViewById(R.id.switch_is_select_this_map_layer));
        CustomMapTilesManageActivity again = openCustomLayers(main);
        RecyclerView list2 = again.findViewById(R.id.rv_custom_map_tiles_full_info);
        waitUntil("the list", () -> rows(list2) == 1);
        click(row(list2, "路网").findViewById(R.id.ll_custom_map_tile_item_layout_to_edit));
        assertEquals("地图已显示该图层，禁止编辑", latestToast());
    }

    @Test
    public void h6_deleteCustomLayer() {
        MapMainActivity main = startApp();
        loginNewUser(main, "wu", "13800000104", "pw123456");
        saveLayerOnServer("{\"NAME\":\"水系\",\"TYPE\":\"0\",\"LAYERNAME\":\"water\",\"URL\":\"http://wms.example/wms\","
                + "\"USERID\":\"" + SpUtil.getUserId() + "\",\"CREATETIME\":\"2024-01-01 00:00:00\"}");
        CustomMapTilesManageActivity manage = openCustomLayers(main);
        RecyclerView list = manage.findViewById(R.id.rv_custom_map_tiles_full_info);
        waitUntil("the list", () -> rows(list) == 1);
        click(row(list, "水系").findViewById(R.id.iv_remove_this_tile));
        // Deleting asks for confirmation first; confirm answers the dialog that shows this
        // message.
        confirm("注意，移除后不可恢复，是否确认?");
        waitUntil("the delete", () -> rows(list) == 0);
        assertEquals("删除成功！", latestToast());
        // A delete must clear both the server's list and the local table.
        assertEquals(0, serverLayers().size());
        assertEquals(0, dao().getCustomMapTileBeanDao().count());
    }

    @Test
    public void h7_listAndDeleteOfflineMaps() {
        MapMainActivity main = startApp();
        // Creates a region straight through the Mapbox OfflineManager, with latitudes 34.2 to
        // 34.3, longitudes 108.8 to 108.9, zooms 5 to 12 and pixel ratio 1. Its name goes through
        // OfflineUtils.convertRegionName, and the list row is then found by the plain name. The
        // callbacks are empty; idle lets the creation finish before the list screen opens.
        OfflineManager.getInstance(app).createOfflineRegion(new OfflineTilePyramidRegionDefinition("http://styles.example/s.json",
                new LatLngBounds.Builder().include(new LatLng(34.3, 108.8)).include(new LatLng(34.2, 108.9)).build(), 5, 12, 1),
                OfflineUtils.convertRegionName("西安城区"), new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        idle();
        OfflineMapActivity offline = openOfflineMaps(main);
        RecyclerView list = offline.findViewById(R.id.rv_offline_map_download);
        assertEquals(1, rows(list));
        click(row(list, "西安城区").findViewById(R.id.tv_item_offline_map_delete_butt));
        confirm("确定将'西安城区'删除吗?");
        assertEquals("删除成功！", latestToast());
        assertEquals(0, rows(list));
        // After the delete no entry in the regions file may carry a regionName key.
        assertFalse(regionsFile().contains("regionName"));
    }

    @Test
    public void h8_downloadOfflineRegion() throws Exception {
        MapMainActivity main = startApp();
        OfflineMapActivity offline = openOfflineMaps(main);
        click(offline, R.id.tv_toolbar_right);
        NewOfflineMapActivty add = next(offline, NewOfflineMapActivty.class);
        // The name is checked before the scope: an empty name gives the first toast, and a name
        // alone gives the second.
        click(add, R.id.offline_map_download_butt);
        assertEquals("标注名称不能为空。", latestToast());
        type(add, R.id.et_offline_map_name, "秦岭北麓");
        click(add, R.id.offline_map_download_butt);
        assertEquals("请设置下载离线地图范围。", latestToast());
        // a rectangle shown and then cancelled is no scope
        click(add, R.id.rl_offline_map_scope);
        click(add, R.id.offline_map_affirm_butt);
        click(add, R.id.offline_map_cancel_butt);
        click(add, R.id.offline_map_cancel_butt);
        click(add, R.id.offline_map_download_butt);
        assertEquals("请设置下载离线地图范围。", latestToast());

        click(add, R.id.rl_offline_select01);
        // The lower bound of the zoom range is set to 5 and the upper to 12 through the two wheel
        // pops.
        wheel("5");
        click(add, R.id.rl_offline_select02);
        wheel("12");
        // The chosen value is read from the window's decor view.
        assertEquals("5", text(add.getWindow().getDecorView(), R.id.tv_offline_rank_num01));
        // Choosing the imagery base layer decides the style URL stored with the region, checked
        // below.
        tap(find(add.findViewById(R.id.rv_offline_select_map_layer), "影像图"));
        click(add, R.id.rl_offline_map_scope);
        click(add, R.id.offline_map_affirm_butt);
        DragScaleView box = add.findViewById(R.id.ds_offline_map_view);
        int[] corner = box.getRightBottomLocation();
        // Dragging the lower right handle 40 pixels right and 30 down must grow the rectangle, so
        // its new corner x is the old one plus 40.
        drag(box, corner[0], corner[1], corner[0] + 40, corner[1] + 30); // the lower right corner further out
        // what the rectangle covers on the map as the user sees it when finishing
        int[] nwPixel = box.getLeftTopLocation();
        int[] sePixel = box.getRightBottomLocation();
        assertEquals(corner[0] + 40, sePixel[0]);
        MapboxMap map = map(add.findViewById(R.id.offline_map_view));
        // The expected bounds are the map projection of the rectangle's corner pixels taken just
        // before the second confirm.
        LatLng nw = map.getProjection().fromScreenLocation(new android.graphics.PointF(nwPixel[0], nwPixel[1]));
        LatLng se = map.getProjection().fromScreenLocation(new android.graphics.PointF(sePixel[0], sePixel[1]));
        click(add, R.id.offline_map_affirm_butt);
        click(add, R.id.offline_map_download_butt);
        assertEquals("下载完成", latestToast());
        assertTrue(add.isFinishing());

        // The download writes the region into the regions file, whose first entry is read back
        // here.
        JsonObject region = JsonParser.parseString(regionsFile()).getAsJsonObject().getAsJsonArray("regions").get(0).getAsJsonObject();
        assertTrue(region.get("styleURL").getAsString().endsWith("map_style_tdt_satellite.json"));
        assertEquals(5, region.get("minZoom").getAsInt());
        assertEquals(12, region.get("maxZoom").getAsInt());
        JsonArray b = region.getAsJsonArray("bounds"); // north, east, south, west
        // Each bound must match the projected corner to within 1e-6 degrees: north and west from
        // the upper left pixel, south and east from the lower right one.
        assertEquals(nw.getLatitude(), b.get(0).getAsDouble(), 1e-6);
        assertEquals(se.getLongitude(), b.get(1).getAsDouble(), 1e-6);
        assertEquals(se.getLatitude(), b.get(2).getAsDouble(), 1e-6);
        assertEquals(nw.getLongitude(), b.get(3).getAsDouble(), 1e-6);
        // Restarting the list screen must reload its regions and show the new one by the name
        // typed above.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(offline);
        idle();
        assertNotNull(row(offline.findViewById(R.id.rv_offline_map_download), "秦岭北麓"));
    }

    // ------------------------------------------------------------------ helpers

    /** The screen comes back to the front after the one it started has finished. */
    static void backTo(Activity activity) {
        // Calls onResume on the earlier screen directly and then runs pending work, so any list it
        // rebuilds on resume is current.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /**
     * Opens the manage screen from the gear icon of the popup's custom layer section.
     */
    private CustomMapTilesManageActivity openCustomLayers(MapMainActivity main) {
        click(main, R.id.ll_open_map_layer_pop);
        click(popup().findViewById(R.id.iv_click_to_config_custom_map_tile));
        return next(main, CustomMapTilesManageActivity.class);
    }

    /**
     * Reaches the offline list through the Mine screen by tapping the view that shows this text.
     */
    private OfflineMapActivity openOfflineMaps(MapMainActivity main) {
        MineActivity mine = openMine(main);
        tapText(mine.getWindow().getDecorView(), "离线地图");
        return next(mine, OfflineMapActivity.class);
    }

    /**
     * The array must hold at least six values in the order of ids; any seventh entry, such as an
     * expected toast, is ignored.
     */
    private static void fill(Dialog dialog, String[] c) {
        int[] ids = {R.id.et_input_new_map_tile_name, R.id.et_input_new_map_tile_layer_name_value, R.id.et_input_new_map_tile_url,
                R.id.et_input_new_map_tile_default_lat, R.id.et_input_new_map_tile_default_lng, R.id.et_input_new_map_tile_default_level};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(c[i]);
        }
    }

    /** Picks the value on the wheel pop that PopuSelectorUtil shows and confirms it. */
    private static void wheel(String value) {
        View pop = popup();
        NumberPicker picker = pop.findViewById(R.id.wv_pop_selector_view);
        // The picker value is the picker's minimum plus the index of the text among the displayed
        // values. If the displayed values were "1" to "22" with minimum 0, then "5" would give 0 +
        // 4 = 4. Text not in the list gives indexOf -1, which is one below the minimum.
        picker.setValue(picker.getMinValue() + java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        // The pick only takes effect once the pop's confirm view is clicked.
        click(pop.findViewById(R.id.tv_pop_confirm));
    }

    /** A finger drag inside a view, from one point to another. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // All events share the down time t and are stamped 0, 50, 100 and 150 ms after it, with a
        // move at the midpoint, so the view sees a continuous gesture that ends at the target
        // point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    private String regionsFile() {
        try {
            // Reads the Mapbox offline regions JSON from the app's files directory as UTF-8; an
            // IOException becomes an AssertionError so the test fails without declaring a checked
            // exception.
            return new String(Files.readAllBytes(new File(app.getFilesDir(), "mapbox_offline_regions.json").toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves a layer on the server as the web console of the same account would. */
    private static String saveLayerOnServer(String json) {
        // Posts the layer JSON with the logged-in user's token; the response's RESULTVALUE is the
        // new layer's id, which the tests use to build map layer ids.
        return api(SpUtil.getAccessToken(), "Resource/SaveUserMap", "json", json).get("RESULTVALUE").getAsString();
    }

    /**
     * Lists the user's layers on the server; the layers are in the DATA array inside RESULTVALUE.
     */
    private static JsonArray serverLayers() {
        return api(SpUtil.getAccessToken(), "Resource/GetUserMapList?userId=" + SpUtil.getUserId())
                .getAsJsonObject("RESULTVALUE").getAsJsonArray("DATA");
    }
}
