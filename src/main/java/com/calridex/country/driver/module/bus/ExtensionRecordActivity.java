/*
 * Shows promotion records one page at a time. onCreate binds the flipper, the error page and the
 * list, then asks the presenter for the first page. The presenter answers through the StationView
 * methods, which switch the flipper and fill or extend the adapter. Scrolling to the bottom asks
 * for the next page only while the presenter has left loading more switched on, so the presenter
 * alone decides when paging stops.
 */
package com.calridex.country.driver.module.bus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.PaymentRecord;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.ExtensionRecordAdapter;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

/**
 * 推广记录: a paged list, the next page loaded when the list is scrolled to its end. The flipper
 * children are 0 loading, 1 error, 2 empty and 3 list.
 */
public class ExtensionRecordActivity extends PresenterActivity<StationPresenter2>
        implements StationView, View.OnClickListener {

    private ViewFlipper flipper;
    private DefaultErrorPage errorPage;
    private ExtensionRecordAdapter adapter;
    /**
     * Set only by the presenter through setLoadMoreEnabled and false until then, so no next page
     * is requested before the presenter allows it.
     */
    private boolean loadMoreEnabled;

    @Override
    protected StationPresenter2 createPresenter2() {
        return new RecordListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_record);
        TextView titleText = ViewUtils.findById(this, android.support.v4.R.id.title);
        titleText.setText("推广记录");
        flipper = ViewUtils.findById(this, R.id.cll_view_flipper);
        errorPage = ViewUtils.findById(this, R.id.cll_default_error);
        // Retry asks for the first page again, the same call the page makes when it opens.
        errorPage.setOnErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadRecords();
            }
        });
        RecyclerView recordList = ViewUtils.findById(this, R.id.cll_ry);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExtensionRecordAdapter(this);
        recordList.setAdapter(adapter);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 ignores upward scrolls and scroll events with no movement, and
                // canScrollVertically(1) being false means the last row is in view. Each such
                // event calls loadMoreRecords, so several calls can arrive before a page returns
                // unless the presenter switches loading off first.
                if (loadMoreEnabled && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    presenter.loadMoreRecords();
                }
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.page_back_btn, R.id.cll_rule);
        presenter.loadRecords();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_back_btn) {
            finish();
        } else if (v.getId() == R.id.cll_rule) {
            presenter.closePage();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void showLoading() {
        flipper.setDisplayedChild(0);
    }

    @Override
    public void showErrorPage(String message) {
        errorPage.setDescribe(message);
        flipper.setDisplayedChild(1);
    }

    @Override
    public void showEmptyView() {
        flipper.setDisplayedChild(2);
    }

    @Override
    public void showFirstStations(List<PaymentRecord> records) {
        // Switching to child 3 first makes the list visible whether the page came from loading,
        // error or empty.
        flipper.setDisplayedChild(3);
        adapter.setItems(records);
    }

    @Override
    public void showSecondStations(List<PaymentRecord> records) {
        // The flipper is left as it is, since appending only happens once the list is already
        // showing.
        adapter.addRecords(records);
    }

    @Override
    public void showTitle(String message) {
        // Shown as a toast, exactly like showMessage.
        TipToast.show2(this, message);
    }

    @Override
    public void showMessage(String message) {
        TipToast.show2(this, message);
    }
}
