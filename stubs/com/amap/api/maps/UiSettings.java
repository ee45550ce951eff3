// Stand-in for the AMap SDK (map renderer), written from the app's calls.
package com.amap.api.maps;

/** The map's on-screen controls and gestures; the stand-in draws none and only keeps the values. */
public class UiSettings {
    private boolean zoomControls = true, scaleControls, compass, myLocationButton, rotateGestures = true,
            tiltGestures = true;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControls;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }

    public int getLogoPosition() {
        return logoPosition;
    }
}
