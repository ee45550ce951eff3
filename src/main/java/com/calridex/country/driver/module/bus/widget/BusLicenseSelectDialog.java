/*
 * Presents a full-screen, dimmed bottom picker whose wheel lists the bus numbers of a list of
 * BusInfo3 records. Callers set the licenses, an optional starting position and a select listener.
 * The select button reports the wheel's selected index and closes the dialog, while cancel only
 * closes it. The items list belongs to the dialog and is rebuilt on every setLicenses call.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.api.model.BusInfo3;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BusLicenseSelectDialog extends Dialog implements View.OnClickListener {

    private OnLicenseSelectListener listener;
    private LoopView loopView;
    private List<String> items = new ArrayList<>();

    public BusLicenseSelectDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        initView(context);
        setupWindow();
    }

    private void setupWindow(){
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The window fills the screen and dims whatever lies behind it by 60%.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6F);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_dialog_bus_license_select, null);
        loopView = (LoopView)ViewUtils.findInView(contentView, R.id.cll_user_sex_loopview);
        setContentView(contentView);
        ViewUtils.setOnClickListeners(this, contentView, new int[]{R.id.cll_bus_license_cancel, R.id.cll_bus_license_select});
    }

    public void setCurrentPosition(int position){
        loopView.setCurrentPosition(position);
    }

    public BusLicenseSelectDialog setOnSelectListener(OnLicenseSelectListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Bus numbers are added in the list's order, so wheel entry i shows element i. An empty list
     * hands the wheel an empty list.
     */
    public void setLicenses(@NonNull List<BusInfo3> licenses){
        items.clear();
        for(BusInfo3 model : licenses){
            items.add(model.getBusNo());
        }
        loopView.setItems(items);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Select notifies the listener and then falls through to dismiss. Cancel goes straight to
        // dismiss. Any other id returns and leaves the dialog open.
        if (viewId == R.id.cll_bus_license_select){
            if(null != this.listener){
                this.listener.onSelected(this.loopView.getSelectedItem());
            }
        }
        else if (viewId != R.id.cll_bus_license_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnLicenseSelectListener {
        void onSelected(int position);
    }
}
