/*
 * Adapts the Weibo SDK's authorization listener to the library's LoginCallback, forwarding a
 * cancel, the completed Bundle, or only the exception's message to the listener last set; until a
 * listener is set, every event is dropped.
 */
package com.altarel.cll_lib_sharelogin.platform.weibo.callback;

import android.os.Bundle;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthCallback implements WeiboAuthListener{

	private LoginCallback<Bundle> listener;

	public void setListener(LoginCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		if (null != listener) {
			listener.onCancel();
		}
	}

	@Override
	public void onComplete(Bundle bundle) {
		if (null != listener) {
			listener.onComplete(bundle);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		if (null != listener) {
			listener.onError(e.getMessage());
		}
	}
}
