// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
