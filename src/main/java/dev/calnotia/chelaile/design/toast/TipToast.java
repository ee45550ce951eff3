/*
 * Shows short centered messages through one shared Toast built from the cll_design_tip layout,
 * creating it on first use. If anything goes wrong, a plain system toast with the same text is
 * shown instead.
 */
package dev.calnotia.chelaile.design.toast;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dev.calnotia.chelaile.design.R;

/**
 * 全局toast
 */
public final class TipToast {

    /**
     * Shared by every call; each call overwrites the text of the same inflated view.
     */
    private static Toast toast;

    public static void init(Context context) {
        // Uses the application context so the static toast does not hold on to an activity.
        context = context.getApplicationContext();
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cll_design_tip, null);
        toast.setView(view);
    }

    public static void show2(Context context, @Nullable String message) {
        String msg = message;
        // A null message is shown as "-".
        if (message == null) {
            msg = "-";
        }
        try {
            if (toast == null) {
                init(context);
            }
            TextView tv = (TextView) toast.getView().findViewById(R.id.cll_global_tip_tv);
            tv.setText(msg);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
