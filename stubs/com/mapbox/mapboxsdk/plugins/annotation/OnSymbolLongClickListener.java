// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolLongClickListener {

    boolean onAnnotationLongClick(Symbol t);
}
