package com.calridex.country.driver.module.bus;

import android.app.Activity;

import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.nav.AppNavigator;

import app.net.response.ApiCallback;

/**
 * Reply to saving a line from a save page: on success the line list comes back to the front,
 * where the new intent reloads it, and the save page closes.
 */
abstract class LineSaveCallback extends ApiCallback<DepartStateResponse> {

    private final Activity activity;

    LineSaveCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called when the server answers but does not save the line.
     */
    protected abstract void onNotSaved();

    @Override
    public void onSuccess(DepartStateResponse response) {
        super.onSuccess(response);
        if (response.getSaveState() != null && response.getSaveState().getState() == 1) {
            AppNavigator.openLineManager(activity);
            activity.finish();
        } else {
            onNotSaved();
        }
    }
}
