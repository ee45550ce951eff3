// Stand-in for the maker's pull-to-refresh library (dev.calnotia.chelaile.support.widget.pullrefresh), written from the app's calls.
package dev.calnotia.chelaile.support.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. When the scroll target is at its top, pulling down moves the content
 * down by half the finger's travel and uncovers the refresh header above it; releasing past the
 * header's height starts a refresh (header.c(true), then OnRefreshListener.onRefresh), which lasts
 * until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private View scrollTarget;
    private b header;
    private View headerView;
    private boolean refreshing;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private float offset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The view whose scroll position decides whether a pull starts a refresh. */
    public void setScrollTarget(View scrollTarget) {
        this.scrollTarget = scrollTarget;
    }

    public void setRefreshHeader(b header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.b(this);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        moveTo(offset);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (header != null) {
            header.c(refreshing);
        }
        moveTo(refreshing ? threshold() : 0);
    }

    private float threshold() {
        if (headerView != null && headerView.getHeight() > 0) {
            return headerView.getHeight();
        }
        return 64 * getResources().getDisplayMetrics().density;
    }

    private boolean canTargetScrollUp() {
        return scrollTarget != null && scrollTarget.canScrollVertically(-1);
    }

    private void moveTo(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == headerView ? y - child.getHeight() : y);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's height is known only now, so it is moved above the content again.
        moveTo(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canTargetScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.max(0, (ev.getY() - downY) / 2));
                if (header != null) {
                    header.a(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= threshold()) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTo(0);
                }
                return true;
        }
        return false;
    }
}
