// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Holds a style's sources, layers (in drawing order, bottom first) and images by id. A style
// from JSON gets the sources and layers the JSON lists, with their layout and paint properties;
// a style from a URI is not fetched and starts empty.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.CannotAddLayerException;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.CannotAddSourceException;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps sources, layers and images in Java collections that nothing draws, and rejects a duplicate
 * source or layer id with an exception. The JSON reader reads only sources, layers, their layout
 * and paint properties and minzoom, and ignores sprite, glyphs, filters and maxzoom.
 */
public class Style {

    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(Builder builder) {
        if (builder.json != null) {
            try {
                // The SDK reports malformed style JSON as a load failure; here the error is
                // swallowed, and the style is still handed to the load callback with whatever was
                // read.
                readJson(new JSONObject(builder.json));
            } catch (JSONException e) {
                // JSON that does not parse leaves the style with what was read before the error.
            }
        }
    }

    private void readJson(JSONObject json) throws JSONException {
        JSONObject sourcesJson = json.optJSONObject("sources");
        if (sourcesJson != null) {
            for (Iterator<String> keys = sourcesJson.keys(); keys.hasNext(); ) {
                String id = keys.next();
                JSONObject source = sourcesJson.getJSONObject(id);
                String type = source.optString("type");
                // A geojson source whose data is a URL string rather than an inline object becomes
                // an empty placeholder here, whereas the SDK would fetch that data.
                if ("geojson".equals(type) && source.opt("data") instanceof JSONObject) {
                    addSource(new GeoJsonSource(id, source.getJSONObject("data").toString()));
                } else if ("raster".equals(type)) {
                    JSONArray tiles = source.optJSONArray("tiles");
                    String[] urls = new String[tiles == null ? 0 : tiles.length()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = tiles.getString(i);
                    }
                    TileSet tileSet = new TileSet(source.optString("tilejson", "2.0.0"), urls);
                    addSource(new RasterSource(id, tileSet, source.optInt("tileSize", 512)));
                } else {
                    addSource(new JsonSource(id));
                }
            }
        }
        JSONArray layersJson = json.optJSONArray("layers");
        for (int i = 0; layersJson != null && i < layersJson.length(); i++) {
            JSONObject layerJson = layersJson.getJSONObject(i);
            String id = layerJson.optString("id");
            String sourceId = layerJson.optString("source", null);
            Layer layer;
            switch (layerJson.optString("type")) {
                case "line":
                    layer = new LineLayer(id, sourceId);
                    break;
                case "fill":
                    layer = new FillLayer(id, sourceId);
                    break;
                case "symbol":
                    layer = new SymbolLayer(id, sourceId);
                    break;
                case "raster":
                    layer = new RasterLayer(id, sourceId);
                    break;
                default:
                    layer = new JsonLayer(id, sourceId);
                    break;
            }
            for (String group : new String[]{"layout", "paint"}) {
                JSONObject properties = layerJson.optJSONObject(group);
                for (Iterator<String> keys = properties == null ? null : properties.keys(); keys != null && keys.hasNext(); ) {
                    String name = keys.next();
                    layer.setProperties(new PropertyValue<>(name, properties.get(name)));
                }
            }
            if (layerJson.has("minzoom")) {
                layer.setMinZoom((float) layerJson.getDouble("minzoom"));
            }
            addLayer(layer);
        }
    }

    // ---------------------------------------------------------------- sources

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new CannotAddSourceException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    /**
     * A source still used by a layer stays; returns whether it was removed.
     */
    public boolean removeSource(String sourceId) {
        for (Layer layer : layers) {
            if (sourceId.equals(layer.getSourceId())) {
                return false;
            }
        }
        return sources.remove(sourceId) != null;
    }

    // ---------------------------------------------------------------- layers

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    /**
     * Below the named layer; on top if there is no such layer.
     */
    public void addLayerBelow(Layer layer, String below) {
        Layer belowLayer = getLayer(below);
        addLayerAt(layer, belowLayer == null ? layers.size() : layers.indexOf(belowLayer));
    }

    /**
     * At this index of the drawing order (0 is the bottom), kept within 0..number of layers.
     */
    public void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            throw new CannotAddLayerException("Layer " + layer.getId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    public boolean removeLayer(String layerId) {
        return layers.remove(getLayer(layerId));
    }

    // ---------------------------------------------------------------- images

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    // ---------------------------------------------------------------- types

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {

        private String uri;
        private String json;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder fromJson(String styleJson) {
            this.json = styleJson;
            return this;
        }

        public String getUri() {
            return uri;
        }

        public String getJson() {
            return json;
        }
    }

    /**
     * A source of a type this stand-in keeps no data for (vector, raster-dem, ...).
     */
    private static class JsonSource extends Source {
        JsonSource(String id) {
            super(id);
        }
    }

    /**
     * A layer of a type without its own class here (background, circle, ...).
     */
    private static class JsonLayer extends Layer {
        JsonLayer(String id, String sourceId) {
            super(id, sourceId);
        }
    }
}
