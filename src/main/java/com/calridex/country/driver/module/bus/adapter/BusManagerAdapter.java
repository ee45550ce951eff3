/*
 * Binds buses to rows that show the brand, number and color, a default-bus marker and a start
 * checkbox, and passes each row action to a BusActionListener. The mode given at construction
 * controls two things: mode 1 hides the checkbox and lets the default area be clicked, and mode 2
 * shows the checkbox. select moves the enabled flag from one item to another and redraws the list;
 * bindItem then turns that flag into the checkbox state. Choice mode in the base adapter is kept
 * off.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.widget.ItemViewHolder;
import com.calridex.country.driver.widget.SimpleRecyclerAdapter;
import com.calridex.driver.standard.R;

public class BusManagerAdapter extends SimpleRecyclerAdapter<BusInfo2> {

    /**
     * Display mode. 1 hides the start checkbox and forwards default clicks. 2 shows the checkbox.
     * Any other value leaves the checkbox visibility as the recycled view had it.
     */
    private int mode;

    private BusActionListener listener;

    public BusManagerAdapter(Context context,int mode) {
        super(context, R.layout.item_bus_manager);
        this.mode=mode;

    }

    @Override
    public void setChoiceEnabled(boolean choiceEnabled) {
        super.setChoiceEnabled(false);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final BusInfo2 bus,final int position) {
        // The three fields are joined with "\r·\r" separators.
        holder.setText(R.id.info_bus_tv,bus.getBrand()+"\r·\r"+bus.getBusNo()+"\r·\r"+bus.getColor());
        if(1==mode){
            holder.setVisible(R.id.start_bus_cb,false);
        }else if(2==mode){
            holder.setVisible(R.id.start_bus_cb,true);
        }
        // The old listener is cleared before setChecked. Without this, checking a recycled row
        // would fire the previous row's listener and report a change for the wrong bus.
        holder.setOnCheckedChangeListener(R.id.start_bus_cb, null);
        if(bus.isEnabled()){
            holder.setChecked(R.id.start_bus_cb,true);
        }else{
            holder.setChecked(R.id.start_bus_cb,false);
        }
        // def 1 shows the default label in color c_16 with the set icon. def 0 shows the
        // set-default prompt in color f_c_6. Any other value keeps the recycled row's text, color
        // and icon.
        if(1==bus.getDef()){
            holder.setTextColor(R.id.default_bus_tv,context.getResources().getColor(com.amap.api.navi.R.color.c_16));
            holder.setText(R.id.default_bus_tv,context.getResources().getString(R.string.default_bus));
            holder.setImageResource(R.id.default_bus_iv,R.drawable.line_set_ic);

        }
        else if(bus.getDef()==0) {
            holder.setTextColor(R.id.default_bus_tv,context.getResources().getColor(com.amap.api.navi.R.color.f_c_6));
            holder.setText(R.id.default_bus_tv,context.getResources().getString(R.string.set_default));
            holder.setImageResource(R.id.default_bus_iv,R.drawable.line_set_ic_n);

        }

        // Default-area clicks reach the listener only in mode 1; in other modes they do nothing.
        holder.setOnClickListener(R.id.default_rlt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1==mode) {
                    if (listener != null) {
                        listener.onDefaultClick(bus, position);
                    }
                }

            }
        });
        holder.setOnClickListener(R.id.edit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(bus, position);
                }
            }
        });
        holder.setOnClickListener(R.id.delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(bus, position);
                }
            }
        });

        // Attached after the checked state is set, so binding itself never reports a change. Only
        // user toggles reach onStartChanged.
        holder.setOnCheckedChangeListener(R.id.start_bus_cb, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onStartChanged(bus, position, isChecked);
                }
            }
        });

    }

    /**
     * Enables the item at position. If previous is a different index that is not negative, that
     * item is disabled. For example, select(-1, 2) only enables item 2, and select(2, 2) keeps
     * item 2 enabled. position must be within items. Every row is redrawn.
     */
    public void select(int previous, int position) {
        if (previous >= 0 && previous != position) {
            BusInfo2 bus = items.get(previous);
            bus.setEnabled(false);
        }
        BusInfo2 bus = items.get(position);
        bus.setEnabled(true);
        notifyDataSetChanged();
    }

    public interface BusActionListener {

        void onDefaultClick(BusInfo2 bus, int position);

        void onStartChanged(BusInfo2 bus, int position, boolean enable);

        void onEdit(BusInfo2 bus, int position);

        void onDelete(BusInfo2 bus, int position);
    }

    public void setListener(BusActionListener listener) {
        this.listener = listener;
    }
}
