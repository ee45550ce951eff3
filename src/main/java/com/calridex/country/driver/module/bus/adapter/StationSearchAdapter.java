/*
 * Lists station search results with name and address rows and passes the tapped Station object to
 * an OnStationClickListener. setStations replaces the whole result set and redraws. Each holder
 * inflates its row from the parent's context.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.country.driver.api.model.Station;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Station> stations;

    private OnStationClickListener listener;

    public StationSearchAdapter(Context context) {
        stations = new ArrayList<>();
    }

    public void setListener(OnStationClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list must be non-null. Its elements are copied into the adapter's list, so later changes
     * to the caller's list do not change the results shown.
     */
    public void setStations(@NonNull List<Station> list) {
        stations.clear();
        stations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The Station is captured as final, so a tap reports the object that was bound and not a
        // position that might have shifted.
        final Station station = stations.get(position);
        StationSearchHolder holder = (StationSearchHolder) h;
        holder.nameView.setText(station.getName());
        holder.addressView.setText(station.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setListener after binding still takes
                // effect. With no listener, taps are ignored.
                if (listener != null) {
                    listener.onStationClick(station);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationSearchHolder(parent);
    }

    private static class StationSearchHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;

        /**
         * Inflates with attachToRoot false because RecyclerView attaches item views itself.
         */
        public StationSearchHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cll_apt_item_search_station, parent, false));
            nameView = ViewUtils.findInView(itemView, R.id.cll_station_name);
            addressView = ViewUtils.findInView(itemView, R.id.cll_station_address);
        }
    }

    public interface OnStationClickListener {
        void onStationClick(Station station);
    }
}
