/*
 * Encodes text into a QR bitmap on a new background HandlerThread for each call, and hands the
 * bitmap to the callback on the main thread. Message 1 does the encoding, and message 2 quits the
 * worker's looper, which ends the thread.
 */
package com.calridex.country.driver.support;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

public class QrCodeGenerator {
    public interface QrCallback {
        void onResult(Bitmap qr);
    }

    public static void generateAsync(@NonNull String content, @NonNull int size, QrCallback callback) {
        HandlerThread thread = new HandlerThread("qr_thread");
        thread.start();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Encoding runs on the worker thread, keeping the main thread free.
                        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(content, size);
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(qr);
                                    // The quit message goes out only after the callback has run,
                                    // so the worker lives until delivery ends. Without a callback
                                    // it is sent at once.
                                    sendEmptyMessage(2);
                                }
                            });
                        } else {
                            sendEmptyMessage(2);
                        }
                        break;
                    case 2:
                        getLooper().quit();
                        break;
                }
            }
        }.sendEmptyMessage(1);
    }
}
