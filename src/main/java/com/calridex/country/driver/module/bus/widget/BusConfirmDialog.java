/*
 * Shows a centered confirmation dialog with three text lines describing a bus (license, line and
 * line time) and confirm and cancel buttons. The caller fills the text through setBusInfo and
 * registers a confirm callback. Both buttons close the dialog, but only confirm notifies the
 * callback.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class BusConfirmDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener clickListener;

    private TextView licenseView, lineView, lineTimeView;
    private View confirmView, cancelView;

    public BusConfirmDialog(@NonNull Context context) {
        super(context, R.style.V4_Dialog);

        setContentView(R.layout.cll_dialog_confirm);

        // Views must be bound before the listeners below are attached, because those calls
        // dereference the bound fields.
        bindViews();

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void bindViews(){
        licenseView = (TextView)findViewById(R.id.cll_bus_license);
        lineView = (TextView)findViewById(R.id.cll_bus_line);
        lineTimeView = (TextView)findViewById(R.id.cll_bus_line_time);

        confirmView = findViewById(R.id.cll_confirm);
        cancelView = findViewById(R.id.cll_cancel);
    }

    public void setBusInfo(String license, String line, String lineTime){
        licenseView.setText(license);
        lineView.setText(line);
        lineTimeView.setText(lineTime);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the callback runs. The callback receives this dialog and
        // the confirm view's id as its which argument, not a DialogInterface button constant. With
        // no listener set, confirm only closes the dialog.
        if(id == R.id.cll_confirm){
            dismiss();
            if(null != clickListener){
                clickListener.onClick(this, id);
            }
        }
        else if(id == R.id.cll_cancel){
            dismiss();
        }
    }
}
