/*
 * Computes distances, angles and offsets for map drawing. Ellipsoidal distance uses Vincenty's
 * inverse formula with the public WGS-84 constants. Bearings, vertex angles, point rotation and
 * metre-to-degree shifts work on Mapbox LatLng values or on screen PointF coordinates. The methods
 * are static and independent of each other. Their only shared state is the public constants, and
 * the two degree-length fields are worked out once when the class loads, so changing the radius
 * later does not update them.
 */
package com.bratanix.sncqmapdrawinghelper.utils;

import android.graphics.PointF;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;
import static java.lang.Math.toDegrees;

public class SncqDistanceAndAngleUtils {

    /**
     * Equatorial radius in metres, polar radius in metres and flattening of the WGS-84 ellipsoid,
     * as Vincenty's formula uses them.
     */
    public static double vincentyConstantA = 6378137;
    public static double vincentyConstantB = 6356752.3142;
    public static double vincentyConstantF = 1 / 298.257223563;
    /**
     * Metres per degree along a great circle of the equatorial radius: 6378137 * 2π / 360 ≈
     * 111319.49 m. Latitude offsets use this for every latitude, and longitude offsets scale it by
     * cos(latitude).
     */
    public static double DISTANCE_PER_LAT = vincentyConstantA * Math.PI * 2 / 360;
    public static double DISTANCE_PER_LON_EQUATOR = vincentyConstantA * Math.PI * 2 / 360;

    /**
     * 计算两个点之间的距离 m
     */
    public static double calculateDistanceBetweenTwoPoints(LatLng latLng1, LatLng latLng2) {
        // Returns metres on the ellipsoid, because the final step multiplies the angular result by
        // the polar radius b.
        double a = vincentyConstantA,
                b = vincentyConstantB,
                f = vincentyConstantF;
        double L = degtoRad(latLng2.getLongitude() - latLng1.getLongitude());
        // Reduced latitudes, which map each point onto the auxiliary sphere that the iteration
        // works on.
        double U1 = atan((1 - f) * tan(degtoRad(latLng1.getLatitude())));
        double U2 = atan((1 - f) * tan(degtoRad(latLng2.getLatitude())));
        double sinU1 = sin(U1), cosU1 = cos(U1);
        double sinU2 = sin(U2), cosU2 = cos(U2);
        // lambdaP starts at 2π so that the first pass through the loop always runs.
        double cosSqAlpha = 0, sinSigma = 0, cosSigma = 0, sigma = 0, cos2SigmaM = 0, lambda = L, lambdaP = 2 * PI, iterationLimit = 20;
        // The loop refines lambda, the longitude difference on the auxiliary sphere, until it
        // changes by no more than 1e-12. The pre-decrement allows at most 19 passes, and
        // iterationLimit reaches 0 only when those passes run out.
        while (Math.abs(lambda - lambdaP) > 1e-12 && --iterationLimit > 0) {
            double sinLambda = sin(lambda);
            double cosLambda = cos(lambda);
            sinSigma = sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
                    + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)
                    * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
            // Coincident points return 0 here, before any division by sinSigma. A distance of 0
            // therefore also comes back for identical inputs.
            if (sinSigma == 0) return 0; // co-incident points
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = atan2(sinSigma, cosSigma);
            double alpha = asin(cosU1 * cosU2 * sinLambda / sinSigma);
            cosSqAlpha = cos(alpha) * cos(alpha);
            cos2SigmaM = cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L + (1 - C) * f * sin(alpha)
                    * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        }

        // Non-convergence also returns 0, so callers cannot tell it apart from a zero distance.
        if (iterationLimit == 0)
            return 0; // formula failed to converge
        // uSq, A and B are the series terms that turn the converged sphere angle sigma into a
        // length along the ellipsoid.
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigmaSigma = B * sinSigma * (cos2SigmaM + (B / 4) * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - (B / 6) * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        double s = b * A * (sigma - deltaSigmaSigma);
        return s;
    }

