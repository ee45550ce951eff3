/*
 * Centered, wrap-content confirmation dialog with an optional title, a message and two buttons,
 * which the caller styles through setters after construction. The back key and outside touches
 * cannot close it, so a button is the only way out. Each button dismisses the dialog first and
 * then reports to the DoubleButtonListener, if one is set.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class DoubleButtonDialog extends BaseDialog {


    private TextView titleView;
    private TextView contentView;
    private TextView positiveView;
    private TextView negativeView;
    private ViewGroup contentLayout;
    private DoubleButtonListener listener;

    /**
     * Callbacks run after the dialog has already been dismissed.
     */
    public interface DoubleButtonListener {

        void onNegativeClick();

        void onPositiveClick();
    }

    public DoubleButtonDialog(Context context) {

        super(context, R.style.V4_TRANSPARENT_DIALOG);

        setContentView(R.layout.cll_dialog_double_btn_content);
        Window window = getWindow();

        // If there is no window the views stay unbound, and the setters below would then work on
        // null views.
        if (window == null) {
            dismiss();
            return;
        }

        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        positiveView = findViewById(R.id.cll_positive);
        negativeView = findViewById(R.id.cll_negative);
        contentLayout = findViewById(R.id.cll_content_layout);
        titleView = findViewById(R.id.cll_title);
        contentView = findViewById(R.id.cll_content);

        // With both flags off, the two buttons are the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        positiveView.setOnClickListener(v -> {
            dismiss();
            if (listener != null)
                listener.onPositiveClick();
        });

        negativeView.setOnClickListener(v -> {
            dismiss();
            if (listener != null)
                listener.onNegativeClick();
        });
    }

    public void setListener(DoubleButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Colour arguments are resolved colour values, such as those returned by getColor, not
     * resource ids.
     */
    public void setNegativeColor(int color) {
        negativeView.setTextColor(color);
    }

    public void setNegativeText(String negative) {
        negativeView.setText(negative);
    }

    public void setPositiveColor(int color) {
        positiveView.setTextColor(color);
    }

    public void setPositiveText(String positive) {
        positiveView.setText(positive);
    }

    public void setTitleVisible(boolean isVisible) {
        // Uses GONE rather than INVISIBLE, so a hidden title takes no space.
        titleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * TextView.setTextSize reads this value as scaled pixels (sp), e.g. the 16f that showGpsDialog
     * in OrderPage passes.
     */
    public void setContentSize(float size) {
        contentView.setTextSize(size);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

}
