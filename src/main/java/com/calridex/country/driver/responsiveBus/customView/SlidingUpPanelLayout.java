/*
 * Subclasses the library's sliding panel to offer its three constructors under the app's own
 * package, plus a listener type that the app's code can name.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The order page's sliding panel, on the sliding-up-panel library.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public interface PanelStateListener extends PanelSlideListener {
    }

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is added with addPanelSlideListener, so listeners set earlier stay registered
     * and all of them receive slide events.
     */
    public void setPanelStateListener(PanelStateListener listener) {
        addPanelSlideListener(listener);
    }
}
