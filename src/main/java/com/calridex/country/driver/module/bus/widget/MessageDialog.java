/*
 * Shows a centered message dialog with two buttons, whose title, message and button labels the
 * caller sets, plus an optional callback for each button. Each button first dismisses the dialog
 * and then calls its callback if one is registered. show and dismiss catch and log any exception,
 * so a failing window call never reaches the caller.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class MessageDialog extends Dialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView messageView;

    /**
     * These nested interfaces belong to this class, not to DialogInterface. setOnCancelListener
     * therefore overloads Dialog's method rather than replacing it, and cancelListener fires only
     * from the cancel button, never when the dialog is cancelled another way, such as by back
     * press.
     */
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.V4_Dialog);
        setContentView(R.layout.default_dialog);

        cancelButton = (TextView) findViewById(R.id.cancle);
        confirmButton = (TextView) findViewById(R.id.confirm);
        titleView = (TextView) findViewById(R.id.v4_act_title);
        messageView = (TextView) findViewById(R.id.v4_act_message);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is already closing when the callback runs.
                // With no callback set, the button only closes the dialog.
                dismiss();
                if(null != cancelListener){
                    cancelListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(null != confirmListener){
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnCancelListener(OnCancelListener listener){
        this.cancelListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
    }

    @Override
    public void dismiss() {
        try{super.dismiss();}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Each text setter has a resource-id form and a String form, and both write to the same view.
     */
    public void setCancelText(int textId){
        cancelButton.setText(textId);
    }

    public void setCancelText(String text){
        cancelButton.setText(text);
    }

    public void setMessage(int textId){
        messageView.setText(textId);
    }

    public void setMessage(String text){
        messageView.setText(text);
    }

    public void setConfirmText(int textId){
        confirmButton.setText(textId);
    }

    public void setConfirmText(String text){
        confirmButton.setText(text);
    }

    public void setTitleText(int textId){
        titleView.setText(textId);
    }

    @Override
    public void show() {
        try{super.show();}catch (Exception e){e.printStackTrace();}
    }

    public interface OnCancelListener{
        void onCancel();
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
