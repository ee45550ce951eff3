// Stand-in for the AMap SDK (map renderer), written from the app's calls.
package com.amap.api.maps;

import android.location.Location;

/** A source of my-location fixes that the app hands to AMap.setLocationSource. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
