/*
 * Shows a centered dialog holding one ImageView, which showQrCode fills with a QR bitmap generated
 * asynchronously from a data string with a size of 200 pixels. show and dismiss catch and log
 * exceptions rather than throwing them.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.ImageView;

import com.calridex.country.driver.support.QrCodeGenerator;
import com.calridex.driver.standard.R;

import java.lang.ref.WeakReference;

public class QrCodeDialog extends Dialog {

    private WeakReference<Context> contextRef;

    private ImageView qrCodeView;

    public QrCodeDialog(@NonNull Context context) {
        super(context, R.style.V4_Dialog);
        contextRef = new WeakReference<>(context);

        setContentView(R.layout.dialog_qrcode);
        qrCodeView = (ImageView)findViewById(R.id.qr_code_iv);
    }

    public void showQrCode(String data){
        // COMPLEX_UNIT_PX returns the value unchanged, so size is 200 pixels on every density. The
        // metrics come from the context held weakly since construction.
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
    public void dismiss() {
        try{super.dismiss();}catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void show() {
        try{super.show();}catch (Exception e){e.printStackTrace();}
    }
}
