/*
 * Offers a two-wheel hour and minute picker in a full-screen, dimmed bottom dialog and reports the
 * choice as text. The constructor builds the hour and minute labels, and initView hands them to
 * the wheels. On select, the two wheels' current items are joined with a colon and passed to the
 * listener before the dialog closes. Cancel only closes it.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LineTimeSelectDialog extends Dialog implements View.OnClickListener {
    private OnLineTimeSelectListener listener;
    private LoopView hourView, minuteView;
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();

    public LineTimeSelectDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        // Labels are zero-padded to two digits, so i = 7 gives "07" and i = 12 gives "12": hours
        // run from "00" to "23" and minutes from "00" to "59". They must be filled before
        // initView, which passes these lists to the wheels.
        for (int i = 0; i<24; i++){
            hours.add(i<10 ? "0"+String.valueOf(i) : String.valueOf(i));
        }

        for (int i= 0; i<60; i++){
            minutes.add(i<10 ? "0"+String.valueOf(i) : String.valueOf(i));
        }
        initView(context);
        setupWindow();
    }

    /**
     * Same as calling the public constructor; each call returns a new dialog.
     */
    public static LineTimeSelectDialog create(Context context){
        return new LineTimeSelectDialog(context);
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6f);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_dialog_line_time_select, null);
        hourView = (LoopView) ViewUtils.findInView(contentView, R.id.cll_hour);
        minuteView = (LoopView) ViewUtils.findInView(contentView, R.id.cll_minute);

        hourView.setItems(hours);
        minuteView.setItems(minutes);
        setContentView(contentView);
        // These are the two ids onClick tells apart: the first acts as select and the second as
        // cancel.
        ViewUtils.setOnClickListeners(this, contentView, R.id.cll_bus_license_select, R.id.cll_bus_license_cancel);
    }

    public LineTimeSelectDialog setOnSelectListener(OnLineTimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.cll_bus_license_select) {
            if (null != listener) {
                // The listener receives the hour wheel's current item, a colon, then the minute
                // wheel's current item. With no listener set, the dialog just closes.
                listener.onSelected(hourView.getCurrentItem()+":"+minuteView.getCurrentItem());
            }
        } else if (viewId != R.id.cll_bus_license_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnLineTimeSelectListener {
        void onSelected(String text);
    }
}