    /**
     * 以pointOri为原点，获取 pointA->pointOri->pointB 的夹角
     *
     * @param pointOri 原点
     * @param pointA   点A
     * @param pointB   点B
     * @return 返回角度0-180度，点A或点B与原点重合时返回-1
     */
    public static float getAngleInThreePoint(PointF pointOri, PointF pointA, PointF pointB) {
        // Builds vectors from the origin to A and to B, then takes the angle between them from the
        // normalised dot product. For origin (0,0), A (1,0) and B (0,1), cos is 0 and the result
        // is 90.
        float xa = pointA.x - pointOri.x;
        float ya = pointA.y - pointOri.y;
        float xb = pointB.x - pointOri.x;
        float yb = pointB.y - pointOri.y;
        float m = (float) sqrt(xa * xa + ya * ya);
        float n = (float) sqrt(xb * xb + yb * yb);
        // A zero length for either vector would divide by zero, so -1 is returned instead.
        if (m * n == 0) {
            return -1;
        }
        float cos = (xa * xb + ya * yb) / (m * n);
        // Float rounding can push cos slightly past ±1, where acos would give NaN. The clamp keeps
        // the result within 0–180.
        cos = Math.max(-1f, Math.min(1f, cos));
        float fff = (float) acos(cos);
        return (float) toDegrees(fff);
    }

    /**
     * 从一点开始，到另一点结束，截取指定长度的直线
     *
     * @param startPoint 起始点
     * @param endPoint   结束点
     * @param length     从起始点，到达目标点的直线长度
     * @return 需要求的点
     */
    public static LatLng getLatLngInLine(LatLng startPoint, LatLng endPoint, double length) {
        // The straight-line length in metres only supplies the fraction length / startEndLength.
        // That fraction is then applied to the raw degree differences, so a point 250 m along a
        // 1000 m segment lands a quarter of the way in degrees.
        double startEndLength = startPoint.distanceTo(endPoint);
        double dx = endPoint.getLongitude() - startPoint.getLongitude(); // x的变化值
        double dy = endPoint.getLatitude() - startPoint.getLatitude();  // y的变化值
        double real_x = startPoint.getLongitude() + dx * length / startEndLength; // 加上起始点的x
        double real_y = startPoint.getLatitude() + dy * length / startEndLength; // 加上起始点的y
        return new LatLng(real_y, real_x); //返回需要求的点
    }

    /**
     * 获取端点关于端点的对称点
     *
     * @param latlng0 端点0
     * @param latlng1 端点1
     * @return 对称点坐标
     */
    public static LatLng getDiagonalLatlng(LatLng latlng0, LatLng latlng1) {
        // Reflects latlng0 through latlng1 in degree space. For (10, 20) and (12, 25) the result
        // is (14, 30). The result is not wrapped back into latitude or longitude ranges.
        return new LatLng(latlng1.getLatitude() * 2 - latlng0.getLatitude(), latlng1.getLongitude() * 2 - latlng0.getLongitude());
    }

    /**
     * 以中心点旋转指定角度获取点坐标
     *
     * @param centerPoint 中心点
     * @param pointA      原始坐标
     * @param angle       旋转角度
     * @return 旋转后坐标
     */
    public static PointF getRotatePoint(PointF centerPoint, PointF pointA, double angle) {
        // Rotation formula for screen points. With angle 90, the offset (1, 0) from the center
        // becomes (0, -1).
        double radian = (Math.PI * angle / 180);
        float newX = (float) ((pointA.x - centerPoint.x) * Math.cos(radian) + (pointA.y - centerPoint.y) * Math.sin(radian) + centerPoint.x);
        float newY = (float) (-(pointA.x - centerPoint.x) * Math.sin(radian) + (pointA.y - centerPoint.y) * Math.cos(radian) + centerPoint.y);
        try {
            PointF pointAd = new PointF(newX, newY);
            return pointAd;
        } catch (Exception e) {
            // If building the point throws, the center, source point, angle and computed
            // coordinates are logged, and null is returned.
            Log.e("mainmain", "中心：" + centerPoint.toString() + ";\n原始：" + pointA.toString() + ";\n角度：" + angle + ";\n新x:" + newX + ";新y:" + newY);
        }
        return null;
    }

