/*
 * Holds a start stop, an end stop and a count. The two stops are fixed at construction, and only
 * the count can change afterwards through setCount.
 */
package com.calridex.country.driver.api.model;

public class TripSegment {
    private RouteStop start;
    private RouteStop end;
    private int count;

    public TripSegment(long id, RouteStop start, RouteStop end, int count) {
        this.start = start;
        this.end = end;
        this.count = count;
    }

    public RouteStop getEnd() {
        return end;
    }

    public int getCount() {
        return count;
    }

    public RouteStop getStart() {
        return start;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
