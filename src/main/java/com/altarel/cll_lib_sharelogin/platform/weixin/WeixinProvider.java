/*
 * Bridges this library to WeChat through static state. Each constructor call replaces the shared
 * IWXAPI, registered with the Weixin app id from ShareConfig, so ShareConfig.init must have run
 * first. setCallback likewise replaces the shared callback, and one provider's callback serves
 * all. share builds a web page or text message, picks the scene from the share flag, and reports
 * only a refused send itself.
 */
package com.altarel.cll_lib_sharelogin.platform.weixin;

import android.content.Context;

import com.altarel.cll_lib_sharelogin.ShareConfig;
import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.params.ShareMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends a share to WeChat. WeChat answers to the app's WX entry activity (AssistActivity), which
 * finds the api and the callback of the latest provider through getApi and getCallback.
 */
public class WeixinProvider {

    /**
     * Shared by every instance: a new provider overwrites api, and setCallback on any instance
     * changes callback for all.
     */
    private static IWXAPI api;
    private static LoginCallback<String> callback;

    public WeixinProvider(Context context) {
        String appId = ShareConfig.getInstance().getWeixinAppId();
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static LoginCallback<String> getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback<String> callback) {
        WeixinProvider.callback = callback;
    }

    /**
     * Reads message as ShareController fills it, one setter over: imageUrl holds the page link,
     * targetUrl the title and imageLocalUrl the description (summary holds the icon link, which is
     * not sent). Share flag 1 goes to Moments, anything else to a chat.
     */
    public void share(ShareMessage message) {
        WXMediaMessage media;
        if (message.getContentType() == ShareMessage.ShareContentType.WebPage) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = message.getImageUrl();
            media = new WXMediaMessage(page);
        } else {
            WXTextObject text = new WXTextObject();
            text.text = message.getImageLocalUrl();
            media = new WXMediaMessage(text);
        }
        media.title = message.getTargetUrl();
        media.description = message.getImageLocalUrl();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two shares in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = media;
        // For example, share flag 1 gives WXSceneTimeline, while 0 or 2 gives WXSceneSession.
        req.scene = message.getShareFlag() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Only a refused send is reported here, as "sent failed!"; an accepted send gives no
        // result from this method.
        if (!api.sendReq(req) && callback != null) {
            callback.onError("sent failed!");
        }
    }
}
