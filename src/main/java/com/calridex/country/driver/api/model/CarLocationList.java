/*
 * Plain holder for a list of GeoPoint items, set and read through its accessor pair, with no JSON
 * annotations.
 */
package com.calridex.country.driver.api.model;

import com.calridex.country.driver.geo.GeoPoint;

import java.util.List;

public class CarLocationList {
    public void setScale(float scale) {
    }

    private List<GeoPoint> items;

    public List<GeoPoint> getItems() {
        return items;
    }

    public void setItems(List<GeoPoint> items) {
        this.items = items;
    }
}
