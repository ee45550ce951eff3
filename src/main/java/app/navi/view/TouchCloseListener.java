/*
 * Closes the broadcast choice group when the full-screen top layer is touched outside the group's
 * on-screen rectangle. Touches inside are passed through.
 */
package app.navi.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchCloseListener implements View.OnTouchListener {
    final NaviViewPresenter presenter;

    TouchCloseListener(NaviViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        View group = presenter.broadcastButtonGroup;
        if (group != null) {
            int location[] = new int[2];
            group.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int right = group.getMeasuredWidth() + x;
            int bottom = group.getMeasuredHeight() + y;
            // Bounds are inclusive and use measured size plus screen position. Returning false
            // lets the group's own buttons receive the touch, while outside touches close the
            // panel and are consumed.
            if (rawY >= y && rawY <= bottom && rawX >= x && rawX <= right)
            {
                return false;
            }
        }
        presenter.hideBroadcastPanel();
        return true;
    }
}
