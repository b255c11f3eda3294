// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// A polygon annotation: outer ring first, then holes.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon annotation whose rings convert between LatLng lists and GeoJSON points; its setters
 * change only this object until the manager's update puts it in the source.
 */
public class Fill extends Annotation<Polygon> {

    Fill(long id, JsonObject jsonObject, Polygon geometry, JsonElement data) {
        super(id, jsonObject, geometry, data);
    }

    public List<List<LatLng>> getLatLngs() {
        List<List<LatLng>> rings = new ArrayList<>();
        for (List<Point> ring : geometry.coordinates()) {
            rings.add(toLatLngs(ring));
        }
        return rings;
    }

    public void setLatLngs(List<List<LatLng>> latLngs) {
        geometry = toPolygon(latLngs);
    }

    public String getFillOutlineColor() {
        return getString("fill-outline-color");
    }

    public void setFillOutlineColor(String value) {
        jsonObject.addProperty("fill-outline-color", value);
    }

    public void setFillColor(String value) {
        jsonObject.addProperty("fill-color", value);
    }

    static Polygon toPolygon(List<List<LatLng>> latLngs) {
        List<List<Point>> rings = new ArrayList<>();
        for (List<LatLng> ring : latLngs) {
            rings.add(toPoints(ring));
        }
        return Polygon.fromLngLats(rings);
    }
}
