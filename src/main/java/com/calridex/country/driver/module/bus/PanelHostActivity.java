/*
 * Drives the driver's main panel. onCreate finds the views and wires every clickable id to
 * onClick, which turns each click into one presenter call. The presenter built by createPresenter2
 * answers through the BusListView callbacks: they fill text, switch the ViewFlipper page, toggle
 * the withdraw button and open picker dialogs. The plate, line, time and role pickers are created
 * on first use and then reused, and each selection goes back to the presenter by position.
 * Pull-to-refresh reloads driver details, plates and lines, and launch and later intents also go
 * to a PushDispatcher. View fields stay null until onCreate has run, so no callback may arrive
 * before that.
 */
package com.calridex.country.driver.module.bus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calridex.country.driver.api.model.BusInfo3;
import com.calridex.country.driver.api.model.BusLine;
import com.calridex.country.driver.api.model.BusTimeItem;
import com.calridex.country.driver.api.model.DriverRole;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.widget.BusConfirmDialog;
import com.calridex.country.driver.module.bus.widget.BusLicenseSelectDialog;
import com.calridex.country.driver.module.bus.widget.BusTimeSelectDialog;
import com.calridex.country.driver.module.bus.widget.LineSelectDialog;
import com.calridex.country.driver.module.bus.widget.RoleSelectDialog;
import com.calridex.country.driver.nav.PushDispatcher;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.country.driver.widget.RefreshHeaderView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;
import dev.calnotia.chelaile.lib.toolbox.UpdateHelper;
import dev.calnotia.chelaile.support.widget.CircleImageView;
import dev.calnotia.chelaile.support.widget.pullrefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * Activity 容器
 */
