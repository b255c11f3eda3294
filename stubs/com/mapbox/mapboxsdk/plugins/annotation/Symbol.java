// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// A point annotation with icon and text.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * A point annotation with icon and text properties; its setters change only this object until the
 * manager's update puts them in the source.
 */
public class Symbol extends Annotation<Point> {

    Symbol(long id, JsonObject jsonObject, Point geometry, JsonElement data) {
        super(id, jsonObject, geometry, data);
    }

    public LatLng getLatLng() {
        return toLatLng(geometry);
    }

    public void setLatLng(LatLng latLng) {
        geometry = toPoint(latLng);
    }

    public String getIconImage() {
        return getString("icon-image");
    }

    public void setIconImage(String value) {
        jsonObject.addProperty("icon-image", value);
    }

    public void setIconAnchor(String value) {
        jsonObject.addProperty("icon-anchor", value);
    }

    public String getTextField() {
        return getString("text-field");
    }

    public void setTextField(String value) {
        jsonObject.addProperty("text-field", value);
    }

    public void setTextColor(String value) {
        jsonObject.addProperty("text-color", value);
    }
}
