/*
 * Lists the user's buses and lets them add, edit, delete, reorder, set a default or toggle a bus's
 * checked state. BusManagerPresenterImpl owns the logic, and the adapter's callbacks are forwarded
 * to it almost unchanged. A ViewFlipper switches between the list (child 0), a loading page (child
 * 1) and an error page (child 2). onCreate lets the presenter read the intent first, then builds
 * views and the list, binds clicks and starts the first load. onBusDeleted reloads the whole list
 * instead of removing a single row.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.BusManagerAdapter;
import com.calridex.country.driver.module.bus.widget.MessageDialog;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.driver.standard.R;
import app.net.response.ApiException;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

/**
 * Information:车辆管理页面
 **/
public class BusManagerActivity extends PresenterActivity<BusManagerPresenter>
        implements BusManagerView, View.OnClickListener, BusManagerAdapter.BusActionListener {
    /**
     * Child 0 is the list, 1 the loading page and 2 the error page. showBuses, showLoading and
     * onLoadFailed each select one of these.
     */
    private ViewFlipper contentFlipper;
    private RecyclerView recyclerView;
    private BusManagerAdapter busAdapter;
    private DefaultErrorPage errorPage;
    private ImageView backButton;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * An inflated header row that acts as the add-bus entry. onClick tells it apart from the back
     * button by view id.
     */
    private View headerView;

    private void initViews() {
        backButton = (ImageView) ViewUtils.findById(this, R.id.page_back_btn);
        titleText = (TextView) ViewUtils.findById(this, android.support.v4.R.id.title);
        contentFlipper = (ViewFlipper) ViewUtils.findById(this, R.id.view_flipper);
        recyclerView = (RecyclerView) ViewUtils.findById(this, R.id.recycler_view);
        errorPage = (DefaultErrorPage) ViewUtils.findById(this, R.id.error_view);
        backButton = (ImageView) ViewUtils.findById(this, R.id.page_back_btn);
        titleText = (TextView) ViewUtils.findById(this, android.support.v4.R.id.title);
        titleText.setText(presenter.getTitle());
        // Retry on the error page runs the same load used at start-up.
        errorPage.setOnErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadBuses();
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在设置默认");
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the list as parent but not attached, so its layout params suit the
        // RecyclerView and the adapter decides where it is placed.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_item_bus_manager, recyclerView, false);
        // The adapter receives the mode the presenter read from the intent. This is why
        // initFromIntent must run before initList.
        busAdapter = new BusManagerAdapter(this, presenter.getMode());
        busAdapter.addHeader(headerView);
        busAdapter.setHeaderEnabled(true);
        busAdapter.setListener(this);
        recyclerView.setAdapter(busAdapter);
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        headerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back and header are matched by id, so the two views need distinct ids for these branches
        // to stay apart.
        if (view.getId() == backButton.getId()) {
            presenter.onBack();
        } else if (view.getId() == headerView.getId()) {
            presenter.openBusCreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_manager);
        // Must come before initViews and initList, which read the presenter's title and mode.
        presenter.initFromIntent(getIntent());
        initViews();
        initList();
        bindClicks();
        presenter.loadBuses();
    }

    @Override
    public void showLoading() {
        contentFlipper.setDisplayedChild(1);
    }

    @Override
    public void showBuses(List<BusInfo2> buses) {
        contentFlipper.setDisplayedChild(0);
        busAdapter.setItems(buses);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaches this existing instance, the presenter refreshes from it instead
        // of a new screen being built.
        presenter.onRefresh(intent);
    }


    @Override
    protected BusManagerPresenter createPresenter2() {
        return new BusManagerPresenterImpl(this);
    }


    @Override
    public void showError(String message) {
        TipToast.show2(this, message);
    }

    @Override
    public void onLoadFailed(ApiException error) {
        errorPage.setDescribe(error.message);
        contentFlipper.setDisplayedChild(2);
    }

    @Override
    public void onEdit(BusInfo2 item, int position) {
        presenter.showBus(item, position);
    }

    @Override
    public void onDefaultClick(BusInfo2 item, int position) {
        presenter.submitBus(item, position);
    }

    @Override
    public void onStartChanged(BusInfo2 item, int position, boolean checked) {
        presenter.onBusSelected(position, item, checked);
    }

    @Override
    public void showSubmitting() {
        loadingDialog.show();
    }



    @Override
    public void onReady() {
        loadingDialog.dismiss();
    }


    /**
     * Finishes the activity. The submit dialog is dismissed in onReady, not here.
     */
    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    public void showToast(String message) {
        TipToast.show2(this, message);
    }

    /**
     * super is not called, so the screen closes only if the presenter decides to close it.
     */
    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public boolean canChangePosition(int fromPos, int toPos) {
        // A move is applied only while the list is idle and not computing a layout, because
        // RecyclerView rejects adapter changes during layout. Returning false tells the caller the
        // swap was refused.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !recyclerView.isComputingLayout()) {
            busAdapter.select(fromPos, toPos);
            return true;
        }
        return false;
    }

    @Override
    public void onDelete(final BusInfo2 bus, final int position) {
        // Deletion waits for the user's confirmation. bus and position are final so the listener
        // can capture them, and no cancel listener is set.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(R.string.delete_title_bus);
        dialog.setMessage(R.string.delete_content_bus);
        dialog.setConfirmText(R.string.confirm);
        dialog.setCancelText(R.string.cancel);
        dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteBus(bus, position);
            }
        });
        dialog.show();
    }

    @Override
    public void onBusDeleted() {
        presenter.loadBuses();
    }
}
