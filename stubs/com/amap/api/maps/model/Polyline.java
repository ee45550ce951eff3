// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

import java.util.List;

/** A line on a map, made by AMap.addPolyline; remove() takes it off that map's list. */
public final class Polyline {
    private final PolylineOptions options;
    private final Runnable onRemove;
    private float zIndex;
    private boolean removed;

    /** Made by the map; onRemove drops it from the map's list. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public boolean isRemoved() {
        return removed;
    }
}
