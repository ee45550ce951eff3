/*
 * Base for Weibo API calls, holding the context, app key and OAuth token that subclasses rely on
 * when they call sendRequest, which adds the token to the parameters and runs the call
 * asynchronously through the SDK's runner.
 */
package com.altarel.cll_lib_sharelogin.platform.weibo.request;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public abstract class WeiboBaseRequest {

	protected Context context;
	protected String appKey;
	protected Oauth2AccessToken accessToken;


	public WeiboBaseRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	protected void sendRequest(final String url, WeiboParameters params, final String httpMethod, RequestListener listener) {
		// If any argument is null or empty, nothing is sent and the listener is never called, so
		// callers get no error; otherwise the caller's params object itself gains the access_token
		// entry.
		if (accessToken != null && !TextUtils.isEmpty(url) && params != null && !TextUtils.isEmpty(httpMethod) && listener != null) {
			params.put("access_token", accessToken.getToken());
			new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
		}
	}
}
