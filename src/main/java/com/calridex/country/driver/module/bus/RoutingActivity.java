/*
 * Shows a running route in one of two ViewFlipper pages. Page 0 is for a private route and holds a
 * message list and a GPS icon; page 1 is for a school or shuttle route and holds distance, next
 * station, time and its own GPS icon. Each page's views are looked up only when the presenter
 * picks that page, so until then their fields stay null and the update callbacks check for null.
 * onCreate hands the intent to the presenter and binds the routing service, onDestroy unbinds it,
 * and the screen is kept on only while the activity is resumed. Leaving goes through a confirm
 * dialog that asks the presenter to stop routing, and showStopped finishes the activity.
 */
package com.calridex.country.driver.module.bus;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.RoutingAdapter;
import com.calridex.country.driver.module.bus.widget.MessageDialog;
import com.calridex.country.driver.module.bus.widget.QrCodeDialog;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

public class RoutingActivity extends PresenterActivity<RoutingPresenter> implements RoutingView, View.OnClickListener {
    private TextView titleText;
    private ViewFlipper pageFlipper;

    private TextView waitCountText;
    private TextView lookCountText;
    private TextView distanceText;
    private RecyclerView messageList;
    private ImageView privateGpsIcon;
    private ViewFlipper privateFlipper;
    private RoutingAdapter messageAdapter;

    private TextView schoolDistanceText;
    private TextView nextStationText;
    private TextView schoolTimeText;
    private ImageView schoolGpsIcon;

    private QrCodeDialog qrCodeDialog;


    /**
     * title and right_icon resolve through the support-library R imported at the top; the other
     * ids use the app's R by full name.
     */
    private void initViews() {
        titleText = (TextView) ViewUtils.findById(this, R.id.title);
        pageFlipper = (ViewFlipper) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_view_flipper);
        ViewUtils.setOnClickListeners(this, this, com.calridex.driver.standard.R.id.page_back_btn, R.id.right_icon);
    }

    /**
     * Both the hardware back key and the toolbar back button land here. The dialog never finishes
     * the activity itself; confirming only calls presenter.stopRouting.
     */
    private void showExitDialog() {
        MessageDialog exitDialog = new MessageDialog(this);
        exitDialog.setTitleText(com.calridex.driver.standard.R.string.close_page);
        exitDialog.setMessage(com.calridex.driver.standard.R.string.content_dialog_close_routing);
        exitDialog.setCancelText(com.calridex.driver.standard.R.string.cancel);
        exitDialog.setConfirmText(com.calridex.driver.standard.R.string.close);
        exitDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.stopRouting();
            }
        });
        exitDialog.show();
    }

    /**
     * Private-page GPS animation: showRoutingStart and showRoutingUnknown start it, and
     * showRoutingDisabled stops it.
     */
    @Override
    public void showRoutingDisabled() {
        stopPrivateGps();
    }

    @Override
    public void showRoutingStart() {
        showRoutingUnknown();
    }

    @Override
    public void showError(String details) {
        TipToast.show2(RoutingActivity.this, details);
    }

    @Override
    public void showStarted() {

        // The private page's views are looked up after the page is displayed, and a new adapter
        // replaces any earlier one on each call.
        pageFlipper.setDisplayedChild(0);
        lookCountText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_look_count);
        waitCountText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_waite_count);
        distanceText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_distance);
        messageList = (RecyclerView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_messages_ry);
        privateGpsIcon = (ImageView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_gps_iv);
        privateFlipper = (ViewFlipper) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_private_view_flipper);
        // adapter
        messageAdapter = new RoutingAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RoutingActivity.this);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    protected RoutingPresenter createPresenter2() {
        return new RoutingPresenterImpl(this);
    }

    @Override
    public void stopPrivateGps() {
        // privateGpsIcon is null until showStarted runs, and its drawable must be an
        // AnimationDrawable or the cast throws.
        if (privateGpsIcon != null) {
            ((AnimationDrawable) privateGpsIcon.getDrawable()).stop();
        }
    }

    @Override
    public void showStopped() {
        finish();
    }

    @Override
    public void showCode(String qrCode) {
        // A new dialog is made on each call and only the latest is kept, so onDestroy can dismiss
        // only that one.
        qrCodeDialog = new QrCodeDialog(RoutingActivity.this);
        qrCodeDialog.showQrCode(qrCode);
        qrCodeDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity directly; it asks for confirmation first.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.calridex.driver.standard.R.id.page_back_btn) {
            showExitDialog();
        } else if (id == R.id.right_icon) {
            presenter.requestCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calridex.driver.standard.R.layout.activity_routing);
        initViews();
        presenter.handleIntent(getIntent());
        presenter.showRoutingTitle();
        presenter.bindRoutingService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbindService();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen stays on only between onResume and onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.checkStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.checkRoute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showRoutingPending() {
        // School-page animation: showRoutingError starts it and showRoutingPending stops it. Both
        // do nothing if that page has not been shown yet.
        if (schoolGpsIcon != null) {
            ((AnimationDrawable) schoolGpsIcon.getDrawable()).stop();
        }
    }

    @Override
    public void showSchoolOrShuttlePage() {
        // Same lazy lookup as showStarted, here for page 1.
        pageFlipper.setDisplayedChild(1);
        schoolDistanceText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_school_or_shuttle_distance);
        nextStationText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_school_or_shuttle_next_station);
        schoolTimeText = (TextView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_school_or_shuttle_time);
        schoolGpsIcon = (ImageView) ViewUtils.findById(this, com.calridex.driver.standard.R.id.cll_school_or_shuttle_gps_iv);
    }

    @Override
    public void showRoutingError() {
        if (schoolGpsIcon != null) {
            ((AnimationDrawable) schoolGpsIcon.getDrawable()).start();
        }
    }

    @Override
    public void showRoutingUnknown() {
        if (privateGpsIcon != null) {
            ((AnimationDrawable) privateGpsIcon.getDrawable()).start();
        }
    }

    @Override
    public void showMessages(List<String> messages) {
        // Like the GPS icons, the list exists only once the private page has been shown.
        if (messageAdapter != null && messages != null) {
            messageAdapter.setNames(messages);
        }
    }

    @Override
    public void showNextStation(String station) {
        // nextStationText exists only after showSchoolOrShuttlePage has run.
        if (nextStationText != null) {
            nextStationText.setText(station);
        }
    }

}
