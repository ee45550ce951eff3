/*
 * Backs a ListView whose rows show either a bus licence or an area name, with an image marking the
 * one selected row. Selection lives in a map keyed by row position as a string. A row click passes
 * the item to the listener, sets every known key to false, marks the clicked position true and
 * redraws. On the redraw, getView reads the map to show or hide the image.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.driver.standard.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LicenseListAdapter<T> extends BaseAdapter {
    private final List<T> items;
    private final Context context;
    /**
     * Keys are String.valueOf(position). At most one value is TRUE at a time, because a click
     * resets every stored key before marking its own row.
     */
    private final HashMap<String, Boolean> selectedMap = new HashMap<>();
    private OnItemSelectListener itemListener;

    public LicenseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;

        // A recycled row view is reused as is. Only a null view causes a new inflate.
        if (view == null) {
            itemView = View.inflate(context, R.layout.cll_act_responsive_bus_license_item, null);
        }
        TextView textView = itemView.findViewById(R.id.cll_bus_license_item_text);
        ImageView imageView = itemView.findViewById(R.id.cll_bus_license_item_image);

        T item = items.get(i);
        // Only BusInfo and AreaInfo items set the text. Items of any other type leave the row's
        // existing text unchanged.
        if (item instanceof BusInfo) {
            String text = ((BusInfo) item).getLicense();
            textView.setText(text);
        } else if (item instanceof AreaInfo) {
            String text = ((AreaInfo) item).getName();
            textView.setText(text);
        }

        // The listener is attached again on every bind and captures this call's position. A
        // recycled view therefore always reports the row it currently shows.
        itemView.setOnClickListener((View v) -> {
                    if (itemListener != null) {
                        itemListener.onItemSelected(items.get(i));
                    }
                    // Example: rows 0 to 2 have been drawn and row 2 is clicked. The map becomes
                    // {0:false, 1:false, 2:true}, and notifyDataSetChanged redraws all three rows.
                    Iterator iterator = selectedMap.keySet().iterator();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();

                        selectedMap.put(key, Boolean.FALSE);
                    }

                    selectedMap.put(String.valueOf(i), Boolean.TRUE);
                    notifyDataSetChanged();
                }
        );

        // A row counts as selected only when the map holds TRUE for it. A missing key and FALSE
        // are both treated as unselected.
        boolean selected = !(selectedMap.get(String.valueOf(i)) == null || !selectedMap.get(String.valueOf(i)));

        if (!selected) {
            // Recording false for unseen rows lets the next click's reset loop cover them too.
            selectedMap.put(String.valueOf(i), false);
        }
        imageView.setVisibility(selected ? View.VISIBLE : View.GONE);

        return itemView;
    }

    public interface OnItemSelectListener<T> {
        void onItemSelected(T item);
    }

}
