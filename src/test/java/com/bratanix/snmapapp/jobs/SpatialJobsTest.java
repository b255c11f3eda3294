/*
 * Runs the spatial-analysis utilities on small hand-built shapes near 114E 30N and checks the
 * lengths, areas, overlay areas and topology verdicts they return against figures worked out by
 * hand. Shapes are supplied three ways: SncqLatlng lists in latitude-longitude order, nested
 * coordinate lists, and GeoJSON strings from the helpers at the bottom, which write [longitude,
 * latitude]. GeoJSON results are parsed back into JTS geometries so their containment and their
 * area in square degrees can be checked. The last test sizes a MapView, waits for its map, and
 * drives the vector-edit helper through drags, reading each expected position off the map
 * projection before the drag.
 */
package com.bratanix.snmapapp.jobs;

import android.app.Activity;
import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import com.bratanix.gxsntrace.db.bean.TracePointBean;
import com.bratanix.gxsntrace.filter.DouglasPeuckerUtil;
import com.bratanix.gxsntrace.filter.DouglasPeuckerUtil2;
import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;
import com.bratanix.sncqgeotoolsspatialanalysis.utils.SncqConvertUtils;
import com.bratanix.sncqgeotoolsspatialanalysis.utils.SncqSpatialAnalysisUtils;
import com.bratanix.sncqgeotoolsspatialanalysis.utils.SncqTopologyCheckUtils;
import com.bratanix.sncqmapdrawinghelper.SncqVectorEditHelper;
import com.bratanix.sncqmapdrawinghelper.utils.SncqDistanceAndAngleUtils;
import com.bratanix.snmapapp.AppTestBase;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

import org.junit.Test;
import org.locationtech.jts.geom.Geometry;
import org.robolectric.Robolectric;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The spatial-analysis and vector-edit calls the modules offer and no screen reaches yet (jobs.md
 * §3): lengths, areas, buffers, overlays, polygon split, topology checks, Douglas-Peucker thinning,
 * and node drag / move / rotate of lines and polygons on the (stand-in) Mapbox map.
 */
public class SpatialJobsTest extends AppTestBase {

    // a 0.02-degree square at 114E 30N and one overlapping its north-east quarter
    private static final String SQUARE_A = polygon(114.00, 30.00, 114.02, 30.02);
    /**
     * Each square is 0.02 by 0.02 degrees, so 4e-4 square degrees, and the two share the 0.01 by
     * 0.01 block from 114.01 to 114.02 and 30.01 to 30.02, worth 1e-4; every overlay area below
     * follows from these two figures.
     */
    private static final String SQUARE_B = polygon(114.01, 30.01, 114.03, 30.03);

