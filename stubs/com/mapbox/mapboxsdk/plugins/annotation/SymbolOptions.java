// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Builder of a Symbol.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Gathers a symbol's layout properties by their style names, plus its point and data, for build to
 * turn into a Symbol.
 */
public class SymbolOptions extends Options<Symbol> {

    private final JsonObject jsonObject = new JsonObject();
    private Point geometry;
    private JsonElement data;

    public SymbolOptions withLatLng(LatLng latLng) {
        geometry = Annotation.toPoint(latLng);
        return this;
    }

    public SymbolOptions withData(JsonElement data) {
        this.data = data;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        jsonObject.addProperty("icon-image", iconImage);
        return this;
    }

    public SymbolOptions withIconSize(Float iconSize) {
        jsonObject.addProperty("icon-size", iconSize);
        return this;
    }

    public SymbolOptions withIconRotate(Float iconRotate) {
        jsonObject.addProperty("icon-rotate", iconRotate);
        return this;
    }

    public SymbolOptions withIconAnchor(String iconAnchor) {
        jsonObject.addProperty("icon-anchor", iconAnchor);
        return this;
    }

    public SymbolOptions withTextField(String textField) {
        jsonObject.addProperty("text-field", textField);
        return this;
    }

    public SymbolOptions withTextFont(String[] textFont) {
        JsonArray array = new JsonArray();
        for (String font : textFont) {
            array.add(font);
        }
        jsonObject.add("text-font", array);
        return this;
    }

    public SymbolOptions withTextSize(Float textSize) {
        jsonObject.addProperty("text-size", textSize);
        return this;
    }

    public SymbolOptions withTextOffset(Float[] textOffset) {
        JsonArray array = new JsonArray();
        for (Float offset : textOffset) {
            array.add(offset);
        }
        jsonObject.add("text-offset", array);
        return this;
    }

    public SymbolOptions withTextColor(String textColor) {
        jsonObject.addProperty("text-color", textColor);
        return this;
    }

    public SymbolOptions withTextHaloColor(String textHaloColor) {
        jsonObject.addProperty("text-halo-color", textHaloColor);
        return this;
    }

    public SymbolOptions withTextHaloWidth(Float textHaloWidth) {
        jsonObject.addProperty("text-halo-width", textHaloWidth);
        return this;
    }

    @Override
    Symbol build(long id) {
        // This stub does not check the geometry: a Symbol built without withLatLng gets a null
        // point here, whereas the plugin's build throws a RuntimeException when geometry is
        // missing.
        return new Symbol(id, jsonObject.deepCopy(), geometry, data);
    }
}
