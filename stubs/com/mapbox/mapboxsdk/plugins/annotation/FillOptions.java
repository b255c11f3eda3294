// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Builder of a Fill.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class FillOptions extends Options<Fill> {

    private final JsonObject jsonObject = new JsonObject();
    private Polygon geometry;
    private JsonElement data;

    public FillOptions withLatLngs(List<List<LatLng>> latLngs) {
        geometry = Fill.toPolygon(latLngs);
        return this;
    }

    public FillOptions withData(JsonElement data) {
        this.data = data;
        return this;
    }

    public FillOptions withFillColor(String fillColor) {
        jsonObject.addProperty("fill-color", fillColor);
        return this;
    }

    public FillOptions withFillOpacity(Float fillOpacity) {
        jsonObject.addProperty("fill-opacity", fillOpacity);
        return this;
    }

    public FillOptions withFillOutlineColor(String fillOutlineColor) {
        jsonObject.addProperty("fill-outline-color", fillOutlineColor);
        return this;
    }

    /**
     * A null geometry still builds a Fill here, whereas the plugin's build throws because geometry
     * is required.
     */
    @Override
    Fill build(long id) {
        return new Fill(id, jsonObject.deepCopy(), geometry, data);
    }
}
