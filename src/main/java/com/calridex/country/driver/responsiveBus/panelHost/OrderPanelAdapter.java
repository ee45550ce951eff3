/*
 * Shows a driver's bus orders as swipeable rows in a RecyclerView and forwards each button tap to
 * one OrderActionListener. setItems replaces the adapter's own list and redraws every row.
 * onBindViewHolder then styles the row by order type: type 1 is a passenger getting off and type 2
 * a passenger getting on. Orders of any other type get only the phone tail and passenger count. On
 * boarding rows the refuse button appears only while the shared TimeoutConfig singleton reports
 * isEnabled.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

import java.util.ArrayList;
import java.util.List;

public class OrderPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The adapter's own list, filled by addAll in setItems, so later changes to the caller's list
     * do not show until setItems runs again.
     */
    private final List<BusOrder> items = new ArrayList<>();
    /**
     * May stay null; every click handler checks it, so taps before setOrderActionListener do
     * nothing.
     */
    private OrderActionListener listener;

    public OrderPanelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding so the list matches the argument exactly; a null argument throws from
     * addAll after the old items are already gone. notifyDataSetChanged redraws every row because
     * no finer change is computed.
     */
    public void setItems(List<BusOrder> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Also takes effect for rows already on screen, because the click lambdas read this field when
     * tapped, not when bound.
     */
    public void setOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BusOrder item = items.get(position);
        OrderViewHolder itemHolder = (OrderViewHolder) holder;
        // Only an 11-digit phone is shown, and only its last four digits: for 12345678901,
        // substring(7) gives 8901, which goes into the tail-text string. A null or other-length
        // phone leaves telView as the inflated or reused row had it.
        if (item.getUserPhone() != null && item.getUserPhone().length() == 11) {
            itemHolder.telView.setText(context.getResources().getString(R.string.cll_responsive_bus_tel_tail_text, item.getUserPhone().substring(item.getUserPhone().length() - 4)));
        }
        itemHolder.passengerCountView.setText(context.getResources().getString(R.string.cll_responsive_bus_passenger_count_text, String.valueOf(item.getPassengerNum())));
        // 1: passenger getting off
        if (item.getOrderType() == 1) {
            // Swiping is turned off for get-off rows and turned back on for boarding rows; both
            // are set because holders are reused across order types.
            itemHolder.swipeLayout.setSwipeEnable(false);
            itemHolder.stationView.setText(item.getEndStopName());
            itemHolder.statusView.setText(context.getResources().getString(R.string.cll_responsive_bus_passenger_down));
            itemHolder.statusView.setBackgroundResource(R.drawable.c_fcb814_corner_2_bg);
            // The same view shows travel time on get-off rows and wait time on boarding rows.
            itemHolder.waitTimeView.setText(context.getResources().getString(R.string.cll_responsive_bus_travel_time_text, String.valueOf(item.getTravelTime())));
            itemHolder.confirmButton.setText(context.getResources().getString(R.string.cll_responsive_bus_confirm_get_off));
            itemHolder.infoLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onInfoClick(item);
                }
            });
            itemHolder.confirmButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGetOffClick(item);
                }
            });
            // Visibility is set explicitly because a reused holder may come from a boarding row
            // whose refuse button was hidden.
            itemHolder.refuseButton.setVisibility(View.VISIBLE);
            itemHolder.divider.setVisibility(View.VISIBLE);
            // On get-off rows the refuse button serves as a recover button, with its own text, red
            // outline and text color, and it calls onRecoverClick.
            itemHolder.refuseButton.setText(context.getResources().getString(R.string.cll_responsive_bus_recovery));
            itemHolder.refuseButton.setBackgroundResource(R.drawable.responsive_bus_red_stroke);
            itemHolder.refuseButton.setTextColor(context.getResources().getColor(com.amap.api.navi.R.color.c_14));
            itemHolder.refuseButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onRecoverClick(item);
                }
            });
        // 2: passenger getting on
        } else if (item.getOrderType() == 2) {
            itemHolder.swipeLayout.setSwipeEnable(true);
            itemHolder.stationView.setText(item.getStartStopName());
            itemHolder.statusView.setText(context.getResources().getString(R.string.cll_responsive_bus_passenger_up));
            itemHolder.statusView.setBackgroundResource(R.drawable.c_44cba9_corner_2_bg);
            itemHolder.waitTimeView.setText(context.getResources().getString(R.string.cll_responsive_bus_wait_time_text, String.valueOf(item.getWaitTime())));
            itemHolder.confirmButton.setText(context.getResources().getString(R.string.cll_responsive_bus_confirm_aboard));
            itemHolder.infoLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onInfoClick(item);
                }
            });
            itemHolder.confirmButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBoardClick(item);
                }
            });
            // Only boarding rows attach the no-passenger handler.
            itemHolder.noPassengerButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNoPassengerClick(item);
                }
            });
            // Read at every bind, so a changed setting shows only after the row is bound again,
            // for example after setItems.
            if (TimeoutConfig.getInstance().isEnabled()) {
                itemHolder.refuseButton.setVisibility(View.VISIBLE);
                itemHolder.divider.setVisibility(View.VISIBLE);
                itemHolder.refuseButton.setText(context.getResources().getString(R.string.cll_responsive_bus_refuse));
                itemHolder.refuseButton.setTextColor(context.getResources().getColor(android.R.color.white));
                // Text color and background are set on this path too, since a reused holder may
                // still carry the recover styling from a get-off row.
                itemHolder.refuseButton.setBackgroundResource(R.drawable.c_ff3b30_corner_4_bg);
                itemHolder.refuseButton.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onRefuseClick(item);
                    }
                });
            } else {
                // The divider is hidden with the button so no separator is left beside a missing
                // button.
                itemHolder.refuseButton.setVisibility(View.GONE);
                itemHolder.divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every order uses this one row layout; attachToRoot is false
        // because RecyclerView adds the row itself, while parent still supplies the layout params.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_order_info_item, parent, false));
    }

    /**
     * Row tap callbacks; each receives the BusOrder that the row held when it was last bound.
     */
    public interface OrderActionListener {
        void onRecoverClick(BusOrder order);

        void onRefuseClick(BusOrder order);

        void onInfoClick(BusOrder order);

        void onBoardClick(BusOrder order);

        void onNoPassengerClick(BusOrder order);

        void onGetOffClick(BusOrder order);
    }

    /**
     * Finds every row view once, when the holder is created, so binding does not repeat the
     * findViewById lookups.
     */
    private static class OrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView stationView;
        private final TextView statusView;
        private final TextView telView;
        private final TextView waitTimeView;
        private final TextView passengerCountView;
        private final TextView refuseButton;
        private final View divider;
        private final TextView confirmButton;
        private final TextView noPassengerButton;
        private final SwipeMenuLayout swipeLayout;
        private final LinearLayout infoLayout;
        private final SwipeMenuView swipeRightMenu;

        public OrderViewHolder(View itemView) {
            super(itemView);
            stationView = itemView.findViewById(R.id.cll_responsive_bus_order_bus_station);
            statusView = itemView.findViewById(R.id.cll_passenger_status);
            telView = itemView.findViewById(R.id.cll_responsive_bus_info_tel);
            waitTimeView = itemView.findViewById(R.id.cll_responsive_bus_info_wait);
            passengerCountView = itemView.findViewById(R.id.cll_responsive_bus_info_passenger_count);
            refuseButton = itemView.findViewById(R.id.cll_responsive_bus_refuse_button);
            divider = itemView.findViewById(R.id.cll_responsive_bus_order_button_divide);
            confirmButton = itemView.findViewById(R.id.cll_responsive_bus_confirm_button);
            noPassengerButton = itemView.findViewById(R.id.cll_responsive_bus_no_passenger_button);
            swipeLayout = itemView.findViewById(R.id.cll_responsive_bus_order_layout);
            infoLayout = itemView.findViewById(R.id.cll_responsive_bus_order_info_layout);
            swipeRightMenu = itemView.findViewById(R.id.cll_responsive_bus_order_swipe_right);
        }
    }
}
