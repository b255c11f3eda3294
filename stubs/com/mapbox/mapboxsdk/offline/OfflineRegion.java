// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A stored offline region. Nothing is fetched: set active, it reports its download complete
// (every tile of its box and zoom range counted done) on the main looper.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager offlineManager;
    private final long id;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private OfflineRegionObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    OfflineRegion(OfflineManager offlineManager, long id, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.offlineManager = offlineManager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
    }

    public long getID() {
        return id;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /**
     * Only the active state does anything here, and it yields one completed status with size 0;
     * the SDK fetches the resources, pauses on inactive and reports progress repeatedly.
     */
    public void setDownloadState(int state) {
        if (state != STATE_ACTIVE) {
            return;
        }
        handler.post(() -> {
            if (observer != null) {
                // This counts tiles only, while the SDK's required count also includes the style,
                // sprite and glyph resources.
                long tiles = tileCount();
                observer.onStatusChanged(new OfflineRegionStatus(tiles, 0, tiles, true));
            }
        });
    }

    /**
     * Tiles covering the box at every whole zoom of the range (Web Mercator, 512 px tiles).
     */
    private long tileCount() {
        LatLngBounds bounds = definition.getBounds();
        long count = 0;
        for (int z = (int) Math.floor(definition.getMinZoom()); z <= (int) Math.ceil(definition.getMaxZoom()); z++) {
            double n = Math.pow(2, z);
            long x1 = (long) Math.floor((bounds.getLonWest() + 180) / 360 * n);
            long x2 = (long) Math.floor((bounds.getLonEast() + 180) / 360 * n);
            long y1 = (long) Math.floor(tileY(bounds.getLatNorth()) * n);
            long y2 = (long) Math.floor(tileY(bounds.getLatSouth()) * n);
            count += (Math.min(x2, (long) n - 1) - x1 + 1) * (Math.min(y2, (long) n - 1) - y1 + 1);
        }
        return count;
    }

    private static double tileY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        handler.post(() -> {
            try {
                offlineManager.deleteRegion(id);
                callback.onDelete();
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }
}
