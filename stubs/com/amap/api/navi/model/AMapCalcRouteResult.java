// Stand-in for the AMap SDK (navigation: model), written from the app's calls.
package com.amap.api.navi.model;

/** Outcome of a route calculation: error code (0 = success) and the ids of the routes made. */
public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeIds;

    public AMapCalcRouteResult(int errorCode, int[] routeIds) {
        this.errorCode = errorCode;
        this.routeIds = routeIds;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int[] getRouteid() {
        return routeIds;
    }
}
