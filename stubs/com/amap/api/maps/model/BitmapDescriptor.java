// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

import android.view.View;

/** An icon: either a drawable resource id or a view to be drawn; kept as given so tests can read it. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource id, or 0 for a view icon. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view the icon was made from, or null for a resource icon. */
    public View getView() {
        return view;
    }
}
