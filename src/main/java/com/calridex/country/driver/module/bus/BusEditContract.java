/*
 * Presenter contract for the bus edit screen: the view forwards its creation intent, activity
 * results and each click here.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface BusEditContract extends Presenter<BusEditView> {
    void onActivityResult(int requestCode, Intent data);
    void onCreate(Intent intent);
    void onNumberClick();
    void onSaveClick();
    void onPhotoClick(int position);
    void onNameClick();
    void onColorClick();
}
