/*
 * Builds requests for two map service endpoints reached through the app server's tianditu/ path:
 * nearby keyword search and reverse geocoding. Each method packs its query into a JSON object and
 * sends it as the postStr parameter of a GET request, together with a type parameter. The raw
 * response string goes to the caller's StringCallback. Requests are tagged with the passed
 * Context, so OkGo can cancel them by that tag.
 */
package com.bratanix.snmapapp.net;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;


/**
 * 天地图接口：逆地理编码（geocoder）和周边搜索（v2/search），结果原样（json字串）交给回调
 */
public class TianDiTuApiHelper {

    private static final int SEARCH_RADIUS = 10000;    //周边搜索半径（米）

    private static TianDiTuApiHelper sTianDiTuApiHelper;

    /**
     * Lazily creates the single shared instance; synchronized so two threads can't each create
     * one.
     */
    public static synchronized TianDiTuApiHelper getInstance() {
        if (sTianDiTuApiHelper == null) {
            sTianDiTuApiHelper = new TianDiTuApiHelper();
        }
        return sTianDiTuApiHelper;
    }

    /**
     * 接口地址：与其他请求共用 HttpHelper.BASE_URL（系统属性 snmap.server）
     */
    private static String getApiUrl(String path) {
        return HttpHelper.BASE_URL + "tianditu/" + path;
    }

    /**
     * 周边搜索：以 latLng 为中心搜索 searchText
     *
     * @param pageSize  每页条数
     * @param pageIndex 页码（从0开始）
     * @param mapboxMap 地图（可为null），取其缩放级别
     */
    public void getPoisByLatlngWithTiandituAPI(Context context, int pageSize, int pageIndex, MapboxMap mapboxMap, LatLng latLng, String searchText, StringCallback callback) {
        JsonObject postStr = new JsonObject();
        postStr.addProperty("keyWord", searchText);
        postStr.addProperty("queryType", 3);
        // Longitude comes first, so lat 30.5 and lng 114.3 give "114.3,30.5".
        postStr.addProperty("pointLonlat", latLng.getLongitude() + "," + latLng.getLatitude());
        postStr.addProperty("queryRadius", SEARCH_RADIUS);
        // Turns the zero-based page into an item offset, e.g. pageIndex 2 with pageSize 20 gives
        // start 40.
        postStr.addProperty("start", pageIndex * pageSize);
        postStr.addProperty("count", pageSize);
        if (mapboxMap != null) {
            // The zoom is truncated, so 14.8 is sent as level 14; without a map no level is sent.
            postStr.addProperty("level", (int) mapboxMap.getCameraPosition().zoom);
        }
        OkGo.<String>get(getApiUrl("v2/search"))
                .tag(context)
                .params("postStr", postStr.toString())
                .params("type", "query")
                .execute(callback);
    }

    /**
     * 逆地理编码：经纬度转地址
     */
    public void getAddressByLatlngWithTiandituAPI(Context context, double lat, double lng, StringCallback callback) {
        JsonObject postStr = new JsonObject();
        postStr.addProperty("lon", lng);
        postStr.addProperty("lat", lat);
        postStr.addProperty("ver", 1);
        OkGo.<String>get(getApiUrl("geocoder"))
                .tag(context)
                .params("postStr", postStr.toString())
                .params("type", "geocode")
                .execute(callback);
    }
}
