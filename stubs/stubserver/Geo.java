// Replacement server for the app's backend and map services (a stand-in), in-memory: Beijing-54 /
// Xi'an-80 coordinates, the altitude service (EPSG:3857 query, heights from a grid held here), a
// TianDiTu-style geocoder and POI search over places held here, administrative divisions, and the
// import (KML / KMZ / zipped shapefile to GeoJSON) and export (KML, KMZ, zipped shapefile, Excel) of
// project data, with WGS84 / GCJ02 / BD09 conversion. Geometry work is done with JTS.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateFilter;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTWriter;
import org.locationtech.jts.io.geojson.GeoJsonReader;
import org.locationtech.jts.io.geojson.GeoJsonWriter;
import org.locationtech.jts.io.kml.KMLWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.mockwebserver.MockResponse;
import stubserver.StubServer.Fail;
import stubserver.StubServer.H;
import stubserver.StubServer.Req;

final class Geo {
    private static final GeometryFactory GF = new GeometryFactory();
    private static final double R = 6378137.0;
    /** Administrative divisions: code, name, lon, lat, level, parent code. */
    private static final String[] DIVISIONS = {
            "110000,北京市,116.405,39.905,1,", "110100,北京市,116.405,39.905,2,110000", "110101,东城区,116.416,39.928,3,110100",
            "110102,西城区,116.366,39.912,3,110100", "110105,朝阳区,116.443,39.921,3,110100", "110106,丰台区,116.287,39.858,3,110100",
            "110108,海淀区,116.298,39.959,3,110100", "110108010,中关村街道,116.316,39.983,4,110108",
            "310000,上海市,121.473,31.232,1,", "310100,上海市,121.473,31.232,2,310000", "310101,黄浦区,121.490,31.237,3,310100",
            "310115,浦东新区,121.544,31.221,3,310100",
            "440000,广东省,113.281,23.125,1,", "440100,广州市,113.264,23.129,2,440000", "440104,越秀区,113.267,23.129,3,440100",
            "440105,海珠区,113.317,23.084,3,440100", "440106,天河区,113.361,23.125,3,440100", "440300,深圳市,114.058,22.543,2,440000",
            "440304,福田区,114.055,22.521,3,440300", "440305,南山区,113.930,22.533,3,440300",
            "510000,四川省,104.066,30.657,1,", "510100,成都市,104.066,30.657,2,510000", "510104,锦江区,104.083,30.656,3,510100",
            "510105,青羊区,104.062,30.674,3,510100", "510107,武侯区,104.043,30.642,3,510100",
            "610000,陕西省,108.948,34.263,1,", "610100,西安市,108.940,34.341,2,610000", "610102,新城区,108.960,34.266,3,610100",
            "610103,碑林区,108.934,34.230,3,610100", "610113,雁塔区,108.948,34.222,3,610100"};
    /** Places for the address and POI search: name, address, lon, lat. */
    private static final String[] PLACES = {
            "天安门,北京市东城区东长安街,116.3975,39.9087", "故宫博物院,北京市东城区景山前街4号,116.3970,39.9163",
            "北京西站,北京市丰台区莲花池东路118号,116.3220,39.8948", "中关村,北京市海淀区中关村大街,116.3100,39.9830",
            "国家体育场,北京市朝阳区国家体育场南路1号,116.3966,39.9929", "外滩,上海市黄浦区中山东一路,121.4905,31.2400",
            "东方明珠,上海市浦东新区世纪大道1号,121.4997,31.2397", "广州塔,广州市海珠区阅江西路222号,113.3245,23.1064",
            "深圳湾公园,深圳市南山区滨海大道,113.9466,22.5155", "天府广场,成都市青羊区人民南路一段,104.0657,30.6574",
            "大雁塔,西安市雁塔区雁塔路,108.9642,34.2196", "西安钟楼,西安市碑林区东大街,108.9470,34.2610"};
    private static final double G_LON = 73, G_LAT = 18, G_STEP = 0.25;
    private static final int G_W = 253, G_H = 145;
    private static short[] sGrid;

    private Geo() {
    }

