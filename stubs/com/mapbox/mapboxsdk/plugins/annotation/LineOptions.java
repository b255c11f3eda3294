// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Builder of a Line.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class LineOptions extends Options<Line> {

    private final JsonObject jsonObject = new JsonObject();
    private LineString geometry;
    private JsonElement data;

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        geometry = LineString.fromLngLats(Annotation.toPoints(latLngs));
        return this;
    }

    public LineOptions withData(JsonElement data) {
        this.data = data;
        return this;
    }

    public LineOptions withLineColor(String lineColor) {
        jsonObject.addProperty("line-color", lineColor);
        return this;
    }

    public LineOptions withLineWidth(Float lineWidth) {
        jsonObject.addProperty("line-width", lineWidth);
        return this;
    }

    public LineOptions withLinePattern(String linePattern) {
        jsonObject.addProperty("line-pattern", linePattern);
        return this;
    }

    /**
     * A null geometry still builds a Line here, whereas the plugin's build throws because geometry
     * is required.
     */
    @Override
    Line build(long id) {
        return new Line(id, jsonObject.deepCopy(), geometry, data);
    }
}
