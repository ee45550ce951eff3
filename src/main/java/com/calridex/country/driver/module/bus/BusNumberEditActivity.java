/*
 * Edits one bus number and returns it as an activity result. onCreate binds the confirm button and
 * the input, and adds a watcher that allows confirm only while the trimmed text is non-empty. It
 * then gives the launching intent to RouteCodePresenter, which can prefill the field through
 * showRouteCode. Confirm writes the text with BusIntents.putNumber and finishes with RESULT_OK.
 * Back finishes with the default cancelled result.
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

public class BusNumberEditActivity extends PresenterActivity<RouteCodeContract> implements RouteCodeView, View.OnClickListener {

    private EditText editText;
    private TextView leftBtn;

    /**
     * Confirm's text color tracks its enabled flag, so its look matches whether a tap does
     * anything.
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
    protected RouteCodeContract createPresenter2() {
        return new RouteCodePresenter(this);
    }

    @Override
    public void showRouteCode(String code) {
        editText.setText(code);
        // Sets the cursor after the number. A null or empty code maps to 0.
        editText.setSelection(TextUtils.isEmpty(code) ? 0 : code.length());
        // The watcher has already run during setText, so this untrimmed check gives the final
        // button state.
        if (TextUtils.isEmpty(code)) {
            setButtonEnable(false);
        } else {
            setButtonEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cll_confirm) {
            Intent intent = new Intent();
            // The number is sent untrimmed, as it appears in the field.
            BusIntents.putNumber(intent, editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.cll_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_bus_number_edit);
        leftBtn = (TextView) ViewUtils.findById(this, R.id.cll_confirm);
        editText = (EditText) ViewUtils.findById(this, R.id.cll_bus_number);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means a number of only spaces cannot be confirmed.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setButtonEnable(false);
                } else {
                    setButtonEnable(true);
                }
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_confirm);
        // Called last so that showRouteCode, if the presenter calls it during this step, finds
        // editText and leftBtn already bound.
        presenter.handleIntent(getIntent());
    }
}
