/*
 * Prepares a bus run: the user picks a line and a bus, reviews the line's stations and remark,
 * then confirms to start. BusPresenterImpl2 drives the screen through the BusView2 callbacks and
 * switches a ViewFlipper between content (0), loading (1) and error (2). clearLineInfo and
 * resetLineList move the line section between an empty prompt state and a filled state. They
 * recolor three bars and hide or show the station, remark and change-line notice views.
 * onActivityResult passes every result to the presenter, whatever its code.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

public class BusStartActivity extends PresenterActivity<BusPresenter>
        implements BusView2, View.OnClickListener {

    private ViewFlipper contentFlipper;
    private DefaultErrorPage errorPage;
    private ImageView backButton;
    private TextView titleText;

    /**
     * These three bars are always recolored together, by resetLineList and clearLineInfo, to show
     * whether a line is filled in.
     */
    private View bar1;
    private View bar2;
    private View bar3;
    private TextView lineNameText;
    private LinearLayout stationLayout;
    private LinearLayout stationsContainer;
    private TextView noticeText;
    private TextView busNameText;
    private RelativeLayout chooseBusLayout;
    private Button confirmButton;
    private RelativeLayout changeLineLayout;
    private TextView changeLineNotice;

    /**
     * Shown while a start request runs. showStarting and hideStarting toggle it.
     */
    private LoadingDialog loadingDialog;

    private void initViews() {
        contentFlipper = (ViewFlipper) ViewUtils.findById(this, R.id.view_flipper);
        errorPage = (DefaultErrorPage) ViewUtils.findById(this, R.id.error_view);
        bar1 = ViewUtils.findById(this, R.id.view_1);
        bar2 = ViewUtils.findById(this, R.id.view_2);
        bar3 = ViewUtils.findById(this, R.id.view_3);
        lineNameText = (TextView) ViewUtils.findById(this, R.id.name_line);
        //线路
        changeLineLayout = (RelativeLayout) ViewUtils.findById(this, R.id.change_line);
        stationsContainer = (LinearLayout) ViewUtils.findById(this, R.id.stations_line);
        noticeText = (TextView) ViewUtils.findById(this, R.id.notice_line);
        //车辆
        chooseBusLayout = (RelativeLayout) ViewUtils.findById(this, R.id.choose_bus);
        confirmButton = (Button) ViewUtils.findById(this, R.id.confirm_btn);

        stationLayout = (LinearLayout) ViewUtils.findById(this, R.id.station_line_layout);
        changeLineNotice = (TextView) ViewUtils.findById(this, R.id.change_line_notice);
        //车辆名称
        busNameText = (TextView) ViewUtils.findById(this, R.id.name_bus);
        //标题
        backButton = (ImageView) ViewUtils.findById(this, R.id.page_back_btn);
        titleText = (TextView) ViewUtils.findById(this, android.support.v4.R.id.title);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessageRes(R.string.bus_starting);
        titleText.setText(R.string.bust_start);
    }

    private void bindClicks() {
        chooseBusLayout.setOnClickListener(this);
        changeLineLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Retry on the error page repeats the initial loadBusInfo call.
        errorPage.setOnErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadBusInfo();
            }
        });
    }

    @Override
    public void showBusName(String busName) {
        busNameText.setText(busName);
    }

    @Override
    protected BusPresenter createPresenter2() {
        return new BusPresenterImpl2(this);
    }


    @Override
    public void showLoadingPage() {
        contentFlipper.setDisplayedChild(1);
    }

    @Override
    public void setLineName(String name) {
        lineNameText.setText(name);
    }

    @Override
    public void setStationList(List<String> list) {
        // Clears the old rows first, so a repeated call replaces the list rather than appending to
        // it. An empty list leaves the container empty.
        stationsContainer.removeAllViews();
        int size = list.size();
        // With a single station, i is both 0 and size - 1, so that one row is highlighted.
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            // The single-argument setTextSize treats 14 as sp, so rows scale with the system font
            // setting.
            textView.setTextSize(14);
            // first and last stations use a highlighted color
            if (i == 0 || i == size - 1) {
                textView.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_2_a));
            } else {
                textView.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_6));
            }
            // Every row after the first gets an 8-pixel top margin, and the first row keeps
            // default params. For three stations, rows 1 and 2 get the margin.
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 8, 0, 0);
                textView.setLayoutParams(params);
            }
            textView.setText(list.get(i));
            stationsContainer.addView(textView);
        }
    }

    @Override
    public void setRemark(String remark) {
        noticeText.setText(remark);
    }

    @Override
    public void resetLineList() {
        // Switches to the content page only when another page is showing.
        if (contentFlipper.getDisplayedChild() != 0) {
            contentFlipper.setDisplayedChild(0);
        }
        // One color on all three bars marks the filled state. clearLineInfo undoes this with its
        // own color and hides the views this method shows.
        bar1.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.f_c_1_c));
        bar2.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.f_c_1_c));
        bar3.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.f_c_1_c));
        stationLayout.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.VISIBLE);
        changeLineNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorMessage(String message) {
        errorPage.setDescribe(message);
        contentFlipper.setDisplayedChild(2);
    }

    @Override
    public void clearLineInfo() {
        if (contentFlipper.getDisplayedChild() != 0) {
            contentFlipper.setDisplayedChild(0);
        }
        // The prompt text replaces any previous line name. The station, remark and notice views
        // are set to GONE, so they also stop taking up layout space.
        lineNameText.setText(R.string.please_choose_line);
        bar1.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.c_18));
        bar2.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.c_18));
        bar3.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.c_18));
        stationLayout.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);
        changeLineNotice.setVisibility(View.GONE);
    }

    @Override
    public void setStartEnabled(boolean enabled) {
        // The presenter decides when starting is allowed, and this only mirrors its decision on
        // the button.
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void showStarting() {
        loadingDialog.show();
    }

    @Override
    public void hideStarting() {
        loadingDialog.dismiss();
    }

    @Override
    public void showStartError(String message) {
        TipToast.show2(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code is passed on, including cancels, so the presenter checks resultCode
        // itself. The detail screen, by contrast, drops anything other than RESULT_OK.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_line) {
            presenter.chooseLine();
        } else if (v.getId() == R.id.choose_bus) {
            presenter.chooseBus();
        } else if (v.getId() == R.id.confirm_btn) {
            presenter.startBus();
        } else if (v.getId() == R.id.page_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_start);
        initViews();
        bindClicks();
        // Starts the first load only after the views and listeners exist, because the presenter's
        // callbacks write into them.
        presenter.loadBusInfo();
    }

}