    /**
     * 获取两个坐标点之间连线之间的角度，顺时针角度
     *
     * @param latLng1 起始点
     * @param latLng2 结束点
     * @return 返回0-360的角度
     */
    public static double getAzimuthAngle(LatLng latLng1, LatLng latLng2) {
        // Converts both points to radians for the spherical-triangle formulas below.
        double fLatA = latLng1.getLatitude() * Math.PI / (double) 180;
        double fLngA = latLng1.getLongitude() * Math.PI / (double) 180;

        double fLatB = latLng2.getLatitude() * Math.PI / (double) 180;
        double fLngB = latLng2.getLongitude() * Math.PI / (double) 180;

        double dSinA = Math.sin(fLatA) * Math.sin(fLatB);             //Part 2
        double dCosA = Math.cos(fLatA) * Math.cos(fLatB);             //Part 3
        double dLnB = fLngB - fLngA;

        // Spherical law of cosines: tempHudu is the cosine of the central angle between the
        // points, and r on the next line is its sine.
        double tempHudu = dSinA + dCosA * Math.cos(dLnB);             //Part 4
        double r = Math.sqrt(1 - tempHudu * tempHudu);
        // Sine rule: sin(azimuth) = cos(latB)·sin(Δlon) / sin(central angle).
        double u = Math.cos(fLatB) * Math.sin(dLnB) / r;
        // 对超出范围的值做处理，arcsin的取值范围为[-1,1]
        if (u < -1)
            u = -1;
        else if (u > 1)
            u = 1;

        // asin only gives -90 to 90, so the branches below pick the quadrant. For a point due
        // east, the result stays 90.
        double result = Math.asin(u);                 //Part 5
        result = result * 180 / Math.PI;

        // A target north of or level with the start and to the west gives a negative asin, and
        // adding 360 moves it into 270–360. A target to the south is mirrored through 180 -
        // result, which places it in 90–270.
        if (fLatB >= fLatA && fLngB < fLngA) {
            result += 360;
        } else if ((fLatB < fLatA && fLngB >= fLngA)
                || (fLatB < fLatA && fLngB < fLngA))
            result = 180 - result;

        return result;

    }

    /**
     * 获取点沿经度方向（水平）偏移指定距离的坐标点位置
     *
     * @param nowlatlng       起始点坐标
     * @param DistanceMToLine 需求的距离
     * @return 偏移后的坐标点
     */
    public static LatLng getLatlngHorizontalApartDistance(LatLng nowlatlng, double DistanceMToLine) {

        // A degree of longitude is the equator's length times cos(latitude), so at latitude 60
        // 55659.75 m adds 1 degree.
        double disLogInit = (DistanceMToLine / (DISTANCE_PER_LON_EQUATOR * Math.cos(Math.toRadians(nowlatlng.getLatitude()))));
        LatLng haha = new LatLng(nowlatlng.getLatitude(), nowlatlng.getLongitude() + disLogInit);
        return haha;

    }

    /**
     * 获取点沿纬度方向（竖直）偏移指定距离的坐标点位置
     *
     * @param nowlatlng       起始点坐标
     * @param DistanceMToLine 需求的距离
     * @return 偏移后的坐标点
     */
    public static LatLng getLatlngVerticalApartDistance(LatLng nowlatlng, double DistanceMToLine) {
        // Degree length is taken as constant, so 1000 m moves the point about 1000 / 111319.49 ≈
        // 0.008983 degrees north. A negative distance moves it south.
        double disLatInit = (DistanceMToLine / DISTANCE_PER_LAT);

        LatLng haha = new LatLng(nowlatlng.getLatitude() + disLatInit, nowlatlng.getLongitude());
        return haha;

    }

    /**
     * Degrees to radians, used by the Vincenty distance only.
     */
    private static double degtoRad(double deg) {
        return (deg * PI / 180);
    }


}
