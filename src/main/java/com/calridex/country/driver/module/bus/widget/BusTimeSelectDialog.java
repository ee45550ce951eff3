/*
 * Presents a full-screen, dimmed bottom picker whose wheel lists the time strings of a list of
 * BusTimeItem records. Callers load the times, may set a starting position and register a
 * listener. The select button reports the wheel's selected index and closes the dialog, and cancel
 * only closes it. The dialog owns the items list and rebuilds it on every setTimes call.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.api.model.BusTimeItem;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BusTimeSelectDialog extends Dialog implements View.OnClickListener {

    private OnTimeSelectListener listener;
    private LoopView loopView;
    private List<String> items = new ArrayList<>();

    public BusTimeSelectDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        initView(context);
        setupWindow();
    }

    private void setupWindow(){
        // FLAG_TRANSLUCENT_STATUS was added in API 19, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Full-screen layout with a 0.6 dim, so the content behind is darkened while the picker
        // shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6F);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_dialog_bus_time_select, null);
        loopView = (LoopView)ViewUtils.findInView(contentView, R.id.cll_user_sex_loopview);
        setContentView(contentView);
        ViewUtils.setOnClickListeners(this, contentView, new int[]{R.id.cll_bus_time_select, R.id.cll_bus_time_cancel});
    }

    public void setCurrentPosition(int position){
        loopView.setCurrentPosition(position);
    }

    public BusTimeSelectDialog setOnSelectListener(OnTimeSelectListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Earlier entries are cleared first, and times keep the given order, so a reported position
     * indexes the same list the caller passed in.
     */
    public void setTimes(@NonNull List<BusTimeItem> times){
        items.clear();
        for(BusTimeItem timeItem : times){
            items.add(timeItem.getTime());
        }
        loopView.setItems(items);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Select notifies and then falls through to the shared dismiss. Cancel only dismisses.
        // Clicks on any other view return without closing.
        if (viewId == R.id.cll_bus_time_select){
            if(null != this.listener){
                this.listener.onSelected(this.loopView.getSelectedItem());
            }
        }
        else if (viewId != R.id.cll_bus_time_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnTimeSelectListener{
        void onSelected(int position);
    }
}
