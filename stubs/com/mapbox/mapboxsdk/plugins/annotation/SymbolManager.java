// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Symbols also take long clicks and, while draggable, drags: a move that starts on a draggable
// symbol carries it under the finger.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds long-click and drag handling over a SymbolLayer. A long press passes the symbol under the
 * point to every long-click listener and reports it consumed if any listener returns true. A drag
 * starts only on a draggable symbol, which draggedSymbol holds until onDragEnd clears it; each
 * move in between sets that symbol's position from the screen point and refreshes the source.
 */
public class SymbolManager extends AnnotationManager<Symbol, SymbolOptions, OnSymbolClickListener> {

    private final List<OnSymbolLongClickListener> longClickListeners = new ArrayList<>();
    private final List<OnSymbolDragListener> dragListeners = new ArrayList<>();
    private Symbol draggedSymbol;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this(mapView, mapboxMap, style, null);
    }

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId) {
        super(mapView, mapboxMap, style, "symbol", belowLayerId);
    }

    @Override
    Layer createLayer(String layerId, String sourceId) {
        return new SymbolLayer(layerId, sourceId);
    }

    public void setIconAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.iconAllowOverlap(value));
    }

    public void setTextAllowOverlap(Boolean value) {
        layer.setProperties(PropertyFactory.textAllowOverlap(value));
    }

    public void addLongClickListener(OnSymbolLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void removeLongClickListener(OnSymbolLongClickListener listener) {
        longClickListeners.remove(listener);
    }

    public void addDragListener(OnSymbolDragListener listener) {
        dragListeners.add(listener);
    }

    public void removeDragListener(OnSymbolDragListener listener) {
        dragListeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        longClickListeners.clear();
        dragListeners.clear();
    }

    @Override
    boolean onLongPress(PointF point) {
        if (longClickListeners.isEmpty()) {
            return false;
        }
        Symbol symbol = queryAnnotation(point);
        boolean consumed = false;
        if (symbol != null) {
            for (OnSymbolLongClickListener listener : new ArrayList<>(longClickListeners)) {
                consumed |= listener.onAnnotationLongClick(symbol);
            }
        }
        return consumed;
    }

    @Override
    boolean onDragBegin(PointF point) {
        Symbol symbol = queryAnnotation(point);
        if (symbol == null || !symbol.isDraggable()) {
            return false;
        }
        draggedSymbol = symbol;
        for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onAnnotationDragStarted(symbol);
        }
        return true;
    }

    @Override
    void onDrag(PointF point) {
        draggedSymbol.setLatLng(mapboxMap.getProjection().fromScreenLocation(point));
        updateSource();
        for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onAnnotationDrag(draggedSymbol);
        }
    }

    @Override
    void onDragEnd() {
        Symbol symbol = draggedSymbol;
        draggedSymbol = null;
        for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onAnnotationDragFinished(symbol);
        }
    }
}
