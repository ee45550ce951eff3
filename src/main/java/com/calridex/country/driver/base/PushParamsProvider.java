/*
 * Builds the push-related request params: the channel id PushChannel reports for the stored
 * context, a launch source and, when set, a push key. source and pushKey are static, so setSource
 * and setPushKey change what every instance returns from getParams from then on.
 */
package com.calridex.country.driver.base;

import android.content.Context;
import android.text.TextUtils;

import com.calridex.country.driver.push.PushChannel;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

public final class PushParamsProvider implements ParamsProvider {

    private Context context;
    private static String source = "push";
    private static String pushKey;

    public static PushParamsProvider from(Context context) {
        // Keeps the application context rather than the caller's, so a provider that outlives an
        // activity does not hold that activity.
        return new PushParamsProvider(context.getApplicationContext());
    }

    private PushParamsProvider(Context context) {
        this.context = context;
    }

    public static void setSource(String s) {
        source = s;
    }

    public static void setPushKey(String pushKey) {
        PushParamsProvider.pushKey = pushKey;
    }

    @Override
    public RequestParams getParams() {
        final RequestParams params = new RequestParams();
        params.put("push_open", PushChannel.getChannelId(context));
        params.put("lchsrc", source);
        if (!TextUtils.isEmpty(pushKey)) {
            params.put("pushkey", pushKey);
        }
        return params;
    }
}
