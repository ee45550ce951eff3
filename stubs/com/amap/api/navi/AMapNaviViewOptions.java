// Stand-in for the AMap SDK (navigation view), written from the app's calls.
package com.amap.api.navi;

/** Display options of the navigation view; kept, not drawn. */
public class AMapNaviViewOptions {
    private boolean autoLockCar;

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    public boolean isAutoLockCar() {
        return autoLockCar;
    }
}
