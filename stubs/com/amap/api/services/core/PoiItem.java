// Stand-in for the AMap SDK (search: core), written from the app's calls.
package com.amap.api.services.core;

/** A place: title (name) and snippet (address) at a point. */
public class PoiItem {
    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return id;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
