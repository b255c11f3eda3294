// Stand-in for the Mapbox scale-bar plugin: only the members this app calls; it shows nothing.
package com.mapbox.pluginscalebar;

import android.content.Context;

public class ScaleBarOptions {

    public ScaleBarOptions(Context context) {
    }

    public ScaleBarOptions setMarginTop(float marginTop) {
        return this;
    }
}
