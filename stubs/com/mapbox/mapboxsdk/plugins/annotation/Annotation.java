// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// An annotation: id, geometry, layout/paint properties by style-spec name, custom data and
// whether it may be dragged.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class Annotation<G extends Geometry> {

    private final long id;
    final JsonObject jsonObject;
    G geometry;
    private JsonElement data;
    private boolean draggable;

    Annotation(long id, JsonObject jsonObject, G geometry, JsonElement data) {
        this.id = id;
        this.jsonObject = jsonObject;
        this.geometry = geometry;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement jsonElement) {
        this.data = jsonElement;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    String getString(String name) {
        JsonElement value = jsonObject.get(name);
        return value == null ? null : value.getAsString();
    }

    /**
     * The feature the manager puts in its source: the geometry with the properties and "id".
     */
    Feature toFeature() {
        JsonObject properties = jsonObject.deepCopy();
        properties.addProperty("id", id);
        return Feature.fromGeometry(geometry, properties);
    }

    static Point toPoint(LatLng latLng) {
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }

    static LatLng toLatLng(Point point) {
        return new LatLng(point.latitude(), point.longitude());
    }

    static List<Point> toPoints(List<LatLng> latLngs) {
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            points.add(toPoint(latLng));
        }
        return points;
    }

    static List<LatLng> toLatLngs(List<Point> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Point point : points) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }
}
