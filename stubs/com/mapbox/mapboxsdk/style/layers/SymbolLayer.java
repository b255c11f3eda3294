// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {

    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
