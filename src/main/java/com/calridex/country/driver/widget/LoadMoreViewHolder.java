/*
 * Wraps a LoadMoreFooter as a RecyclerView row and replaces its layout params with full width and
 * content height, so the centred text sits mid-list.
 */
package com.calridex.country.driver.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Holds a list's LoadMoreFooter, as wide as the list.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public LoadMoreViewHolder(LoadMoreFooter footer) {
        super(footer);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
