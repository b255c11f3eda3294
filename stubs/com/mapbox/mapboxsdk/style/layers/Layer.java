// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A style layer: its id, source id, zoom range and layout/paint properties by name.
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {

    private final String id;
    private final String sourceId;
    private final Map<String, Object> properties = new HashMap<>();
    private float minZoom = 0;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties) {
            this.properties.put(property.name, property.value);
        }
    }

    public PropertyValue<String> getVisibility() {
        Object visibility = properties.get("visibility");
        return new PropertyValue<>("visibility", visibility == null ? Property.VISIBLE : visibility.toString());
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }
}
