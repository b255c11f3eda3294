// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// Keeps the offline regions (definition and metadata) in a JSON file in the app's files dir,
// so they survive restarts. Callbacks come on the main looper.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class OfflineManager {

    private static OfflineManager instance;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OfflineManager(Context context) {
        this.context = context;
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager(context.getApplicationContext());
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        handler.post(() -> {
            try {
                JSONArray regions = read().getJSONArray("regions");
                OfflineRegion[] result = new OfflineRegion[regions.length()];
                for (int i = 0; i < regions.length(); i++) {
                    result[i] = toRegion(regions.getJSONObject(i));
                }
                callback.onList(result);
            } catch (IOException | JSONException e) {
                callback.onError(e.getMessage());
            }
        });
    }

    public void createOfflineRegion(final OfflineTilePyramidRegionDefinition definition, final byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        // Reading, adding and writing the region all run on the main looper in this stub, whereas
        // the SDK does its storage work in its own offline database off the main thread and only
        // delivers the callback there.
        handler.post(() -> {
            try {
                JSONObject all = read();
                long id = all.getLong("nextId");
                LatLngBounds bounds = definition.getBounds();
                JSONObject region = new JSONObject()
                        .put("id", id)
                        .put("styleURL", definition.getStyleURL())
                        .put("bounds", new JSONArray().put(bounds.getLatNorth()).put(bounds.getLonEast())
                                .put(bounds.getLatSouth()).put(bounds.getLonWest()))
                        .put("minZoom", definition.getMinZoom())
                        .put("maxZoom", definition.getMaxZoom())
                        .put("pixelRatio", (double) definition.getPixelRatio())
                        .put("metadata", Base64.encodeToString(metadata, Base64.NO_WRAP));
                all.getJSONArray("regions").put(region);
                all.put("nextId", id + 1);
                write(all);
                callback.onCreate(toRegion(region));
            } catch (IOException | JSONException e) {
                callback.onError(e.getMessage());
            }
        });
    }

    void deleteRegion(long id) throws IOException, JSONException {
        JSONObject all = read();
        JSONArray regions = all.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            if (regions.getJSONObject(i).getLong("id") == id) {
                regions.remove(i);
                break;
            }
        }
        write(all);
    }

    private OfflineRegion toRegion(JSONObject region) throws JSONException {
        JSONArray b = region.getJSONArray("bounds");
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(b.getDouble(0), b.getDouble(1)))
                .include(new LatLng(b.getDouble(2), b.getDouble(3)))
                .build();
        OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                region.optString("styleURL"), bounds, region.getDouble("minZoom"), region.getDouble("maxZoom"),
                (float) region.getDouble("pixelRatio"));
        return new OfflineRegion(this, region.getLong("id"), definition,
                Base64.decode(region.getString("metadata"), Base64.NO_WRAP));
    }

    private File file() {
        return new File(context.getFilesDir(), "mapbox_offline_regions.json");
    }

    private JSONObject read() throws IOException, JSONException {
        File file = file();
        if (!file.exists()) {
            return new JSONObject().put("nextId", 1).put("regions", new JSONArray());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private void write(JSONObject all) throws IOException {
        try (OutputStream out = new FileOutputStream(file())) {
            out.write(all.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
