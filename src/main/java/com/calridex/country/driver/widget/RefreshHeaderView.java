/*
 * Supplies a pull-to-refresh header. The constructor inflates one header layout and finds a static
 * view and a progress view inside it; the interface methods hand out that header and switch which
 * of the two is visible. Only one of the pair shows at a time, and INVISIBLE keeps both laid out,
 * so the header size stays fixed.
 */
package com.calridex.country.driver.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.driver.standard.R;

public class RefreshHeaderView implements dev.calnotia.chelaile.support.widget.pullrefresh.b {

    private View headerView;
    private View staticHeaderView;
    private View progressView;

    public RefreshHeaderView(ViewGroup parent) {

        // Inflated with attachToRoot false, so parent supplies only layout parameters.
        headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cll_comp_swipe_refresh_header, parent, false);
        // Returning true consumes every touch on the header.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        staticHeaderView = headerView.findViewById(R.id.swipe_refresh_header_static);
        progressView = headerView.findViewById(R.id.swipe_refresh_progress);

    }

    @Override
    public View b(ViewGroup parent) {
        return headerView;
    }

    @Override
    public void a(float pulledOffset) {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
            staticHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void c(boolean canRefresh) {
        if (canRefresh) {
            staticHeaderView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
            staticHeaderView.setVisibility(View.VISIBLE);
        }
    }
}
