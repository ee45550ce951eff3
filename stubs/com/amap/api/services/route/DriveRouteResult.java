// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final RouteSearch.DriveRouteQuery query;
    private final List<DrivePath> paths;

    public DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
