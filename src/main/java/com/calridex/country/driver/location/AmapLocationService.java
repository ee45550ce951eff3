/*
 * Runs continuous high-accuracy AMap location updates for a callback supplied by the caller. The
 * constructor builds and configures the client but does not start it; callers drive it through
 * start, stop and destroy.
 */
package com.calridex.country.driver.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

class AmapLocationService implements LocationService {

    private AMapLocationClient client;
    private AmapLocationCallback listener;

    /**
     * 建议设置值大于1000
     */
    public AmapLocationService(Context context, long interval, AmapLocationCallback callback) {
        // The interval is in milliseconds. Values under 1000 only log a warning and are still
        // applied.
        checkInterval(interval);
        // The application context is used, so the client's lifetime is not tied to the calling
        // component.
        this.client = new AMapLocationClient(context.getApplicationContext());
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
        listener = callback;
        client.setLocationListener(callback);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        option.setInterval(interval);
        client.setLocationOption(option);
    }

    private void checkInterval(long interval) {
        if (interval < 1000) {
            Log.e("", "检查一下单位是不是写错了！");
        }
    }

    @Override
    public void start() {
        this.client.startLocation();
    }

    @Override
    public void stop() {
        this.client.stopLocation();
    }

    @Override
    public void destroy() {
        // The listener is unregistered before stopping, so no further results reach the callback,
        // and the client is destroyed last.
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
        client.stopLocation();
        client.onDestroy();
    }
}
