/*
 * Presents a full-screen, dimmed bottom picker whose wheel lists the line names of a list of
 * BusLine records. The caller fills it with setLines, may preset a position and registers a
 * listener. Tapping select passes the wheel's selected index to the listener and closes the
 * dialog. Cancel only closes it.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.api.model.BusLine;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LineSelectDialog extends Dialog implements View.OnClickListener {

    private OnLineSelectListener listener;
    private LoopView loopView;
    private List<String> items = new ArrayList<>();

    public LineSelectDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        initView(context);
        setupWindow();
    }

    private void setupWindow(){
        // The translucent status-bar flag exists only from API 19, so the check guards older
        // versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Fills the screen and darkens the content beneath it by 60%.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6F);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_dialog_line_select, null);
        loopView = (LoopView)ViewUtils.findInView(contentView, R.id.cll_user_sex_loopview);
        setContentView(contentView);
        ViewUtils.setOnClickListeners(this, contentView, new int[]{R.id.cll_line_select, R.id.cll_line_cancel});
    }

    public void setCurrentPosition(int position){
        loopView.setCurrentPosition(position);
    }

    public LineSelectDialog setOnSelectListener(OnLineSelectListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * The shared items list is cleared and refilled in the order of lines, so wheel entry i
     * matches lines.get(i). An empty list gives the wheel an empty list.
     */
    public void setLines(@NonNull List<BusLine> lines){
        items.clear();
        for(BusLine item : lines){
            items.add(item.getLineName());
        }
        loopView.setItems(items);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Select notifies and then reaches dismiss. Cancel reaches dismiss directly. Any other id
        // returns early and the dialog stays open.
        if (viewId == R.id.cll_line_select){
            if(null != this.listener){
                this.listener.onSelected(this.loopView.getSelectedItem());
            }
        }
        else if (viewId != R.id.cll_line_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnLineSelectListener{
        void onSelected(int position);
    }
}
