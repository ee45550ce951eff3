package com.calridex.country.driver.responsiveBus.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

/**
 * Top-anchored full-screen prompt for a new order; it counts down and then resolves itself through
 * the listener, so the driver's choice is never left open.
 */
public class OrderNotificationDialog extends Dialog{
    private Context context;
    private TextView titleView;
    private TextView startStationView;
    private TextView endStationView;
    private LinearLayout operationLayout;
    private TextView refuseView;
    private TextView agreeView;
    private TextView knowView;
    private OrderNotificationListener listener;

    public interface OrderNotificationListener{
        void onRefuse();

        void onAgree();

        void onKnow();

        void onTimeout();
    }

    /**
     * The first argument to CountDownTimer is the total run time in milliseconds, so whatever
     * getRetryCount() returns is read as a duration; ticks fire once a second.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TimeoutConfig.getInstance().getRetryCount(), 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(TimeoutConfig.getInstance().isEnabled()){
                // Whole seconds left are shown on the agree button, e.g. 9500 ms left shows 9;
                // this runs only when the refuse/agree buttons are the visible pair.
                agreeView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_agree, millisUntilFinished / 1000));
            }else {
                knowView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_know, millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            // Checking isShowing() keeps a timer that outlives a dismissed dialog from calling the
            // listener, and knowView's click routes through here too, so the same guard applies to
            // it.
            if(listener != null && isShowing()){
                if(TimeoutConfig.getInstance().isEnabled()){
                    // The timeout-enabled branch reports onTimeout, the other branch treats expiry
                    // the same as tapping the acknowledge button.
                    listener.onTimeout();
                }else {
                    listener.onKnow();
                }
            }
        }
    };

    public OrderNotificationDialog(Context context, BusOrder order) {
        super(context, R.style.V4_TRANSPARENT_DIALOG);
        this.context = context;
        setContentView(R.layout.cll_responsive_bus_notification_layout);
        Window window = getWindow();
        // With no window there is nothing to lay out, so the dialog is dismissed and every view
        // field stays null; the timer is not started on this path.
        if(window == null){
            dismiss();
            return;
        }
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        titleView = findViewById(R.id.cll_notification_title);
        startStationView = findViewById(R.id.cll_notification_start_station);
        endStationView = findViewById(R.id.cll_notification_end_station);
        operationLayout = findViewById(R.id.cll_notification_operation_layout);
        refuseView = findViewById(R.id.cll_notification_refuse);
        agreeView = findViewById(R.id.cll_notification_agree);
        knowView = findViewById(R.id.cll_notification_know);
        titleView.setText(context.getResources().getString(R.string.cll_responsive_bus_notification_order_new));
        startStationView.setText(order.getStartStopName());
        endStationView.setText(order.getEndStopName());
        // Exactly one set of controls is visible: refuse/agree when timeout is enabled, the single
        // acknowledge button otherwise; onTick and onFinish pick the same branch.
        if(TimeoutConfig.getInstance().isEnabled()){
            knowView.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
        }else {
            knowView.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
        }
        // The timer is cancelled only when a listener is set, so a tap before
        // setNotificationListener leaves the countdown running.
        refuseView.setOnClickListener(v -> {
            if(listener != null){
                listener.onRefuse();
                countDownTimer.cancel();
            }
        });
        agreeView.setOnClickListener(v -> {
            if(listener != null){
                listener.onAgree();
                countDownTimer.cancel();
            }
        });
        // Calling onFinish() directly does not stop the timer, so onFinish can run a second time
        // later if the dialog is still showing.
        knowView.setOnClickListener(v -> countDownTimer.onFinish());
        // The countdown starts in the constructor, before any listener can be attached; the
        // listener must be set before the first tick's deadline ends.
        countDownTimer.start();
    }

    public void setNotificationListener(OrderNotificationListener listener){
        this.listener = listener;
    }
}