    static void routes(Map<String, H> r) {
        r.put("getcoordofbeijingorxian", Geo::coord);
        r.put("image/locationinfoasync", Geo::altitude);
        r.put("geocoder", Geo::geocoder);
        r.put("v2/search", Geo::search);
        r.put("tianditu/geocoder", Geo::geocoder);
        r.put("tianditu/v2/search", Geo::search);
        r.put("importfiletojson/importfiletojson", Geo::importFile);
        r.put("exportjsontofile/exportjsontofile", Geo::export);
        r.put("exceldataimport/postprojectsdata", Geo::excel);
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数格式错误: " + v);
        }
    }

    private static BigDecimal round(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP);
    }

    // ---- Beijing-54 / Xi'an-80 ----

    /**
     * WGS-84 lat/lng to Beijing-54 (coordinateType 3, Krassovsky ellipsoid a=6378245, 1/f=298.3) or
     * Xi'an-80 (4, IAG-75 ellipsoid a=6378140, 1/f=298.257): geodetic to geocentric XYZ on WGS-84, a
     * three-parameter geocentric translation (nominal published-style values, metre-level accuracy;
     * Beijing-54 to WGS-84 +15.8/-154.4/-82.3 m, Xi'an-80 to WGS-84 +24/-123/-94 m, applied reversed),
     * back to geodetic on the local ellipsoid (iterative), then the Gauss-Krueger projection (transverse
     * Mercator, scale 1) in 3-degree zones, false easting 500 km with the zone number in front.
     * RV: LAT/LNG on the local datum, X (northing)/Y (easting), ZONE, CENTRALMERIDIAN.
     */
    private static Object coord(Req r) {
        int type = Str.i(r.p("coordinateType"), 0);
        double lat = num(r.p("lat"));
        double lng = num(r.p("lng"));
        if (type != 3 && type != 4) {
            throw new Fail("坐标系类型错误");
        }
        if (Math.abs(lat) >= 90 || Math.abs(lng) >= 180) {
            throw new Fail("坐标不合法");
        }
        double a = type == 3 ? 6378245 : 6378140;
        double f = type == 3 ? 1 / 298.3 : 1 / 298.257;
        double[] shift = type == 3 ? new double[]{15.8, -154.4, -82.3} : new double[]{24, -123, -94};
        double[] xyz = geocentric(lat, lng, 6378137, 1 / 298.257223563);
        double[] local = geodetic(xyz[0] - shift[0], xyz[1] - shift[1], xyz[2] - shift[2], a, f);
        int zone = (int) Math.round(local[1] / 3);
        double[] gk = gaussKrueger(local[0], local[1], zone * 3, a, f);
        return Str.of("LAT", round(local[0], 9), "LNG", round(local[1], 9), "X", round(gk[0], 3),
                "Y", round(zone * 1e6 + 500000 + gk[1], 3), "ZONE", zone, "CENTRALMERIDIAN", zone * 3,
                "DATUM", type == 3 ? "Beijing 1954" : "Xian 1980");
    }

    private static double[] geocentric(double latDeg, double lonDeg, double a, double f) {
        double e2 = f * (2 - f);
        double phi = Math.toRadians(latDeg);
        double lam = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
        return new double[]{n * Math.cos(phi) * Math.cos(lam), n * Math.cos(phi) * Math.sin(lam), n * (1 - e2) * Math.sin(phi)};
    }

    private static double[] geodetic(double x, double y, double z, double a, double f) {
        double e2 = f * (2 - f);
        double p = Math.hypot(x, y);
        double lat = Math.atan2(z, p * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
            double h = p / Math.cos(lat) - n;
            lat = Math.atan2(z, p * (1 - e2 * n / (n + h)));
        }
        return new double[]{Math.toDegrees(lat), Math.toDegrees(Math.atan2(y, x))};
    }

    /** Gauss-Krueger forward: {northing, easting from the central meridian} in metres. */
    private static double[] gaussKrueger(double latDeg, double lonDeg, double cmDeg, double a, double f) {
        double e2 = f * (2 - f);
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(latDeg);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double n = a / Math.sqrt(1 - e2 * sin * sin);
        double t = Math.tan(phi) * Math.tan(phi);
        double c = ep2 * cos * cos;
        double aa = Math.toRadians(lonDeg - cmDeg) * cos;
        double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - 35 * e6 / 3072 * Math.sin(6 * phi));
        double x = m + n * Math.tan(phi) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720);
        double y = n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120);
        return new double[]{x, y};
    }

    // ---- altitude ----

    /** dfGeoX/dfGeoY in EPSG:3857 metres; answers {"<name>":[height]} (not enveloped). */
    private static Object altitude(Req r) {
        double lon = Math.toDegrees(num(r.p("dfGeoX")) / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(num(r.p("dfGeoY")) / R)) - Math.PI / 2);
        JsonArray h = new JsonArray();
        h.add(round(height(lon, lat), 1));
        JsonObject o = new JsonObject();
        o.add(r.p("name").isEmpty() ? "srtm" : r.p("name"), h);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    /** Bilinear interpolation in a 0.25-degree grid over 73-136E, 18-54N (0 outside). */
    static synchronized double height(double lon, double lat) {
        if (sGrid == null) {
            sGrid = new short[G_W * G_H];
            for (int j = 0; j < G_H; j++) {
                for (int i = 0; i < G_W; i++) {
                    sGrid[j * G_W + i] = (short) Math.round(terrain(G_LON + i * G_STEP, G_LAT + j * G_STEP));
                }
            }
        }
        double fx = (lon - G_LON) / G_STEP;
        double fy = (lat - G_LAT) / G_STEP;
        if (fx < 0 || fy < 0 || fx > G_W - 1 || fy > G_H - 1) {
            return 0;
        }
        int i = Math.min((int) fx, G_W - 2);
        int j = Math.min((int) fy, G_H - 2);
        double u = fx - i;
        double v = fy - j;
        return (1 - u) * (1 - v) * sGrid[j * G_W + i] + u * (1 - v) * sGrid[j * G_W + i + 1]
                + (1 - u) * v * sGrid[(j + 1) * G_W + i] + u * v * sGrid[(j + 1) * G_W + i + 1];
    }

    /** The grid's generated relief: a high plateau in the west falling to the eastern plains, rolling hills. */
    private static double terrain(double lon, double lat) {
        double plateau = 4600 / (1 + Math.exp((lon - 97) / 2.5)) * Math.exp(-Math.pow((lat - 33) / 5.5, 2));
        double hills = 350 * (1 + Math.sin(lon * 1.7) * Math.cos(lat * 1.3)) / (1 + Math.exp((lon - 118) / 2));
        return Math.max(0, 20 + plateau + hills);
    }

    // ---- divisions, geocoder, POI search ----

    private static String[] division(String code) {
        for (String d : DIVISIONS) {
            if (d.startsWith(code + ",")) {
                return d.split(",", -1);
            }
        }
        return null;
    }

    /** Children of a division ("" gives the provinces). */
    static JsonArray divisions(String code) {
        JsonArray out = new JsonArray();
        for (String d : DIVISIONS) {
            String[] p = d.split(",", -1);
            if (p[5].equals(code) && !p[0].equals(code)) {
                out.add(Str.of("BM", p[0], "MC", p[1], "LNG", Double.parseDouble(p[2]), "LAT", Double.parseDouble(p[3]),
                        "LEVEL", Integer.parseInt(p[4])));
            }
        }
        return out;
    }

    /** A division's extent as a GeoJSON polygon Feature string (null when unknown). */
    static String divisionFeature(String code) {
        String[] p = division(code);
        if (p == null) {
            return null;
        }
        // The extent is only a square around the division's centre point: 1.5 degrees each way for
        // a province, 0.4 for a city and 0.06 for anything lower. Beijing at (116.405, 39.905)
        // therefore spans 114.905 to 117.905 E. Real administrative extents follow the actual
        // border lines.
        double half = "1".equals(p[4]) ? 1.5 : "2".equals(p[4]) ? 0.4 : 0.06;
        double x = Double.parseDouble(p[2]);
        double y = Double.parseDouble(p[3]);
        return "{\"type\":\"Feature\",\"properties\":{\"BM\":\"" + p[0] + "\",\"MC\":\"" + p[1] + "\"},\"geometry\":{\"type\":\"Polygon\","
                + "\"coordinates\":[[[" + (x - half) + "," + (y - half) + "],[" + (x + half) + "," + (y - half) + "],[" + (x + half) + ","
                + (y + half) + "],[" + (x - half) + "," + (y + half) + "],[" + (x - half) + "," + (y - half) + "]]]}}";
    }

    private static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * R * Math.asin(Math.sqrt(h));
    }

    private static MockResponse plainJson(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    /** [/tianditu]/geocoder?postStr={"lon":..,"lat":..,"ver":1}&type=geocode: the nearest county and place held here. */
    private static Object geocoder(Req r) {
        double lon;
        double lat;
        try {
            JsonObject q = JsonParser.parseString(r.p("postStr")).getAsJsonObject();
            lon = q.get("lon").getAsDouble();
            lat = q.get("lat").getAsDouble();
        } catch (RuntimeException e) {
            return plainJson(Str.of("status", "1", "msg", "参数错误"));
        }
        // Any point, even one far outside China, resolves to the nearest level-3 division and the
        // nearest place of the dozen held here, and road is always empty. The public geocoder
        // answers from its full map data instead.
        String[] county = null;
        double best = Double.MAX_VALUE;
        for (String d : DIVISIONS) {
            String[] p = d.split(",", -1);
            double m = metres(lon, lat, Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            if ("3".equals(p[4]) && m < best) {
                best = m;
                county = p;
            }
        }
        String[] city = division(county[5]);
        String[] province = division(city[5]);
        String[] place = nearest(lon, lat);
        double placeDistance = metres(lon, lat, Double.parseDouble(place[2]), Double.parseDouble(place[3]));
        JsonObject component = Str.of("address", place[0], "address_distance", Math.round(placeDistance), "poi", place[0],
                "poi_distance", Math.round(placeDistance), "road", "", "nation", "中国", "province", province[1],
                "province_code", "156" + province[0], "city", city[1], "city_code", "156" + city[0], "county", county[1],
                "county_code", "156" + county[0]);
        String cityPart = city[1].equals(province[1]) ? "" : city[1];
        JsonObject result = Str.of("formatted_address", province[1] + cityPart + county[1] + place[0] + "附近",
                "location", Str.of("lon", lon, "lat", lat), "addressComponent", component);
        return plainJson(Str.of("result", result, "msg", "ok", "status", "0"));
    }

    private static String[] nearest(double lon, double lat) {
        String[] out = null;
        double best = Double.MAX_VALUE;
        for (String s : PLACES) {
            String[] p = s.split(",");
            double m = metres(lon, lat, Double.parseDouble(p[2]), Double.parseDouble(p[3]));
            if (m < best) {
                best = m;
                out = p;
            }
        }
        return out;
    }

    /**
     * [/tianditu]/v2/search?postStr={"keyWord","queryType","mapBound":"minx,miny,maxx,maxy","pointLonlat":"lon,lat",
     * "queryRadius":metres,"start","count"}&type=query over the places held here; queryType 3 is a
     * nearby search around pointLonlat, otherwise mapBound limits the area when given.
     */
    private static Object search(Req r) {
        JsonObject q;
        try {
            q = JsonParser.parseString(r.p("postStr")).getAsJsonObject();
        } catch (RuntimeException e) {
            return plainJson(Str.of("status", Str.of("infocode", 2000, "cndesc", "参数错误")));
        }
        String key = Str.s(q, "keyWord").trim();
        double[] bound = numbers(Str.s(q, "mapBound"));
        double[] point = numbers(Str.s(q, "pointLonlat"));
        boolean nearby = "3".equals(Str.s(q, "queryType")) && point != null;
        double radius = Str.s(q, "queryRadius").isEmpty() ? 5000 : Str.d(q, "queryRadius");
        List<String[]> hits = new ArrayList<>();
        // Only the twelve places held here are searched, with a plain substring match of keyWord
        // on name or address. The public search service answers from its full POI data.
        for (String s : PLACES) {
            String[] p = s.split(",");
            double x = Double.parseDouble(p[2]);
            double y = Double.parseDouble(p[3]);
            boolean keyOk = key.isEmpty() || p[0].contains(key) || p[1].contains(key);
            boolean areaOk = nearby ? metres(point[0], point[1], x, y) <= radius
                    : bound == null || bound.length < 4 || x >= bound[0] && y >= bound[1] && x <= bound[2] && y <= bound[3];
            if (keyOk && areaOk) {
                hits.add(p);
            }
        }
        if (point != null) {
            hits.sort(Comparator.comparingDouble(p -> metres(point[0], point[1], Double.parseDouble(p[2]), Double.parseDouble(p[3]))));
        }
        int start = Str.s(q, "start").isEmpty() ? 0 : Str.i(q, "start");
        int count = Str.s(q, "count").isEmpty() ? 10 : Str.i(q, "count");
        JsonArray pois = new JsonArray();
        for (int i = Math.max(start, 0); i < hits.size() && i < start + count; i++) {
            String[] p = hits.get(i);
            // phone and eaddress are always empty and poiType is always 101, where the public
            // service fills these from its data. hotPointID depends on the name alone, so a place
            // gets the same id on every call.
            JsonObject poi = Str.of("name", p[0], "address", p[1], "lonlat", p[2] + " " + p[3], "phone", "", "poiType", "101",
                    "eaddress", "", "hotPointID", StubServer.md5(p[0]).substring(0, 16), "source", "0");
            if (point != null) {
                double m = metres(point[0], point[1], Double.parseDouble(p[2]), Double.parseDouble(p[3]));
                // whole metres, as the app's list parses it
                poi.addProperty("distance", String.valueOf(Math.round(m)));
            }
            pois.add(poi);
        }
        return plainJson(Str.of("resultType", 1, "count", String.valueOf(hits.size()), "keyWord", key, "pois", pois,
                "status", Str.of("infocode", 1000, "cndesc", "服务正常")));
    }

    private static double[] numbers(String csv) {
        if (csv.trim().isEmpty()) {
            return null;
        }
        String[] parts = csv.trim().split("[,\\s]+");
        double[] out = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = num(parts[i]);
        }
        return out;
    }

    // ---- WGS84 / GCJ02 / BD09 ----

    private static final double KA = 6378245.0;
    private static final double KEE = 0.00669342162296594323;
    private static final double XPI = Math.PI * 3000.0 / 180.0;

    private static double[] wgsToGcj(double lon, double lat) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lon, lat};
        }
        double x = lon - 105;
        double y = lat - 35;
        double common = (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
                + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
                + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        double rad = Math.toRadians(lat);
        double magic = 1 - KEE * Math.sin(rad) * Math.sin(rad);
        double sq = Math.sqrt(magic);
        dLat = dLat * 180 / (KA * (1 - KEE) / (magic * sq) * Math.PI);
        dLon = dLon * 180 / (KA / sq * Math.cos(rad) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    private static double[] gcjToWgs(double lon, double lat) {
        double[] w = {lon, lat};
        for (int i = 0; i < 6; i++) {
            double[] g = wgsToGcj(w[0], w[1]);
            w[0] -= g[0] - lon;
            w[1] -= g[1] - lat;
        }
        return w;
    }

    private static double[] gcjToBd(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * XPI);
        double t = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * XPI);
        return new double[]{z * Math.cos(t) + 0.0065, z * Math.sin(t) + 0.006};
    }

    private static double[] bdToGcj(double lon, double lat) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * XPI);
        double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * XPI);
        return new double[]{z * Math.cos(t), z * Math.sin(t)};
    }

    /** A copy of the geometry moved from one of WGS84/GCJ02/BD09 to another. */
    static Geometry convert(Geometry g, String from, String to) {
        Geometry c = g.copy();
        String f = from.toUpperCase(Locale.ROOT);
        String t = to.toUpperCase(Locale.ROOT);
        c.apply((CoordinateFilter) p -> {
            double[] w = f.startsWith("BD") ? gcjToWgs(bdToGcj(p.x, p.y)[0], bdToGcj(p.x, p.y)[1])
                    : f.startsWith("GCJ") ? gcjToWgs(p.x, p.y) : new double[]{p.x, p.y};
            double[] o = t.startsWith("BD") ? gcjToBd(wgsToGcj(w[0], w[1])[0], wgsToGcj(w[0], w[1])[1])
                    : t.startsWith("GCJ") ? wgsToGcj(w[0], w[1]) : w;
            p.x = o[0];
            p.y = o[1];
        });
        c.geometryChanged();
        return c;
    }

    // ---- import ----

    /** A feature: one simple geometry and its attributes. */
    private static final class Feat {
        final Geometry geometry;
        final Map<String, String> props;

        Feat(Geometry geometry, Map<String, String> props) {
            this.geometry = geometry;
            this.props = props;
        }
    }

    /** fileId: an uploaded .kml, .kmz or .shp (with .dbf/.cpg beside it); coordinateSystem: its CRS. RV {"JSON": FeatureCollection in WGS84}. */
    private static Object importFile(Req r) throws Exception {
        JsonObject up = Store.uploads.get(r.p("fileId"));
        if (up == null) {
            throw new Fail("文件不存在");
        }
        String path = Str.s(up, "FILEPATH_EX");
        String lower = path.toLowerCase(Locale.ROOT);
        byte[] data = Store.files.get(path);
        List<Feat> feats;
        if (lower.endsWith(".kml")) {
            feats = kml(data);
        } else if (lower.endsWith(".kmz")) {
            feats = kml(unzipKml(data));
        } else if (lower.endsWith(".shp")) {
            String stem = path.substring(0, path.length() - 4);
            byte[] cpg = sibling(stem, ".cpg");
            Charset cs = Charset.forName("GBK");
            if (cpg != null) {
                try {
                    cs = Charset.forName(new String(cpg, StandardCharsets.US_ASCII).trim());
                } catch (RuntimeException unknown) {
                    cs = StandardCharsets.UTF_8;
                }
            }
            feats = shp(data, sibling(stem, ".dbf"), cs);
        } else {
            throw new Fail("不支持的文件格式，请上传kml、kmz或shp");
        }
        if (feats.isEmpty()) {
            throw new Fail("文件中没有可导入的数据");
        }
        GeoJsonWriter writer = new GeoJsonWriter();
        writer.setEncodeCRS(false);
        JsonArray features = new JsonArray();
        for (Feat f : feats) {
            JsonObject props = new JsonObject();
            for (Map.Entry<String, String> e : f.props.entrySet()) {
                props.addProperty(e.getKey(), e.getValue());
            }
            features.add(Str.of("type", "Feature", "properties", props,
                    "geometry", JsonParser.parseString(writer.write(convert(f.geometry, r.p("coordinateSystem"), "WGS84")))));
        }
        String uid = Store.tokens.get(r.auth);
        if (uid != null) {
            Accounts.score(uid, "DR", "数据导入", 2, 1);
        }
        return StubServer.ok("转换成功", Str.of("JSON", Str.of("type", "FeatureCollection", "features", features).toString()));
    }

    private static byte[] sibling(String stem, String ext) {
        for (Map.Entry<String, byte[]> e : Store.files.entrySet()) {
            if (e.getKey().equalsIgnoreCase(stem + ext)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static byte[] unzipKml(byte[] kmz) throws IOException {
        byte[] found = null;
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(kmz))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.getName().toLowerCase(Locale.ROOT).endsWith(".kml") && (found == null || e.getName().equalsIgnoreCase("doc.kml"))) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = z.read(buf)) > 0; ) {
                        b.write(buf, 0, n);
                    }
                    found = b.toByteArray();
                }
            }
        }
        if (found == null) {
            throw new Fail("kmz中没有kml文件");
        }
        return found;
    }

    private static List<Element> all(Element e, String local) {
        List<Element> out = new ArrayList<>();
        NodeList l = e.getElementsByTagNameNS("*", local);
        for (int i = 0; i < l.getLength(); i++) {
            out.add((Element) l.item(i));
        }
        return out;
    }

    private static String text(Element e, String local) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && local.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    private static Coordinate[] coordinates(Element e) {
        List<Element> c = all(e, "coordinates");
        List<Coordinate> out = new ArrayList<>();
        if (!c.isEmpty()) {
            for (String tuple : c.get(0).getTextContent().trim().replaceAll(",\\s+", ",").split("\\s+")) {
                String[] p = tuple.split(",");
                if (p.length >= 2) {
                    out.add(new Coordinate(Double.parseDouble(p[0]), Double.parseDouble(p[1])));
                }
            }
        }
        return out.toArray(new Coordinate[0]);
    }

    private static LinearRing ring(Element e) {
        Coordinate[] c = coordinates(e);
        if (c.length > 0 && !c[0].equals2D(c[c.length - 1])) {
            c = Arrays.copyOf(c, c.length + 1);
            c[c.length - 1] = new Coordinate(c[0]);
        }
        return c.length >= 4 ? GF.createLinearRing(c) : null;
    }

    /** Every Placemark: its name and ExtendedData as attributes, one feature per Point/LineString/Polygon in it. */
    private static List<Feat> kml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        List<Feat> out = new ArrayList<>();
        for (Element mark : all(doc.getDocumentElement(), "Placemark")) {
            Map<String, String> props = new LinkedHashMap<>();
            if (text(mark, "name") != null) {
                props.put("name", text(mark, "name"));
            }
            if (text(mark, "description") != null) {
                props.put("description", text(mark, "description"));
            }
            for (Element d : all(mark, "Data")) {
                props.put(d.getAttribute("name"), text(d, "value") == null ? "" : text(d, "value"));
            }
            for (Element d : all(mark, "SimpleData")) {
                props.put(d.getAttribute("name"), d.getTextContent().trim());
            }
            for (Element p : all(mark, "Point")) {
                Coordinate[] c = coordinates(p);
                if (c.length > 0) {
                    out.add(new Feat(GF.createPoint(c[0]), props));
                }
            }
            for (Element l : all(mark, "LineString")) {
                Coordinate[] c = coordinates(l);
                if (c.length >= 2) {
                    out.add(new Feat(GF.createLineString(c), props));
                }
            }
            for (Element p : all(mark, "Polygon")) {
                List<Element> outer = all(p, "outerBoundaryIs");
                LinearRing shell = outer.isEmpty() ? null : ring(outer.get(0));
                if (shell == null) {
                    continue;
                }
                List<LinearRing> holes = new ArrayList<>();
                for (Element inner : all(p, "innerBoundaryIs")) {
                    LinearRing hole = ring(inner);
                    if (hole != null) {
                        holes.add(hole);
                    }
                }
                out.add(new Feat(GF.createPolygon(shell, holes.toArray(new LinearRing[0])), props));
            }
        }
        return out;
    }

    /** A minimal shapefile reader: point, multipoint, polyline and polygon records (Z/M variants read as 2D), attributes from the .dbf. */
    private static List<Feat> shp(byte[] shp, byte[] dbf, Charset cs) {
        List<Map<String, String>> rows = dbf(dbf, cs);
        ByteBuffer b = ByteBuffer.wrap(shp);
        List<Feat> out = new ArrayList<>();
        int pos = 100;
        for (int rec = 0; pos + 12 <= shp.length; rec++) {
            int len = b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
            int c = pos + 8;
            int type = b.order(ByteOrder.LITTLE_ENDIAN).getInt(c);
            pos = c + len;
            Map<String, String> props = rec < rows.size() ? rows.get(rec) : new LinkedHashMap<>();
            if (type == 0 || type == 31) {
                continue;
            }
            if (type % 10 == 1) {
                out.add(new Feat(GF.createPoint(new Coordinate(b.getDouble(c + 4), b.getDouble(c + 12))), props));
            } else if (type % 10 == 8) {
                for (int i = 0, n = b.getInt(c + 36); i < n; i++) {
                    out.add(new Feat(GF.createPoint(new Coordinate(b.getDouble(c + 40 + 16 * i), b.getDouble(c + 48 + 16 * i))), props));
                }
            } else if (type % 10 == 3 || type % 10 == 5) {
                int parts = b.getInt(c + 36);
                int points = b.getInt(c + 40);
                int first = c + 44 + 4 * parts;
                List<Coordinate[]> rings = new ArrayList<>();
                for (int p = 0; p < parts; p++) {
                    int from = b.getInt(c + 44 + 4 * p);
                    int to = p + 1 < parts ? b.getInt(c + 48 + 4 * p) : points;
                    Coordinate[] cs2 = new Coordinate[to - from];
                    for (int i = from; i < to; i++) {
                        cs2[i - from] = new Coordinate(b.getDouble(first + 16 * i), b.getDouble(first + 16 * i + 8));
                    }
                    rings.add(cs2);
                }
                if (type % 10 == 3) {
                    for (Coordinate[] line : rings) {
                        if (line.length >= 2) {
                            out.add(new Feat(GF.createLineString(line), props));
                        }
                    }
                } else {
                    for (Polygon polygon : polygons(rings)) {
                        out.add(new Feat(polygon, props));
                    }
                }
            }
        }
        return out;
    }

    /** Shapefile rings: clockwise ones are shells, counter-clockwise ones holes of the shell holding them. */
    private static List<Polygon> polygons(List<Coordinate[]> rings) {
        List<LinearRing> shells = new ArrayList<>();
        List<List<LinearRing>> holes = new ArrayList<>();
        List<LinearRing> orphans = new ArrayList<>();
        for (Coordinate[] c : rings) {
            if (c.length < 4) {
                continue;
            }
            LinearRing ring = GF.createLinearRing(c);
            if (!Orientation.isCCW(c)) {
                shells.add(ring);
                holes.add(new ArrayList<>());
            } else {
                orphans.add(ring);
            }
        }
        for (LinearRing hole : orphans) {
            int owner = -1;
            for (int i = 0; i < shells.size() && owner < 0; i++) {
                if (GF.createPolygon(shells.get(i)).contains(hole.getStartPoint())) {
                    owner = i;
                }
            }
            if (owner < 0) {
                shells.add(hole);
                holes.add(new ArrayList<>());
            } else {
                holes.get(owner).add(hole);
            }
        }
        List<Polygon> out = new ArrayList<>();
        for (int i = 0; i < shells.size(); i++) {
            out.add(GF.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0])));
        }
        return out;
    }

    private static List<Map<String, String>> dbf(byte[] d, Charset cs) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (d == null || d.length < 32) {
            return rows;
        }
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int count = b.getInt(4);
        int headerLength = b.getShort(8) & 0xffff;
        int recordLength = b.getShort(10) & 0xffff;
        List<String> names = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        for (int p = 32; p + 32 <= headerLength && d[p] != 0x0D; p += 32) {
            int end = p;
            while (end < p + 11 && d[end] != 0) {
                end++;
            }
            names.add(new String(d, p, end - p, cs).trim());
            lengths.add(d[p + 16] & 0xff);
        }
        for (int r = 0; r < count && headerLength + (r + 1) * recordLength <= d.length; r++) {
            int o = headerLength + r * recordLength + 1;
            Map<String, String> row = new LinkedHashMap<>();
            for (int f = 0; f < names.size(); f++) {
                row.put(names.get(f), new String(d, o, lengths.get(f), cs).trim());
                o += lengths.get(f);
            }
            rows.add(row);
        }
        return rows;
    }

    // ---- export ----

    /** The project's shapes in the given categories as features in the target CRS (name and attributes by label). */
    private static List<Feat> features(String projectId, String typeIds, String crs) {
        Set<String> types = new HashSet<>(Arrays.asList(typeIds.split(",")));
        GeoJsonReader reader = new GeoJsonReader(GF);
        List<Feat> out = new ArrayList<>();
        for (JsonObject s : Projects.shapesOf("PROJECTID", projectId)) {
            JsonObject ds = Str.obj(s, "DATASPACE");
            if (!types.contains(Str.s(ds, "TYPEID"))) {
                continue;
            }
            Geometry g;
            try {
                JsonElement e = JsonParser.parseString(Str.s(ds, "GEOJSON"));
                JsonObject o = e.getAsJsonObject();
                if ("FeatureCollection".equals(Str.s(o, "type"))) {
                    o = o.getAsJsonArray("features").get(0).getAsJsonObject();
                }
                g = reader.read(("Feature".equals(Str.s(o, "type")) ? o.get("geometry") : o).toString());
            } catch (Exception bad) {
                continue;
            }
            Map<String, String> props = new LinkedHashMap<>();
            props.put("名称", Str.s(ds, "NAME"));
            props.put("分类", Projects.typeName(Str.s(ds, "TYPEID")));
            props.put("采集人", Str.s(ds, "USERNAME"));
            props.put("创建时间", Str.s(ds, "CREATETIME"));
            props.putAll(Projects.attributes(s));
            Geometry moved = convert(g, "WGS84", crs);
            for (int i = 0; i < moved.getNumGeometries(); i++) {
                out.add(new Feat(moved.getGeometryN(i), props));
            }
        }
        return out;
    }

    private static String projectName(String projectId) {
        return Str.s(Projects.project(projectId), "PROJECTNAME").replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static MockResponse file(byte[] data, String type, String name) throws IOException {
        return StubServer.bin(data, type).setHeader("Content-Disposition",
                "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** format kml / kmz / shp (a zip of .shp/.shx/.dbf/.prj/.cpg per geometry kind); an empty body when nothing matches. */
    private static Object export(Req r) throws IOException {
        String name = projectName(r.p("projectId"));
        List<Feat> feats = features(r.p("projectId"), r.p("typeId"), r.p("coordinateSystem"));
        if (feats.isEmpty()) {
            return new MockResponse().setBody("");
        }
        String format = r.p("format").toLowerCase(Locale.ROOT);
        if ("shp".equals(format)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            String[] kinds = {"point", "line", "polygon"};
            for (int k = 0; k < 3; k++) {
                List<Feat> some = new ArrayList<>();
                for (Feat f : feats) {
                    if ((f.geometry instanceof Point ? 0 : f.geometry instanceof LineString ? 1 : 2) == k) {
                        some.add(f);
                    }
                }
                if (!some.isEmpty()) {
                    shapefile(entries, name + "_" + kinds[k], new int[]{1, 3, 5}[k], some);
                }
            }
            return file(StubServer.zip(entries), "application/zip", name + ".zip");
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">"
                + "<Document><name>").append(xml(name)).append("</name>\n");
        for (Feat f : feats) {
            b.append("<Placemark><name>").append(xml(f.props.get("名称"))).append("</name><ExtendedData>");
            for (Map.Entry<String, String> e : f.props.entrySet()) {
                b.append("<Data name=\"").append(xml(e.getKey())).append("\"><value>").append(xml(e.getValue())).append("</value></Data>");
            }
            b.append("</ExtendedData>").append(KMLWriter.writeGeometry(f.geometry, 0)).append("</Placemark>\n");
        }
        byte[] kml = b.append("</Document></kml>\n").toString().getBytes(StandardCharsets.UTF_8);
        if ("kmz".equals(format)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("doc.kml", kml);
            return file(StubServer.zip(entries), "application/vnd.google-earth.kmz", name + ".kmz");
        }
        return file(kml, "application/vnd.google-earth.kml+xml", name + ".kml");
    }

    /** Text cut to at most max UTF-8 bytes without splitting a character. */
    private static byte[] utf8(String s, int max) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            int size = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (n + size > max) {
                break;
            }
            b.appendCodePoint(cp);
            n += size;
            i += Character.charCount(cp);
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static List<Coordinate[]> parts(Geometry g) {
        List<Coordinate[]> out = new ArrayList<>();
        if (g instanceof Polygon) {
            Polygon p = (Polygon) g;
            Coordinate[] shell = p.getExteriorRing().getCoordinates();
            out.add(Orientation.isCCW(shell) ? reversed(shell) : shell);
            for (int i = 0; i < p.getNumInteriorRing(); i++) {
                Coordinate[] hole = p.getInteriorRingN(i).getCoordinates();
                out.add(Orientation.isCCW(hole) ? hole : reversed(hole));
            }
        } else {
            out.add(g.getCoordinates());
        }
        return out;
    }

    private static Coordinate[] reversed(Coordinate[] c) {
        Coordinate[] r = new Coordinate[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = c[c.length - 1 - i];
        }
        return r;
    }

    /** Writes base.shp/.shx/.dbf/.prj/.cpg (shape type 1 point, 3 polyline, 5 polygon; text fields in UTF-8). */
    private static void shapefile(Map<String, byte[]> out, String base, int type, List<Feat> feats) {
        int n = feats.size();
        int[] lengths = new int[n];
        Envelope box = new Envelope();
        int total = 100;
        for (int i = 0; i < n; i++) {
            Geometry g = feats.get(i).geometry;
            box.expandToInclude(g.getEnvelopeInternal());
            lengths[i] = type == 1 ? 20 : 44 + 4 * parts(g).size() + 16 * g.getNumPoints();
            total += 8 + lengths[i];
        }
        ByteBuffer shp = header(total, type, box);
        ByteBuffer shx = header(100 + 8 * n, type, box);
        for (int i = 0; i < n; i++) {
            shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(lengths[i] / 2);
            shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(lengths[i] / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
            Geometry g = feats.get(i).geometry;
            if (type == 1) {
                shp.putDouble(g.getCoordinate().x).putDouble(g.getCoordinate().y);
                continue;
            }
            Envelope e = g.getEnvelopeInternal();
            List<Coordinate[]> parts = parts(g);
            shp.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY())
                    .putInt(parts.size()).putInt(g.getNumPoints());
            int start = 0;
            for (Coordinate[] p : parts) {
                shp.putInt(start);
                start += p.length;
            }
            for (Coordinate[] p : parts) {
                for (Coordinate c : p) {
                    shp.putDouble(c.x).putDouble(c.y);
                }
            }
        }
        out.put(base + ".shp", shp.array());
        out.put(base + ".shx", shx.array());
        out.put(base + ".dbf", dbf(feats));
        out.put(base + ".prj", ("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
                + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]").getBytes(StandardCharsets.US_ASCII));
        out.put(base + ".cpg", "UTF-8".getBytes(StandardCharsets.US_ASCII));
    }

    private static ByteBuffer header(int size, int type, Envelope box) {
        ByteBuffer b = ByteBuffer.allocate(size);
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).put(new byte[20]).putInt(size / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type)
                .putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY()).put(new byte[32]);
        return b;
    }

    private static byte[] dbf(List<Feat> feats) {
        List<String> keys = new ArrayList<>();
        for (Feat f : feats) {
            for (String k : f.props.keySet()) {
                if (!keys.contains(k)) {
                    keys.add(k);
                }
            }
        }
        List<byte[]> names = new ArrayList<>();
        Set<String> used = new HashSet<>();
        int[] widths = new int[keys.size()];
        for (int k = 0; k < keys.size(); k++) {
            byte[] name = utf8(keys.get(k), 10);
            for (int dup = 1; !used.add(new String(name, StandardCharsets.UTF_8)); dup++) {
                name = (new String(utf8(keys.get(k), 8), StandardCharsets.UTF_8) + dup).getBytes(StandardCharsets.UTF_8);
            }
            names.add(name);
            widths[k] = 1;
            for (Feat f : feats) {
                String v = f.props.get(keys.get(k));
                widths[k] = Math.max(widths[k], v == null ? 0 : utf8(v, 254).length);
            }
        }
        int headerLength = 32 + 32 * keys.size() + 1;
        int recordLength = 1;
        for (int w : widths) {
            recordLength += w;
        }
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * feats.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        Calendar now = Calendar.getInstance();
        b.put((byte) 3).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
                .put((byte) now.get(Calendar.DAY_OF_MONTH)).putInt(feats.size()).putShort((short) headerLength)
                .putShort((short) recordLength).put(new byte[20]);
        for (int k = 0; k < keys.size(); k++) {
            b.put(Arrays.copyOf(names.get(k), 11)).put((byte) 'C').put(new byte[4]).put((byte) widths[k]).put((byte) 0).put(new byte[14]);
        }
        b.put((byte) 0x0D);
        for (Feat f : feats) {
            b.put((byte) ' ');
            for (int k = 0; k < keys.size(); k++) {
                String v = f.props.get(keys.get(k));
                byte[] value = utf8(v == null ? "" : v, widths[k]);
                b.put(value);
                for (int pad = value.length; pad < widths[k]; pad++) {
                    b.put((byte) ' ');
                }
            }
        }
        return b.put((byte) 0x1A).array();
    }

    /** A zip holding <project>.xls (Excel 2003 XML spreadsheet): one sheet per category, geometry as WKT. */
    private static Object excel(Req r) throws IOException {
        String projectId = r.p("projectid");
        String name = projectName(projectId);
        List<Feat> feats = features(projectId, r.p("flids"), r.p("coordinateSystem"));
        if (feats.isEmpty()) {
            return new MockResponse().setBody("");
        }
        Map<String, List<Feat>> sheets = new LinkedHashMap<>();
        for (Feat f : feats) {
            String sheet = f.props.get("分类").isEmpty() ? "未分类" : f.props.get("分类").replaceAll("[\\[\\]:*?/\\\\]", "_");
            sheets.computeIfAbsent(sheet.length() > 31 ? sheet.substring(0, 31) : sheet, k -> new ArrayList<>()).add(f);
        }
        WKTWriter wkt = new WKTWriter();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
        for (Map.Entry<String, List<Feat>> sheet : sheets.entrySet()) {
            List<String> columns = new ArrayList<>();
            for (Feat f : sheet.getValue()) {
                for (String k : f.props.keySet()) {
                    if (!columns.contains(k)) {
                        columns.add(k);
                    }
                }
            }
            columns.add("几何类型");
            columns.add("坐标(WKT)");
            b.append("<Worksheet ss:Name=\"").append(xml(sheet.getKey())).append("\"><Table>\n<Row>");
            for (String c : columns) {
                b.append("<Cell><Data ss:Type=\"String\">").append(xml(c)).append("</Data></Cell>");
            }
            b.append("</Row>\n");
            for (Feat f : sheet.getValue()) {
                b.append("<Row>");
                for (String c : columns) {
                    String v = "几何类型".equals(c) ? f.geometry.getGeometryType() : "坐标(WKT)".equals(c) ? wkt.write(f.geometry)
                            : f.props.getOrDefault(c, "");
                    b.append("<Cell><Data ss:Type=\"String\">").append(xml(v)).append("</Data></Cell>");
                }
                b.append("</Row>\n");
            }
            b.append("</Table></Worksheet>\n");
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(name + ".xls", b.append("</Workbook>\n").toString().getBytes(StandardCharsets.UTF_8));
        return file(StubServer.zip(entries), "application/zip", name + ".zip");
    }
}
