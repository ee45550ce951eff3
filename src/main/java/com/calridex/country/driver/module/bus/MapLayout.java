/*
 * Builds its own MapView in code, fills itself with it, and wraps that view's map in
 * MapSettingsHelper once; callers reach both through the getters.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;

/**
 * Map container for the map screens: it holds the MapView and the helper that sets its camera and
 * controls.
 */
public class MapLayout extends FrameLayout {

    private final MapView mapView;
    private final MapSettingsHelper mapCtrl;

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // getMap is read here at construction, so the helper stays bound to this one map for the
        // layout's life.
        mapCtrl = new MapSettingsHelper(mapView.getMap());
    }

    public MapView getMapView() {
        return mapView;
    }

    public MapSettingsHelper getMapCtrl() {
        return mapCtrl;
    }
}
