// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Keeps one kind of annotation in a GeoJSON source and a layer of its own in the style, and
// hands the taps that hit one (MapboxMap.queryRenderedFeatures on its layer) to the click
// listeners before the map's own click listeners see them.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AnnotationManager<T extends Annotation<?>, S extends Options<T>, U extends OnAnnotationClickListener<T>> {

    private static long managerCount;

    final MapboxMap mapboxMap;
    final Map<Long, T> annotations = new LinkedHashMap<>();
    private final List<U> clickListeners = new ArrayList<>();
    private final GeoJsonSource geoJsonSource;
    private final String layerId;
    final Layer layer;
    private long currentId;

    private final MapboxMap.AnnotationGestureListener gestureListener = new MapboxMap.AnnotationGestureListener() {
        @Override
        public boolean onAnnotationTap(PointF point, LatLng latLng) {
            return onTap(point, latLng);
        }

        @Override
        public boolean onAnnotationLongPress(PointF point) {
            return onLongPress(point);
        }

        @Override
        public boolean onAnnotationDragBegin(PointF point) {
            return onDragBegin(point);
        }

        @Override
        public void onAnnotationDrag(PointF point) {
            onDrag(point);
        }

        @Override
        public void onAnnotationDragEnd() {
            onDragEnd();
        }
    };

    /**
     * @param type         "symbol", "line" or "fill", for the ids of the source and layer
     * @param belowLayerId the new layer goes below this one; null puts it on top
     */
    AnnotationManager(MapView mapView, MapboxMap mapboxMap, Style style, String type, String belowLayerId) {
        this.mapboxMap = mapboxMap;
        long number = managerCount++;
        String sourceId = "mapbox-android-" + type + "-source-" + number;
        layerId = "mapbox-android-" + type + "-layer-" + number;
        geoJsonSource = new GeoJsonSource(sourceId);
        style.addSource(geoJsonSource);
        layer = createLayer(layerId, sourceId);
        if (belowLayerId == null) {
            style.addLayer(layer);
        } else {
            style.addLayerBelow(layer, belowLayerId);
        }
        mapboxMap.addAnnotationGestureListener(gestureListener);
    }

    abstract Layer createLayer(String layerId, String sourceId);

    public String getLayerId() {
        return layerId;
    }

    public T create(S options) {
        T annotation = options.build(currentId++);
        annotations.put(annotation.getId(), annotation);
        updateSource();
        return annotation;
    }

    public void update(T annotation) {
        updateSource();
    }

    public void update(List<T> annotationList) {
        updateSource();
    }

    public void delete(T annotation) {
        annotations.remove(annotation.getId());
        updateSource();
    }

    public void delete(List<T> annotationList) {
        for (T annotation : annotationList) {
            annotations.remove(annotation.getId());
        }
        updateSource();
    }

    public void deleteAll() {
        annotations.clear();
        updateSource();
    }

    /**
     * Puts every annotation's current geometry and properties into the source.
     */
    public void updateSource() {
        List<Feature> features = new ArrayList<>();
        for (T annotation : annotations.values()) {
            features.add(annotation.toFeature());
        }
        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    public void addClickListener(U listener) {
        clickListeners.add(listener);
    }

    public void removeClickListener(U listener) {
        clickListeners.remove(listener);
    }

    public void onDestroy() {
        mapboxMap.removeAnnotationGestureListener(gestureListener);
        clickListeners.clear();
    }

    /**
     * The top-most annotation drawn at this view point, or null.
     */
    T queryAnnotation(PointF point) {
        List<Feature> features = mapboxMap.queryRenderedFeatures(point, layerId);
        return features.isEmpty() ? null : annotations.get(features.get(0).getNumberProperty("id").longValue());
    }

    private boolean onTap(PointF point, LatLng latLng) {
        if (clickListeners.isEmpty()) {
            return false;
        }
        T annotation = queryAnnotation(point);
        boolean consumed = false;
        if (annotation != null) {
            for (U listener : new ArrayList<>(clickListeners)) {
                consumed |= listener.onAnnotationClick(annotation, latLng);
            }
        }
        return consumed;
    }

    boolean onLongPress(PointF point) {
        return false;
    }

    boolean onDragBegin(PointF point) {
        return false;
    }

    void onDrag(PointF point) {
    }

    void onDragEnd() {
    }
}
