/*
 * Static helpers around the push SDK's broadcasts. Each handler first checks the intent's action
 * and ignores any other action, then pulls the SDK's extra and passes it to the PushListener. The
 * message payload is wrapped in a UmengPushMessage before it reaches the listener. The private
 * constructor keeps the class from being instantiated.
 */
package dev.calnotia.chelaile.push.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import dev.calnotia.chelaile.push.spi.UmengPushMessage;

/**
 * Turns the push SDK's broadcasts into PushListener calls, and names the app's own push actions.
 */
public final class PushConfig {

    private PushConfig() {
    }

    /**
     * The action with this app's package appended, e.g. "chelaile.push.action.app_normal." gives
     * "chelaile.push.action.app_normal.<package>".
     */
    public static String buildAction(Context context, String prefix) {
        return prefix + context.getPackageName();
    }

    /**
     * A custom message from the SDK reaches listener.onMessageReceived with its payload.
     */
    public static void handleMessage(Context context, Intent intent, PushListener listener) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            listener.onMessageReceived(context, new UmengPushMessage(message));
        }
    }

    /**
     * The SDK's registration broadcast reaches listener.onNotificationClick with the registration id.
     */
    public static void handleRegistration(Context context, Intent intent, PushListener listener) {
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
            listener.onNotificationClick(context, registrationId);
        }
    }

    /**
     * Keeps the latest registration id in the preferences "push.config".
     */
    public static void setRegistrationId(Context context, String registrationId) {
        // Each call overwrites the id stored before it. apply writes to disk in the background, so
        // a read made right afterwards already sees the new value from memory.
        context.getSharedPreferences("push.config", Context.MODE_PRIVATE)
                .edit().putString("registration_id", registrationId).apply();
    }
}
