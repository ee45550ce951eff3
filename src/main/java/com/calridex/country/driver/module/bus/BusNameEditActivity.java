/*
 * Edits a single bus name and returns it to the caller. onCreate binds the confirm button and the
 * input, and installs a watcher that enables confirm only while the trimmed text is non-empty. It
 * then passes the launching intent to RouteNamePresenter, which can prefill the field through
 * showMessage. Confirm stores the field text with BusIntents.putName and finishes with RESULT_OK.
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

public class BusNameEditActivity extends PresenterActivity<BusIntentHandler> implements BusNoticeView, View.OnClickListener {

    private EditText editText;
    private TextView leftBtn;

    /**
     * Keeps confirm's color and enabled flag in step: the first color when the button is usable,
     * the second when it is not.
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
    protected BusIntentHandler createPresenter2() {
        return new RouteNamePresenter(this);
    }

    /**
     * Fills the input with the given text and updates the button state. Nothing is shown to the
     * user as a separate message.
     */
    @Override
    public void showMessage(String name) {
        editText.setText(name);
        // Moves the cursor to the end of the text. A null or empty name gives position 0.
        editText.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
        // setText has already fired the watcher, so this untrimmed test sets the final button
        // state.
        if (TextUtils.isEmpty(name)) {
            setButtonEnable(false);
        } else {
            setButtonEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cll_confirm) {
            Intent intent = new Intent();
            // The name is returned exactly as typed, without trimming.
            BusIntents.putName(intent, editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.cll_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_busname_edit);
        leftBtn = (TextView) ViewUtils.findById(this, R.id.cll_confirm);
        editText = (EditText) ViewUtils.findById(this, R.id.cll_bus_name);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name made only of spaces counts as empty here.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setButtonEnable(false);
                } else {
                    setButtonEnable(true);
                }
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_confirm);
        // Must run after the views are bound, because the presenter may call showMessage right
        // away.
        presenter.initFromIntent(getIntent());
    }
}
