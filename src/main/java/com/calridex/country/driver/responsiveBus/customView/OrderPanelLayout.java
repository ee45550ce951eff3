/*
 * Content of the sliding panel: a vertical, centred, clickable container that inflates its layout
 * and places one OrderListView, built in code, into the host container. The list's callbacks are
 * relayed to an OrderLayoutListener. The public show and position methods pass straight through to
 * the list, so OrderPage drives the list only through this class.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.List;

public class OrderPanelLayout extends LinearLayout {
    private static final String LOG_TAG = "wuzhen" + OrderPanelLayout.class.getSimpleName();

    /**
     * Host FrameLayout from the inflated layout; after construction its only child is orderView.
     */
    private FrameLayout container;
    private OrderListView orderView;
    private OrderLayoutListener listener;

    public OrderPanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // A clickable view consumes the touches it receives, so taps on the panel's empty areas do
        // not fall through to views behind it.
        setClickable(true);

        LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_order_layout, this, true);
        container = ViewUtils.findInView(this, R.id.cll_transit_host_container);
        orderView = new OrderListView(getContext());

        // Bound before the view is attached; events are relayed only after setOrderLayoutListener
        // supplies a target.
        bindOrderListener();

        // Clearing first leaves orderView as the container's only child, whatever the inflated
        // layout put there.
        container.removeAllViews();
        Log.d(LOG_TAG, "OrderPanelLayout: ");
        container.addView(orderView);
    }

    /**
     * Relays every list callback to listener with the same arguments; each one is skipped while
     * listener is null.
     */
    private void bindOrderListener(){
        orderView.setOrderOperationListener(new OrderListView.OrderOperationListener() {
            @Override
            public void onErrorRetry() {
                if(listener != null){
                    listener.onErrorRetry();
                }
            }

            @Override
            public void onRecoverOrder(long orderId) {
                if(listener != null){
                    listener.onRecoverOrder(orderId);
                }
            }

            @Override
            public void onOrderDetail(BusOrder order) {
                if(listener != null){
                    listener.onOrderDetail(order);
                }
            }

            @Override
            public void onOrderAction(long orderId, int action) {
                if(listener != null){
                    listener.onOrderAction(orderId, action);
                }
            }

            @Override
            public void onTabSelected(int position) {
                if(listener != null){
                    listener.onTabSelected(position);
                }
            }
        });
    }

    /**
     * The message is shown on the list's error page, not written to a header.
     */
    public void showErrorPage(String message) {
        orderView.showErrorPage(message);
    }

    /**
     * tab is handed to the list unchanged, along with the orders.
     */
    public void showOrders(List<BusOrder> orders, int tab){
        orderView.showOrders(orders, tab);
    }

    /**
     * OrderPage passes false only when the sliding panel is collapsed, and true in every other
     * state.
     */
    public void setNoNetworkPosition(boolean isModal){
        orderView.setNoNetworkPosition(isModal);
    }

    public interface OrderLayoutListener {

        void onErrorRetry();

        void onRecoverOrder(long orderId);

        void onOrderDetail(BusOrder order);

        void onOrderAction(long orderId, int action);

        void onTabSelected(int position);
    }

    public void setOrderLayoutListener(OrderLayoutListener listener) {
        this.listener = listener;
    }
}
