/*
 * Places the polylines produced by a drawer on an AMap map at one fixed z-index. It keeps the
 * resulting Polyline handles so that clear can take them off the map again. setDrawer must be
 * called before addToMap, because addPolylines calls the drawer without a null check.
 */
package com.calridex.country.driver.responsiveBus.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PolylineLayer<T> {
    private PolylineDrawer<T> drawer;
    private List<Polyline> polylines = new ArrayList<>();

    protected final int zIndex;

    public PolylineLayer(int zIndex) {
        this.zIndex = zIndex;
    }

    public void addToMap(AMap amap) {
        addPolylines(amap);
    }

    protected void addPolylines(AMap amap) {
        for (PolylineOptions polylineOptions : drawer.buildPolylines()) {
            Polyline polyline = amap.addPolyline(polylineOptions);
            // The z-index is applied after adding, to every polyline from this layer, so layers
            // built with different values stack in a fixed order.
            polyline.setZIndex(zIndex);
            polylines.add(polyline);
        }
    }

    /**
     * Removes each polyline added so far from the map.
     */
    public void clear() {
        if (polylines.isEmpty()) {
            return;
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
    }

    public void setDrawer(PolylineDrawer<T> drawer) {
        this.drawer = drawer;
    }
}
