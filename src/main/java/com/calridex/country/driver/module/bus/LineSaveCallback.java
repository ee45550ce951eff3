/*
 * Shared by both save presenters, it turns a saveLine reply into navigation or an error on the
 * page. The page is fetched through AttachedView at each use and never held, so a reply that comes
 * after the page detaches changes nothing on it. The activity is held and used for navigation
 * either way.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;

import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.nav.AppNavigator;

import app.net.response.ApiCallback;
import app.net.response.ApiException;

/**
 * Reply to saving a line from a save page: on success the line list comes back to the front,
 * where the new intent reloads it, and the save page closes; else the page, while attached, shows
 * why.
 */
class LineSaveCallback extends ApiCallback<DepartStateResponse> {

    /** What a save page shows of a save. */
    interface SaveView {
        void showError(String msg);

        void hideLoading();
    }

    private final Activity activity;
    /** The page, or null once it is detached. */
    interface AttachedView {
        SaveView get();
    }

    private final AttachedView attachedView;

    LineSaveCallback(Activity activity, AttachedView attachedView) {
        this.activity = activity;
        this.attachedView = attachedView;
    }

    private void showError(String msg) {
        SaveView view = attachedView.get();
        if (view != null) {
            view.showError(msg);
        }
    }

    @Override
    public void onSuccess(DepartStateResponse response) {
        super.onSuccess(response);
        // Only a save state of exactly 1 counts as saved; a missing save state or any other value
        // is reported as a failure.
        if (response.getSaveState() != null && response.getSaveState().getState() == 1) {
            AppNavigator.openLineManager(activity);
            activity.finish();
        } else {
            showError("保存失败");
        }
    }

    @Override
    public void onFailure(ApiException e) {
        super.onFailure(e);
        showError(e.message);
    }

    @Override
    public void onFinish() {
        // Loading is hidden here rather than in onSuccess or onFailure, so both paths share one
        // place.
        super.onFinish();
        SaveView view = attachedView.get();
        if (view != null) {
            view.hideLoading();
        }
    }
}
