/*
 * Binds a list of bus orders to RecyclerView rows, each showing the start stop, a masked passenger
 * phone, the passenger count and the creation time, plus a button. setOrders replaces the whole
 * list and redraws every row. Each button click passes that row's order to the registered
 * OnOrderClickListener, if one is set. Row views come only from onCreateViewHolder, which always
 * builds an OrderClosedViewHolder, so the cast in onBindViewHolder holds.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.driver.standard.R;

import java.util.ArrayList;
import java.util.List;

public class OrderClosedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. Callers only refill it through setOrders.
     */
    private List<BusOrder> orders;
    private Context context;
    private OnOrderClickListener clickListener;

    public OrderClosedAdapter(Context context) {
        this.orders = new ArrayList<>();
        this.context = context;
    }

    public void setOrders(List<BusOrder> orders) {
        // The adapter clears its own list and then copies the given elements into it, so the
        // caller's list object is never kept. Passing null would fail at addAll.
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void setOrderClickListener(OnOrderClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BusOrder busOrder = this.orders.get(position);
        // This cast is valid because onCreateViewHolder returns only this holder type.
        OrderClosedViewHolder viewHolder = (OrderClosedViewHolder) holder;
        viewHolder.stationText.setText(busOrder.getStartStopName());
        // Only an 11-character phone number is shown, reduced to its last four characters; for
        // example, "13800001234" gives "1234". Any other length or a null number leaves telText
        // unchanged for this bind.
        if (busOrder.getUserPhone() != null && busOrder.getUserPhone().length() == 11) {
            String tail = busOrder.getUserPhone().substring(busOrder.getUserPhone().length() - 4);
            viewHolder.telText.setText(context.getResources().getString(R.string.cll_responsive_bus_passenger_tel_tail_text, tail));
        }
        // The passenger number is converted to a String before it goes into the format resource.
        viewHolder.passengerCountText.setText(context.getResources().getString(R.string.cll_responsive_bus_passenger_count_text, String.valueOf(busOrder.getPassengerNum())));
        // The label text and the creation time are joined directly, with nothing added between
        // them.
        viewHolder.orderTimeText.setText(context.getResources().getString(R.string.cll_responsive_bus_order_time).concat(busOrder.getCreateTime()));
        // The lambda captures the order for this position, so every click reports the order that
        // was bound, even after the view is recycled.
        viewHolder.recoveryButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onOrderClick(busOrder);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while the parent
        // still supplies the layout params.
        return new OrderClosedViewHolder(LayoutInflater.from(context).inflate(R.layout.cll_act_responsive_bus_order_closed_item, parent, false));
    }

    public interface OnOrderClickListener {
        void onOrderClick(BusOrder order);
    }

    private static class OrderClosedViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationText;
        private final TextView telText;
        private final TextView orderTimeText;
        private final TextView passengerCountText;
        private final TextView recoveryButton;

        public OrderClosedViewHolder(View itemView) {
            super(itemView);
            stationText = itemView.findViewById(R.id.cll_responsive_bus_close_start_station);
            telText = itemView.findViewById(R.id.cll_responsive_bus_close_tel);
            orderTimeText = itemView.findViewById(R.id.cll_responsive_bus_close_start_order_time);
            passengerCountText = itemView.findViewById(R.id.cll_responsive_bus_close_passenger_count);
            recoveryButton = itemView.findViewById(R.id.cll_responsive_bus_close_recovery_button);
        }
    }
}
