// Stand-in for the maker's pull-to-refresh library (dev.calnotia.chelaile.support.widget.pullrefresh), written from the app's calls.
package dev.calnotia.chelaile.support.widget.pullrefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * The refresh header of a SwipeRefreshLayout.
 */
public interface b {

    /** The header view, laid out above the content. */
    View b(ViewGroup parent);

    /** The content has been pulled down by this many pixels. */
    void a(float pulledOffset);

    /** Refreshing has started (true) or ended (false). */
    void c(boolean refreshing);
}
