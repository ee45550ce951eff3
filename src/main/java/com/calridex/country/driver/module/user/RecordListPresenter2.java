package com.calridex.country.driver.module.user;

import android.content.Context;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.RecordItem;
import com.calridex.country.driver.api.model.RecordListResult;

import java.util.ArrayList;
import java.util.List;

import app.net.response.ApiCallback;
import app.net.response.ApiException;

public class RecordListPresenter2 extends dev.calnotia.chelaile.support.presenter.BasePresenter<RecordListView> implements RecordListPresenter {

    /**
     * Page number sent with every request, starting at 1; only loadNextPage advances it and
     * loadFirstPage resets it.
     */
    private int pageIndex = 1;
    private Context context;
    /**
     * Accumulates every page received, so the view is always handed the whole list, not just the
     * latest page.
     */
    private List<RecordItem> records=new ArrayList<>();

    public RecordListPresenter2(Context context) {
        this.context = context;
    }

    @Override
    public void loadFirstPage() {
        // isViewAttached() guards every view call, because callbacks can arrive after the view has detached
        // and getView() is only used while it holds.
        if (isViewAttached()) {
            getView().showLoading();
        }

        pageIndex = 1;
        UserProfileParams params = new UserProfileParams();
        params.setChannel();
        params.setPageNo(pageIndex+"");
        DriverApiProvider.getDriverApi(context).queryRecords(params, new ApiCallback<RecordListResult>() {
            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached()) {
                    getView().showLoadError(e);
                }
            }

            @Override
            public void onSuccess(RecordListResult result) {
                records.clear();
                if (isViewAttached()) {
                    // A null or empty page counts as the first page being empty rather than as an
                    // error.
                    if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                        // The list was cleared above, so calling loadFirstPage twice shows the
                        // first page only once.
                        records.addAll(result.getRecords());
                        getView().showFirstPageRecords(records);
                    } else {
                        getView().showFirstPageEmpty();
                    }
                }
            }
        });

    }

    @Override
    public void loadNextPage() {
        // The page is advanced before the request; a failed request steps it back, so the next
        // call asks for that page again.
        pageIndex++;
        UserProfileParams params = new UserProfileParams();
        params.setChannel();
        params.setPageNo(pageIndex+"");
        DriverApiProvider.getDriverApi(context).queryRecords(params, new ApiCallback<RecordListResult>() {
            @Override
            public void onFailure(ApiException e) {
                pageIndex--;
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(RecordListResult result) {
                if (isViewAttached()) {
                    // An empty later page reports showEmpty, which the view can read as having
                    // reached the end of the list.
                    if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                        records.addAll(result.getRecords());
                        getView().showRecords(records);
                    } else {
                        getView().showEmpty();
                    }
                }
            }
        });
    }

}
