/*
 * Lets an AdapterView reuse row views. getView inflates the layout only when no recycled view is
 * offered, stores the holder from createHolder in the view's tag, and reads that holder back on
 * reuse. It then hands holder, position and item to convert. The item list is kept as the same
 * reference it was given, so later changes to it appear once the adapter is notified.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates one row layout, keeps a holder in each row's tag and lets the
 * subclass bind an item to it in convert.
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected final Context context;
    private final int layoutRes;
    private final List<T> items;

    public BaseListAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    protected abstract void convert(VH holder, int position, T item);

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id stays the same only while the list's
        // order does.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The cast assumes every recycled view came from this adapter's getView, which set the
            // tag.
            holder = (VH) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return convertView;
    }

    /**
     * Makes a row's holder; a subclass whose VH is its own holder class overrides this.
     */
    @SuppressWarnings("unchecked")
    protected VH createHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    /**
     * A row's holder; getView(id) finds a child once and then serves it from its cache.
     */
    public static class ViewHolder extends ItemViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