    @Test
    public void lengthAreaAndDistance() {
        // SncqLatlng takes latitude first, so ll(30.0, 114.01) is 0.01 degree east of the start.
        List<SncqLatlng> line = Arrays.asList(ll(30.0, 114.0), ll(30.0, 114.01), ll(30.01, 114.01));
        // 0.01 degree east at 30N (964.0 m) then 0.01 degree north (1113.2 m)
        assertEquals(2077.2, SncqSpatialAnalysisUtils.getLength(line), 1.0);
        // A single point has no segment, so its length must be exactly zero.
        assertEquals(0, SncqSpatialAnalysisUtils.getLength(line.subList(0, 1)), 0);
        List<SncqLatlng> square = Arrays.asList(ll(30.0, 114.0), ll(30.0, 114.01), ll(30.01, 114.01), ll(30.01, 114.0));
        // The 0.01-degree cell is about 964.0 m wide and 1113.2 m tall, roughly 1.073e6 square
        // metres, and the allowed delta is 1 percent of that product.
        assertEquals(964.0 * 1113.2, SncqSpatialAnalysisUtils.getArea(square), 964.0 * 1113.2 * 0.01);
        // distanceGeo works in plain degrees with no conversion to metres: offsets of 0.003 and
        // 0.004 give the 3-4-5 hypotenuse 0.005.
        assertEquals(0.005, SncqSpatialAnalysisUtils.distanceGeo(point(114.0, 30.0), point(114.003, 30.004)), 1e-9);
        // equalTopu compares shapes rather than text: the second ring starts at the north-east
        // corner and writes 114 for 114.0, yet it still matches.
        assertTrue(SncqSpatialAnalysisUtils.equalTopu(SQUARE_A,   // the same square from another corner
                "{\"type\":\"Polygon\",\"coordinates\":[[[114.02,30.02],[114,30.02],[114,30],[114.02,30],[114.02,30.02]]]}"));
        assertFalse(SncqSpatialAnalysisUtils.equalTopu(SQUARE_A, SQUARE_B));
        // 1000 m east at 60N is 1000 m on the ground
        LatLng start = new LatLng(60.0, 114.0);
        // The result comes back as 1000 m only if the longitude offset allows for the narrower
        // degree at 60N, where a degree of longitude is about half its width at the equator.
        assertEquals(1000, start.distanceTo(SncqDistanceAndAngleUtils.getLatlngHorizontalApartDistance(start, 1000)), 1.0);
    }

    @Test
    public void buffersOverlaysAndSplit() {
        // The test points fit a radius of 100 metres: 0.0007 degree north is about 78 m from the
        // centre, so it lies inside.
        Geometry round = geometry(SncqSpatialAnalysisUtils.getRoundBufferGeoJson(point(114.0, 30.0), 100));
        assertTrue(round.contains(geometry(point(114.0, 30.0007))));
        // An offset of 0.0008 degree each way is about 77 m east and 89 m north, roughly 118 m on
        // the diagonal, which is outside a 100 m circle but inside the 100 m box around it.
        assertFalse(round.contains(geometry(point(114.0008, 30.0008))));   // outside the circle, inside its square
        Geometry square = geometry(SncqSpatialAnalysisUtils.getSquareBufferGeoJson(
                "{\"type\":\"LineString\",\"coordinates\":[[114.0,30.0],[114.01,30.0]]}", 100));
        // This point is 0.0008 degree past the east end of the line and 0.0008 degree north of it,
        // the same 118 m diagonal, so a round end cap would leave it out and only a square cap
        // covers it.
        assertTrue(square.contains(geometry(point(114.0108, 30.0008))));   // the square cap covers the corner

        // Adding 4e-4 and 4e-4 and taking away the shared 1e-4 gives the union 7e-4; 4e-4 minus
        // 1e-4 gives the difference 3e-4; the union minus the intersection gives the symmetric
        // difference 6e-4.
        assertEquals(1e-4, geometry(SncqSpatialAnalysisUtils.getIntersectionGeoJson(SQUARE_A, SQUARE_B)).getArea(), 1e-9);
        assertEquals(7e-4, geometry(SncqSpatialAnalysisUtils.getUnionGeoJson(SQUARE_A, SQUARE_B)).getArea(), 1e-9);
        assertEquals(3e-4, geometry(SncqSpatialAnalysisUtils.getDifferenceGeoJson(SQUARE_A, SQUARE_B)).getArea(), 1e-9);
        assertEquals(6e-4, geometry(SncqSpatialAnalysisUtils.getSymDifferenceGeoJson(SQUARE_A, SQUARE_B)).getArea(), 1e-9);

        // The cutting line at 114.01 runs from 29.99 to 30.03, past both edges of the square. It
        // yields one collection of two 0.01 by 0.02 halves of 2e-4 each, counted with
        // getNumGeometries.
        Geometry halves = geometry(SncqSpatialAnalysisUtils.getSplitPolygonGeoJson(
                "{\"type\":\"LineString\",\"coordinates\":[[114.01,29.99],[114.01,30.03]]}", SQUARE_A));
        assertEquals(2, halves.getNumGeometries());
        assertEquals(2e-4, halves.getGeometryN(0).getArea(), 1e-9);
        assertEquals(2e-4, halves.getGeometryN(1).getArea(), 1e-9);

        // A Point GeoJSON with only a type key is rejected before any buffering, and the exact
        // message is asserted, so rewording it breaks this test.
        try {
            SncqSpatialAnalysisUtils.getRoundBufferGeoJson("{\"type\":\"Point\"}", 10);
            fail("a GeoJSON without coordinates is refused");
        } catch (InvalidParameterException expected) {
            assertEquals("非标准图形GeoJson，应仅包含type和coordinates的键", expected.getMessage());
        }
    }

