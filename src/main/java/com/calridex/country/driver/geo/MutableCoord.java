/*
 * Holds the latitude and longitude offsets that the BD-09 inverse search updates in place.
 */
package com.calridex.country.driver.geo;

class MutableCoord {
    double offsetLat;
    double offsetLng;

    public MutableCoord() {
    }
}
