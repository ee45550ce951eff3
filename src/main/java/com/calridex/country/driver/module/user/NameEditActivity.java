/*
 * Edits a single text value. The presenter loads the current value into the field, and a text
 * watcher enables the confirm button when the trimmed text is non-empty. Confirm sends the field's
 * text to the presenter to save. A successful save shows a toast and finishes; a failed save shows
 * a toast and keeps the screen open for another try.
 */
package com.calridex.country.driver.module.user;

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

public class NameEditActivity extends PresenterActivity<SignaturePresenter> implements SignatureView, View.OnClickListener {

    private EditText nameEdit;
    private TextView confirmBtn;

    private void setConfirmEnabled(boolean enabled) {
        // Colour and enabled state change together: c6_5 when enabled, c6_6 when disabled.
        if (enabled) {
            confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_5));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_6));
            confirmBtn.setEnabled(false);
        }
    }

    @Override
    public void onSaveError() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "修改失败");
    }

    @Override
    protected SignaturePresenter createPresenter2() {
        return new SignaturePresenterImpl(this);
    }

    @Override
    public void showSignature(CharSequence sign) {
        // setText also runs the text watcher; the check below then sets the button from the loaded
        // value.
        nameEdit.setText(sign);
        // Places the cursor after the loaded text, or at 0 when the text is null or empty.
        nameEdit.setSelection(TextUtils.isEmpty(sign) ? 0 : sign.length());
        if (TextUtils.isEmpty(sign)) {
            setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);
        }
    }

    @Override
    public void onSaveSuccess() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "修改成功");
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cll_confirm) {
            // Sends the text as typed, without trimming, although the watcher trims when deciding
            // whether to enable the button.
            presenter.saveSignature(nameEdit.getText().toString());
        } else if (id == R.id.cll_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_username_change);

        confirmBtn = ViewUtils.findById(this, R.id.cll_confirm);
        nameEdit = ViewUtils.findById(this, R.id.cll_username_change_edt);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a field holding only spaces keeps confirm disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setConfirmEnabled(false);
                } else {
                    setConfirmEnabled(true);
                }
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_confirm);
        // Loading comes last so that the watcher and the button are ready when the value is shown.
        presenter.loadSignature();
    }
}
