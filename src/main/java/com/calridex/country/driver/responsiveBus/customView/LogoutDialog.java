/*
 * Centered logout confirmation dialog that the back key cannot cancel; tapping its confirm view
 * calls the LogoutListener passed to the constructor.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class LogoutDialog extends BaseDialog {

    private LogoutListener listener;
    private TextView confirmView;

    public LogoutDialog(Context context, LogoutListener listener) {
        super(context, R.style.V4_TRANSPARENT_DIALOG);
        this.listener = listener;

        setContentView(R.layout.cll_responsive_bus_logout_layout);
        Window window = getWindow();
        if (window == null) {
            dismiss();
            return;
        }

        setCancelable(false);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        confirmView = findViewById(R.id.bd_dialog_confirm);
        // The dialog is not dismissed here; closing it is left to the caller or the listener.
        confirmView.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onLogout();
            }
        });
    }

    public interface LogoutListener {
        void onLogout();
    }
}
