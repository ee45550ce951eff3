// Stand-in for the AMap SDK (map renderer), written from the app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** Zoom range of the stand-in map. */
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;
    /** Side in pixels of one web-mercator tile at zoom 0. */
    private static final double TILE = 256.0;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, clamp(zoom)));
    }

    /**
     * Centres on the box and picks the largest zoom at which the box fits the view less the padding
     * (web-mercator scale). An unmeasured view counts as one tile square; an empty box changes nothing.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate((current, w, h) -> {
            if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
                return current;
            }
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double width = w > 0 ? Math.max(1, w - paddingLeft - paddingRight) : TILE;
            double height = h > 0 ? Math.max(1, h - paddingTop - paddingBottom) : TILE;
            double xSpan = (ne.longitude - sw.longitude) / 360.0;
            double ySpan = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
            double zoom = MAX_ZOOM;
            if (xSpan > 0) {
                zoom = Math.min(zoom, log2(width / (TILE * xSpan)));
            }
            if (ySpan > 0) {
                zoom = Math.min(zoom, log2(height / (TILE * ySpan)));
            }
            return new CameraPosition(centre, clamp((float) zoom));
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
