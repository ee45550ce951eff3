/*
 * Screen with a phone field and an invitation code field, driven by a VehiclePresenter. On
 * creation it asks the presenter to load vehicle info, and showPlate writes its value into the
 * phone field. Submitting sends the trimmed invitation code through updatePlate. A successful
 * update shows a toast and closes the screen, while errors stay on it as toasts.
 */
package com.calridex.country.driver.module.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

public class VerifyActivity extends PresenterActivity<VehiclePresenter> implements VehicleView, View.OnClickListener {

    private EditText phoneEdit;
    private EditText invitationCodeEdit;

    @Override
    protected VehiclePresenter createPresenter2() {
        return new VehiclePresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_verify);
        phoneEdit = ViewUtils.findById(this, R.id.cll_user_phone);
        invitationCodeEdit = ViewUtils.findById(this, R.id.cll_user_invitation_code);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_submit);
        // Called once the views are bound, so presenter callbacks can already write to them.
        presenter.loadVehicleInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cll_back) {
            finish();
        } else if (id == R.id.cll_submit) {
            submit();
        }
    }

    private void submit() {
        presenter.updatePlate(invitationCodeEdit.getText().toString().trim());
    }

    @Override
    public void showPlate(String mobile) {
        phoneEdit.setText(mobile);
    }

    @Override
    public void showPlateError(String message) {
        TipToast.show2(this, message);
    }

    @Override
    public void onPlateUpdated() {
        TipToast.show2(this, "提交成功");
        finish();
    }
}
