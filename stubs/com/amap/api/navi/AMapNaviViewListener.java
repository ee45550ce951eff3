// Stand-in for the AMap SDK (navigation view), written from the app's calls.
package com.amap.api.navi;

/** Events of the navigation view; the stand-in view only raises onNaviViewLoaded (after onCreate). */
public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int mode);
}
