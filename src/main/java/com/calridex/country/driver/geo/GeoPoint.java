/*
 * Carries one longitude/latitude pair with a string tag naming its coordinate system, moves
 * between Android components as a Parcelable, and maps to JSON fields "lng" and "lat". toGcj is
 * the only conversion: it picks a CoordTransform path from the tag and always returns a new point
 * tagged "gcj".
 */
package com.calridex.country.driver.geo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class GeoPoint implements Parcelable {
    String coordSystem = "wgs";
    @SerializedName("lng")
    double lng;
    @SerializedName("lat")
    double lat;
    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel in) {
            GeoPoint point = new GeoPoint();
            // Reads in the same order writeToParcel writes (tag, longitude, latitude); changing
            // one order without the other would swap the values.
            point.coordSystem = in.readString();
            point.lng = in.readDouble();
            point.lat = in.readDouble();
            return point;
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };


    private GeoPoint() {
    }

    public GeoPoint(String type, double lng, double lat) {
        this.coordSystem = type;
        this.lng = lng;
        this.lat = lat;
    }


    @NonNull
    public GeoPoint toGcj() {
        if ("wgs".equals(coordSystem)) {
            double cur[] = CoordTransform.wgsToGcj(lng, lat);
            return new GeoPoint("gcj", cur[0], cur[1]);
        } else if ("bd".equals(coordSystem)) {
            double cur[] = CoordTransform.bdToGcj(lng, lat);
            return new GeoPoint("gcj", cur[0], cur[1]);
        }
        // Any other tag, including "gcj" or null, is copied unchanged and relabeled "gcj".
        return new GeoPoint("gcj", lng, lat);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }


    public String getCoordSystem() {
        return coordSystem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GeoPoint{" + "type='" + coordSystem + '\'' + ", lat=" + lat + ", lng=" + lng + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coordSystem);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
    }
}
