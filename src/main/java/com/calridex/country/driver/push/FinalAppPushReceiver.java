/*
 * Builds the system notification for an app push and chooses its tag and the receiver for its
 * events. Notifications use the channel from PushChannel, optional custom RemoteViews, and the
 * content and delete intents supplied by AppPushNotifier; types 0 and 1 are routed to
 * FinalActionDispatcher.
 */
package com.calridex.country.driver.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.calridex.driver.standard.R;

import dev.calnotia.chelaile.app.push.AppPushNotifier;
import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.app.push.normal.NormalPushMsg;

public class FinalAppPushReceiver extends AppPushNotifier {

    @Override
    protected Notification buildNotification(Context context,
                                              AbstractPushMsg message,
                                              PendingIntent contentIntent,
                                              PendingIntent deleteIntent,
                                              RemoteViews nv) {
        NotificationCompat.Builder builder;
        // Creating the channel first ensures that, on API 26 and later, it exists before a
        // notification is posted to its id.
        PushChannel.createChannel(context);

        // With custom views, the same title and text are still set, and setContent replaces the
        // standard layout.
        if (nv == null) {
            builder = new NotificationCompat.Builder(context, PushChannel.getChannelId(context))
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent());
        } else {
            builder = new NotificationCompat.Builder(context, PushChannel.getChannelId(context))
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContent(nv);
        }

        // Auto-cancel removes the notification once its content intent fires.
        return builder.setSmallIcon(R.drawable.notification)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true)
                .build();
    }

    @Override
    protected String getNotificationTag(Context context, AbstractPushMsg message) {
        // Only link messages of type 2 get a tag, which is the link itself; the cast relies on
        // type 2 being a NormalPushMsg.
        if (message.getType() != 2) return null;
        NormalPushMsg normalPushMsg = (NormalPushMsg) message;
        return normalPushMsg.getLink();
    }

    @Override
    protected Class<?> getReceiverClass(int type) {
        switch (type) {
            case 0:
            case 1:
                return FinalActionDispatcher.class;
        }
        return null;
    }
}