    @Test
    public void topologyChecks() {
        List<SncqLatlng> line = Arrays.asList(ll(30.0, 114.0), ll(30.0, 114.01));
        assertTrue(SncqTopologyCheckUtils.isPointIntersectLine(ll(30.0, 114.005), line));
        // 0.0001 degree of latitude is about 11 m, enough to fail the on-the-line test.
        assertFalse(SncqTopologyCheckUtils.isPointIntersectLine(ll(30.0001, 114.005), line));
        // 0.0003 degree of latitude is about 33 m, inside a 50 m buffer of the line and of the
        // single point below.
        assertTrue(SncqTopologyCheckUtils.isPointInLineBuffer(ll(30.0003, 114.005), line, 50));
        assertTrue(SncqTopologyCheckUtils.isPoint1InPoint2Buffer(ll(30.0003, 114.0), ll(30.0, 114.0), 50));
        // 0.001 degree of latitude is about 111 m, beyond the 50 m radius.
        assertFalse(SncqTopologyCheckUtils.isPoint1InPoint2Buffer(ll(30.001, 114.0), ll(30.0, 114.0), 50));

        List<SncqLatlng> square = ring(114.00, 30.00, 114.02, 30.02);
        assertTrue(SncqTopologyCheckUtils.isPointInPolygon(ll(30.01, 114.01), square));
        assertFalse(SncqTopologyCheckUtils.isPointInPolygon(ll(30.0, 114.01), square));   // on the border
        // a multipolygon whose square has a hole in the middle
        List<List<List<List<Double>>>> holed = Arrays.asList(Arrays.asList(
                coords(114.00, 30.00, 114.02, 30.02), coords(114.005, 30.005, 114.015, 30.015)));
        // The nesting is polygons, then rings, then [longitude, latitude] pairs. The first ring is
        // the shell and the second is a hole, so the centre at 114.01, 30.01 falls in the hole and
        // is reported outside, while 114.002, 30.002 lies in the solid band.
        assertFalse(SncqTopologyCheckUtils.isPointInMultiPolygon(ll(30.01, 114.01), holed));
        assertTrue(SncqTopologyCheckUtils.isPointInMultiPolygon(ll(30.002, 114.002), holed));

        // The zigzag rises from 29.99 to 30.03 and falls back again. Each leg crosses latitude
        // 30.0 a quarter of the way along, at longitudes 114.002 and 114.008, both within the
        // line's span from 114.0 to 114.01.
        List<SncqLatlng> zigzag = Arrays.asList(ll(29.99, 114.001), ll(30.03, 114.005), ll(29.99, 114.009));
        assertTrue(SncqTopologyCheckUtils.hasIntersectionBetweenTwoLines(zigzag, line));
        assertEquals(2, SncqTopologyCheckUtils.getIntersectionCountBetweenTwoLines(zigzag, line));
        assertFalse(SncqTopologyCheckUtils.hasIntersectionBetweenTwoLines(line,
                Arrays.asList(ll(30.05, 114.0), ll(30.05, 114.01))));
        assertTrue(SncqTopologyCheckUtils.hasIntersectionBetweenLineAndPolygon(zigzag, square));
        // Against the square, each leg crosses the bottom edge at 30.0 and the top edge at 30.02,
        // the top crossings falling at 114.004 and 114.006, which gives 4.
        assertEquals(4, SncqTopologyCheckUtils.getIntersectionCountBetweenLineAndPolygon(zigzag, square));
        assertTrue(SncqTopologyCheckUtils.hasIntersectionBetweenLineAndMultiPolygonBorder(zigzag, holed));
        // a line in the hole misses the holed square, one in its solid part meets it
        assertFalse(SncqTopologyCheckUtils.hasIntersectionBetweenLineAndMultiPolygonBorder(Arrays.asList(ll(30.008, 114.008), ll(30.012, 114.012)), holed));
        // This line lies wholly in the solid band and touches neither ring, yet the answer is
        // true, so the check covers the filled area and not only the ring lines.
        assertTrue(SncqTopologyCheckUtils.hasIntersectionBetweenLineAndMultiPolygonBorder(Arrays.asList(ll(30.001, 114.001), ll(30.003, 114.003)), holed));
        // The hole adds two crossings: the falling leg meets its top edge at 114.0065 and its
        // bottom edge at 114.0075, so the total is 4 + 2 = 6.
        assertEquals(6, SncqTopologyCheckUtils.getIntersectionCountBetweenLineAndMultiPolygon(zigzag, holed));
        // The shifted square shares only the north-east quarter, which counts as overlap but not
        // as containment, while the 0.01-degree inner square lies wholly inside.
        assertTrue(SncqTopologyCheckUtils.isPolygon1OverlapPolygon2(square, ring(114.01, 30.01, 114.03, 30.03)));
        assertTrue(SncqTopologyCheckUtils.isPolygon1CompleteContainsPolygon2(square, ring(114.005, 30.005, 114.015, 30.015)));
        assertFalse(SncqTopologyCheckUtils.isPolygon1CompleteContainsPolygon2(square, ring(114.01, 30.01, 114.03, 30.03)));
    }

