/*
 * Modal loading dialog showing a message; touches outside it do not close it. Dismissing it also
 * cancels a pending Volley request if one is still active.
 */
package com.calridex.country.driver.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.calridex.driver.standard.R;

import com.android.volley.Request;

public class LoadingDialog extends android.app.Dialog {

    private Request pendingRequest;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.V4_Dialog);
        View contentView = View.inflate(context, R.layout.v4_dialog_loading, null);
        setContentView(contentView);
        messageView = contentView.findViewById(R.id.cll_style_content);
        setCanceledOnTouchOutside(false);
    }

    public final LoadingDialog setMessageRes(@StringRes int resId) {
        // Resolves the string resource through the dialog's context and returns this for chaining.
        return setMessage(getContext().getString(resId));
    }

    public final LoadingDialog setMessage(String message) {

        messageView.setText(message);
        return this;
    }

    @Override
    public void dismiss() {
        // The request is cancelled before the window closes, and the field is cleared so a second
        // dismiss does not touch the request again.
        if (pendingRequest != null && !pendingRequest.isCanceled()) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.dismiss();
    }

}
