// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import java.util.List;

/** One DistanceItem per origin, in the query's origin order. */
public class DistanceResult {
    private final List<DistanceItem> items;

    public DistanceResult(List<DistanceItem> items) {
        this.items = items;
    }

    public List<DistanceItem> getDistanceResults() {
        return items;
    }
}
