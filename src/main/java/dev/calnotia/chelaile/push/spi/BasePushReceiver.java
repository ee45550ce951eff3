package dev.calnotia.chelaile.push.spi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import dev.calnotia.chelaile.push.api.PushConfig;
import dev.calnotia.chelaile.push.api.PushListener;

/**
 * 推送消息广播接收器
 */
public abstract class BasePushReceiver extends BroadcastReceiver implements PushListener {

    /**
     * Subclasses cannot override this method. Every broadcast is first given to handleMessage and
     * then to handleRegistration, with this receiver acting as the listener for both.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.e("SdkPushReceiver", "receive broadcast");

        PushConfig.handleMessage(context, intent, this);

        PushConfig.handleRegistration(context, intent, this);
    }
}
