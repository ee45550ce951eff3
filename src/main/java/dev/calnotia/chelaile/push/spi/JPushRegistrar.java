/*
 * Initialises JPush and passes its registration ID to PushConfig when one is available; the tag,
 * alias and registration callbacks do nothing.
 */
package dev.calnotia.chelaile.push.spi;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import dev.calnotia.chelaile.push.api.PushConfig;
import dev.calnotia.chelaile.push.api.RegistrationListener;

/**
 * 注册极光
 */
public final class JPushRegistrar implements RegistrationListener {

    private Context context;

    public JPushRegistrar(Context context) {
        // Keeps only the application context, so an activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onRegistrationId(String regId) {

    }

    public void registerPush(String channel, String appName) {
        //初始化JPush
        JPushInterface.init(context);
        //获取注册ID
        String registrationId = JPushInterface.getRegistrationID(context);
        // A null or empty ID is skipped, and PushConfig.setRegistrationId is not called.
        if (!TextUtils.isEmpty(registrationId)) {
            PushConfig.setRegistrationId(context, registrationId);
        }
    }

    public void onTagsOperation(String tag) {
    }

    public void onAliasOperation(String alias) {
    }
}
