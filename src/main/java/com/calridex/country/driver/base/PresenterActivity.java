/*
 * Ties a presenter to the activity lifecycle on top of SpeechActivity. onCreate builds the
 * presenter with createPresenter2 and attaches this view along with the saved state. Each later
 * lifecycle callback forwards to the presenter after the superclass runs, and onDestroy detaches
 * the view before destroying the presenter.
 */
package com.calridex.country.driver.base;

import android.os.Bundle;

import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.presenter.MvpView;
import dev.calnotia.chelaile.support.presenter.Presenter;

public abstract class PresenterActivity<P extends Presenter> extends SpeechActivity implements MvpView {

    protected P presenter;

    /**
     * Called once from onCreate; returning null makes onCreate throw NullPointerException.
     */
    protected abstract P createPresenter2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so SpeechActivity's order receiver and speech engine already
        // exist when the presenter is attached.
        presenter = createPresenter2();
        if (presenter == null) {
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
        }
        presenter.attachView(this, savedInstanceState);
        Logger.error(this, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        Logger.error(this, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        Logger.error(this, "onResume");

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
        Logger.error(this, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        Logger.error(this, "onPause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
        Logger.error(this, "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(false);
            presenter.onDestroy();
        }
        Logger.error(this, "onDestroy");
    }

}
