// Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk.plugins.annotation): only the members this app calls.
// Builder of one kind of annotation.
package com.mapbox.mapboxsdk.plugins.annotation;

public abstract class Options<T extends Annotation<?>> {

    abstract T build(long id);
}
