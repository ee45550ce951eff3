/*
 * Collects one position or departure report as named string parameters for the DriverApi calls
 * that take LocationReport. Each setter adds one key and returns this, so a report is built in a
 * single chained expression. Numbers are turned to text with String.valueOf, while lat, lng and
 * the id fields are passed in as text already.
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class LocationReport extends ParamsHolder {

    /**
     * Presets gpsType, so a report built without calling setGpsType still carries it.
     */
    public LocationReport() {
        setGpsType("gcj");
    }

    public LocationReport setGpsType(String gpsType) {
        addParam("gpsType", gpsType);
        return this;
    }

    public LocationReport setCount(int count) {
        addParam("count", String.valueOf(count));
        return this;
    }

    /**
     * Float setters send Java's float text, for example 12.5f becomes "12.5".
     */
    public LocationReport setGpsAccuracyStatus(float gpsAccuracyStatus) {
        addParam("gpsAccuracyStatus", String.valueOf(gpsAccuracyStatus));
        return this;
    }

    /**
     * Doubles use Double.toString, so 31.2304 becomes "31.2304". Magnitudes below 0.001 come out
     * in E notation, for example 1.0E-4.
     */
    public LocationReport setStartLat(double startLat) {
        addParam("startLat", String.valueOf(startLat));
        return this;
    }

    public LocationReport setStartLng(double startLng) {
        addParam("startLng", String.valueOf(startLng));
        return this;
    }

    /**
     * Unlike startLat and startLng, the current position is taken as text, so the caller sets its
     * format and precision.
     */
    public LocationReport setLat(String lat) {
        addParam("lat", lat);
        return this;
    }

    public LocationReport setLng(String lng) {
        addParam("lng", lng);
        return this;
    }

    public LocationReport setSpeed(float speed) {
        addParam("speed", String.valueOf(speed));
        return this;
    }

    public LocationReport setAccuracy(float accuracy) {
        addParam("accuracy", String.valueOf(accuracy));
        return this;
    }

    public LocationReport setBearing(float bearing) {
        addParam("bearing", String.valueOf(bearing));
        return this;
    }

    public LocationReport setUpdateTime(long updateTime) {
        addParam("updateTime", String.valueOf(updateTime));
        return this;
    }

    public LocationReport setLineName(String lineName) {
        addParam("lineName", lineName);
        return this;
    }

    public LocationReport setStreet(String street) {
        addParam("street", street);
        return this;
    }

    public LocationReport setEvent(String event) {
        addParam("event", event);
        return this;
    }

    public LocationReport setBusId(String busId) {
        addParam("busId", busId);
        return this;
    }

    public LocationReport setBusNo(String busNo) {
        addParam("busNo", busNo);
        return this;
    }

    public LocationReport setLineId(String lineId) {
        addParam("lineId", lineId);
        return this;
    }

    /**
     * String.valueOf on a String reference turns null into the text "null". The other String
     * setters pass null on unchanged.
     */
    public LocationReport setDepartTime(String departTime) {
        addParam("departTime", String.valueOf(departTime));
        return this;
    }

    public LocationReport setDepId(String depId) {
        addParam("depId", depId);
        return this;
    }


}