    @Test
    public void douglasPeuckerThinning() {
        // a bump of 3 degrees is kept at a tolerance of 1, the two wiggles under 1 are dropped
        double[][] zigzag = {{30, 100}, {30.3, 101}, {33, 102}, {30.2, 103}, {30, 104}};
        List<Location> fixes = new ArrayList<>();
        List<TracePointBean> points = new ArrayList<>();
        // The Location list and the bean list are built from the same rows, so both filters see
        // identical coordinates and should keep the same indices.
        for (int i = 0; i < zigzag.length; i++) {
            Location fix = new Location("gps");
            fix.setLatitude(zigzag[i][0]);
            fix.setLongitude(zigzag[i][1]);
            fixes.add(fix);
            points.add(new TracePointBean("p" + i, "t", i, zigzag[i][0], zigzag[i][1], 0));
        }
        // At tolerance 1 the 3-degree bump at index 2 survives, the 0.3 and 0.2 wiggles on either
        // side of it are dropped, and both end points stay.
        List<Location> thinFixes = DouglasPeuckerUtil.douglasPeuckerFilterLatlng(fixes, 1);
        assertEquals(Arrays.asList(fixes.get(0), fixes.get(2), fixes.get(4)), thinFixes);
        // A tolerance of 0 drops nothing, so all five locations come back.
        assertEquals(5, DouglasPeuckerUtil.douglasPeuckerFilterLatlng(fixes, 0).size());
        // The TracePointBean variant must pick the same three indices as the Location version.
        List<TracePointBean> thinPoints = DouglasPeuckerUtil2.douglasPeuckerFilterLatlng(points, 1);
        assertEquals(Arrays.asList(points.get(0), points.get(2), points.get(4)), thinPoints);
    }

