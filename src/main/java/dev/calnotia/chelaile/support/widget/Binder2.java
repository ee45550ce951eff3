/*
 * Implementers write only the four abstract methods. Callers may use either name for each state,
 * because every default method forwards to exactly one abstract method; for example,
 * showFirstPageEmpty ends in reset.
 */
package dev.calnotia.chelaile.support.widget;

/**
 * Shows one of four states of a list screen: loading (release), an error of type E (showError),
 * the data D (showRecords2) or nothing to show (reset). The presenters' names for the same four
 * calls hand on to them.
 */
public interface Binder2<D, E> {

    void reset();

    void showError(E error);

    void showRecords2(D data);

    void release();

    default void showLoading() {
        release();
    }

    default void showLoadError(E error) {
        showError(error);
    }

    default void showFirstPageRecords(D data) {
        showRecords2(data);
    }

    default void showFirstPageEmpty() {
        reset();
    }
}
