// Stand-in for the AMap SDK (map renderer), written from the app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera change, made by CameraUpdateFactory and applied by AMap.moveCamera/animateCamera. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition applyTo(CameraPosition current, int viewWidth, int viewHeight) {
        return change.apply(current, viewWidth, viewHeight);
    }
}
