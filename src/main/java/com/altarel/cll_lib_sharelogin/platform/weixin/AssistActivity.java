/*
 * Turns Weixin SDK results into LoginCallback events from a short-lived activity. On creation or a
 * new intent it takes the API and callback from WeixinProvider, lets the API dispatch the intent
 * to onReq or onResp, then finishes. A successful auth response is traded for a token on one
 * background thread, then user info is fetched on a second thread, and both JSON bodies are
 * reported together. Those threads read the callback field after the activity has already
 * finished.
 */
package com.altarel.cll_lib_sharelogin.platform.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.ShareConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AssistActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI wxApi;
	private LoginCallback<String> loginCallback;

	/**
	 * Builds the token request from ShareConfig's app id and secret plus the code from the auth
	 * response, and runs it on a new thread because httpGet blocks.
	 */
	private void fetchAccessToken(String code) {
		final String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + ShareConfig.getInstance().getWeixinAppId() + "&secret="
				+ ShareConfig.getInstance().getWeixinSecret() + "&code=" + code + "&grant_type=authorization_code";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(httpGet(url));
					// The whole token response is passed on so it becomes verify_data in the final
					// result; a missing access_token or openid field throws and is reported
					// through onError.
					fetchUserInfo(obj.getString("access_token"), obj.getString("openid"), obj.toString());
				} catch (Exception e) {
					loginCallback.onError(e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void fetchUserInfo(String token, String openId, final String verifyData) {
		final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(httpGet(url));
					// The result has the form {"user_data":<userinfo JSON>,"verify_data":<token
					// JSON>}; plain concatenation works because both parts are already serialized
					// JSON objects.
					loginCallback.onComplete("{\"user_data\":" + obj.toString() + ",\"verify_data\":" + verifyData + "}");
				} catch (Exception e) {
					loginCallback.onError(e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the whole body as UTF-8 and joins the lines with no separator, so line breaks are
	 * lost; on any exception it reports it and returns the text read so far.
	 */
	private String httpGet(String url) {
		String result = "";
		try {
			HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedReader buff = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = buff.readLine()) != null) {
				result += line;
			}
			buff.close();
		} catch (Exception e) {
			e.printStackTrace();
			loginCallback.onError(e.toString());
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 首先获取api和callback
		if (null == wxApi) wxApi = WeixinProvider.getApi();
		if (null == loginCallback) loginCallback = WeixinProvider.getCallback();
		// onCreate交给wxAPi方法
		if (null != wxApi) wxApi.handleIntent(getIntent(), this);
		// 关闭
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != wxApi) wxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// With no callback there is nobody to notify, so the activity just closes.
		if (null == loginCallback) {
			finish();
			return;
		}
		// Error codes not listed below produce no callback at all, but the activity still finishes
		// after the switch.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				// type 1: auth (login) response, type 2: share message response
				if (baseResp.getType() == 1) {
					// Only auth responses carry a code, which is why the cast to SendAuth.Resp is
					// limited to this branch.
					fetchAccessToken(((SendAuth.Resp) baseResp).code);
				} else if (baseResp.getType() == 2) {
					loginCallback.onComplete("share success!");
				} else {
					loginCallback.onError("operation type is invalid!");
				}
			}
			break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				loginCallback.onCancel();
			}
			break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED: {
				loginCallback.onError("auth denied!");
			}
			break;
			case BaseResp.ErrCode.ERR_SENT_FAILED: {
				loginCallback.onError("sent failed!");
			}
			break;
			case BaseResp.ErrCode.ERR_UNSUPPORT: {
				loginCallback.onError("operation is not support!");
			}
			break;
			case BaseResp.ErrCode.ERR_COMM: {
				loginCallback.onError("COMM error!");
			}
			break;
		}
		finish();
	}
}
