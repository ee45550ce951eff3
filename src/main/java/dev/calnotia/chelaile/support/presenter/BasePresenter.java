package dev.calnotia.chelaile.support.presenter;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * <p>Basic presenter that holds the View reference and provides some utility methods.</p>
 *
 * Extend this Presenter if you want to implement a custom Presenter. Your presenter
 * should specify a type for the View managed by this Presenter. This View interface must
 * extend {@link MvpView}.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    private WeakReference<V> viewRef;

    private void bindView(V view, Bundle bundle) {
        // Weak, so the presenter never keeps the view alive; once the view is collected,
        // isViewAttached() returns false without any detach.
        viewRef = new WeakReference<>(view);
    }

    /**
     * Clears and drops the reference so isViewAttached() turns false right away; the flag is not
     * consulted, so retained and removed detaches act alike.
     */
    private void unbindView(boolean isRemove) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Get the attached view. You should always call {@link #isViewAttached()} to check if the
     * view is attached to avoid NPE
     */
    protected V getView() {
        // Throws NullPointerException if no view was ever attached or after detachView, and
        // returns null once the view is collected.
        return viewRef.get();
    }

    /**
     * Checks if a view is attached to this presenter. You should always call this method before
     * calling {@link #getView()} to get the view instance.
     */
    protected boolean isViewAttached() {
        // Both checks are needed: the reference is null before attach or after detach, and its
        // target is null once collected.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void attachView(V view, Bundle bundle) {
        bindView(view, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {


    }

    @Override
    public void detachView(boolean retainInstance) {
        // Delegates to unbindView; the lifecycle callbacks above do nothing, so detaching is the
        // only point where the view is let go.
        unbindView(retainInstance);
    }
}
