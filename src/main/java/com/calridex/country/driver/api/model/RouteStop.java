/*
 * Plain holder for one stop of an order used as a routing target. BusOrder builds it with isStart
 * true for the start stop and false for the end stop.
 */
package com.calridex.country.driver.api.model;

import com.calridex.country.driver.geo.GeoPoint;

public class RouteStop {
    private long orderId;
    private long stopId;
    private String stopName;
    private GeoPoint location;
    /**
     * There are no setters, so each value is fixed by the constructor.
     */
    private boolean isStart;

    public RouteStop(long orderId, long stopId, String stopName, GeoPoint location, boolean isStart) {
        this.orderId = orderId;
        this.stopId = stopId;
        this.stopName = stopName;
        this.location = location;
        this.isStart = isStart;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getStopId() {
        return stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public boolean isStart() {
        return isStart;
    }

}
