// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A GeoJSON source holding its features.
package com.mapbox.mapboxsdk.style.sources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {

    private List<Feature> features = new ArrayList<>();

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, String geoJson) {
        super(id);
        setGeoJson(geoJson);
    }

    /**
     * A FeatureCollection, a Feature or a bare geometry.
     */
    public void setGeoJson(String json) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        String type = object.get("type").getAsString();
        if ("FeatureCollection".equals(type)) {
            setGeoJson(FeatureCollection.fromJson(json));
        } else if ("Feature".equals(type)) {
            setGeoJson(FeatureCollection.fromFeature(Feature.fromJson(json)));
        } else {
            setGeoJson(FeatureCollection.fromFeature(Feature.fromJson("{\"type\":\"Feature\",\"geometry\":" + json + "}")));
        }
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        features = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Not SDK API: the features set last (the stand-in's rendered-feature query reads them).
     */
    public List<Feature> getFeatures() {
        return features;
    }
}
