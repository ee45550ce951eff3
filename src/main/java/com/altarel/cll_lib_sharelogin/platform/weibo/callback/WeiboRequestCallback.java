/*
 * Forwards a Weibo SDK network response to a LoginCallback: the raw response string on success and
 * only the exception message on failure, with both ignored while no listener is set.
 */
package com.altarel.cll_lib_sharelogin.platform.weibo.callback;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboRequestCallback implements RequestListener{

	private LoginCallback<String> listener;

	public void setListener(LoginCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onComplete(String s) {
		if (null != listener) {
			listener.onComplete(s);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		if (null != listener) {
			listener.onError(e.getMessage());
		}
	}
}
