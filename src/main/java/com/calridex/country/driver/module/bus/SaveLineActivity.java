/*
 * A screen where the driver enters start and end station names and a notice, then saves them
 * through the presenter. The presenter reads the fields back through the LineNameView getters and
 * controls the loading dialog and error toasts. onCreate hands the intent to the presenter before
 * any view exists and asks it to fill the fields only at the end.
 */
package com.calridex.country.driver.module.bus;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

public class SaveLineActivity extends PresenterActivity<StartBusPresenter> implements
        LineNameView, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private Button saveButton;
    private EditText startNameEdit, endNameEdit, noticeEdit;
    private LoadingDialog loadingDialog;

    /**
     * The presenter is a LineNamePresenterImpl typed as StartBusPresenter, with this activity as
     * its view.
     */
    @Override
    protected StartBusPresenter createPresenter2() {
        return new LineNamePresenterImpl(this);
    }

    @Override
    public void showError(String msg) {
        TipToast.show2(this, msg);
    }

    @Override
    public void showLoading() {
        // Checked because the dialog exists only after onCreate has built it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getLineName() {
        return noticeEdit.getText().toString().trim();
    }

    @Override
    public String getStartStation() {
        return startNameEdit.getText().toString().trim();
    }

    @Override
    public String getEndStation() {
        return endNameEdit.getText().toString().trim();
    }

    @Override
    public void setRemark(String remark) {
        this.noticeEdit.setText(remark);
    }

    @Override
    public void setStartStation(String start) {
        this.startNameEdit.setText(start);
    }

    @Override
    public void setEndStation(String end) {
        this.endNameEdit.setText(end);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_line_btn) {
            // Saving starts with validation in the presenter, which takes its input from the field
            // getters.
            presenter.validateInput();
        } else if (v.getId() == R.id.page_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveline);
        // The setters would dereference views that are still null here, so filling the fields
        // waits for showLineInfo at the end.
        presenter.handleIntent(getIntent());
        startNameEdit = (EditText) ViewUtils.findById(this, R.id.start_name_line);
        endNameEdit = (EditText) ViewUtils.findById(this, R.id.end_name_line);
        noticeEdit = (EditText) ViewUtils.findById(this, R.id.notice_line);
        saveButton = (Button) ViewUtils.findById(this, R.id.save_line_btn);

        backButton = (ImageView) ViewUtils.findById(this, R.id.page_back_btn);
        titleView = (TextView) ViewUtils.findById(this, android.support.v4.R.id.title);

        backButton.setOnClickListener(this);
        titleView.setText("保存线路");

        saveButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在保存");

        // The same filter array goes on both station fields. The notice field gets no length
        // filter.
        InputFilter[] filters = {new MaxLengthFilter(10, this)};
        startNameEdit.setFilters(filters);
        endNameEdit.setFilters(filters);
        presenter.showLineInfo();
    }

}
