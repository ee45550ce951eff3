/*
 * Display side of the bus edit screen: the presenter pushes field values, the photo list, messages
 * and a loading indicator with text.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface BusEditView extends MvpView {

    void showMessage(String message);

    void showLoading(String text);

    void hideLoading();

    void setBusName(String name);

    void setBusNumber(String number);

    void setPhotos(List<String> photos);

    void setBusColor(String color);
}
