// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

/** Only named by the app's route listener; the stand-in never searches this kind of route. */
public class RideRouteResult {
}
