// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Builds camera updates from the map's current camera.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return map -> cameraPosition;
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return map -> {
            CameraPosition old = map.getCameraPosition();
            return new CameraPosition(latLng, old.zoom, old.tilt, old.bearing);
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final double zoom) {
        return map -> {
            CameraPosition old = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, old.tilt, old.bearing);
        };
    }

    /**
     * The camera that fits the bounds in the view less padding (px) on every side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[]{padding, padding, padding, padding});
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final double amount) {
        return map -> {
            CameraPosition old = map.getCameraPosition();
            return new CameraPosition(old.target, old.zoom + amount, old.tilt, old.bearing);
        };
    }
}
