// Stand-in for the AMap SDK (search: geocoder), written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.Locale;

/**
 * Offline reverse geocoding: the address is built from the point itself (no place data exists here).
 * One POI at the point, titled with its coordinates, with a Chinese latitude/longitude address; the city
 * is the whole-degree cell the point lies in (e.g. "北纬39°东经116°", code "N39E116"). The result is posted
 * on the main looper with code 0, which the app's listener takes as success; a query without a point
 * gets CODE_INVALID_QUERY and no result.
 */
public class GeocodeSearch {
    /** Coordinate type of the app's queries: AMap's own (GCJ-02) coordinates. */
    public static final String AMAP = "amap";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INVALID_QUERY = 1;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result = query == null || query.getPoint() == null ? null
                : new RegeocodeResult(query, addressOf(query.getPoint()));
        handler.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_QUERY);
            }
        });
    }

    private static RegeocodeAddress addressOf(LatLonPoint p) {
        double lat = p.getLatitude(), lng = p.getLongitude();
        String ns = lat >= 0 ? "北纬" : "南纬", ew = lng >= 0 ? "东经" : "西经";
        String title = String.format(Locale.US, "%.5f,%.5f", lat, lng);
        String snippet = String.format(Locale.US, "%s%.5f° %s%.5f°", ns, Math.abs(lat), ew, Math.abs(lng));
        int latCell = (int) Math.floor(Math.abs(lat)), lngCell = (int) Math.floor(Math.abs(lng));
        String city = String.format(Locale.US, "%s%d°%s%d°", ns, latCell, ew, lngCell);
        String cityCode = String.format(Locale.US, "%s%d%s%d", lat >= 0 ? "N" : "S", latCell, lng >= 0 ? "E" : "W", lngCell);
        PoiItem poi = new PoiItem(title, p, title, snippet);
        return new RegeocodeAddress(Collections.singletonList(poi), city, cityCode);
    }
}
