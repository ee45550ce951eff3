/*
 * Lets the user edit one color string and send it back to the caller as an activity result.
 * onCreate binds the confirm button and the input, and attaches a watcher that enables confirm
 * only while the trimmed text is non-empty. It then hands the launching intent to
 * BusColorPresenter, which can fill the field through setColor. Confirm puts the current text into
 * a result intent through BusIntents.putColor and finishes with RESULT_OK. Back finishes with the
 * default cancelled result.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;

public class BusColorEditActivity extends PresenterActivity<BusView> implements BusColorView, View.OnClickListener {

    private EditText editText;
    private TextView leftBtn;

    /**
     * The button's text color and its enabled flag always change together, so confirm looks dimmed
     * exactly when it ignores taps.
     */
    private void setButtonEnable(boolean enable) {
        if (enable) {
            leftBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_5));
            leftBtn.setEnabled(true);
        } else {
            leftBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_6));
            leftBtn.setEnabled(false);
        }
    }

    @Override
    protected BusView createPresenter2() {
        return new BusColorPresenter(this);
    }

    @Override
    public void setColor(String color) {
        editText.setText(color);
        // Places the cursor after the inserted text. A null or empty value maps to position 0, so
        // no length is read from null.
        editText.setSelection(TextUtils.isEmpty(color) ? 0 : color.length());
        // setText has already fired the text watcher by this point, so this untrimmed check
        // decides the button's final state.
        if (TextUtils.isEmpty(color)) {
            setButtonEnable(false);
        } else {
            setButtonEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cll_confirm) {
            Intent intent = new Intent();
            // The field text is sent as typed, without trimming, so leading or trailing spaces
            // reach the caller.
            BusIntents.putColor(intent, editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.cll_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_bus_color_edit);
        leftBtn = (TextView) ViewUtils.findById(this, R.id.cll_confirm);
        editText = (EditText) ViewUtils.findById(this, R.id.cll_bus_color);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before testing, so text made only of spaces keeps confirm disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setButtonEnable(false);
                } else {
                    setButtonEnable(true);
                }
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_confirm);
        // Runs last, because the presenter may call setColor, which needs editText and leftBtn
        // bound.
        presenter.handleIntent(getIntent());
    }
}
