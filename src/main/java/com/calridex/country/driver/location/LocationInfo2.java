/*
 * Holds one location fix copied from AMap. The time and coordinate are fixed at construction,
 * while speed, accuracy, type, street, bearing and GPS status are filled in afterwards through
 * setters.
 */
package com.calridex.country.driver.location;

import com.calridex.country.driver.geo.GeoPoint;

public final class LocationInfo2 {

    /**
     * Starts at -1, but the only constructor always overwrites it with the fix time.
     */
    long updateTime = -1;

    /**
     * Package-private like updateTime and has no setter, so code outside this package cannot
     * change the coordinate after construction.
     */
    GeoPoint geoPoint;

    /**
     * 定位点的速度
     */
    private float speed;
    /**
     * 定位点精度
     */
    private float accuracy;
    /**
     * 定位点类型
     */
    private int locationType;

    private String street;

    /**
     * 方向角
     */
    private float bearing;
    /**
     * gps模式下的gps状态
     */
    private int gpsAccuracyStatus;

    /**
     * Package-private, so fixes are created within the location package. The coordinate is tagged
     * "gcj", and GeoPoint receives longitude before latitude, the reverse of this constructor's
     * parameter order.
     */
    LocationInfo2(long updateTime, double latitude, double longitude) {
        this.updateTime = updateTime;
        this.geoPoint = new GeoPoint("gcj", longitude, latitude);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getLocationType() {
        return locationType;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStreet() {
        return street;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Labelled CLocation; AmapLocationCallback sends this text to the debug log.
     */
    @Override
    public String toString() {
        return "CLocation{" +
                "updateTime=" + updateTime +
                ", geoPoint=" + geoPoint +
                ", speed=" + speed +
                ", accuracy=" + accuracy +
                ", locationType=" + locationType +
                ", street='" + street + '\'' +
                ", bearing=" + bearing +
                ", gpsAccuracyStatus=" + gpsAccuracyStatus +
                '}';
    }
}
