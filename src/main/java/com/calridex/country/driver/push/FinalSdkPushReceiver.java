/*
 * Handles callbacks from the push SDK: registration ids, message filtering and arrival statistics.
 * A new registration id is forwarded to PushManager and uploaded to the server, and the id is
 * saved as the stored push token only after the server accepts it.
 */
package com.calridex.country.driver.push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.TokenRequest;
import com.calridex.country.driver.api.TokenUpdateApi;
import com.calridex.country.driver.prefs.AppPrefs;
import com.calridex.country.driver.stats.push.PushLogger;

import app.net.response.ApiCallback;
import app.net.response.EmptyData;

import dev.calnotia.chelaile.app.push.PushMessageReceiver;
import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.support.log.Logger;

/**
 * sdk消息接收
 */
public class FinalSdkPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationClick(final Context context, final String registrationId) {
        Logger.error(this, registrationId);
        final String oldToken = AppPrefs.getInstance(context).getPushToken();
        PushManager.getInstance(context).onRegistrationId(registrationId);
        // Comparing with the stored token skips the upload when nothing changed. Because the token
        // is saved only in onSuccess, a failed upload leaves the old value, and the next callback
        // with this id tries again.
        if (!oldToken.equals(registrationId)) {
            TokenUpdateApi pushApi = DriverApiProvider.getUpdateTokenApi(context);
            TokenRequest request = new TokenRequest();
            request.setToken(registrationId);
            pushApi.updateToken(request, new ApiCallback<EmptyData>() {
                @Override
                public void onSuccess(EmptyData data) {
                    super.onSuccess(data);
                    AppPrefs.getInstance(context).setPushToken(registrationId);
                }
            });
        }
    }

    @Override
    protected boolean canPostMessage(Context context, AbstractPushMsg message) {
        // Null messages are dropped; any non-null message may be posted.
        return message != null;
    }

    @Override
    protected void onMessageParsed(Context context, @NonNull AbstractPushMsg msg) {
        PushLogger.sendPushArrive(context, msg.getPushKey(), msg.getType());
        Logger.error(this, msg);
    }
}
