/*
 * Wraps two asynchronous map-service queries: driving distances from several stops to one
 * destination, and a driving route from a start point through ordered stops. Each method converts
 * the locations to LatLonPoint, starts the query and registers a listener on the search object it
 * is given. Results come back only through that method's callback interface, and service code 1000
 * counts as success.
 */
package com.calridex.country.driver.route;

import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calridex.country.driver.api.model.CarLocationList;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径相关
 */
public class RouteHelper {
    private static final String TAG = "devtag" + RouteHelper.class.getSimpleName();

    public static void measureDistances(final DistanceSearch.DistanceQuery query,
                                        final DistanceSearch distanceSearch,
                                        final GeoPoint destination,
                                        final List<RouteStop> starts,
                                        final DistanceCallback callback) {
        // Each stop becomes one origin, in list order. An empty list still sends a query, with no
        // origins.
        LatLonPoint destPoint = new LatLonPoint(destination.getLat(), destination.getLng());
        List<LatLonPoint> allPoints = new ArrayList<>();
        if (!starts.isEmpty()) {
            for (int i = 0; i < starts.size(); i++) {
                LatLonPoint latLonPoint = new LatLonPoint(starts.get(i).getLocation().getLat(), starts.get(i).getLocation().getLng());
                allPoints.add(latLonPoint);
            }
        }
        query.setOrigins(allPoints);
        query.setDestination(destPoint);
        // 1：驾车距离
        query.setType(1);
        distanceSearch.calculateRouteDistanceAsyn(query);
        distanceSearch.setDistanceSearchListener((aMapDistanceResult, errorCode) -> {
            // 1000：查询成功
            if ((errorCode == 1000) && (aMapDistanceResult != null)) {
                callback.onDistances(aMapDistanceResult.getDistanceResults());
            } else {
                callback.onError("error code:" + errorCode);
            }
        });
    }

    public interface DistanceCallback {
        void onDistances(List<DistanceItem> item);

        void onError(String error);
    }

    /**
     * 提供开车，最后一站为终点，其余站点为途经点
     */
    public static void planDriveRoute(final RouteSearch routeSearch, final GeoPoint from,
                                      final List<RouteStop> tos,
                                      final RouteCallback callback) {
        // tos must hold at least one stop, or this throws IndexOutOfBoundsException. The last stop
        // is the destination.
        RouteStop last = tos.get(tos.size() - 1);
        LatLonPoint start = new LatLonPoint(from.getLat(), from.getLng());
        LatLonPoint end = new LatLonPoint(last.getLocation().getLat(), last.getLocation().getLng());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        List<LatLonPoint> throughPointList = null;
        // Stops A, B and C give waypoints A and B with destination C. A single stop leaves the
        // waypoint list null.
        if (tos.size() > 1) {
            throughPointList = new ArrayList<>();
            int sizePoint = tos.size();
            for (int i = 0; i < sizePoint - 1; i++) {
                throughPointList.add(new LatLonPoint(tos.get(i).getLocation().getLat(), tos.get(i).getLocation().getLng()));
            }
        }

        int driveMode = 0;
        // Mode 0 is the driving strategy. No avoid areas are given, and the avoid-road string is
        // empty.
        RouteSearch.DriveRouteQuery drivingQuery = new RouteSearch.DriveRouteQuery(fromAndTo, driveMode, throughPointList, null, "");
        routeSearch.calculateDriveRouteAsyn(drivingQuery);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                // When the code is 1000 but the result has no paths, onError is called.
                if (errorCode == 1000) {
                    CarLocationList carLocationList = new CarLocationList();
                    if ((driveRouteResult != null)) {
                        if (driveRouteResult.getPaths() != null) {
                            if (driveRouteResult.getPaths().size() > 0) {
                                // Only the first returned path is used.
                                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                carLocationList.setScale(drivePath.getTollDistance());
                                List<GeoPoint> pathList = new ArrayList<>();
                                List<DriveStep> driveSteps = drivePath.getSteps();
                                // The polyline points of all steps are joined in step order into
                                // one flat list. With no steps, the route is still reported with
                                // an empty list.
                                if (driveSteps != null && !driveSteps.isEmpty()) {
                                    for (DriveStep step : driveSteps) {
                                        for (LatLonPoint point : step.getPolyline()) {
                                            GeoPoint geoPoint = new GeoPoint("gcj", point.getLongitude(), point.getLatitude());
                                            pathList.add(geoPoint);
                                        }
                                    }
                                }
                                carLocationList.setItems(pathList);
                                callback.onRouteReady(carLocationList);
                                // Returning here stops the onError below from also firing after a
                                // success.
                                return;
                            }
                        }
                    }
                    callback.onError("error code :" + errorCode);
                } else {
                    // Failure codes are logged as well as passed to onError.
                    Log.d(TAG, "onDriveRouteSearched: " + errorCode);
                    callback.onError("error code :" + errorCode);
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
    }

    /**
     * Receives the outcome of planDriveRoute, with points in driving order.
     */
    public interface RouteCallback {
        /**
         * 路径规划完成，获得路径
         *
         * @param carLocationList 经过gcj02的位置序列
         */
        void onRouteReady(CarLocationList carLocationList);

        void onError(String error);
    }
}
