/*
 * Binds bus lines to rows that show the name, the notice, a default-line marker and a choose
 * checkbox, and passes row actions to a LineActionListener. Mode 1 hides the checkbox and lets the
 * default area be clicked; mode 2 shows the checkbox and sets its state from the line's choosed
 * flag. select moves that flag from one line to another and redraws, so the checkbox state follows
 * it. Choice mode in the base adapter is kept off.
 */
package com.calridex.country.driver.module.bus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.widget.ItemViewHolder;
import com.calridex.country.driver.widget.SimpleRecyclerAdapter;
import com.calridex.driver.standard.R;

public class LineManagerAdapter extends SimpleRecyclerAdapter<Line> {

    /**
     * Display mode. 1 hides the choose checkbox and forwards default clicks. 2 shows the checkbox
     * with its checked state. Other values change neither.
     */
    private int mode;

    private LineActionListener listener;

    public LineManagerAdapter(Context context, int mode) {
        super(context, R.layout.item_line_manager);
        this.mode=mode;

    }

    @Override
    public void setChoiceEnabled(boolean choiceEnabled) {
        super.setChoiceEnabled(false);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final Line line ,final int position) {
        holder.setText(R.id.line_name,line.getName());
        holder.setText(R.id.line_notice,line.getNotice());
        // def 1 shows the default label in color c_16 with the set icon. def 0 shows the
        // set-default prompt in color f_c_6. Other values keep the recycled row's text, color and
        // icon.
        if(1==line.getDef()){
            holder.setTextColor(R.id.default_line_tv,context.getResources().getColor(com.amap.api.navi.R.color.c_16));
            holder.setText(R.id.default_line_tv,context.getResources().getString(R.string.default_line));
            holder.setImageResource(R.id.default_line_iv,R.drawable.line_set_ic);
        } else if(line.getDef()==0) {
            holder.setTextColor(R.id.default_line_tv,context.getResources().getColor(com.amap.api.navi.R.color.f_c_6));
            holder.setText(R.id.default_line_tv,context.getResources().getString(R.string.set_default));
            holder.setImageResource(R.id.default_line_iv,R.drawable.line_set_ic_n);
        }
        // In mode 1 the checkbox is hidden and its checked state is not set.
        if(1==mode){
            holder.setVisible(R.id.start_line_choose,false);
        }else if(2==mode){
            holder.setVisible(R.id.start_line_choose,true);
            // The old listener is cleared before setChecked, so a recycled row does not report a
            // change for the previously bound line.
            holder.setOnCheckedChangeListener(R.id.start_line_choose, null);
            if(line.isChoosed()){
                holder.setChecked(R.id.start_line_choose,true);
            }else{
                holder.setChecked(R.id.start_line_choose,false);
            }
        }

        holder.setOnClickListener(R.id.default_rlt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default-area clicks reach the listener only in mode 1.
                if(1==mode) {
                    if (listener != null) {
                        listener.onDefaultClick(line, position);
                    }
                }

            }
        });
        holder.setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(line, position);
                }
            }
        });
        holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(line, position);
                }
            }
        });

        // Attached after the checked state is set, in every mode, so only user toggles reach
        // onStartChanged.
        holder.setOnCheckedChangeListener(R.id.start_line_choose, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onStartChanged(line, position, isChecked);
                }
            }
        });
    }

    public void select(int previous, int position) {
        if (previous >= 0 && previous != position) {
            Line line = items.get(previous);
            line.setChoosed(false);
        }
            Line line = items.get(position);
        line.setChoosed(true);
        notifyDataSetChanged();
    }

    public interface LineActionListener {

        void onDefaultClick(Line line, int position);

        void onStartChanged(Line line, int position, boolean enable);

        void onDelete(Line line, int position);

        void onEdit(Line line, int position);
    }

    public void setListener(LineActionListener listener) {
        this.listener = listener;
    }
}
