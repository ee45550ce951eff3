/*
 * Full-screen dialog pinned to the top that tells the driver an order changed, showing the order's
 * start stop and the cancelled end stop. A countdown starts in the constructor and rewrites the
 * acknowledge label every second. When the countdown expires, or when that label is tapped, the
 * registered CountdownListener is called, but only if the dialog is still showing. The countdown
 * is already running when the constructor returns, so the listener should be set right after
 * construction.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

public class CancelNotificationDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView knowView;
    private TextView startStationView;
    private TextView endStationView;

    private CountdownListener listener;
    /**
     * The value from getRetryCount() is the total countdown length in milliseconds, ticking every
     * 1000 ms. The timer is built during field initialization, but it only touches knowView and
     * context once started at the end of the constructor, after both are set.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(TimeoutConfig.getInstance().getRetryCount(), 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 4999 ms remaining shows as 4.
            knowView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_know, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The isShowing check stops a dismissed dialog from reporting completion; with no
            // listener set, nothing happens.
            if (listener != null && isShowing()) {
                listener.onCountdownFinished();
            }
        }
    };

    public CancelNotificationDialog(Context context, BusOrder order) {
        super(context, R.style.V4_TRANSPARENT_DIALOG);
        this.context = context;

        setContentView(R.layout.cll_responsive_bus_notification_cancel);
        Window window = getWindow();
        // Without a window the views are never bound and the countdown never starts.
        if (window == null) {
            dismiss();
            return;
        }
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleView = findViewById(R.id.cll_notification_title);
        startStationView = findViewById(R.id.cll_notification_start_station);
        endStationView = findViewById(R.id.cll_notification_end_station);
        knowView = findViewById(R.id.cll_notification_know);

        titleView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_order_change));
        startStationView.setText(order.getStartStopName());
        endStationView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_order_end_cancel, order.getEndStopName()));

        // Tapping the label takes the same path as expiry by calling onFinish directly.
        knowView.setOnClickListener(view -> countdownTimer.onFinish());
        countdownTimer.start();
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
