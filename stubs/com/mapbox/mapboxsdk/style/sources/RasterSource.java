// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A raster tile source; no tiles are fetched.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {

    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }
}
