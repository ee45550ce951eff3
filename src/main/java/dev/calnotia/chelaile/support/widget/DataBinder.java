/*
 * Contract for binding data D, with an E event callback.
 */
package dev.calnotia.chelaile.support.widget;

public interface DataBinder<D, E> {

    void reset();

    void setCallback(E eventCallback);

    void bind(D data);

    void release();
}
