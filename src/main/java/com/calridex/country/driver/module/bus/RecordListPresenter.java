/*
 * Fetches payment records through the driver API and pushes each page to the attached StationView.
 * One page counter is shared by both load paths: loadRecords resets it to 1, and each non-empty
 * response advances it, so loadMoreRecords asks for the page after the last one received. A failed
 * or empty response leaves the counter unchanged, so the same page is requested again. Every view
 * call checks isViewAttached first, so a response that arrives after the view detaches does not
 * touch it.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.PageQuery;
import com.calridex.country.driver.api.model.PaymentRecord;
import com.calridex.country.driver.api.model.RecordsResponse;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

/**
 * Presenter for a paged list of payment records: loadRecords fetches the first page, loadMoreRecords
 * fetches the next page at the current page counter.
 */
public class RecordListPresenter extends BasePresenter<StationView> implements StationPresenter2 {

    /**
     * Next page number to request, 1-based. It is advanced only inside success callbacks that
     * return a non-empty list.
     */
    private int page = 1;

    private Activity activity;

    /**
     * Sent as a string on every request, so each page asks for 20 records.
     */
    private String pageSize = "20";

    public RecordListPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shared request path. It stamps the page size onto the query and sends it through the API
     * obtained from the activity. Callers must set the page number before calling.
     */
    private void fetchPage(PageQuery query, ApiCallback<RecordsResponse> callback) {
        query.setPageSize(pageSize);
        DriverApiProvider.getDriverApi(activity).fetchRecords(query, callback);
    }

    @Override
    public void loadRecords() {
        // The counter is reset before the query is built, so a refresh always asks for page 1.
        // Load-more is enabled again here because an earlier empty page may have turned it off.
        this.page = 1;
        if (isViewAttached()) {
            getView().setLoadMoreEnabled(true);
            getView().showLoading();
        }
        PageQuery query = new PageQuery();
        query.setPageNo(String.valueOf(page));
        fetchPage(query, new ApiCallback<RecordsResponse>() {
            @Override
            public void onFailure(ApiException failure) {
                super.onFailure(failure);
                if (isViewAttached()) {
                    getView().showErrorPage(failure.message);
                }
            }

            @Override
            public void onSuccess(RecordsResponse response) {
                super.onSuccess(response);
                List<PaymentRecord> list = response.getRecords();
                // An empty first page shows the empty view and keeps page at 1. A non-empty one
                // moves page to 2, so the next loadMoreRecords asks for page 2.
                if (list.size() == 0) {
                    if (isViewAttached()) {
                        getView().showEmptyView();
                    }
                } else {
                    page++;
                    if (isViewAttached()) {
                        getView().showFirstStations(list);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreRecords() {
        PageQuery query = new PageQuery();
        query.setPageNo(String.valueOf(page));
        fetchPage(query, new ApiCallback<RecordsResponse>() {
            @Override
            public void onFailure(ApiException failure) {
                super.onFailure(failure);
                if (isViewAttached()) {
                    // A failed load-more reports the message through showTitle and not through the
                    // error page, so rows already loaded stay on screen. The page stays the same,
                    // so a retry asks for the same page.
                    getView().showTitle(failure.message);
                }
            }

            @Override
            public void onSuccess(RecordsResponse response) {
                super.onSuccess(response);
                List<PaymentRecord> list = response.getRecords();
                if (list.size() == 0) {
                    if (isViewAttached()) {
                        // An empty next page means no more records: show the notice and disable
                        // further loading until loadRecords runs again.
                        getView().showMessage(activity.getString(R.string.extension_record_no_more));
                        getView().setLoadMoreEnabled(false);
                    }
                } else {
                    // Example: after pages 1 and 2 have loaded, page is 3 and the next call asks
                    // for page 3.
                    page++;
                    if (isViewAttached()) {
                        getView().showSecondStations(list);
                    }
                }
            }
        });
    }

    @Override
    public void closePage() {
        // closePage navigates to the invitation rule screen through AppNavigator.
        AppNavigator.openInvitationRule(activity);
    }
}
