// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Keeps the camera, the style, the legacy markers and the listeners in plain fields; a camera
// change (move, ease or animate) takes effect at once. Gestures come from the MapView: a tap is
// offered to the marker under it (which then shows its info window), then to the annotation
// managers, then to the OnMapClickListeners in the order they were added, until one takes it.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the camera, style, legacy markers and listeners in plain Java fields and computes in Java
 * what the SDK's native renderer does: screen projection, feature hit tests and info window
 * placement. Nothing is drawn, so every query answers from the stored data, not from rendered
 * pixels.
 */
public final class MapboxMap {

    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;

    private final MapView mapView;
    private final Projection projection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = CameraPosition.DEFAULT;
    private Style style;
    private InfoWindowAdapter infoWindowAdapter;
    private final List<Marker> markers = new ArrayList<>();
    private Marker selectedMarker;
    private final List<View> infoWindowViews = new ArrayList<>();
    private AnnotationGestureListener draggingListener;

    private final List<OnMapClickListener> onMapClickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> onMapLongClickListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> onCameraMoveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> onCameraIdleListeners = new ArrayList<>();
    private final List<AnnotationGestureListener> annotationGestureListeners = new ArrayList<>();

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
    }

    // ---------------------------------------------------------------- camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update.getCameraPosition(this));
        notifyCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * Unlike the SDK, which eases the camera over time and calls onFinish afterwards (or onCancel
     * if interrupted), this jumps at once and calls onFinish before returning, so onCancel is
     * never called here.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The camera that shows the bounds in the view less padding (left, top, right, bottom, px),
     * north up and untilted.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double[] nw = Projection.project(bounds.getLatNorth(), bounds.getLonWest());
        double[] se = Projection.project(bounds.getLatSouth(), bounds.getLonEast());
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        double zoom = cameraPosition.zoom;
        if (width > 0 && height > 0) {
            double scale = Math.min(width / (se[0] - nw[0]), height / (se[1] - nw[1]));
            zoom = Math.log(scale / projection.worldSize(0)) / Math.log(2);
        }
        LatLng center = Projection.unproject((nw[0] + se[0]) / 2, (nw[1] + se[1]) / 2);
        return new CameraPosition(center, zoom, 0, 0);
    }

    public Projection getProjection() {
        return projection;
    }

    private void applyCamera(CameraPosition position) {
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        placeInfoWindows();
        for (OnCameraMoveListener listener : new ArrayList<>(onCameraMoveListeners)) {
            listener.onCameraMove();
        }
    }

    void notifyCameraIdle() {
        for (OnCameraIdleListener listener : new ArrayList<>(onCameraIdleListeners)) {
            listener.onCameraIdle();
        }
    }

    /**
     * Pans the camera by a finger movement of (dx, dy) view pixels.
     */
    void scrollBy(float dx, float dy) {
        PointF center = new PointF(mapView.getWidth() / 2f - dx, mapView.getHeight() / 2f - dy);
        LatLng target = projection.fromScreenLocation(center);
        applyCamera(new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListeners.add(listener);
    }

    public void removeOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListeners.remove(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListeners.add(listener);
    }

    // ---------------------------------------------------------------- style

    /**
     * Loads the style on the main looper, then calls back; until then getStyle() is null.
     */
    public void setStyle(Style.Builder builder) {
        setStyle(builder, null);
    }

    /**
     * The SDK fetches and parses the style in the background; this stub only defers by one post to
     * the main looper and calls back even when the style JSON failed to parse.
     */
    public void setStyle(final Style.Builder builder, final Style.OnStyleLoaded callback) {
        style = null;
        mainHandler.post(() -> {
            Style loaded = new Style(builder);
            style = loaded;
            if (callback != null) {
                callback.onStyleLoaded(loaded);
            }
        });
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Features of the given layers (all layers if none given) drawn at this view point, top-most
     * first. Only GeoJSON sources have features here; hidden layers and layers above the current
     * zoom are skipped. Points are hit within their icon (or 24 dp), lines within half their
     * width (at least 8 dp), polygons inside their rings.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        if (style == null) {
            return result;
        }
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) {
                continue;
            }
            // Only minzoom and visibility are checked, whereas the SDK also leaves out layers past
            // their maxzoom and applies each layer's filter.
            if (Property.NONE.equals(layer.getVisibility().getValue()) || cameraPosition.zoom < layer.getMinZoom()) {
                continue;
            }
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            List<Feature> features = ((GeoJsonSource) source).getFeatures();
            for (int j = features.size() - 1; j >= 0; j--) {
                if (hits(features.get(j), coordinates)) {
                    result.add(features.get(j));
                }
            }
        }
        return result;
    }

    private boolean hits(Feature feature, PointF p) {
        Geometry geometry = feature.geometry();
        float density = mapView.getResources().getDisplayMetrics().density;
        if (geometry instanceof Point) {
            return hitsIcon(feature, (Point) geometry, p, density);
        }
        List<List<Point>> lines = new ArrayList<>();
        if (geometry instanceof LineString) {
            lines.add(((LineString) geometry).coordinates());
        } else if (geometry instanceof MultiLineString) {
            lines.addAll(((MultiLineString) geometry).coordinates());
        } else if (geometry instanceof Polygon) {
            return inside(((Polygon) geometry).coordinates(), p);
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates()) {
                if (inside(polygon, p)) {
                    return true;
                }
            }
            return false;
        }
        // The tolerance reads a line-width property on the feature itself, not the layer's
        // line-width paint property that the SDK draws with, so a feature without one is hit
        // within 8 dp whatever the layer's width.
        JsonElement width = feature.properties() == null ? null : feature.properties().get("line-width");
        float tolerance = Math.max(width == null ? 0 : width.getAsFloat() / 2, 8) * density;
        for (List<Point> line : lines) {
            for (int i = 1; i < line.size(); i++) {
                if (distanceToSegment(p, screen(line.get(i - 1)), screen(line.get(i))) <= tolerance) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hitsIcon(Feature feature, Point point, PointF p, float density) {
        JsonObject properties = feature.properties() == null ? new JsonObject() : feature.properties();
        float width = 0;
        float height = 0;
        // icon-image, icon-size and icon-anchor are read from the feature's properties, whereas
        // the SDK takes them from the symbol layer's layout.
        Bitmap image = properties.has("icon-image") && style != null ? style.getImage(properties.get("icon-image").getAsString()) : null;
        if (image != null) {
            float size = properties.has("icon-size") ? properties.get("icon-size").getAsFloat() : 1f;
            width = image.getWidth() * size;
            height = image.getHeight() * size;
        }
        width = Math.max(width, 24 * density);
        height = Math.max(height, 24 * density);
        String anchor = properties.has("icon-anchor") ? properties.get("icon-anchor").getAsString() : Property.ICON_ANCHOR_CENTER;
        PointF s = screen(point);
        float cx = s.x - (anchor.contains("left") ? -width / 2 : anchor.contains("right") ? width / 2 : 0);
        float cy = s.y - (anchor.startsWith("top") ? -height / 2 : anchor.startsWith("bottom") ? height / 2 : 0);
        return Math.abs(p.x - cx) <= width / 2 && Math.abs(p.y - cy) <= height / 2;
    }

    private PointF screen(Point point) {
        return projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }

    private boolean inside(List<List<Point>> rings, PointF p) {
        boolean inside = false;
        for (List<Point> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                PointF a = screen(ring.get(i));
                PointF b = screen(ring.get(j));
                if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static double distanceToSegment(PointF p, PointF a, PointF b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double t = dx == 0 && dy == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
    }

    // ---------------------------------------------------------------- markers

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        if (marker == selectedMarker) {
            deselectMarkers();
        }
        markers.remove(marker);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /**
     * The top-most marker whose icon (bottom centre on its position, at least 24 dp) holds the point.
     */
    private Marker markerAt(PointF p) {
        float min = 24 * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            float width = Math.max(bitmap == null ? 0 : bitmap.getWidth(), min);
            float height = Math.max(bitmap == null ? 0 : bitmap.getHeight(), min);
            PointF s = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(p.x - s.x) <= width / 2 && p.y <= s.y && p.y >= s.y - height) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Shows the adapter's info window views (getInfoWindows, else getInfoWindow) above the marker.
     */
    private void selectMarker(Marker marker) {
        deselectMarkers();
        selectedMarker = marker;
        // With no adapter the SDK falls back to its default info window showing the marker's title
        // and snippet; this stub shows nothing, yet still records the selection.
        if (infoWindowAdapter == null) {
            return;
        }
        View[] views = infoWindowAdapter.getInfoWindows(marker);
        if (views == null) {
            views = new View[]{infoWindowAdapter.getInfoWindow(marker)};
        }
        for (View view : views) {
            if (view != null) {
                mapView.addView(view);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                infoWindowViews.add(view);
            }
        }
        placeInfoWindows();
    }

    private void deselectMarkers() {
        for (View view : infoWindowViews) {
            mapView.removeView(view);
        }
        infoWindowViews.clear();
        selectedMarker = null;
    }

    private void placeInfoWindows() {
        if (selectedMarker == null) {
            return;
        }
        PointF s = projection.toScreenLocation(selectedMarker.getPosition());
        Bitmap bitmap = selectedMarker.getIcon() == null ? null : selectedMarker.getIcon().getBitmap();
        float bottom = s.y - (bitmap == null ? 0 : bitmap.getHeight());
        for (View view : infoWindowViews) {
            view.setX(s.x - view.getMeasuredWidth() / 2f);
            view.setY(bottom - view.getMeasuredHeight());
            bottom -= view.getMeasuredHeight();
        }
    }

    // ---------------------------------------------------------------- gestures

    public void addOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        onMapClickListeners.remove(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListeners.add(listener);
    }

    public void removeOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListeners.remove(listener);
    }

    /**
     * Not SDK API: how this stand-in's annotation managers see gestures before the map's listeners.
     */
    public void addAnnotationGestureListener(AnnotationGestureListener listener) {
        annotationGestureListeners.add(listener);
    }

    public void removeAnnotationGestureListener(AnnotationGestureListener listener) {
        annotationGestureListeners.remove(listener);
    }

    void onTap(PointF point) {
        Marker marker = markerAt(point);
        if (marker != null) {
            selectMarker(marker);
            return;
        }
        deselectMarkers();
        LatLng latLng = projection.fromScreenLocation(point);
        for (AnnotationGestureListener listener : new ArrayList<>(annotationGestureListeners)) {
            if (listener.onAnnotationTap(point, latLng)) {
                return;
            }
        }
        for (OnMapClickListener listener : new ArrayList<>(onMapClickListeners)) {
            if (listener.onMapClick(latLng)) {
                return;
            }
        }
    }

    void onLongPress(PointF point) {
        for (AnnotationGestureListener listener : new ArrayList<>(annotationGestureListeners)) {
            if (listener.onAnnotationLongPress(point)) {
                return;
            }
        }
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapLongClickListener listener : new ArrayList<>(onMapLongClickListeners)) {
            if (listener.onMapLongClick(latLng)) {
                return;
            }
        }
    }

    /**
     * A move starting at this point: true if an annotation manager drags an annotation with it.
     */
    boolean onDragBegin(PointF point) {
        for (AnnotationGestureListener listener : new ArrayList<>(annotationGestureListeners)) {
            if (listener.onAnnotationDragBegin(point)) {
                draggingListener = listener;
                return true;
            }
        }
        return false;
    }

    void onDrag(PointF point) {
        draggingListener.onAnnotationDrag(point);
    }

    void onDragEnd() {
        draggingListener.onAnnotationDragEnd();
        draggingListener = null;
    }

    // ---------------------------------------------------------------- interfaces

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        /**
         * Several views for one marker, shown stacked upwards; null means use getInfoWindow.
         */
        default View[] getInfoWindows(Marker marker) {
            return null;
        }
    }

    /**
     * Not SDK API: gestures offered to the annotation managers (view pixels).
     */
    public interface AnnotationGestureListener {
        boolean onAnnotationTap(PointF point, LatLng latLng);

        boolean onAnnotationLongPress(PointF point);

        boolean onAnnotationDragBegin(PointF point);

        void onAnnotationDrag(PointF point);

        void onAnnotationDragEnd();
    }
}
