// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Straight-line (haversine) distance from each origin to the destination, whatever the query type.
 * The query is read when calculateRouteDistanceAsyn is called; the result is posted on the main looper
 * to the listener set by then (the app sets it after asking), with CODE_SUCCESS, or CODE_INVALID_QUERY
 * and no result when the destination or an origin is missing. No origins give an empty list.
 */
public class DistanceSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_QUERY = 1901;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int code);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        /**
         * 1 is the SDK's driving-distance type, which follows roads; this stub gives a
         * straight-line distance for every type.
         */
        private int type = 1;

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<LatLonPoint> getOrigins() {
            return origins;
        }

        public LatLonPoint getDestination() {
            return destination;
        }

        public int getType() {
            return type;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        final DistanceResult result = compute(query);
        handler.post(() -> {
            if (listener != null) {
                listener.onDistanceSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_QUERY);
            }
        });
    }

    private static DistanceResult compute(DistanceQuery query) {
        if (query == null || query.getDestination() == null) {
            return null;
        }
        List<DistanceItem> items = new ArrayList<>();
        List<LatLonPoint> origins = query.getOrigins() != null ? query.getOrigins() : new ArrayList<>();
        for (int i = 0; i < origins.size(); i++) {
            if (origins.get(i) == null) {
                return null;
            }
            items.add(new DistanceItem(i + 1, (float) Haversine.metres(origins.get(i), query.getDestination())));
        }
        return new DistanceResult(items);
    }
}
