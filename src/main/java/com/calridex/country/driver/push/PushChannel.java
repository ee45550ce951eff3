package com.calridex.country.driver.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.calridex.driver.standard.R;

public class PushChannel {

    public static String getChannelId(Context context) {
        // Every notification uses the same channel ID, whatever context is passed.
        return "1";
    }

    /**
     * Creates the channel of getChannelId on API 26 and later (again is harmless); earlier APIs have
     * no channels.
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(getChannelId(context),
                    context.getString(R.string.cll_push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
