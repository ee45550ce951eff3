/*
 * Lists the driver's lines with a header row for adding one, and passes each row action from the
 * adapter to the presenter. The presenter reads the intent first, which fixes the title and the
 * adapter mode. It then loads the lines and drives the page through the LineListView methods. A
 * line is deleted only after the confirm dialog. Back, by button or system key, is left to the
 * presenter, and a new intent to the running page is passed on to it.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.LineManagerAdapter;
import com.calridex.country.driver.module.bus.widget.MessageDialog;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

/**
 * 线路管理页面: manages the lines, or in choose mode returns the chosen line. The flipper children
 * are 0 list, 1 loading and 2 error.
 */
public class LineManagerActivity extends PresenterActivity<LineListContract>
        implements LineListView, View.OnClickListener, LineManagerAdapter.LineActionListener {

    private ViewFlipper contentFlipper;
    private RecyclerView recyclerView;
    private LineManagerAdapter lineAdapter;
    private DefaultErrorPage errorPage;
    private LoadingDialog loadingDialog;
    private View headerView;

    @Override
    protected LineListContract createPresenter2() {
        return new LineManagerPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_manager);
        // The title and the adapter mode both come from the intent.
        presenter.onCreate(getIntent());
        TextView titleText = ViewUtils.findById(this, android.support.v4.R.id.title);
        titleText.setText(presenter.getTitle());
        contentFlipper = ViewUtils.findById(this, R.id.view_flipper);
        recyclerView = ViewUtils.findById(this, R.id.recycler_view);
        errorPage = ViewUtils.findById(this, R.id.error_view);
        errorPage.setOnErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadLines();
            }
        });
        // Made once and reused; its message fits the set-default action. refreshList shows it and
        // finishPage dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在设置默认");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header row is the add-line button.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_item_line_manager, recyclerView, false);
        lineAdapter = new LineManagerAdapter(this, presenter.getMode());
        lineAdapter.addHeader(headerView);
        lineAdapter.setHeaderEnabled(true);
        lineAdapter.setListener(this);
        recyclerView.setAdapter(lineAdapter);
        // The header's clicks land in onClick, which tells the header apart by reference rather
        // than by id.
        headerView.setOnClickListener(this);
        ViewUtils.setOnClickListeners(this, this, R.id.page_back_btn);
        presenter.loadLines();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // headerView is the one inflated header, so identity is enough to recognise it.
        if (v == headerView) {
            presenter.openLineCreate();
        } else if (v.getId() == R.id.page_back_btn) {
            presenter.onBack();
        }
    }

    /**
     * Back goes through the presenter, which sets the result in choose mode before closing.
     */
    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public void showLines(List<Line> lines) {
        contentFlipper.setDisplayedChild(0);
        lineAdapter.setItems(lines);
    }

    @Override
    public void showEmptyState() {
        contentFlipper.setDisplayedChild(1);
    }

    @Override
    public void showError(String errorToast) {
        errorPage.setDescribe(errorToast);
        contentFlipper.setDisplayedChild(2);
    }

    /**
     * Called after a line is deleted: the list is loaded again.
     */
    @Override
    public void showLoading() {
        presenter.loadLines();
    }

    @Override
    public void refreshList() {
        // Shows the blocking set-default dialog, which stays up until finishPage.
        loadingDialog.show();
    }

    @Override
    public void finishPage() {
        loadingDialog.dismiss();
    }

    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    public void showTitle(String title) {
        TipToast.show2(this, title);
    }

    @Override
    public void showMessage(String message) {
        TipToast.show2(this, message);
    }

    /**
     * As on the bus list, the choice is refused while the list scrolls or lays out.
     */
    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        // select runs only while the list is idle and not laying out, since RecyclerView refuses
        // adapter changes during layout. Returning false tells the adapter that the move did not
        // happen.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !recyclerView.isComputingLayout()) {
            lineAdapter.select(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onDefaultClick(Line line, int position) {
        // The presenter calls take position first, the reverse of the listener's order.
        presenter.setDefaultLineAt(position, line);
    }

    @Override
    public void onStartChanged(Line line, int position, boolean enable) {
        presenter.setLineChecked(line, position, enable);
    }

    @Override
    public void onEdit(Line line, int position) {
        presenter.editLineAt(position, line);
    }

    /**
     * position and line are final so the confirm listener can use them. The position is the one at
     * the time of the tap, even if the list changes while the dialog is open.
     */
    @Override
    public void onDelete(final Line line, final int position) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(R.string.delete_title_line);
        dialog.setMessage(R.string.delete_content_line);
        dialog.setConfirmText(R.string.confirm);
        dialog.setCancelText(R.string.cancel);
        dialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.deleteLineAt(position, line);
            }
        });
        dialog.show();
    }
}
