/*
 * Shows a paged list of records. A presenter loads the pages and calls back through
 * RecordListView, and the activity responds by switching a ViewFlipper between its children and
 * passing rows to a CashRecordAdapter. Loading starts with the first page at the end of onCreate.
 * The adapter's load-more callback requests the next page, and the error page's retry requests the
 * first page again. Child 1 is shown on error and child 3 when records arrive through
 * showRecords2.
 */
package com.calridex.country.driver.module.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import app.net.response.ApiException;
import com.calridex.country.driver.api.model.RecordItem;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.user.cashrecord.CashRecordAdapter;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.country.driver.widget.LoadMoreListener;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.List;

public class CashRecordActivity extends PresenterActivity<RecordListPresenter> implements RecordListView, View.OnClickListener {

    /**
     * The flipper is switched by index: release shows 0, showError 1, reset 2 and showRecords2 3,
     * so reordering its children in the layout changes what each callback reveals.
     */
    private ViewFlipper flipper;
    private DefaultErrorPage errorPage;
    private RecyclerView recordList;
    private CashRecordAdapter adapter;

    @Override
    public void reset() {
        flipper.setDisplayedChild(2);
    }

    @Override
    public void showEmpty() {
        adapter.showEmpty();
    }

    @Override
    protected RecordListPresenter createPresenter2() {
        return new RecordListPresenter2(this);
    }

    @Override
    public void showError(ApiException error) {
        // The error itself is ignored and only the flipper changes; the retry listener set in
        // onCreate reloads the first page.
        flipper.setDisplayedChild(1);
    }

    @Override
    public void showRecords2(List<RecordItem> items) {
        flipper.setDisplayedChild(3);
        // The presenter hands over every record loaded so far; they replace the adapter's rows.
        adapter.setRecords(items);
    }

    @Override
    public void release() {
        flipper.setDisplayedChild(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids are registered in onCreate; any other id falls through with no action.
        if (id == R.id.cll_back) {
            finish();
        } else if (id == R.id.cll_rule) {
            AppNavigator.openInvitationRule(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_cash_record);
        flipper = ViewUtils.findById(this, R.id.cll_view_flipper);
        errorPage = ViewUtils.findById(this, R.id.cll_default_error);
        recordList = ViewUtils.findById(this, R.id.cll_cash_record_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(linearLayoutManager);

        adapter = new CashRecordAdapter(this);
        // The adapter decides when more rows are wanted; the activity only forwards that request
        // to the presenter.
        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        recordList.setAdapter(adapter);

        // Retry from the error page restarts paging from the first page rather than resuming.
        errorPage.setOnErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFirstPage();
            }
        });
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_rule);
        // The first load runs only after the adapter, the listeners and the views are set up,
        // because its callbacks touch the flipper and the adapter.
        presenter.loadFirstPage();
    }

    @Override
    public void hideLoading() {
        // Only the adapter's loading row is hidden; the flipper keeps its current child.
        adapter.hideLoading();
    }

    @Override
    public void showRecords(List<RecordItem> items) {
        // Replaces the rows without touching the flipper, unlike the other records callback that
        // also switches to child 3.
        adapter.setRecords(items);
    }
}
