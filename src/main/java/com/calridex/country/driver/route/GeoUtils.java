/*
 * Static helpers for the driver's map screens, with no shared state. They cover bounding boxes and
 * centres over GCJ-02 points, splitting a polyline into pieces of at most 60 characters, removing
 * duplicate stops by name, formatting dates and times, building order keys, and opening the
 * location and settings screens.
 */
package com.calridex.country.driver.route;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.api.model.TripSegment;
import com.calridex.country.driver.geo.GeoPoint;

import dev.calnotia.androidkit.utils.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoUtils {
    /**
     * 获取中心点
     *
     * @param latLngs LatLng[]
     * @return 中心点的坐标值
     */
    public static GeoPoint midpoint(LatLng[] latLngs) {
        // Only the first two entries are read, so for the corner pair from toBoundsCorners this
        // gives the box centre: (30,120) and (32,122) give (31,121). GeoPoint takes longitude
        // before latitude.
        double lat = (latLngs[0].latitude + latLngs[1].latitude) / 2;
        double lng = (latLngs[0].longitude + latLngs[1].longitude) / 2;
        return new GeoPoint("gcj", lng, lat);
    }

    /**
     * @param geoPoints 经过gcj02的位置序列
     * @return 位置序列的包围角，第一个为左下角，第二个为右上角
     */
    public static LatLng[] toBoundsCorners(List<GeoPoint> geoPoints) {
        // At least one non-null point is required, or Collections.min throws
        // NoSuchElementException. Null entries are skipped.
        List<Double> lats = new ArrayList<>();
        List<Double> lngs = new ArrayList<>();
        for (GeoPoint geoPoint : geoPoints) {
            if (geoPoint != null) {
                lats.add(geoPoint.toGcj().getLat());
                lngs.add(geoPoint.toGcj().getLng());
            }
        }
        // Minima and maxima are taken per axis, so the corners need not be input points.
        return new LatLng[]{new LatLng(Collections.min(lats), Collections.min(lngs)), new LatLng(Collections.max(lats), Collections.max(lngs))};
    }

    /**
     * 裁剪字符串长度，在逗号处切分
     *
     * @param polyline 经纬度的序列的polyline
     * @return 不超过60个字符的polyline序列
     */
    public static List<String> splitPolyline(String polyline) {
        List<String> polylines = new ArrayList<>();
        int length = polyline.length();
        int firstIndex = 0;
        int lastIndex = 60;
        // A string of 60 characters or fewer yields a single piece.
        if (length <= lastIndex) {
            polylines.add(polyline);
        }
        // For 130 characters with a comma at index 60, the first piece is [0,60) and the next
        // start is 61. If index 121 is not a comma, the piece is cut back to the last comma, say
        // at 111, giving [61,111) and start 112. The limit 172 then passes the end, so the tail
        // [112,130) is added whole. Commas at the splits belong to no piece.
        while (lastIndex < length) {
            String truncate;
            if (polyline.charAt(lastIndex) == ',') {
                truncate = polyline.substring(firstIndex, lastIndex);
                lastIndex = lastIndex + 1;
            } else {
                truncate = polyline.substring(firstIndex, lastIndex);
                // lastIndexOf is relative to the piece, so firstIndex turns it into an index into
                // the whole string.
                int lastIndexOfComma = firstIndex + truncate.lastIndexOf(",");
                truncate = polyline.substring(firstIndex, lastIndexOfComma);
                lastIndex = lastIndexOfComma + 1;
            }
            polylines.add(truncate);
            firstIndex = lastIndex;
            lastIndex += 60;
            if (lastIndex >= length) {
                polylines.add(polyline.substring(firstIndex, length));
                break;
            }
        }
        return polylines;
    }

    public static List<RouteStop> distinctByKey(List<RouteStop> stops) {
        // Each name keeps the position where it first appeared. A later start stop replaces the
        // stored value without moving it, and among several start stops the last one wins. The
        // caller's list is refilled in place and returned.
        Map<String, RouteStop> stopMap = new LinkedHashMap<>();
        for (RouteStop stop : stops) {
            if (!stopMap.containsKey(stop.getStopName()) || stop.isStart()) {
                stopMap.put(stop.getStopName(), stop);
            }
        }
        stops.clear();
        for (Map.Entry<String, RouteStop> entry : stopMap.entrySet()) {
            stops.add(entry.getValue());
        }
        return stops;
    }

    public static String normalizeDate(String s) {
        // Year and month markers become dashes, and the day marker is removed. No zero-padding is
        // added.
        String replace = s.replace("年", "-");
        replace = replace.replace("月", "-");
        replace = replace.replace("日", "");
        return replace;
    }

    public static String formatCurrentTime(String format) {
        // Uses the default locale and time zone. An invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(System.currentTimeMillis());
    }

    public static RouteStop selectRoute(TripSegment segment) {
        // A count of exactly 2 gives the start stop. Any other count gives the end stop.
        if (segment.getCount() == 2) {
            return segment.getStart();
        } else {
            return segment.getEnd();
        }
    }

    /**
     * 根据中心点对称
     */
    public static LatLngBounds buildBounds(GeoPoint center, LatLng[] corners) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (center != null) {
            for (LatLng corner : corners) {
                // Each corner is mirrored through the centre, so the bounds are symmetric about
                // it: centre (31,121) and corner (30,119) give (32,123). With a null centre
                // nothing is included.
                LatLng mirror = new LatLng(
                    2 * center.getLat() - corner.latitude,
                    2 * center.getLng() - corner.longitude);
                builder.include(corner);
                builder.include(mirror);
            }
        }

        return builder.build();
    }

    public static long toOrderKey(BusOrder busOrder) {
        // The type fills the last two decimal digits, so id 57 and type 3 give 5703. Keys stay
        // distinct only while the type is within 0..99.
        return busOrder.getOrderId() * 100L + busOrder.getOrderType();
    }

    //定位服务的打开
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone returns false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //前往应用详情
    public static void openAppSettings(Context context) {
        // Any failure is printed and swallowed, so the caller gets no signal.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ActivityUtils.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
