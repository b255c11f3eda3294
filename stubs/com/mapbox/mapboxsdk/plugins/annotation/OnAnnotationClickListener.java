// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// The click callback of this app's plugin build also gets the tapped position.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public interface OnAnnotationClickListener<T extends Annotation<?>> {

    boolean onAnnotationClick(T t, LatLng latLng);
}
