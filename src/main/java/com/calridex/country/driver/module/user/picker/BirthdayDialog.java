/*
 * Shows a bottom-style, full-screen dialog for picking a birth year from a scrolling list.
 * Construction inflates the layout, sizes and dims the window, then fills the picker. Confirm
 * parses the chosen entry as a number and hands it to the listener, while cancel dismisses the
 * dialog.
 */
package com.calridex.country.driver.module.user.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayDialog extends Dialog implements View.OnClickListener {

    /**
     * Read once when the class loads, so every dialog in the process uses the same year.
     */
    private static final int CURRENT_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private static final int MIN_YEAR = CURRENT_YEAR - 120; // 120年

    private LoopView yearPicker;//年份列表控件


    public static BirthdayDialog create(Context context) {
        dev.calnotia.chelaile.support.log.Logger.info("UserBirthdayView:", "init");
        return new BirthdayDialog(context);
    }

    public BirthdayDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        // initView must run first, because initYears writes into yearPicker, which initView looks
        // up.
        initView(context);
        initWindow();
        initYears();
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.cll_user_birthday_select, null);
        yearPicker = ViewUtils.findInView(v, R.id.cll_user_birthday_year);
        TextView updateToast = ViewUtils.findInView(v, R.id.cll_user_info_update_toast);
        updateToast.setText("");
        setContentView(v);
        ViewUtils.setOnClickListeners(this, v, R.id.cll_user_sex_confirm, R.id.cll_user_sex_cancel);
    }

    /**
     * Gives a translucent status bar on KitKat and later, a window that fills the screen, and a
     * 0.6 dim behind it.
     */
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6f);
    }

    private void initYears() {
        ArrayList<String> years = new ArrayList<>(CURRENT_YEAR - MIN_YEAR);
        // The loop is inclusive at both ends, giving 121 entries from MIN_YEAR up to CURRENT_YEAR.
        for (int i = MIN_YEAR; i <= CURRENT_YEAR; i++) {
            years.add(String.valueOf(i));
        }
        yearPicker.setItems(years);
        // Index 120 - 32 = 88 preselects the year 32 before the current one.
        yearPicker.setInitPosition(CURRENT_YEAR - MIN_YEAR - 32);
        yearPicker.setOnItemSelectedListener(new LoopView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
    }

    private OnBirthdaySelectedListener listener;

    /**
     * 设置年份的监听器
     */
    public BirthdayDialog setOnBirthdaySelectedListener(OnBirthdaySelectedListener birthdaySelectedListener) {
        this.listener = birthdaySelectedListener;
        return this;
    }

    public interface OnBirthdaySelectedListener {

        void onBirthdaySelected(long year);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm does not dismiss the dialog here; only cancel does. With no listener set,
        // confirm does nothing.
        if (id == R.id.cll_user_sex_confirm) {
            if (listener != null) {
                // Entries were built with String.valueOf on ints, so Long.valueOf parses them back
                // cleanly.
                String year = yearPicker.getCurrentItem();
                listener.onBirthdaySelected(Long.valueOf(year));
            }
        } else if (id == R.id.cll_user_sex_cancel) {
            dismiss();
        }
    }
}
