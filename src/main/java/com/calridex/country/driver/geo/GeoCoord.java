/*
 * Immutable package-private value whose final fields are read directly, with no getters.
 */
package com.calridex.country.driver.geo;

/**
 * A bare longitude/latitude pair for the coordinate transforms; the constructor takes lng first.
 */
final class GeoCoord {
    final double lng;
    final double lat;

    GeoCoord(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
