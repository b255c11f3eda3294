// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Thrown when bounds are built from fewer than two points.
package com.mapbox.mapboxsdk.exceptions;

public class InvalidLatLngBoundsException extends RuntimeException {

    public InvalidLatLngBoundsException(int latLngsListSize) {
        super("Cannot create a LatLngBounds from " + latLngsListSize + " items");
    }
}
