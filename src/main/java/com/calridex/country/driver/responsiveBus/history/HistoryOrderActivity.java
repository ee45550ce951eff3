/*
 * Loads one driver's closed orders for a single day and shows them in a list, or shows an empty
 * page when there are none. onCreate wires the views and the adapter before queryHistoryOrders
 * runs, because the request's callback writes straight into orderList, emptyPage and adapter. The
 * driver comes from the cached ResponsiveBusCache account. The day is the current time, formatted
 * with a string-resource pattern and then normalized by GeoUtils. The server's answer decides
 * which of the two views is visible.
 */
package com.calridex.country.driver.responsiveBus.history;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.OrdersResponse;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.responsiveBus.customView.ResponsiveBusDefaultEmptyPage;
import com.calridex.country.driver.responsiveBus.panelHost.OrderClosedAdapter;
import com.calridex.country.driver.route.GeoUtils;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import app.net.response.ApiCallback;
import app.net.response.ApiException;

import java.util.List;

/**
 * The stored driver's history orders (order type 7) of today, asked for with the same start and
 * end date the panel uses for its history count, shown in closed-order rows.
 */
public class HistoryOrderActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView orderList;
    private ResponsiveBusDefaultEmptyPage emptyPage;
    private OrderClosedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_responsive_bus_history_order);
        orderList = findViewById(R.id.cll_order_list);
        emptyPage = findViewById(R.id.cll_order_empty_page);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderClosedAdapter(this);
        orderList.setAdapter(adapter);
        // Only the back button is registered, and onClick finishes the screen when it is tapped.
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back);
        queryHistoryOrders();
    }

    private void queryHistoryOrders() {
        // getAccount is used without a null check, so this screen expects a logged-in driver to be
        // cached before it opens.
        DriverProfile driver = ResponsiveBusCache.getInstance(this).getAccount();
        String date = GeoUtils.normalizeDate(GeoUtils.formatCurrentTime(getString(R.string.cll_responsive_time_pattern)));
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setStartDate(date);
        params.setEndDate(date);
        params.setOrderType(7);
        DriverApiFactory.getApi(this).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                // A failure that arrives after the screen has begun closing shows no toast, so no
                // message appears after the page is gone.
                if (!isFinishing()) {
                    TipToast.show2(HistoryOrderActivity.this, error.message);
                }
            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                List<BusOrder> busOrders = orders.getOrders();
                // A null list and an empty list are handled alike: the list is hidden and the
                // empty page shows the no-history text.
                if (busOrders == null || busOrders.isEmpty()) {
                    orderList.setVisibility(View.GONE);
                    emptyPage.setDescribe(getString(R.string.cll_responsive_no_history_order));
                    emptyPage.setVisibility(View.VISIBLE);
                } else {
                    // Each branch sets both visibilities, so exactly one of the list and the empty
                    // page is shown after any answer.
                    emptyPage.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);
                    adapter.setOrders(busOrders);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cll_back) {
            finish();
        }
    }
}
