/*
 * Converts coordinates between Mapbox LatLng, SncqLatlng and two-element Double lists. Each list
 * holds longitude at index 0 and latitude at index 1. Single-value converters build a new object
 * field by field. Each list converter applies the matching single-value converter to every element
 * in order. Lists coming back from the Double-list converters can hold null entries for malformed
 * inputs.
 */
package com.bratanix.sncqmapdrawinghelper.utils;

import com.bratanix.sncqgeotoolsspatialanalysis.bean.SncqLatlng;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SncqLatlngConvertUtil {
    public static SncqLatlng latLng2SncqLatlng(LatLng latlng) {
        return new SncqLatlng(latlng.getLatitude(), latlng.getLongitude());
    }

    /**
     * Longitude goes first. doubleList2Latlng and doubleList2SncqLatlng read the same order back.
     */
    public static List<Double> latLng2DoubleList(LatLng latlng) {
        List<Double> doubleList = new ArrayList<>();
        doubleList.add(latlng.getLongitude());
        doubleList.add(latlng.getLatitude());
        return doubleList;
    }

    public static LatLng sncqLatLng2Latlng(SncqLatlng sncqLatlng) {
        return new LatLng(sncqLatlng.getLatitude(), sncqLatlng.getLongitude());
    }

    public static List<Double> sncqLatLng2DoubleList(SncqLatlng sncqLatlng) {
        List<Double> doubleList = new ArrayList<>();
        doubleList.add(sncqLatlng.getLongitude());
        doubleList.add(sncqLatlng.getLatitude());
        return doubleList;
    }

    /**
     * Only lists of exactly two values convert. A null list, or any other size, yields null rather
     * than throwing.
     */
    public static LatLng doubleList2Latlng(List<Double> doubleList) {
        if (doubleList != null && doubleList.size() == 2) {
            return new LatLng(doubleList.get(1), doubleList.get(0));
        }
        return null;
    }

    public static SncqLatlng doubleList2SncqLatlng(List<Double> doubleList) {
        if (doubleList != null && doubleList.size() == 2) {
            return new SncqLatlng(doubleList.get(1), doubleList.get(0));
        }
        return null;
    }

    /**
     * The input list must not be null, since it is iterated directly. The output keeps the input's
     * order and size.
     */
    public static List<SncqLatlng> latLngList2SncqLatlngList(List<LatLng> latLngList) {
        List<SncqLatlng> sncqLatlngList = new ArrayList<>();
        for (LatLng latLng : latLngList) {
            sncqLatlngList.add(latLng2SncqLatlng(latLng));
        }
        return sncqLatlngList;
    }

    public static List<List<Double>> latLngList2DoubleDoubleList(List<LatLng> latLngList) {
        List<List<Double>> doubleDoubleList = new ArrayList<>();
        for (LatLng latLng : latLngList) {
            doubleDoubleList.add(latLng2DoubleList(latLng));
        }
        return doubleDoubleList;
    }

    public static List<LatLng> sncqLatLngList2LatlngList(List<SncqLatlng> sncqLatlngList) {
        List<LatLng> latLngList = new ArrayList<>();
        for (SncqLatlng sncqLatlng : sncqLatlngList) {
            latLngList.add(sncqLatLng2Latlng(sncqLatlng));
        }
        return latLngList;

    }

    public static List<List<Double>> sncqLatLngList2DoubleDoubleList(List<SncqLatlng> sncqLatlngList) {
        List<List<Double>> doubleDoubleList = new ArrayList<>();
        for (SncqLatlng sncqLatlng : sncqLatlngList) {
            doubleDoubleList.add(sncqLatLng2DoubleList(sncqLatlng));
        }
        return doubleDoubleList;
    }

    /**
     * Each inner list goes through doubleList2Latlng, so a malformed entry becomes a null element
     * instead of being dropped. Indices therefore still match the input.
     */
    public static List<LatLng> doubleDoubleList2LatlngList(List<List<Double>> doubleDoubleList) {
        List<LatLng> latLngList = new ArrayList<>();
        for (List<Double> doubleList : doubleDoubleList) {
            latLngList.add(doubleList2Latlng(doubleList));
        }
        return latLngList;
    }

    public static List<SncqLatlng> doubleDoubleList2SncqLatlngList(List<List<Double>> doubleDoubleList) {
        List<SncqLatlng> sncqLatlngList = new ArrayList<>();
        for (List<Double> doubleList : doubleDoubleList) {
            sncqLatlngList.add(doubleList2SncqLatlng(doubleList));
        }
        return sncqLatlngList;
    }
}
