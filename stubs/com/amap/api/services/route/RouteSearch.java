// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drive routes as straight lines: start, each pass-by point in order, end. One path, one step per leg;
 * each step's length is the haversine distance, its time that length at AVERAGE_SPEED_MPS; no tolls.
 * The result is posted on the main looper to the listener set by then, with CODE_SUCCESS, or
 * CODE_INVALID_QUERY and no result when the start, the end or a pass-by point is missing.
 */
public class RouteSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_QUERY = 1901;
    /** Assumed average driving speed: 30 km/h. */
    public static final double AVERAGE_SPEED_MPS = 30 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedBy;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedBy;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The route is computed at once on the calling thread and only its delivery is posted; the
     * AMap SDK instead sends the query to its web service and answers after the network round
     * trip.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result = compute(query);
        handler.post(() -> {
            if (listener != null) {
                listener.onDriveRouteSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_QUERY);
            }
        });
    }

    /**
     * Mode, avoid polygons and avoid road are never read here, while the AMap service uses them to
     * choose the route.
     */
    private static DriveRouteResult compute(DriveRouteQuery query) {
        if (query == null || query.getFromAndTo() == null) {
            return null;
        }
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            stops.addAll(query.getPassedByPoints());
        }
        stops.add(query.getFromAndTo().getTo());
        if (stops.contains(null)) {
            return null;
        }
        List<DriveStep> steps = new ArrayList<>();
        double total = 0;
        for (int i = 1; i < stops.size(); i++) {
            double metres = Haversine.metres(stops.get(i - 1), stops.get(i));
            total += metres;
            steps.add(new DriveStep(Arrays.asList(stops.get(i - 1), stops.get(i)), (float) metres,
                    (float) (metres / AVERAGE_SPEED_MPS)));
        }
        DrivePath path = new DrivePath(steps, (float) total, Math.round(total / AVERAGE_SPEED_MPS), 0f);
        return new DriveRouteResult(query, Collections.singletonList(path));
    }
}
