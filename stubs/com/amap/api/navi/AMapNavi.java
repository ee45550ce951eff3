// Stand-in for the AMap SDK (navigation engine), written from the app's calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A simulated engine. calculateDriveRoute makes a straight route (start or, without one, the current
 * position; each way point; end) and posts the result to the listeners. startNavi drives that route at
 * SPEED_MPS: every TICK_MS a post on the main looper moves the vehicle and reports onLocationChange and
 * onNaviInfoUpdate, then way points and arrival (onArriveDestination; onEndEmulatorNavi too unless the
 * type is 1, GPS navigation). A Robolectric test advances it by idling the main looper for that time.
 */
public class AMapNavi {
    public static final double SPEED_MPS = 30 / 3.6;
    public static final long TICK_MS = 1000;
    /** Error code of a calculation lacking a start (and no current position) or an end. */
    public static final int ERROR_MISSING_POINT = 1;
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::tick;
    private List<NaviLatLng> route = Collections.emptyList();
    private double[] along = new double[0];
    private int wayPointCount, nextWayPoint, routeId, naviType;
    private double travelled;
    private NaviLatLng position;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelRoadListeners.contains(listener)) {
            parallelRoadListeners.add(listener);
        }
    }

    /** The stand-in has no voice of its own; texts always go to onGetNavigationText. */
    public void setUseInnerVoice(boolean use, boolean textCallback) {
    }

    /** The flags as bits 0..4, in argument order; straight routes ignore the strategy. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidSpeedCamera, boolean avoidCost,
                               boolean avoidHighway, boolean preferHighway) {
        // The SDK turns these flags into its own numbered route strategies, not a bit set, and
        // plans roads with them; here the value is only handed back.
        boolean[] flags = {avoidCongestion, avoidSpeedCamera, avoidCost, avoidHighway, preferHighway};
        int strategy = 0;
        for (int i = 0; i < flags.length; i++) {
            strategy |= flags[i] ? 1 << i : 0;
        }
        return strategy;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        stopTicking();
        NaviLatLng start = from != null && !from.isEmpty() ? from.get(0) : position;
        NaviLatLng end = to != null && !to.isEmpty() ? to.get(to.size() - 1) : null;
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(end);
        if (points.contains(null)) {
            handler.post(() -> {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteFailure(ERROR_MISSING_POINT);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_MISSING_POINT, new int[0]));
                }
            });
            return false;
        }
        route = Collections.unmodifiableList(points);
        wayPointCount = points.size() - 2;
        along = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            along[i] = along[i - 1] + metres(points.get(i - 1), points.get(i));
        }
        final int[] ids = {++routeId};
        handler.post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
            }
        });
        return true;
    }

    /** Starts (or restarts) driving the last calculated route from its start; false without a route. */
    public boolean startNavi(int type) {
        if (route.isEmpty()) {
            return false;
        }
        stopTicking();
        // Both navigation types drive the simulated vehicle here; in the SDK only emulator
        // navigation moves by itself, and GPS navigation (type 1) follows the device's real
        // location fixes.
        naviType = type;
        navigating = true;
        travelled = 0;
        nextWayPoint = 0;
        position = route.get(0);
        final double length = getRouteLength();
        final String text = String.format(Locale.CHINA, "开始导航，全程约%s，预计%d分钟",
                distanceText(length), Math.round(Math.ceil(length / SPEED_MPS / 60)));
        handler.post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onStartNavi(type);
                l.onGetNavigationText(1, text);
                l.onGetNavigationText(text);
            }
            report();
        });
        handler.postDelayed(tick, TICK_MS);
        return true;
    }

    public void stopNavi() {
        stopTicking();
    }

    /** Stops, forgets listeners and route; the next getInstance makes a fresh engine. */
    public void destroy() {
        stopTicking();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        parallelRoadListeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The calculated route: start, way points, end (empty before the first calculation). */
    public List<NaviLatLng> getRoute() {
        return route;
    }

    public double getRouteLength() {
        return along.length == 0 ? 0 : along[along.length - 1];
    }

    /** The vehicle's point while (or after) driving; null before the first drive. */
    public NaviLatLng getPosition() {
        return position;
    }

    public boolean isNavigating() {
        return navigating;
    }

    private void stopTicking() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        double length = getRouteLength();
        travelled = Math.min(length, travelled + SPEED_MPS * TICK_MS / 1000.0);
        position = pointAt(travelled);
        report();
        while (nextWayPoint < wayPointCount && travelled >= along[nextWayPoint + 1]) {
            final int index = nextWayPoint++;
            for (AMapNaviListener l : listeners) {
                l.onArrivedWayPoint(index);
            }
        }
        if (travelled >= length) {
            navigating = false;
            String text = "已到达目的地附近，本次导航结束";
            for (AMapNaviListener l : listeners) {
                l.onGetNavigationText(1, text);
                l.onGetNavigationText(text);
                l.onArriveDestination();
                if (naviType != 1) {
                    l.onEndEmulatorNavi();
                }
            }
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void report() {
        double left = getRouteLength() - travelled;
        AMapNaviLocation location = new AMapNaviLocation(position, navigating ? (float) (SPEED_MPS * 3.6) : 0f,
                System.currentTimeMillis());
        NaviInfo info = new NaviInfo((int) Math.round(left), (int) Math.round(left / SPEED_MPS), position);
        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(info);
        }
    }

    private NaviLatLng pointAt(double distance) {
        for (int i = 1; i < along.length; i++) {
            if (distance <= along[i] || i == along.length - 1) {
                double span = along[i] - along[i - 1];
                double t = span <= 0 ? 1 : Math.min(1, (distance - along[i - 1]) / span);
                NaviLatLng a = route.get(i - 1), b = route.get(i);
                return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
            }
        }
        return route.get(0);
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format(Locale.CHINA, "%.1f公里", metres / 1000);
    }

    private static double metres(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
