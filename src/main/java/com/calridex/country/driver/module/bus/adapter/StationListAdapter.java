/*
 * Holds the editable, ordered station list for a route. Stations can be added one at a time or in
 * bulk and removed by position, and each change redraws the whole list. Order numbers come from
 * list position: binding writes the 1-based position into each visible station, and getStations
 * renumbers every station before returning the adapter's own list. The delete icon appears only on
 * selected stations, and tapping it reports the row's position to the OnStationDeleteListener.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.api.model.Station;
import com.calridex.driver.standard.R;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Stations in route order. The list index is the source of each station's order value.
     */
    private List<Station> stations;

    private OnStationDeleteListener listener;

    public StationListAdapter(Context context) {
        this.context = context;
        this.stations = new ArrayList<>();
    }

    public void addStation(Station station) {
        stations.add(station);
        notifyDataSetChanged();
    }

    public void addStations(List<Station> stations) {
        this.stations.addAll(stations);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Example: after the second of three stations is removed,
     * the former third station gets order "2" here.
     */
    public List<Station> getStations() {
        for (int i = 0; i < this.stations.size(); i++) {
            this.stations.get(i).setOrder(String.valueOf(i + 1));
        }
        return this.stations;
    }

    /**
     * position must be a valid index. The full redraw rebinds the stations that follow, so their
     * numbers and delete callbacks pick up the shifted positions.
     */
    public void removeStation(int position) {
        this.stations.remove(position);
        notifyDataSetChanged();
    }

    public void setListener(OnStationDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.stations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StationItemHolder itemHolder = (StationItemHolder) holder;
        Station station = stations.get(position);
        // Binding writes the 1-based position into the station as its order; getStations also
        // renumbers every station, including rows that have not been bound.
        station.setOrder(String.valueOf(position + 1));
        itemHolder.orderView.setText(String.valueOf(position + 1));
        itemHolder.nameView.setText(TextUtils.isEmpty(station.getName()) ? "" : station.getName());
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time. This stays correct after a
                    // removal because every change triggers a full rebind.
                    listener.onDelete(position);
                }
            }
        });
        boolean isSelected = station.isSelected();
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so rows line up whether or
        // not they are selected.
        itemHolder.deleteView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_station, parent, false);
        return new StationItemHolder(view);
    }

    class StationItemHolder extends RecyclerView.ViewHolder {

        private TextView orderView;
        private TextView nameView;
        private ImageView deleteView;

        public StationItemHolder(View itemView) {
            super(itemView);
            orderView = (TextView) itemView.findViewById(R.id.order_station);
            nameView = (TextView) itemView.findViewById(R.id.name_station);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_item_station);
        }
    }

    public interface OnStationDeleteListener {
        void onDelete(int position);
    }
}
