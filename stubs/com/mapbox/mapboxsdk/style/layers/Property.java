// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Property values as the style specification spells them. VISIBILITY_VISIBLE / VISIBILITY_NONE
// are the names this app's SDK build gives to VISIBLE / NONE.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {

    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
    public static final String VISIBILITY_VISIBLE = VISIBLE;
    public static final String VISIBILITY_NONE = NONE;

    public static final String ICON_ANCHOR_CENTER = "center";
    public static final String ICON_ANCHOR_BOTTOM = "bottom";

    private Property() {
    }
}
