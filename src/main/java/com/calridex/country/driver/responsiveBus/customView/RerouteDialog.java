/*
 * Full-screen dialog offering to look at a reroute or keep driving, closed by a CountDownTimer
 * started in the constructor. Continuing calls the timer's finish path, which cancels the timer
 * and dismisses the dialog. Looking notifies the listener and cancels the timer but leaves the
 * dialog open.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

public class RerouteDialog extends Dialog {
    private TextView lookButton;
    private TextView continueButton;
    private RerouteListener listener;

    /**
     * The first argument is the total run time in milliseconds and the second is the tick
     * interval. onTick is empty, so only onFinish has any effect.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(TimeoutConfig.getInstance().getRetryCount(), 5 * 60 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            dismiss();
        }
    };

    public RerouteDialog(Context context) {
        super(context, R.style.V4_TRANSPARENT_DIALOG);
        setContentView(R.layout.cll_responsive_bus_reroute_dialog);
        Window window = getWindow();
        // Without a window the dialog is dismissed and construction stops, so the buttons stay
        // unwired and the timer never starts.
        if(window == null){
            dismiss();
            return;
        }
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lookButton = findViewById(R.id.cll_notification_go_to_look);
        continueButton = findViewById(R.id.cll_notification_continue_drive);
        lookButton.setOnClickListener(v -> {
            if(listener != null){
                listener.onLookAt();
                countDownTimer.cancel();
            }
        });
        continueButton.setOnClickListener(v -> countDownTimer.onFinish());
        countDownTimer.start();
    }

    public void setRerouteListener(RerouteListener listener){
        this.listener = listener;
    }

    public interface RerouteListener{
        void onLookAt();
    }
}
