/*
 * Base for objects that hold a map view and a list of items and turn the items into polyline
 * options; subclasses define the conversion in buildPolylines, and PolylineLayer adds what it
 * returns to the map.
 */
package com.calridex.country.driver.responsiveBus.map;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public abstract class PolylineDrawer<T> {

    protected MapView mapView;
    protected List<T> items;

    public PolylineDrawer(MapView mapView, List<T> items) {
        this.mapView = mapView;
        this.items = items;
    }

    public abstract List<PolylineOptions> buildPolylines();
}
