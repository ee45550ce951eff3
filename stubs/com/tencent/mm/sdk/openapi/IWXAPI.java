// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** false when WeChat is "not installed"; else the answer (cancelled) comes to the app's WX entry activity. */
    boolean sendReq(BaseReq req);

    /** Hands an answer carried by intent to handler.onResp; false if the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
