// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A legacy marker: position, icon, title and snippet. The map hit-tests it by its icon, which
// stands bottom-centre on the position.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {

    private LatLng position;
    private Icon icon;
    private String title;
    private String snippet;

    public Marker(MarkerOptions markerOptions) {
        this(markerOptions.getPosition(), markerOptions.getIcon(), markerOptions.getTitle(), markerOptions.getSnippet());
    }

    public Marker(LatLng position, Icon icon, String title, String snippet) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
