/*
 * Shows a centered dialog with a title, an invitation-code line and a QR image, closed by a close
 * icon. The QR image comes either from a URL loaded with Glide or from a bitmap generated
 * asynchronously from a data string, and both paths write into the same ImageView. show and
 * dismiss log any exception instead of passing it to the caller.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.country.driver.support.QrCodeGenerator;
import com.calridex.driver.standard.R;

import java.lang.ref.WeakReference;

public class InvitationDialog extends Dialog {

    /**
     * Held weakly so this field alone does not keep the context alive. createQrCode reads it for
     * display metrics.
     */
    private WeakReference<Context> contextRef;

    private TextView titleView, invitationCodeView;
    private ImageView qrCodeView, closeButton;

    public InvitationDialog(@NonNull Context context) {
        super(context, R.style.V4_Dialog);
        contextRef = new WeakReference<>(context);

        setContentView(R.layout.cll_dialog_invitation);

        qrCodeView = (ImageView)findViewById(R.id.cll_qr_code);
        titleView = (TextView) findViewById(R.id.cll_title);
        invitationCodeView = (TextView) findViewById(R.id.cll_invitation_code);
        closeButton = (ImageView)findViewById(R.id.cll_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Because this method takes a String, a String argument selects it over
     * Dialog.setTitle(CharSequence), so it sets the layout's title view, not the window title.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setInvitationCode(String code){
        // A null or empty code is ignored and leaves any earlier text. Otherwise a label and a
        // carriage return come before the code.
        if(TextUtils.isEmpty(code)) return;
        invitationCodeView.setText("邀请码\r"+code);
    }

    public void loadQrCodeImage(String imageUrl){
        Glide.with(getContext()).load(imageUrl).into(qrCodeView);
    }

    @Override
    public void dismiss() {
        try{super.dismiss();}catch (Exception e){e.printStackTrace();}
    }

    public void createQrCode(String data){
        // With COMPLEX_UNIT_PX the value passes through unchanged, so size is 200 pixels on every
        // screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                200, contextRef.get().getResources().getDisplayMetrics());
        QrCodeGenerator.generateAsync(data, size, new QrCodeGenerator.QrCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if(null != qrCodeView) qrCodeView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void show() {
        try{ super.show();}catch (Exception e){e.printStackTrace();}
    }
}
