package org.geotools.geojson.geom;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.geojson.GeoJsonWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for GeoTools' gt-geojson GeometryJSON: only the members this app calls.
 * Writes a geometry as GeoJSON with the given number of decimals through JTS's GeoJsonWriter
 * (without a "crs" member).
 */
public class GeometryJSON {

    private final int decimals;

    public GeometryJSON(int decimals) {
        this.decimals = decimals;
    }

    public void write(Geometry geometry, Writer output) throws IOException {
        GeoJsonWriter writer = new GeoJsonWriter(decimals);
        writer.setEncodeCRS(false);
        writer.write(geometry, output);
    }
}
