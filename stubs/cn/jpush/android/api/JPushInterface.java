// Stand-in for the JPush SDK (cn.jpush.android.api), written from the app's calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * No push connection. init() makes this install's registration id once (random, kept in shared
 * preferences) and, the first time, broadcasts ACTION_REGISTRATION_ID to the app's own receivers
 * on the main looper. Messages reach the app only as broadcasts a test sends itself with
 * ACTION_MESSAGE_RECEIVED / EXTRA_MESSAGE.
 */
public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "jpush.standin";
    private static final String KEY_ID = "registration_id";

    private JPushInterface() {
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.contains(KEY_ID)) {
            return;
        }
        // Unlike the JPush SDK, which connects to its push service and gets the registration id
        // from it, this stub never connects and makes a random 19-character id on the device.
        final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        prefs.edit().putString(KEY_ID, id).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_REGISTRATION_ID);
                intent.addCategory(app.getPackageName());
                intent.setPackage(app.getPackageName());
                intent.putExtra(EXTRA_REGISTRATION_ID, id);
                app.sendBroadcast(intent);
            }
        });
    }

    /** This install's id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
