/*
 * Contract for a presenter of one MvpView: attachView and detachView bind and release the view,
 * and the other methods receive lifecycle events.
 */
package dev.calnotia.chelaile.support.presenter;

import android.os.Bundle;

public interface Presenter<V extends MvpView> {

    void attachView(V mvpView, Bundle bundle);

    void onCreate(Bundle bundle);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void detachView(boolean retainInstance);
}