public class PanelHostActivity extends PresenterActivity<LineManagerView> implements BusListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created at the end of onCreate; onNewIntent checks it for null before dispatching.
     */
    private PushDispatcher intentHandler;
    /**
     * bus detail
     */
    private CircleImageView userPortraitView;
    /**
     * Red dot for unread notices: refreshList shows it, and a click on the notice entry hides it.
     */
    private View redPointView;
    private SwipeRefreshLayout refreshLayout;
    private TextView contactPhoneText;
    private ScrollView scrollView;
    private TextView incomeText;
    private TextView cashTipText;
    private TextView getCashText;
    /**
     * Page 0 is chosen by every state that also sets up the apply button (showEmptyBuses,
     * showSaving, hideDialog). Page 1 is chosen by showSaved. Page 2 is chosen by showRefreshing
     * and showDeleted, which differ only in whether addLineButton is visible.
     */
    private ViewFlipper viewFlipper;
    private View selectRoleLayout;
    private TextView roleText;
    private ImageView roleTipImage;
    private TextView applyText;
    private TextView authingTipText;

    /**
     * line manager
     */
    private TextView lineNumText;
    private TextView busNameText;
    private TextView busLicenseText;
    private TextView lineNameText;
    private TextView busTimeText;
    private TextView addLineButton;

    /**
     * support dialogs
     */
    private RoleSelectDialog roleDialog;
    private BusLicenseSelectDialog licenseDialog;
    private LineSelectDialog lineDialog;
    private BusTimeSelectDialog timeDialog;
    private LoadingDialog loadingDialog;

    @Override
    public void showEmptyBuses() {
        // Resets to the open application state: apply button and role picker enabled, role tip
        // arrow shown, pending-review tip hidden; hideDialog applies exactly the same state.
        viewFlipper.setDisplayedChild(0);
        applyText.setText("立即申请");
        applyText.setEnabled(true);
        selectRoleLayout.setEnabled(true);
        roleTipImage.setVisibility(View.VISIBLE);
        authingTipText.setVisibility(View.GONE);
    }


    @Override
    public void showRefreshing() {
        // Page 2 without the add-line button; showDeleted shows the same page with the button
        // visible.
        viewFlipper.setDisplayedChild(2);
        addLineButton.setVisibility(View.GONE);
    }

    /**
     * Only the portrait image changes here; no text view is touched.
     */
    @Override
    public void showBusName(String photoUrl) {
        // Loads the portrait with Glide, using photoUrl as the source, and sets
        // the resulting drawable on the portrait view when it arrives.
        Glide.with(getApplicationContext())
                .load(photoUrl)
                .into(new SimpleTarget<GlideDrawable>() {
                    // A SimpleTarget is used instead of loading into the view directly, so Glide
                    // does not manage the view and the drawable is set by hand once loading
                    // completes.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        userPortraitView.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void showLines(List<BusInfo3> busLicense, int currentIndex) {
        // The first call builds the dialog and hooks selection to presenter.onSelectAt; later
        // calls reuse it and only refresh the list and selection. For example, showLines with
        // three plates and index 1 opens the dialog with the second plate preselected.
        if (licenseDialog == null) {
            licenseDialog = new BusLicenseSelectDialog(this);
            licenseDialog.setOnSelectListener(new BusLicenseSelectDialog.OnLicenseSelectListener() {
                @Override
                public void onSelected(int position) {
                    presenter.onSelectAt(position);
                }
            });
        }
        // List and position are set before show so the dialog opens with the data of this call.
        licenseDialog.setLicenses(busLicense);
        licenseDialog.setCurrentPosition(currentIndex);
        licenseDialog.show();
    }

    @Override
    public void showPlate(String licenseNumber) {
        busLicenseText.setText(licenseNumber);
    }

    @Override
    public void showDetail() {
        // Puts a placeholder in the income field; showStatus later writes a value into the same
        // view.
        incomeText.setText("--");
    }

    @Override
    public void showStations(List<BusTimeItem> time, int currentIndex) {
        // Same lazy pattern as the plate picker; the chosen index goes to presenter.onSaved.
        if (timeDialog == null) {
            timeDialog = new BusTimeSelectDialog(this);
            timeDialog.setOnSelectListener(new BusTimeSelectDialog.OnTimeSelectListener() {
                @Override
                public void onSelected(int position) {
                    presenter.onSaved(position);
                }
            });
        }
        timeDialog.setTimes(time);
        timeDialog.setCurrentPosition(currentIndex);
        timeDialog.show();
    }

    @Override
    public void showDrivers(List<DriverRole> roles) {
        // The role picker gets no preselected position; only the list is refreshed on each call,
        // and the choice goes to presenter.onPosition.
        if (roleDialog == null) {
            roleDialog = new RoleSelectDialog(this);
            roleDialog.setOnSelectListener(new RoleSelectDialog.OnRoleSelectListener() {
                @Override
                public void onSelected(int position) {
                    presenter.onPosition(position);
                }
            });
        }
        roleDialog.setRoles(roles);
        roleDialog.show();
    }

    @Override
    public void showSaving() {
        // Submitted state: the apply text becomes a success message, the button and role picker
        // are disabled so nothing can be changed or resent, and the pending-review tip replaces
        // the role tip arrow.
        viewFlipper.setDisplayedChild(0);
        applyText.setText("你的申请已提交成功");
        applyText.setEnabled(false);
        selectRoleLayout.setEnabled(false);
        roleTipImage.setVisibility(View.GONE);
        authingTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDepot(String busTime) {
        busTimeText.setText(busTime);
    }

    @Override
    public void showSaved() {
        viewFlipper.setDisplayedChild(1);
    }

    @Override
    protected LineManagerView createPresenter2() {
        // The presenter receives this activity as its view, so every presenter callback comes back
        // through the methods of this class.
        return new BusPresenterImpl(this);
    }

    @Override
    public void showDeleted() {
        viewFlipper.setDisplayedChild(2);
        addLineButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDialog() {
        // The confirm dialog shows whatever the three text views display now, that is, the values
        // last set by showPlate, showCode and showDepot.
        String plate = busLicenseText.getText().toString();
        String line = lineNameText.getText().toString();
        String time = busTimeText.getText().toString();
        BusConfirmDialog dialog = new BusConfirmDialog(this);
        dialog.setBusInfo(plate, line, time);
        // Confirming calls presenter.showRefreshing; no other listener is set on this dialog here.
        dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.showRefreshing();
            }
        });
        dialog.show();
    }

    @Override
    public void showTitle(String message) {
        TipToast.show2(PanelHostActivity.this, message);
    }

    @Override
    public void showLoading() {
        // Only stops the pull-to-refresh spinner; no loading indicator is shown by this method.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showStatus(String status) {
        incomeText.setText(status);
    }


    @Override
    public void showTeams(List<BusLine> teams, int currentIndex) {
        // Same lazy pattern as the other pickers; the selected line position goes to
        // presenter.onDeleteAt.
        if (lineDialog == null) {
            lineDialog = new LineSelectDialog(this);
            lineDialog.setOnSelectListener(new LineSelectDialog.OnLineSelectListener() {
                @Override
                public void onSelected(int position) {
                    presenter.onDeleteAt(position);
                }
            });
        }
        lineDialog.setLines(teams);
        lineDialog.setCurrentPosition(currentIndex);
        lineDialog.show();
    }

    @Override
    public void showMessage(String details) {
        busNameText.setText(details);
    }

    @Override
    public void showCode(String lineName) {
        lineNameText.setText(lineName);
    }


    @Override
    public void showLoadingDialog() {
        // This shows the "going to departure page" loading dialog, and onReady
        // dismisses it. loadingDialog is created in onCreate, so it must not be called before
        // then.
        loadingDialog.show();
    }

    @Override
    public void onReady() {
        loadingDialog.dismiss();
    }


    @Override
    public void showDate(String roleName) {
        roleText.setText(roleName);
    }

    @Override
    public void showOwner(String contactPhone) {
        contactPhoneText.setText(contactPhone);
    }


    @Override
    public void hideDialog() {
        viewFlipper.setDisplayedChild(0);
        applyText.setText("立即申请");
        applyText.setEnabled(true);
        selectRoleLayout.setEnabled(true);
        roleTipImage.setVisibility(View.VISIBLE);
        authingTipText.setVisibility(View.GONE);
    }


    @Override
    public void refreshList() {
        //有新通知
        redPointView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every id registered in onCreate maps to exactly one presenter call here. An id
        // registered there without a branch here is ignored, so a new clickable id needs both.
        int id = v.getId();
        if (id == R.id.cll_notice) {
            // The red dot is cleared here in the view itself, not through a presenter callback.
            redPointView.setVisibility(View.GONE);
            presenter.hideRefreshing();
        } else if (id == R.id.cll_user_portrait) {
            presenter.showList();
        } else if (id == R.id.cll_apply) {
            presenter.onLoadStart();
        } else if (id == R.id.cll_get_cash) {
            presenter.showSaving();
        } else if (id == R.id.cll_invite) {
            presenter.showDetail();
        } else if (id == R.id.cll_start_operate) {
            presenter.showDeleted();
        } else if (id == R.id.cll_line_manage) {
            presenter.showDeleting();
        } else if (id == R.id.cll_bus_detail) {
            presenter.showSavedHint();
        } else if (id == R.id.cll_contact_phone_ly) {
            presenter.refreshList();
        } else if (id == R.id.cll_select_rl) {
            presenter.showEmpty();
        } else if (id == R.id.cll_add_line) {
            presenter.showEmptyHint();
        } else if (id == R.id.cll_start_operate_other_driver) {
            presenter.showCreate();
        } else if (id == R.id.cll_select_bus_license) {
            presenter.showPlatePicker();
        } else if (id == R.id.cll_select_line) {
            presenter.showLinePicker();
        } else if (id == R.id.cll_select_bus_time) {
            presenter.showTimePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_panel_host);
        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        UpdateHelper.checkUpdate(this);
        userPortraitView = (CircleImageView) ViewUtils.findById(this, R.id.cll_user_portrait);
        redPointView = ViewUtils.findById(this, R.id.cll_red_point);
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findById(this, R.id.swipe_to_refresh);
        scrollView = (ScrollView) ViewUtils.findById(this, R.id.cll_scroll_target);
        incomeText = (TextView) ViewUtils.findById(this, R.id.cll_income);
        cashTipText = (TextView) ViewUtils.findById(this, R.id.cll_cash_tip);
        getCashText = (TextView) ViewUtils.findById(this, R.id.cll_get_cash);
        viewFlipper = (ViewFlipper) ViewUtils.findById(this, R.id.cll_view_flipper);
        selectRoleLayout = ViewUtils.findById(this, R.id.cll_select_rl);
        roleText = (TextView) ViewUtils.findById(this, R.id.cll_select_role);
        roleTipImage = (ImageView) ViewUtils.findById(this, R.id.cll_select_role_tip);
        applyText = (TextView) ViewUtils.findById(this, R.id.cll_apply);
        authingTipText = (TextView) ViewUtils.findById(this, R.id.cll_authing_tip);

        lineNumText = (TextView) ViewUtils.findById(this, R.id.cll_line_num);
        busNameText = (TextView) ViewUtils.findById(this, R.id.cll_bus_name);
        contactPhoneText = (TextView) ViewUtils.findById(this, R.id.cll_contact_phone);
        busLicenseText = (TextView) ViewUtils.findById(this, R.id.cll_bus_license);
        lineNameText = (TextView) ViewUtils.findById(this, R.id.cll_line_name);
        busTimeText = (TextView) ViewUtils.findById(this, R.id.cll_bus_time);
        addLineButton = (TextView) ViewUtils.findById(this, R.id.cll_add_line);

        // onRefresh is the pull callback. The spinner is switched off here at start and later by
        // showLoading or showNote.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setScrollTarget(scrollView);
        refreshLayout.setRefreshHeader(new RefreshHeaderView(refreshLayout));
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);

        // Created once here and reused by showLoadingDialog and onReady.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在前往发车页面");

        final String invite = "邀请好友入驻星途行司机端立得现金奖励";
        // Splits the tip so the last four characters get the accent colour and the rest is opaque
        // black. With this 18-character string, indices 0 to 13 are black and 14 to 17 are
        // coloured, because span ends are exclusive. Changing the text shifts which characters are
        // highlighted.
        int endPosition = invite.length() - 4;
        SpannableString spanContent = new SpannableString(invite);
        spanContent.setSpan(new ForegroundColorSpan(0xFF000000), 0, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PanelHostActivity.this, R.color.ygkj_c2_3)),
                endPosition, spanContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cashTipText.setText(spanContent);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_user_portrait,
                R.id.cll_invite,
                R.id.cll_notice,
                R.id.cll_get_cash,
                R.id.cll_start_operate,
                R.id.cll_line_manage,
                R.id.cll_bus_detail,
                R.id.cll_select_rl,
                R.id.cll_contact_phone_ly,
                R.id.cll_apply,
                R.id.cll_add_line,
                R.id.cll_start_operate_other_driver,
                R.id.cll_select_bus_license,
                R.id.cll_select_line,
                R.id.cll_select_bus_time);


        // Presenter calls run only after every view and the loading dialog exist, because their
        // callbacks write to those fields. initFromIntent receives the launch intent before the
        // other calls, and onRefresh later calls loadDriverDetail and loadPlatesAndLines.
        presenter.initFromIntent(getIntent());
        presenter.showError();
        presenter.showDialog();
        presenter.loadPlatesAndLines();

        // The same launch intent that the presenter read is also passed to the dispatcher.
        intentHandler = new PushDispatcher(this);
        intentHandler.dispatch(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Guards against an intent arriving while the dispatcher has not been created.
        if (intentHandler != null) {
            intentHandler.dispatch(intent);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadDriverDetail();
        presenter.loadPlatesAndLines();
    }

    @Override
    public void showEmpty() {
        // The presenter leaves this screen by having the activity finish.
        finish();
    }

    @Override
    public void showError() {
        // Disables withdrawal and greys the button; showDeleting reverses both the enabled state
        // and the colour.
        getCashText.setEnabled(false);
        getCashText.setTextColor(ContextCompat.getColor(PanelHostActivity.this, R.color.ygkj_c3_17));
    }

    @Override
    public void showNote(String note) {
        // Any running refresh is ended before the message is shown as a toast.
        refreshLayout.setRefreshing(false);
        TipToast.show2(PanelHostActivity.this, note);
    }

    @Override
    public void showNumber(String roleName) {
        roleText.setText(roleName);
    }

    @Override
    public void showDeleting() {
        getCashText.setEnabled(true);
        getCashText.setTextColor(ContextCompat.getColor(PanelHostActivity.this, R.color.ygkj_c6_5));
    }

    @Override
    public void showRoute(String lineCount) {
        lineNumText.setText(lineCount);
    }

}
