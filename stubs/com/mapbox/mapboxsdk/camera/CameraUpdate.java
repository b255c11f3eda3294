// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A camera change, resolved against the map's current camera and view size.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {

    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
