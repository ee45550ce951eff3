// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line's points and look; every setter returns this for chaining. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int dottedLineType = -1;
    private BitmapDescriptor customTexture;

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng p : more) {
            points.add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setDottedLineType(int type) {
        this.dottedLineType = type;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getDottedLineType() {
        return dottedLineType;
    }

    public BitmapDescriptor getCustomTexture() {
        return customTexture;
    }
}