    @Test
    public void vectorEditMovesRotatesAndDragsNodes() {
        // setup() takes the Activity through create, start and resume, so the MapView has a
        // resumed host to be attached to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(host);
        host.setContentView(view);
        // An exact 1000 by 1000 px measure and layout gives the map a real size, so screen points
        // such as the centre plus 100 px fall inside the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        // getMapAsync hands over the map in a callback, and the one-element array lets the lambda
        // store it; ready[0] is read only after idle().
        MapboxMap[] ready = new MapboxMap[1];
        view.getMapAsync(m -> ready[0] = m);
        idle();
        MapboxMap map = ready[0];
        // At zoom 14, 0.01 degree of longitude is roughly 116 px, so every vertex and handle of
        // the test shapes lands on the 1000 px screen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.005, 114.005), 14));
        Projection projection = map.getProjection();
        SncqVectorEditHelper helper = new SncqVectorEditHelper(host, map, view);

        Polyline line = new Polyline();
        line.setPoints(Arrays.asList(new LatLng(30.0, 114.0), new LatLng(30.0, 114.01), new LatLng(30.01, 114.01)));
        // The line is selected for editing before any drag is sent to the view.
        helper.selectPolylineReady(line);
        // (the map under the finger pans as well once the helper has taken the move: the expected
        // positions are read off the map before each drag)
        // move: the centre handle dragged 100 px east
        List<LatLng> before = line.getPoints();
        PointF centre = projection.toScreenLocation(helper.getMoveAndCenterLatlngByPointList(before));
        double shift = projection.fromScreenLocation(new PointF(centre.x + 100, centre.y)).getLongitude()
                - projection.fromScreenLocation(centre).getLongitude();
        drag(view, centre, new PointF(centre.x + 100, centre.y));
        // Every vertex must move by the same longitude offset and keep its latitude, because the
        // drag is purely horizontal.
        for (int i = 0; i < 3; i++) {
            assertEquals(before.get(i).getLongitude() + shift, line.getPoints().get(i).getLongitude(), 1e-9);
            assertEquals(before.get(i).getLatitude(), line.getPoints().get(i).getLatitude(), 1e-9);
        }
        // rotate: the handle north of the centre turned to the east: a quarter turn clockwise
        before = line.getPoints();
        centre = projection.toScreenLocation(helper.getMoveAndCenterLatlngByPointList(before));
        PointF handle = projection.toScreenLocation(helper.getRotateLatlngByPointList(before));
        List<LatLng> turned = new ArrayList<>();
        for (LatLng p : before) {
            PointF was = projection.toScreenLocation(p);
            // Screen y grows downward, so this maps a point at offset (dx, dy) from the centre to
            // (-dy, dx). For example, a vertex 30 px north of the centre, at dy = -30, lands 30 px
            // east of it.
            turned.add(projection.fromScreenLocation(new PointF(centre.x - (was.y - centre.y), centre.y + (was.x - centre.x))));
        }
        // centre.y - handle.y is the handle's pixel distance north of the centre, so the handle is
        // dropped the same distance due east.
        drag(view, handle, new PointF(centre.x + (centre.y - handle.y), centre.y));
        for (int i = 0; i < 3; i++) {
            // The looser 1e-4 degree tolerance, about 11 m, allows for the pixel round trip in the
            // expected positions, unlike the 1e-9 used for the move.
            assertEquals(turned.get(i).getLongitude(), line.getPoints().get(i).getLongitude(), 1e-4);
            assertEquals(turned.get(i).getLatitude(), line.getPoints().get(i).getLatitude(), 1e-4);
        }
        // node drag: the first vertex pulled 60 px down, the others stay
        before = line.getPoints();
        PointF node = projection.toScreenLocation(before.get(0));
        LatLng pulled = projection.fromScreenLocation(new PointF(node.x, node.y + 60));
        drag(view, node, new PointF(node.x, node.y + 60));
        // LatLng equality compares values, so the first vertex must sit exactly where the
        // projection put the point 60 px below it, and the other two must equal their positions
        // before the drag.
        assertEquals(pulled, line.getPoints().get(0));
        assertEquals(before.subList(1, 3), line.getPoints().subList(1, 3));

        Polygon polygon = new Polygon();
        polygon.setPoints(Arrays.asList(new LatLng(30.0, 114.0), new LatLng(30.0, 114.01),
                new LatLng(30.01, 114.01), new LatLng(30.01, 114.0)));
        // The camera is reset because the drags above may have panned the map, so the polygon
        // starts from the same framing the line did.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.005, 114.005), 14));
        helper.selectPolygonReady(polygon);
        // a polygon moves when grabbed anywhere inside
        List<LatLng> square = polygon.getPoints();
        PointF inside = projection.toScreenLocation(new LatLng(30.002, 114.008));
        // Screen y grows downward, so 80 px down gives a negative latitude change that every
        // corner must share.
        double down = projection.fromScreenLocation(new PointF(inside.x, inside.y + 80)).getLatitude()
                - projection.fromScreenLocation(inside).getLatitude();
        drag(view, inside, new PointF(inside.x, inside.y + 80));
        for (int i = 0; i < 4; i++) {
            assertEquals(square.get(i).getLatitude() + down, polygon.getPoints().get(i).getLatitude(), 1e-9);
        }
        // and a corner of it can be dragged on its own
        square = polygon.getPoints();
        // Corner 2 is the north-east one, already shifted by the move; after the 50 px drag east
        // only it changes, and corner 0 keeps its position from after the move.
        PointF corner = projection.toScreenLocation(square.get(2));
        LatLng moved = projection.fromScreenLocation(new PointF(corner.x + 50, corner.y));
        drag(view, corner, new PointF(corner.x + 50, corner.y));
        assertEquals(moved, polygon.getPoints().get(2));
        assertEquals(square.get(0), polygon.getPoints().get(0));
    }

