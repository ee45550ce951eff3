/*
 * Operations the presenter calls on the navigation screen: messages and spoken tips, closing the
 * page, the confirm label, the exit dialog and planning a drive route between two points.
 */
package com.calridex.country.driver.responsiveBus.map;

import com.calridex.country.driver.geo.GeoPoint;
import dev.calnotia.chelaile.support.presenter.MvpView;

public interface ResponsiveBusMapView extends MvpView {

    void showToast(String text);

    void showRerouteTip(String text);

    void showError(String error);

    void finishPage();

    void showConfirmText(String phone, boolean isBoarding);

    void showExitDialog();

    void drawRoute(GeoPoint fromGeo, GeoPoint toGeo);
}
