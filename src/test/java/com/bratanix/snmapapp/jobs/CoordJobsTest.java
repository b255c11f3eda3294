/*
 * Checks the two coordinate-conversion screens by typing positions and reading the result labels.
 * CoordConversionActivity converts between WGS84, GCJ-02 and BD-09 as the user types.
 * CoordConversionOfBeijingAndXianActivity converts WGS84 to Beijing-54 or Xi'an-80 on a button
 * press and shows a loading block meanwhile. Expected values are fixed positions of one landmark,
 * compared exactly for one GCJ-02 output and within assertNear's tolerance elsewhere.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratanix.snmapapp.AppTestBase;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.activity.CoordConversionActivity;
import com.bratanix.snmapapp.ui.activity.CoordConversionOfBeijingAndXianActivity;
import com.bratanix.snmapapp.ui.activity.MapMainActivity;
import com.bratanix.snmapapp.ui.activity.MapSelectPointActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coordinate conversion (jobs.md M1, M2). Nothing in the app opens these two screens, and they have
 * no starter of their own: they are started from the map with a plain intent.
 */
public class CoordJobsTest extends AppTestBase {

    // Tiananmen: WGS84 and its published GCJ-02 / BD-09 positions
    private static final double WGS_LNG = 116.397499, WGS_LAT = 39.908722;
    /**
     * The same point in GCJ-02 and BD-09. Each is fed back in as input to check the reverse
     * conversions.
     */
    private static final double GCJ_LNG = 116.403743, GCJ_LAT = 39.910126;
    private static final double BD_LNG = 116.410116, BD_LAT = 39.916465;

    @Test
    public void m1_wgsGcjBdConversion() {
        MapMainActivity main = startApp();
        main.startActivity(new Intent(main, CoordConversionActivity.class));
        CoordConversionActivity coord = next(main, CoordConversionActivity.class);
        String none = coord.getString(R.string.no_result);
        // A lone longitude gives no result, because conversion waits for both fields.
        type(coord, R.id.et_lng, "116.4");   // the latitude still empty
        assertEquals(none, text(coord, R.id.tv_gcj));

        input(coord, WGS_LNG, WGS_LAT);
        // The block of the input system is hidden, so only the other two systems show a result.
        assertEquals(View.GONE, coord.findViewById(R.id.ll_wgs).getVisibility());
        assertEquals("116.403743,39.910126", text(coord, R.id.tv_gcj)); // the published position, to the last digit
        assertNear(BD_LNG, BD_LAT, text(coord, R.id.tv_bd));

        click(coord, R.id.rb_gcj);
        input(coord, GCJ_LNG, GCJ_LAT);
        assertEquals(View.GONE, coord.findViewById(R.id.ll_gcj).getVisibility());
        assertNear(WGS_LNG, WGS_LAT, text(coord, R.id.tv_wgs));
        assertNear(BD_LNG, BD_LAT, text(coord, R.id.tv_bd));

        click(coord, R.id.rb_bd);
        input(coord, BD_LNG, BD_LAT);
        assertNear(WGS_LNG, WGS_LAT, text(coord, R.id.tv_wgs));
        assertNear(GCJ_LNG, GCJ_LAT, text(coord, R.id.tv_gcj));
        type(coord, R.id.et_lat, "-");   // the first key of a negative latitude: no result yet
        assertEquals(none, text(coord, R.id.tv_wgs));

        // 95 lies past the ±90 latitude range, so both checked labels fall back to no_result.
        type(coord, R.id.et_lat, "95");   // out of range: no result anywhere
        assertEquals(none, text(coord, R.id.tv_wgs));
        assertEquals(none, text(coord, R.id.tv_gcj));

        // a point picked on the map fills the fields
        click(coord, R.id.rb_wgs);
        input(coord, WGS_LNG, WGS_LAT);
        // The toolbar button starts MapSelectPointActivity with the current latitude as its lat
        // extra, taken here from the started-activity queue.
        click(coord, R.id.iv_toolbar_right);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(WGS_LAT, pick.getDoubleExtra("lat", 0), 1e-9);
        // The picker is built from the captured intent, and its result code and intent are handed
        // back to the converter with receiveResult.
        MapSelectPointActivity select = org.robolectric.Robolectric.buildActivity(MapSelectPointActivity.class, pick).setup().get();
        idle();
        type(select, R.id.et_input_lat, "30.5");
        type(select, R.id.et_input_lng, "114.3");
        click(select, R.id.tv_select_confirm);
        shadowOf(coord).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("114.3", text(coord, R.id.et_lng));
        assertEquals("30.5", text(coord, R.id.et_lat));
        // Picked values are written into the fields as typed, and conversion runs on them: WGS84
        // (114.3, 30.5) comes out near GCJ-02 (114.305430, 30.497550).
        assertNear(114.305430, 30.497550, text(coord, R.id.tv_gcj));
    }

    @Test
    public void m2_wgsToBeijing54AndXian80() {
        MapMainActivity main = startApp();
        main.startActivity(new Intent(main, CoordConversionOfBeijingAndXianActivity.class));
        CoordConversionOfBeijingAndXianActivity coord = next(main, CoordConversionOfBeijingAndXianActivity.class);
        // Empty fields are reported first, and a latitude of 0 is then refused as invalid.
        click(coord, R.id.tv_conversion);
        assertEquals("请输入位置经纬度", latestToast());
        type(coord, R.id.et_lng, "116.397499");
        type(coord, R.id.et_lat, "0");
        click(coord, R.id.tv_conversion);
        assertEquals("坐标不合法", latestToast());

        type(coord, R.id.et_lat, "39.908722");
        click(coord, R.id.tv_conversion);   // Beijing-54 is checked first
        // The conversion ends by hiding the loading block, so the wait keys on that. For the
        // default choice only the Beijing-54 block is shown.
        waitUntil("the Beijing-54 result", () -> coord.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, coord.findViewById(R.id.ll_beijing).getVisibility());
        assertEquals(View.GONE, coord.findViewById(R.id.ll_xian).getVisibility());
        assertEquals("116.396862,39.908427", text(coord, R.id.tv_beijing));

        click(coord, R.id.rb_xian);
        click(coord, R.id.tv_conversion);
        waitUntil("the Xi'an-80 result", () -> coord.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, coord.findViewById(R.id.ll_xian).getVisibility());
        assertEquals("116.397111,39.908673", text(coord, R.id.tv_xian));
        type(coord, R.id.et_lat, "-");   // the first key of a negative latitude
        click(coord, R.id.tv_conversion);
        // A lone minus sign in the latitude sets the Xi'an-80 label back to no_result.
        assertEquals(coord.getString(R.string.no_result), text(coord, R.id.tv_xian));
    }

    private static void input(Activity activity, double lng, double lat) {
        // String.valueOf keeps the decimals given, so 116.397499 is typed as "116.397499".
        type(activity, R.id.et_lng, String.valueOf(lng));
        type(activity, R.id.et_lat, String.valueOf(lat));
    }

    /** "lng,lat" within 1e-4 degrees (about 10 m) of the expected position. */
    private static void assertNear(double lng, double lat, String text) {
        // The text is split on its comma and each part parsed. The message of a failed check is
        // the whole text.
        String[] parts = text.split(",");
        assertEquals(text, lng, Double.parseDouble(parts[0]), 1e-4);
        assertEquals(text, lat, Double.parseDouble(parts[1]), 1e-4);
    }
}
