/*
 * A Mapbox Marker that also carries a fixed string ID set at construction, so app code can tell
 * its own markers apart.
 */
package com.bratanix.snmapapp.ui.maphelper;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;

/**
 * 带自有标识的 Marker，用 markerId 区分应用自己加的 Marker（如长按点）
 */
public class OwnMarker extends Marker {
    /**
     * Final and set only in the constructor.
     */
    private final String mMarkerId;

    public OwnMarker(MarkerOptions markerOptions, String markerId) {
        super(markerOptions);
        mMarkerId = markerId;
    }

    public String getMarkerId() {
        return mMarkerId;
    }
}
