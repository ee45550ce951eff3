/*
 * Shows an ordered list of names with separate layouts for the first, last and middle entries.
 * getItemViewType returns 1 for position 0, 2 for the last position and 3 otherwise.
 * onCreateViewHolder inflates the matching layout. All three layouts are read through a text view
 * with the support library id text, and that view receives the name.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RoutingAdapter extends RecyclerView.Adapter {

    private List<String> names;

    private Context context;

    public RoutingAdapter(Context context) {
        this.context = context;
        names = new ArrayList<>();
    }

    /**
     * Replaces the shown names with a copy of the list.
     */
    public void setNames(List<String> list) {
        names.clear();
        names.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list uses only the first layout. With two
        // items, position 1 gets type 2. Middle rows of type 3 appear only from three items up.
        if (position == 0) {
            return 1;
        }
        if (position == names.size() - 1) {
            return 2;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoutingHolder routingHolder = (RoutingHolder) holder;
        // Only non-empty names are written to the text view.
        if (!TextUtils.isEmpty(names.get(position))) {
            routingHolder.nameView.setText(names.get(position));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The view type fixes the layout: 1 is first, 2 is last, and 3 is a middle row.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_routing_first, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_routing_last, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_routing, parent, false);
        }
        RoutingHolder routingHolder = new RoutingHolder(view);
        routingHolder.nameView = ViewUtils.findInView(view,android.support.v4.R.id.text);
        return routingHolder;
    }

    class RoutingHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public RoutingHolder(View itemView) {
            super(itemView);
            nameView = ViewUtils.findInView(itemView,android.support.v4.R.id.text);
        }
    }
}
