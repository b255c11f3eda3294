// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;

/**
 * The inherited drag hooks do nothing, so draggable fills never move, unlike in the plugin.
 */
public class FillManager extends AnnotationManager<Fill, FillOptions, OnFillClickListener> {

    public FillManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this(mapView, mapboxMap, style, null);
    }

    public FillManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId) {
        super(mapView, mapboxMap, style, "fill", belowLayerId);
    }

    @Override
    Layer createLayer(String layerId, String sourceId) {
        return new FillLayer(layerId, sourceId);
    }
}
