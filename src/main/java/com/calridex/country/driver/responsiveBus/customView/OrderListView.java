/*
 * Hosts a four-tab order list: tab headers, a ViewFlipper that switches between page states, and
 * one RecyclerView shared by two adapters. A header click marks that header, flips to child 0 and
 * reports the tab index through OrderOperationListener. showOrders and showErrorPage then set the
 * resulting state: the empty page, the list or the error page. showOrders builds a new adapter for
 * the list each time it shows rows. Row buttons open a confirmation dialog whose positive button
 * sends the order id and an action code back through the same listener.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.responsiveBus.panelHost.OrderClosedAdapter;
import com.calridex.country.driver.responsiveBus.panelHost.OrderPanelAdapter;
import com.calridex.country.driver.widget.DefaultErrorPage;
import com.calridex.country.driver.widget.DefaultLoadingPage;
import com.calridex.driver.standard.R;

import java.util.List;

public class OrderListView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "jdoe" + OrderListView.class.getSimpleName();
    private Context context;
    private ResponsiveBusOrderItemView closedItem;
    private DefaultErrorPage errorPage;
    private ResponsiveBusOrderItemView notAboardItem;
    private ResponsiveBusDefaultEmptyPage emptyPage;
    private ViewFlipper viewFlipper;
    private DefaultLoadingPage loadingPage;
    private ResponsiveBusOrderItemView processingItem;
    private ResponsiveBusOrderItemView aboardItem;
    private RecyclerView recyclerView;
    private OrderPanelAdapter processingAdapter;
    private OrderClosedAdapter closedAdapter;
    /**
     * Set through setOrderOperationListener. Every callback site checks it for null, so events
     * that happen before it is set are dropped.
     */
    private OrderListView.OrderOperationListener operationListener;

    /**
     * Tab indices are 0 processing, 1 aboard, 2 not aboard and 3 closed, the same numbering
     * showOrders takes. onOrderAction receives the action code chosen by the row button. Code 99
     * goes to onRecoverOrder instead.
     */
    public interface OrderOperationListener {
        void onRecoverOrder(long orderId);

        void onOrderDetail(BusOrder order);

        void onOrderAction(long orderId, int action);

        void onTabSelected(int tabIndex);

        void onErrorRetry();
    }

    public OrderListView(Context context) {
        this(context, null);
    }

    public OrderListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view with attachToRoot true, so the lookups below search
     * this view's own children; they only work after the inflate.
     */
    public OrderListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "OrderListDetail: ");
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_order_detail, this, true);
        viewFlipper = findViewById(R.id.cll_view_flipper);
        errorPage = findViewById(R.id.cll_order_error_page);
        loadingPage = findViewById(R.id.cll_order_loading_page);
        emptyPage = findViewById(R.id.cll_order_empty_page);
        processingItem = findViewById(R.id.processing);
        aboardItem = findViewById(R.id.aboard);
        notAboardItem = findViewById(R.id.not_aboard);
        closedItem = findViewById(R.id.closed);
        recyclerView = findViewById(R.id.cll_order_list);
        // One handler serves all four headers; onClick tells them apart by view id.
        dev.calnotia.androidkit.utils.ViewUtils.setOnClickListeners(this, processingItem, aboardItem, notAboardItem, closedItem);
        setupErrorListener();
        setupTitles();
        // Both setup calls assign the same RecyclerView, so after construction the closed adapter
        // is the one attached; showOrders re-attaches the right one per tab.
        setupProcessingList();
        setupClosedList();
    }

    private void setupErrorListener() {
        // Retry flips to child 1 before notifying the host, so the flip happens even when no
        // listener is set.
        errorPage.setOnErrorListener(v -> {
            viewFlipper.setDisplayedChild(1);
            if (operationListener != null) {
                operationListener.onErrorRetry();
            }
        });
    }

    /**
     * Each call installs a fresh layout manager and a new OrderPanelAdapter with new row
     * callbacks. The previous adapter and its items are dropped.
     */
    private void setupProcessingList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        processingAdapter = new OrderPanelAdapter(context);
        processingAdapter.setOrderActionListener(new OrderPanelAdapter.OrderActionListener() {
            @Override
            public void onRecoverClick(BusOrder order) {
                // Code 99 is routed by showOrderDialog to onRecoverOrder rather than
                // onOrderAction.
                showOrderDialog(order, R.string.cll_responsive_bus_dialog_recovery_order, 99);
            }

            @Override
            public void onRefuseClick(BusOrder order) {
                // Codes 3 to 6 reach onOrderAction unchanged once the dialog is confirmed.
                showOrderDialog(order, R.string.cll_responsive_bus_dialog_refuse_order, 3);
            }

            @Override
            public void onInfoClick(BusOrder order) {
                // Details skip the confirmation dialog and go straight to the host.
                if(operationListener != null){
                    operationListener.onOrderDetail(order);
                }
            }

            @Override
            public void onBoardClick(BusOrder order) {
                showOrderDialog(order, R.string.cll_responsive_bus_dialog_confirm_aboard_done, 4);
            }

            @Override
            public void onNoPassengerClick(BusOrder order) {
                showOrderDialog(order, R.string.cll_responsive_bus_dialog_no_passenger, 5);
            }

            @Override
            public void onGetOffClick(BusOrder order) {
                showOrderDialog(order, R.string.cll_responsive_bus_dialog_confirm_get_down, 6);
            }
        });
        recyclerView.setAdapter(processingAdapter);
    }

    /**
     * Follows the same replace-and-attach pattern as setupProcessingList. Closed rows offer only
     * recovery, through the same code 99 path.
     */
    private void setupClosedList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        closedAdapter = new OrderClosedAdapter(context);
        closedAdapter.setOrderClickListener(order -> showOrderDialog(order, R.string.cll_responsive_bus_dialog_recovery_order, 99));
        recyclerView.setAdapter(closedAdapter);
    }

    /**
     * Unmarks all four headers; each caller then marks one header, so only one stays selected.
     */
    private void clearSelection() {
        processingItem.setOrderIsSelect(false);
        aboardItem.setOrderIsSelect(false);
        notAboardItem.setOrderIsSelect(false);
        closedItem.setOrderIsSelect(false);
    }

    /**
     * Sets the header labels and starts with the processing header marked, matching tab 0.
     */
    private void setupTitles() {
        processingItem.setTitle(context.getResources().getString(R.string.cll_responsive_bus_order_processing));
        aboardItem.setTitle(context.getResources().getString(R.string.cll_responsive_bus_order_aboard));
        notAboardItem.setTitle(context.getResources().getString(R.string.cll_responsive_bus_order_not_aboard));
        closedItem.setTitle(context.getResources().getString(R.string.cll_responsive_bus_order_close));
        clearSelection();
        processingItem.setOrderIsSelect(true);
    }

    /**
     * Builds a dialog that cannot be cancelled; the phone suffix is passed to contentId as its
     * format argument.
     */
    private void showOrderDialog(BusOrder order, int contentId, int action) {
        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        dialog.setCancelable(false);
        String phone = "";
        // Only an 11-character phone yields a suffix. For example, a phone of 11 characters ending
        // in 1234 passes 1234; any other length, or null, passes no digits.
        if (order.getUserPhone() != null && order.getUserPhone().length() == 11) {
            phone = order.getUserPhone().substring(order.getUserPhone().length() - 4);
        }
        dialog.setContent(getResources().getString(contentId, phone));
        dialog.setContentSize(16f);
        dialog.setContentColor(getResources().getColor(com.amap.api.navi.R.color.f_c_1));
        dialog.setPositiveColor(getResources().getColor(com.amap.api.navi.R.color.c_1_d));
        dialog.setNegativeColor(getResources().getColor(com.amap.api.navi.R.color.c_33));
        dialog.setNegativeText(getResources().getString(R.string.cancel));
        // Code 5 gets its own positive label; every other code uses the generic confirm text.
        if (5 == action) {
            dialog.setPositiveText(getResources().getString(R.string.cll_responsive_bus_no_passenger_1));
        } else {
            dialog.setPositiveText(getResources().getString(R.string.confirm_2));
        }
        dialog.setListener(new DoubleButtonDialog.DoubleButtonListener() {
            @Override
            public void onPositiveClick() {
                // Confirming forwards only when a listener is set; otherwise the choice has no
                // effect.
                if (operationListener != null) {
                    if (99 == action) {
                        operationListener.onRecoverOrder(order.getOrderId());
                    } else {
                        operationListener.onOrderAction(order.getOrderId(), action);
                    }
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    /**
     * Sets the message and flips to child 1, the same child the retry handler shows.
     */
    public void showErrorPage(String describe) {
        errorPage.setDescribe(describe);
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * orders must not be null, because isEmpty is called on it. An empty list for tabs 0 to 3
     * flips to child 2 and puts that tab's name into the empty-page text. Non-empty results flip
     * to child 3: tab 3 fills the closed adapter, and tabs 0 to 2 fill the processing adapter. Any
     * other tab returns and leaves the view unchanged.
     */
    public void showOrders(List<BusOrder> orders, int tab) {
        Log.d(TAG, "showPageSuccess: ");
        switch (tab) {
            case 0:
                if (orders.isEmpty()) {
                    viewFlipper.setDisplayedChild(2);
                    emptyPage.setDescribe(context.getResources().getString(R.string.cll_responsive_bus_empty_page_describe, context.getResources().getString(R.string.cll_responsive_bus_order_processing)));
                    return;
                }
                break;
            case 1:
                if (orders.isEmpty()) {
                    viewFlipper.setDisplayedChild(2);
                    emptyPage.setDescribe(context.getResources().getString(R.string.cll_responsive_bus_empty_page_describe, context.getResources().getString(R.string.cll_responsive_bus_order_aboard)));
                    return;
                }
                break;
            case 2:
                if (orders.isEmpty()) {
                    viewFlipper.setDisplayedChild(2);
                    emptyPage.setDescribe(context.getResources().getString(R.string.cll_responsive_bus_empty_page_describe, context.getResources().getString(R.string.cll_responsive_bus_order_not_aboard)));
                    return;
                }
                break;
            case 3:
                // Closed results are fully handled in this case and return, so they never reach
                // the processing-list code after the switch.
                if (!orders.isEmpty()) {
                    viewFlipper.setDisplayedChild(3);
                    setupClosedList();
                    closedAdapter.setOrders(orders);
                    return;
                } else {
                    viewFlipper.setDisplayedChild(2);
                    emptyPage.setDescribe(context.getResources().getString(R.string.cll_responsive_bus_empty_page_describe, context.getResources().getString(R.string.cll_responsive_bus_order_close)));
                    return;
                }
            // An unknown tab changes nothing, not even the flipper child.
            default:
                return;
        }
        //non empty page and tab from 0-2
        viewFlipper.setDisplayedChild(3);
        // setItems has to come after this call, because setupProcessingList replaces
        // processingAdapter; calling it earlier would fill the adapter that is about to be
        // dropped.
        setupProcessingList();
        processingAdapter.setItems(orders);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.processing) {
            clearSelection();
            processingItem.setOrderIsSelect(true);
            viewFlipper.setDisplayedChild(0);
            if (operationListener != null) {
                operationListener.onTabSelected(0);
            }
        } else if (id == R.id.aboard) {
            clearSelection();
            aboardItem.setOrderIsSelect(true);
            viewFlipper.setDisplayedChild(0);
            if (operationListener != null) {
                operationListener.onTabSelected(1);
            }
        } else if (id == R.id.not_aboard) {
            clearSelection();
            notAboardItem.setOrderIsSelect(true);
            viewFlipper.setDisplayedChild(0);
            if (operationListener != null) {
                operationListener.onTabSelected(2);
            }
        } else if (id == R.id.closed) {
            clearSelection();
            closedItem.setOrderIsSelect(true);
            viewFlipper.setDisplayedChild(0);
            if (operationListener != null) {
                operationListener.onTabSelected(3);
            }
        }
    }

    public void setNoNetworkPosition(boolean isModal) {
        // One LayoutParams instance is shared by the three state pages. Width always matches the
        // parent; isModal true makes the height fill the parent too, otherwise the pages wrap
        // their content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, isModal ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
        errorPage.setLayoutParams(layoutParams);
        loadingPage.setLayoutParams(layoutParams);
        emptyPage.setLayoutParams(layoutParams);
    }

    public void setOrderOperationListener(OrderOperationListener operationListener){
        this.operationListener = operationListener;
    }
}
