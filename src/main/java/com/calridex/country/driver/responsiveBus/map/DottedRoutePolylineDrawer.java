/*
 * Turns a list of geo points into one textured, dotted polyline for an AMap map view.
 * buildPolylines returns an empty list when there are no points. Otherwise it returns a
 * one-element list whose options hold every point, converted to GCJ coordinates and kept in input
 * order. The layer that owns this drawer adds those options to the map.
 */
package com.calridex.country.driver.responsiveBus.map;

import android.graphics.Color;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DottedRoutePolylineDrawer extends PolylineDrawer<GeoPoint> {

    private static final int DEFAULT_COLOR = Color.parseColor("#FF006EFA");

    public DottedRoutePolylineDrawer(MapView mapView, List<GeoPoint> items) {
        super(mapView, items);
    }

    @Override
    public List<PolylineOptions> buildPolylines() {
        List<PolylineOptions> polylineList = new ArrayList<>();
        // Null and empty item lists both give an empty result, so a caller that adds the result to
        // the map draws nothing rather than a line with no points.
        if (items == null || items.isEmpty()) {
            return polylineList;
        }

        PolylineOptions polylineOption = buildPolylineOptions(items);
        polylineList.add(polylineOption);
        return polylineList;
    }

    protected PolylineOptions buildPolylineOptions(List<GeoPoint> points) {
        PolylineOptions polylineOption = new PolylineOptions().
                width(DisplayUtils.dp2px(mapView.getContext(), 5)).
                setDottedLineType(1);

        List<LatLng> latLngs = new ArrayList<>();
        for (GeoPoint item : points) {
            // Each point is converted to GCJ before its LatLng is built, because AMap maps take
            // that coordinate system; keeping the input order makes the line follow the points as
            // given.
            GeoPoint gcj = item.toGcj();
            latLngs.add(new LatLng(gcj.getLat(), gcj.getLng()));
        }

        return polylineOption
                .width(24)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.map_alr))
                .addAll(latLngs);
    }

}
