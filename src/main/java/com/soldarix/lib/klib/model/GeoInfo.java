/*
 * Holds a latitude/longitude pair that can be set from doubles or parsed from strings, printed as
 * "lat,lng", and range-checked by isLegal.
 */
package com.soldarix.lib.klib.model;

import com.soldarix.lib.kbase.utils.Log;

/**
 * GeoInfo
 */
public class GeoInfo {
    public static final String SEPARATOR = ",";
    private static final String TAG = "GeoInfo";
    /**
     * The defaults lie outside the legal ranges, so a coordinate left unset, for example after an
     * unparsable string, fails isLegal.
     */
    public double lat = 100;
    public double lng = 200;

    public GeoInfo(double lat, double lng) {
        setGeo(lat, lng);
    }

    /**
     * @param lat String
     * @param lng String
     */
    public GeoInfo(String lat, String lng) {
        if (lat == null || lng == null) {
            throw new RuntimeException("don't accept null lat lng. pls check null.");
        } else {
            setGeo(lat, lng);
        }
    }

    public void setGeo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setGeo(String lat, String lng) {
        setLat(lat);
        setLng(lng);
    }

    /**
     * @param lat String not null
     */
    public void setLat(String lat) {
        // Unparsable text is logged and the previous value is kept. A null string makes
        // Double.valueOf throw NullPointerException, which is also caught here.
        try {
            this.lat = Double.valueOf(lat);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * @param lng String not null
     */
    public void setLng(String lng) {
        try {
            this.lng = Double.valueOf(lng);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    @Override
    public String toString() {
        // For example, lat 31.5 and lng 121.25 give "31.5,121.25".
        return lat + SEPARATOR + lng;
    }

    public boolean isLegal() {
        // The bounds are inclusive: lat 90 and lng -180 pass, while lat 90.1 fails.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            Log.e(TAG, "IllegalArgumentException  if latitude is less than -90 or greater than 90" +
                    " IllegalArgumentException  if longitude is less than -180 or greater than 180");
            return false;
        }
        return true;
    }
}
