/*
 * A centred text row with 12 dp of padding, converted to pixels for the screen's density. reset,
 * startLoading and showEnd each change the text and the state together. The constructor calls
 * reset, so a new footer starts idle.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The last row of a paged list: idle (more may be loaded), loading, or at the end of the list.
 */
public class LoadMoreFooter extends TextView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_END = 2;

    private int state;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // At density 2.0 the 12 dp become 24 px; the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        reset();
    }

    public void reset() {
        state = STATE_IDLE;
        setText("加载更多");
    }

    public void startLoading() {
        state = STATE_LOADING;
        setText("正在加载…");
    }

    public void showEnd() {
        state = STATE_END;
        setText("没有更多了");
    }

    /** True while idle: neither loading nor at the end. */
    public boolean canLoadMore() {
        return state == STATE_IDLE;
    }
}