    // ---------------------------------------------------------------- helpers

    private static SncqLatlng ll(double lat, double lng) {
        return new SncqLatlng(lat, lng);
    }

    /** A closed ring of the box (lng1, lat1)-(lng2, lat2). */
    private static List<SncqLatlng> ring(double lng1, double lat1, double lng2, double lat2) {
        // The first corner is repeated at the end to close the ring, giving five points for a box,
        // and ll takes latitude first, hence ll(lat1, lng1).
        return Arrays.asList(ll(lat1, lng1), ll(lat1, lng2), ll(lat2, lng2), ll(lat2, lng1), ll(lat1, lng1));
    }

    private static List<List<Double>> coords(double lng1, double lat1, double lng2, double lat2) {
        // Each vertex is emitted as [longitude, latitude], the reverse of the SncqLatlng order it
        // is read from.
        List<List<Double>> out = new ArrayList<>();
        for (SncqLatlng p : ring(lng1, lat1, lng2, lat2)) {
            out.add(Arrays.asList(p.getLongitude(), p.getLatitude()));
        }
        return out;
    }

    private static String polygon(double lng1, double lat1, double lng2, double lat2) {
        // Corners run south-west, south-east, north-east, north-west and back to south-west, and
        // each double is written by Java's string conversion, so 114.0 appears as 114.0.
        return "{\"type\":\"Polygon\",\"coordinates\":[[[" + lng1 + "," + lat1 + "],[" + lng2 + "," + lat1 + "],["
                + lng2 + "," + lat2 + "],[" + lng1 + "," + lat2 + "],[" + lng1 + "," + lat1 + "]]]}";
    }

    private static String point(double lng, double lat) {
        // Longitude comes before latitude here, the opposite of ll.
        return "{\"type\":\"Point\",\"coordinates\":[" + lng + "," + lat + "]}";
    }

    private static Geometry geometry(String geoJson) {
        // Parsing into a JTS Geometry lets the tests call contains and getArea, whose areas come
        // out in square degrees.
        return SncqConvertUtils.geoJsonToGeometry(geoJson);
    }
}
