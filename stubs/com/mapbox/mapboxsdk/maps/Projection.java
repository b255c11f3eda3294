// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Converts between LatLng and view pixels by Web Mercator: the world is 512 dp wide at zoom 0
// and doubles with every zoom level; the camera target sits at the centre of the MapView and the
// map is turned by the camera bearing (tilt is not drawn).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private static final double MAX_LATITUDE = 85.051128779806604;

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double[] p = project(latLng.getLatitude(), latLng.getLongitude());
        double[] c = project(camera.target.getLatitude(), camera.target.getLongitude());
        double dx = (p[0] - c[0]) * scale;
        double dy = (p[1] - c[1]) * scale;
        double angle = Math.toRadians(-camera.bearing);
        double x = dx * Math.cos(angle) - dy * Math.sin(angle);
        double y = dx * Math.sin(angle) + dy * Math.cos(angle);
        return new PointF((float) (mapView.getWidth() / 2.0 + x), (float) (mapView.getHeight() / 2.0 + y));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double scale = worldSize(camera.zoom);
        double sx = point.x - mapView.getWidth() / 2.0;
        double sy = point.y - mapView.getHeight() / 2.0;
        double angle = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        double[] c = project(camera.target.getLatitude(), camera.target.getLongitude());
        return unproject(c[0] + dx / scale, c[1] + dy / scale);
    }

    /**
     * Width of the whole world in view pixels at this zoom.
     */
    double worldSize(double zoom) {
        return 512 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /**
     * Web Mercator position as fractions of the world: x 0..1 west to east, y 0..1 north to south.
     */
    static double[] project(double latitude, double longitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{(longitude + 180) / 360, y};
    }

    static LatLng unproject(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
