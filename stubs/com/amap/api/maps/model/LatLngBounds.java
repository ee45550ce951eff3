// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

/** The smallest box holding every included point; both corners are null when nothing was included. */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private double south = Double.NaN, west, north, east;

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            if (Double.isNaN(south)) {
                south = north = point.latitude;
                west = east = point.longitude;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(south)) {
                return new LatLngBounds(null, null);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
