/*
 * Puts a push message into an intent and takes it out again under one private extra key, so both
 * the sending and the receiving side have to use these helpers. onReceive leaves the decision to
 * the subclass.
 */
package dev.calnotia.chelaile.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;

/**
 * Carries a push message in an intent extra, and receives the broadcasts that carry one: a
 * subclass handles each in onIntentReceived, and returning true ends an ordered broadcast there.
 */
public abstract class PushMessageIntents extends BroadcastReceiver {

    private static final String EXTRA_PUSH_MESSAGE = "dev.sample.push.message";

    public static void setMessageToIntent(Intent intent, AbstractPushMsg msg) {
        intent.putExtra(EXTRA_PUSH_MESSAGE, msg);
    }

    /**
     * Returns null when the intent carries no message.
     */
    public static AbstractPushMsg getMessageFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PUSH_MESSAGE);
    }

    public abstract boolean onIntentReceived(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        // isOrderedBroadcast is checked first, because only an ordered broadcast can be aborted;
        // on a normal broadcast a true result changes nothing.
        if (onIntentReceived(context, intent) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
