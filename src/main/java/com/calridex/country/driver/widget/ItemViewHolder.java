/*
 * Wraps one RecyclerView row and finds each child view by id only once, caching the result so
 * later binds reuse the same reference. Every setter fetches the child through getView, applies
 * one property and returns the holder, so calls chain, as in holder.setText(a, x).setVisible(b,
 * true).
 */
package com.calridex.country.driver.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    /**
     * Maps a view id to the child found under rootView; owned by this holder and filled lazily by
     * getView.
     */
    private final SparseArray<View> views;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
        this.rootView = itemView;
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException only where the caller uses
     * the result, and an id with no matching child yields null.
     */
    public <T extends View> T getView(int resId) {
        View view = this.views.get(resId);
        if (view == null) {
            view = this.rootView.findViewById(resId);
            this.views.put(resId, view);
        }

        return (T) view;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        View view = this.getView(viewId);
        // Only checkable widgets change; any other view type is left alone without error.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }

        return this;
    }

    public ItemViewHolder setImageResource(int resId, int imageResId) {
        // Unlike setChecked, this cast is unconditional, so the id must name an ImageView or a
        // ClassCastException follows.
        View view = this.getView(resId);
        ((ImageView) view).setImageResource(imageResId);
        return this;
    }


    public ItemViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        View view = this.getView(viewId);
        ((CompoundButton) view).setOnCheckedChangeListener(listener);
        return this;
    }

    public ItemViewHolder setOnClickListener(int resId, View.OnClickListener onClickListener) {
        View view = this.getView(resId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ItemViewHolder setText(int resId, CharSequence text) {
        View view = this.getView(resId);
        ((TextView) view).setText(text);
        return this;
    }


    public ItemViewHolder setTextColor(int viewId, int textColor) {
        TextView view = this.getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ItemViewHolder setVisible(int resId, boolean visible) {
        View view = this.getView(resId);
        // Hiding uses GONE, so the row layout closes up the space instead of leaving a blank gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
