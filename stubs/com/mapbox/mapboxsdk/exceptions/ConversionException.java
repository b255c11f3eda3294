// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Thrown when a colour string cannot be read.
package com.mapbox.mapboxsdk.exceptions;

public class ConversionException extends RuntimeException {

    public ConversionException(String detailMessage) {
        super(detailMessage);
    }
}
