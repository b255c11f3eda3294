// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// A polyline annotation.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * A polyline annotation; its position and style setters change only this object until the
 * manager's update shows them.
 */
public class Line extends Annotation<LineString> {

    Line(long id, JsonObject jsonObject, LineString geometry, JsonElement data) {
        super(id, jsonObject, geometry, data);
    }

    public List<LatLng> getLatLngs() {
        return toLatLngs(geometry.coordinates());
    }

    public void setLatLngs(List<LatLng> latLngs) {
        geometry = LineString.fromLngLats(toPoints(latLngs));
    }

    public void setLineColor(String value) {
        jsonObject.addProperty("line-color", value);
    }

    public void setLineWidth(Float value) {
        jsonObject.addProperty("line-width", value);
    }
}
