/*
 * Lazily created single instance that wraps a JPushRegistrar and forwards registration, alias, and
 * click and dismiss tracking to it.
 */
package com.calridex.country.driver.push;

import android.content.Context;

import dev.calnotia.chelaile.push.api.RegistrationListener;
import dev.calnotia.chelaile.push.spi.JPushRegistrar;

public class PushManager implements RegistrationListener {

    private Context context;
    private JPushRegistrar spi;
    private static PushManager instance;

    private PushManager(Context context) {
        // Keeps the application context so the singleton does not retain an Activity.
        this.context = context.getApplicationContext();
        spi = new JPushRegistrar(this.context);
    } 

    public static PushManager getInstance(Context context) {
        // Only the first caller's context is used; later calls return the existing instance.
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    @Override
    public void onRegistrationId(String registrationId) {
        spi.onRegistrationId(registrationId);
    }

    public void setAlias(String token, String alias) {
        // 设置别名
        try {
            // Exceptions from the registrar are printed and not rethrown to the caller.
            spi.registerPush(token, alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackClick(String msgId) {
        // 被点击
        spi.onTagsOperation(msgId);
    }

    public void trackDismiss(String msgId) {
        // 被清除
        spi.onAliasOperation(msgId);
    }
}
