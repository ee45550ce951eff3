/*
 * Shows a scheduled line's name, middle stations and header text as filled in by the
 * RoutePresenter, and submits the route when save is pressed. The presenter reads the intent
 * before the views are bound. It fills them through the RouteView setters only in showRouteInfo,
 * after onCreate has found every view.
 */
package com.calridex.country.driver.module.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

/****
 *
 * 保存线路:
 *
 */
public class SaveLineForScheduledDriverActivity extends PresenterActivity<RoutePresenter> implements View.OnClickListener, RouteView {

    private ImageView backButton;
    private TextView lineNameView;
    private Button saveButton;
    private TextView middleStationView, firstFinalTimeView;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // Not null-checked, so it relies on onCreate having created the dialog first.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void setLineName(String name) {
        this.lineNameView.setText(name);
    }

    @Override
    public void setMiddleStations(String stationStr) {
        this.middleStationView.setText(stationStr);
    }

    @Override
    public void setRouteHeader(String txt) {
        this.firstFinalTimeView.setText(txt);
    }

    @Override
    protected RoutePresenter createPresenter2() {
        // This activity is passed as the presenter's RouteView.
        return new RoutePresenterImpl(this);
    }

    @Override
    public void showError(String msg) {
        TipToast.show2(this, msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_back_btn) {
            finish();
        } else if (v.getId() == R.id.cll_save) {
            // Save goes straight to the presenter, because this screen has no editable fields.
            presenter.submitRoute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_save_line_for_scheduled);
        // The setters would find null views at this point, so the presenter only reads the intent
        // here.
        presenter.handleIntent(getIntent());

        backButton = (ImageView) ViewUtils.findById(this, R.id.page_back_btn);

        lineNameView = (TextView) ViewUtils.findById(this, R.id.cll_line_name);
        middleStationView = (TextView) ViewUtils.findById(this, R.id.cll_middle_station);
        firstFinalTimeView = (TextView) ViewUtils.findById(this, R.id.cll_first_final_time);

        saveButton = (Button) ViewUtils.findById(this, R.id.cll_save);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在保存线路");

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        TextView titleView = (TextView) ViewUtils.findById(this, android.support.v4.R.id.title);
        titleView.setText("保存线路");
        // Runs last, when every view the setters touch has been found.
        presenter.showRouteInfo();
    }

}
