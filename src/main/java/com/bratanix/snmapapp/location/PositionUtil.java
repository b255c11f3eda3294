/*
 * Geodesy helpers for Mapbox LatLng and the nested PositionBean. They cover validity checks, two
 * spherical distance formulas and one ellipsoidal one, a bearing between two points, and
 * conversions between WGS84, GCJ-02 and BD-09. The GCJ-02 conversions share transformLat and
 * transformLon, whose offset is then scaled to degrees on the Krasovsky ellipsoid; BD-09
 * conversions go through GCJ-02. Every method is static and keeps no state.
 */
package com.bratanix.snmapapp.location;

import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class PositionUtil {
    //地球长半轴（WGS84）
    private static double semiMajorAxis = 6378137.0;
    //地球扁率（WGS84）
    private static double flattening = 0.0033528106647474805;
    //克拉索夫斯基椭球长半轴（GCJ-02偏移用）
    private static double krasovskyAxis = 6378245.0;
    //克拉索夫斯基椭球第一偏心率平方，由扁率1/298.3求得
    private static double krasovskyEe = (1 / 298.3) * (2 - 1 / 298.3);
    private static double pi = 3.1415926535897932384626;//圆周率
    private static double xPi = pi * 3000.0 / 180.0;//百度坐标偏移用

    /**
     * 判断经纬度是否有效
     *
     * @param myLatlng
     * @return true 有效，false 无效
     */
    public static boolean isLatlngValid(LatLng myLatlng) {
        if (myLatlng != null) {
            // Null yields false; otherwise the range and nonzero checks of the double overload
            // apply.
            return isLatlngValid(myLatlng.getLatitude(), myLatlng.getLongitude());
        }
        return false;
    }

    public static boolean isLatlngValid(PositionBean positionBean) {
        if (positionBean != null) {
            return isLatlngValid(positionBean.getWgLat(), positionBean.getWgLon());
        }
        return false;
    }

    /**
     * Returns true when the point lies outside a fixed latitude/longitude box; the edges count as
     * inside, so longitude 72.004 is not out.
     */
    public static boolean outOfChina(double lat, double lon) {
        // 纬度0.8293~55.8271,经度72.004~137.8347
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * 按球面弦长计算两点之间的距离（米）
     */
    public static double calculateDistanceWithAmap(PositionBean slatlng1, PositionBean slatlng2) {
        // Null on either side returns 0, as does any exception below, so 0 can mean either
        // identical points or a failed computation.
        if (slatlng1 == null || slatlng2 == null) {
            return 0;
        }
        try {
            double slon1 = slatlng1.getWgLon();
            double slat1 = slatlng1.getWgLat();
            double slon2 = slatlng2.getWgLon();
            double slat2 = slatlng2.getWgLat();

            //一度用弧度表示为2Π/360，约等于1/57.3，常数DEF_PI为1/57.3
            final double DEF_PI = 0.01745329251994329;

            final double DEF_R = 6371000.7899272;
            double lat1 = slat1 * DEF_PI;
            double lat2 = slat2 * DEF_PI;
            double lon1 = slon1 * DEF_PI;
            double lon2 = slon2 * DEF_PI;

            double sin_lon1;
            double cos_lon1;
            double sin_lat1;
            double cos_lat1;
            double sin_lon2;
            double cos_lon2;
            double sin_lat2;
            double cos_lat2;

            double[] loc1 = new double[3];
            double[] loc2 = new double[3];

            sin_lon1 = Math.sin(lon1);
            sin_lat1 = Math.sin(lat1);
            cos_lon1 = Math.cos(lon1);
            cos_lat1 = Math.cos(lat1);

            sin_lon2 = Math.sin(lon2);
            sin_lat2 = Math.sin(lat2);
            cos_lon2 = Math.cos(lon2);
            cos_lat2 = Math.cos(lat2);
            /* 几何坐标系 */
            loc1[0] = cos_lon1 * cos_lat1;
            loc1[1] = sin_lon1 * cos_lat1;
            loc1[2] = sin_lat1;

            loc2[0] = cos_lon2 * cos_lat2;
            loc2[1] = sin_lon2 * cos_lat2;
            loc2[2] = sin_lat2;

            // The straight-line chord between the two unit vectors is halved and turned into a
            // half-angle by asin, and multiplying by 2R gives the arc length. Example: (lat 0, lon
            // 0) and (lat 0, lon 1) give a chord of about 0.017453, half is 0.0087266, asin is
            // about 0.0087266, and times 12742001.58 that is about 111195 m.
            double distance =
                    Math.asin(Math.sqrt((loc1[0] - loc2[0])
                            * (loc1[0] - loc2[0]) + (loc1[1] - loc2[1])
                            * (loc1[1] - loc2[1]) + (loc1[2] - loc2[2])
                            * (loc1[2] - loc2[2])) / 2.0);

            distance *= (2.0 * DEF_R);

            // The result passes through float, so it keeps only about seven significant digits.
            return (float) distance;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static double calculateDistanceWithMapbox(PositionBean slatlng1, PositionBean slatlng2) {
        // Identical coordinates return 0 at once; otherwise rounding can push the cosine sum
        // slightly above 1, where Math.acos returns NaN. Both arguments must be non-null.
        if (slatlng1.getWgLat() == slatlng2.getWgLat() && slatlng1.getWgLon() == slatlng2.getWgLon()) {
            return 0;
        }
        double lat1 = Math.toRadians(slatlng2.getWgLat());
        double lon1 = Math.toRadians(slatlng2.getWgLon());
        double lat2 = Math.toRadians(slatlng1.getWgLat());
        // The cosine sum below expands to cos lat1 cos lat2 cos(lon1 - lon2) + sin lat1 sin lat2,
        // the cosine of the central angle.
        double lon2 = Math.toRadians(slatlng1.getWgLon());

        // Spherical Law of Cosines
        double angle = Math.acos(Math.cos(lon1) * Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2)
                + Math.cos(lat1) * Math.sin(lon1) * Math.cos(lat2) * Math.sin(lon2)
                + Math.sin(lat1) * Math.sin(lat2));
        // This radius is larger than the 6371000.79 used by calculateDistanceWithAmap, so for the
        // same points this method returns about 0.11% more.
        double earthRadius = 6378137;
        return angle * earthRadius;
    }

    /**
     * Vincenty公式计算WGS84椭球上两点之间的距离（米）
     */
    public static double calculateDistanceWithOurWay(PositionBean start, PositionBean end) {
        double L = (end.getWgLon() - start.getWgLon()) * Math.PI / 180.0;
        // 归化纬度
        double U1 = Math.atan(Math.tan(start.getWgLat() * Math.PI / 180.0) * 0.9966471893352525);
        double U2 = Math.atan(0.9966471893352525 * Math.tan(end.getWgLat() * Math.PI / 180.0));
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);
        double cosSigma = 0;
        double cosSqAlpha = 0;
        double cos2SigmaM = 0;
        double sigma = 0;
        double sinSigma = 0;
        // The counter is decremented and checked before each pass, so at most 19 passes run;
        // breaking out leaves it at exactly 0, which the check after the loop reads as no
        // convergence.
        double iterLimit = 20;
        // 2π differs from the starting lambda for any longitude difference other than 360 degrees,
        // so the loop body runs at least once.
        double lambdaP = 2 * Math.PI;
        double alpha = 0;
        double C = 0;
        double lambda = L;
        // 迭代求解经度差，直到收敛或达到迭代上限
        while (Math.abs(lambda - lambdaP) > 1e-12) {
            iterLimit -= 1;
            if (!(iterLimit > 0)) {
                break;
            }
            double sinLambda = Math.sin(lambda);
            double cosLambda = Math.cos(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            lambdaP = lambda;
            sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
            // Coincident points give sinSigma 0 and return before the division by sinSigma below.
            if (sinSigma == 0) {
                return 0;//两点重合
            }
            double cosU1CosU2 = cosU1 * cosU2;
            cosSigma = sinU1 * sinU2 + cosLambda * cosU1CosU2;
            sigma = Math.atan2(sinSigma, cosSigma);
            alpha = Math.asin(cosU1CosU2 * sinLambda / sinSigma);
            double cosAlpha = Math.cos(alpha);
            cosSqAlpha = Math.cos(alpha) * cosAlpha;
            cos2SigmaM = cosSigma - sinU1 * 2.0 * sinU2 / cosSqAlpha;
            C = flattening / 16.0 * cosSqAlpha * ((4.0 - 3.0 * cosSqAlpha) * flattening + 4.0);
            lambda = L + (1.0 - C) * flattening * Math.sin(alpha)
                    * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM - 1.0)));
        }
        if (iterLimit == 0) {
            return 0;//未收敛
        }
        // (a² - b²) / b²
        double uSq = cosSqAlpha * 2.723316066819453E11 / 4.0408299984087055E13;
        // A and B are series coefficients in uSq; the distance is the semi-minor axis times A
        // times (sigma - deltaSigma).
        double A = uSq / 16384.0 * (((320.0 - 175.0 * uSq) * uSq - 768.0) * uSq + 4096.0) + 1.0;
        double B = uSq / 1024.0 * (uSq * ((74.0 - 47.0 * uSq) * uSq - 128.0) + 256.0);
        double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0
                * (cosSigma * (2.0 * cos2SigmaM * cos2SigmaM - 1.0)
                - B / 6.0 * cos2SigmaM * (sinSigma * 4.0 * sinSigma - 3.0) * (4.0 * cos2SigmaM * cos2SigmaM - 3.0)));
        // 短半轴 b
        return 6356752.3142 * A * (sigma - deltaSigma);
    }

    /**
     * 计算两点之间的方位角
     *
     * @param start
     * @param end
     * @return
     */
    public static double getAzimuthAngle(PositionBean start, PositionBean end) {
        double lat1 = start.getWgLat() * Math.PI / 180.0;
        double lon1 = start.getWgLon() * Math.PI / 180.0;
        double lat2 = end.getWgLat() * Math.PI / 180.0;
        double lon2 = end.getWgLon() * Math.PI / 180.0;
        double dLon = lon2 - lon1;
        // 利用球面余弦定理求球心角的余弦和正弦
        double cosC = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // Identical points give sinC 0, and the angle below then comes out NaN. The sine rule
        // yields an angle from north in -90..90 degrees, which the branches then move into the
        // right quadrant.
        double sinC = Math.sqrt(1.0 - cosC * cosC);
        // 正弦定理求角度
        double angle = Math.asin(Math.cos(lat2) * Math.sin(dLon) / sinC) * 180.0 / Math.PI;
        // 按终点所在方向换算为0~360度
        if (!(lat2 > lat1) || !(lon2 >= lon1)) {
            // The outer test keeps the angle when the end lies north and not west; north-west adds
            // 360, and anything else becomes 180 - angle. From (lat 0, lon 0): end (1, 0) gives 0,
            // end (0, 1) gives 180 - 90 = 90, end (-1, 0) gives 180, and end (1, -1) gives about
            // -45 + 360 = 315.
            if (lat2 > lat1 && lon2 < lon1) {
                angle += 360.0;
            } else {
                angle = 180.0 - angle;
            }
        }
        return angle;
    }


    public static PositionBean gps84_To_Gcj02(double wgLat, double wgLon) {
        // The offset is evaluated at the point's difference in degrees from longitude 105 and
        // latitude 35.
        double dLat = transformLat((wgLon - 105.0), (wgLat - 35.0));
        double dLon = transformLon((wgLon - 105.0), (wgLat - 35.0));
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - krasovskyEe * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is W³, with W = sqrt(1 - e² sin² lat), so the divisor is the meridian
        // radius a(1 - e²)/W³ times π/180, which turns the offset into degrees; the longitude line
        // uses the parallel radius a·cos(lat)/W instead.
        dLat = (dLat * 180.0) / ((krasovskyAxis * (1 - krasovskyEe)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (krasovskyAxis / sqrtMagic * Math.cos(radLat) * pi);
        return new PositionBean(wgLat + dLat, wgLon + dLon);
    }

    public static PositionBean gcj02_To_Gps84(double gcjLat, double gcjLon) {
        // This applies the forward offset at the GCJ point itself and reflects it: 2·gcj - (gcj +
        // offset) = gcj - offset, which is accurate only as far as the offset changes little over
        // that shift.
        PositionBean gps = transform(gcjLat, gcjLon);
        double lontitude = gcjLon * 2 - gps.getWgLon();
        double latitude = gcjLat * 2 - gps.getWgLat();
        return new PositionBean(latitude, lontitude);
    }

    public static PositionBean gcj02_To_Bd09(double gcjLat, double gcjLon) {
        double x = gcjLon, y = gcjLat;
        // Works in polar form: the radius and angle of (lon, lat) are nudged by small sine and
        // cosine terms, then a fixed shift of 0.0065 in longitude and 0.006 in latitude is added.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new PositionBean(bdLat, bdLon);
    }

    public static PositionBean bd09_To_Gcj02(double bdLat, double bdLon) {
        // Reverses gcj02_To_Bd09 in the opposite order, shift first and then perturbation, with
        // the perturbation taken at the shifted values, so the round trip is approximate.
        double x = bdLon - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        return new PositionBean(gcjLat, gcjLon);
    }

    public static PositionBean bd09_To_Gps84(double bdLat, double bdLon) {
        PositionBean gcj02 = bd09_To_Gcj02(bdLat, bdLon);
        PositionBean map84 = gcj02_To_Gps84(gcj02.getWgLat(), gcj02.getWgLon());
        return map84;
    }


    /**
     * WGS84坐标转百度BD09坐标
     *
     * @param wgLat WGS84纬度
     * @param wgLon WGS84经度
     * @return
     */
    public static PositionBean gps84_to_Bd09(double wgLat, double wgLon) {
        PositionBean gcj02 = gps84_To_Gcj02(wgLat, wgLon);
        if (gcj02 == null) {
            return null;
        }
        return gcj02_To_Bd09(gcj02.getWgLat(), gcj02.getWgLon());
    }


    /**
     * Same arithmetic as gps84_To_Gcj02, applied to a GCJ-02 input; within this class
     * gcj02_To_Gps84 is its only caller.
     */
    private static PositionBean transform(double gcjLat, double gcjLon) {
        double dLat = transformLat((gcjLon - 105.0), (gcjLat - 35.0));
        double dLon = transformLon((gcjLon - 105.0), (gcjLat - 35.0));
        double radLat = gcjLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - krasovskyEe * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((krasovskyAxis * (1 - krasovskyEe)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (krasovskyAxis / sqrtMagic * Math.cos(radLat) * pi);
        return new PositionBean(gcjLat + dLat, gcjLon + dLon);
    }

    private static double transformLat(double x, double y) {
        // Takes offsets in degrees, x for longitude and y for latitude, from the shared origin;
        // transformLon mirrors it with its own terms.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    public static boolean isLatlngValid(double lat, double lng) {
        // The bounds are exclusive, so 90 or -180 is invalid, and a latitude or longitude of
        // exactly 0 is also rejected, for example (0, 120) and (30, 0).
        if (!(lat > -90 && lat < 90)) {
            return false;
        }
        if (!(lng > -180 && lng < 180)) {
            return false;
        }
        if (lat == 0 || lng == 0) {
            return false;
        }
        return true;
    }


    /**
     * Holds a latitude and a longitude in degrees; the same fields also carry the GCJ-02 and BD-09
     * values returned by the conversion methods.
     */
    public static class PositionBean {
        private double wgLat;
        private double wgLon;

        public PositionBean(double wgLat, double wgLon) {
            setWgLat(wgLat);
            setWgLon(wgLon);
        }

        public double getWgLat() {
            return wgLat;
        }

        public void setWgLat(double wgLat) {
            this.wgLat = wgLat;
        }

        public double getWgLon() {
            return wgLon;
        }

        public void setWgLon(double wgLon) {
            this.wgLon = wgLon;
        }

        @Override
        public String toString() {
            // Prints longitude before latitude, separated by a comma.
            return NumberFormatUtil.formatDecimal6(wgLon) + "," + NumberFormatUtil.formatDecimal6(wgLat);
        }

    }

}
