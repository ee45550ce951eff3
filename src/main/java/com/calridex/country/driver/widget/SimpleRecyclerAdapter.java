/*
 * Keeps its own copy of the items, refilled by setItems, and an optional header that counts only
 * when it has been both added and enabled. Every position the RecyclerView asks about is shifted
 * by headerCount: with a header, position 0 is the header and position 3 binds items.get(2).
 * choiceEnabled is stored here for subclasses to read while binding; this class does not use it.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of items that all use one row layout, with an optional header row in front.
 * Subclasses bind an item by its index in items, not counting the header.
 */
public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected boolean choiceEnabled;

    private final int layoutRes;
    private View header;
    private boolean headerEnabled;

    public SimpleRecyclerAdapter(Context context, @LayoutRes int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    protected abstract void bindItem(ItemViewHolder holder, T item, int position);

    public void setChoiceEnabled(boolean choiceEnabled) {
        this.choiceEnabled = choiceEnabled;
    }

    /**
     * Setting the header does not notify the list. setHeaderEnabled does notify, so calling this
     * first lets the header appear on that refresh.
     */
    public void addHeader(View header) {
        this.header = header;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown items; null shows none.
     */
    public void setItems(List<T> list) {
        // The items are copied from the given list, so later changes to that list are not shown
        // until setItems runs again.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerEnabled && header != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view itself becomes the holder's view, so it is never inflated, and the
            // list has at most one header row.
            return new ItemViewHolder(header);
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Header rows are not bound; their content is whatever the caller put into the view.
        if (getItemViewType(position) == TYPE_ITEM) {
            int index = position - headerCount();
            bindItem(holder, items.get(index), index);
        }
    }
}
