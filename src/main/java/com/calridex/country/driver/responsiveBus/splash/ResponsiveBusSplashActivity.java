/*
 * Splash screen that requires privacy consent and permissions before handing control to
 * SplashPresenter. On start it shows the privacy dialog unless consent is already cached. Agreeing
 * stores consent and asks the presenter to request permissions; disagreeing finishes the activity.
 * The permission result hands control back to the presenter, which ends the flow with closeScreen
 * or showError.
 */
package com.calridex.country.driver.responsiveBus.splash;

import android.os.Bundle;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.cache.ResponsiveBusCache;

import dev.calnotia.chelaile.design.toast.TipToast;

public class ResponsiveBusSplashActivity extends PresenterActivity<SplashPresenter> implements SplashView {

    private PrivacyDialogFragment privacyDialog;
    /**
     * True while a flow is running. It is set in onStart and cleared only by showError, so a
     * restart mid-flow does not show the dialog or request permissions a second time.
     */
    private boolean flowStarted;
    private final PrivacyActionListener privacyListener = new PrivacyActionListener() {
        @Override
        public void onAgree() {
            // Consent is stored before the permission request, so a later start skips the dialog
            // even if this flow fails.
            acceptPrivacy();
            presenter.requestPermissions();
        }

        @Override
        public void onDisagree() {
            finish();
        }
    };

    private boolean isPrivacyAccepted() {
        return ResponsiveBusCache.getInstance(this).isPrivacyAccepted();
    }

    private void acceptPrivacy() {
        ResponsiveBusCache.getInstance(this).setPrivacyAccepted();
    }

    private void showPrivacyDialog() {
        // A new dialog is created only when there is none or the old one is no longer added, so
        // two copies are never shown at once.
        if (privacyDialog == null || !privacyDialog.isAdded()) {
            privacyDialog = new PrivacyDialogFragment();
            privacyDialog.setListener(privacyListener);
            privacyDialog.showAllowingStateLoss(getSupportFragmentManager(), PrivacyDialogFragment.class.getSimpleName());
        }
    }

    @Override
    protected SplashPresenter createPresenter2() {
        return new SplashPresenterImpl(this);
    }

    @Override
    public void showError(String errMsg) {
        // The flow has ended, so coming back to the screen runs it again.
        flowStarted = false;
        TipToast.show2(this, errMsg);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results are not read, so the presenter continues whether or not the permissions were
        // granted.
        presenter.continueAfterPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs in onStart instead of onCreate, but not again while an earlier start's
        // flow is still running.
        if (flowStarted) {
            return;
        }
        flowStarted = true;
        if (isPrivacyAccepted()) {
            presenter.requestPermissions();
        } else {
            showPrivacyDialog();
        }
    }
}
