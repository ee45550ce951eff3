/*
 * Volley POST request sending a JSON string as a UTF-8 body and parsing the reply like ApiRequest.
 * Unlike ApiRequest, it leaves caching and retry policy at Request's defaults, and it prints the
 * raw and extracted bodies to standard output. cancel drops the callback, after which
 * deliverResponse does nothing.
 */
package app.net.response;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 以JSON为请求体的POST请求
 */
public class JsonRequest<T extends BaseData> extends Request<ApiResponse<T>> {

	private ApiCallback<T> callback;

	/**
	 * Formatted once into "application/json; charset=utf-8" and returned by getBodyContentType.
	 */
	private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

	private String body = null;

	private final Object lock = new Object();

	public JsonRequest(String url, String jsonString, ApiCallback<T> callback) {

		super(Method.POST, url, callback);
		// A null jsonString throws a NullPointerException here.
		this.body = jsonString.toString();
		this.callback = callback;
	}

	@Override
	protected Response<ApiResponse<T>> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		addMarker("parsed:" + parsed);

		ApiResponse<T> parsedResponse;
		// 去掉返回数据的首尾标识符
		System.out.println(parsed);
		final String dataJson = ResponseParser.extractData(parsed);
		System.out.println(dataJson);
		// Calling the base parseResponse throws a NullPointerException, so a subclass must supply
		// it.
		parsedResponse = parseResponse(dataJson);
		// A null result becomes status -10004, and a result without data becomes -10002; both fail
		// isSuccess.
		if (parsedResponse == null) {
			parsedResponse = new ApiResponse<T>();
			ResponseErrors.markServerError(parsedResponse);
		} else if (parsedResponse.data == null) {
			ResponseErrors.markServerUnavailable(parsedResponse);
		}
		// Its return value is discarded, so an override must modify parsedResponse in place.
		postParse(parsedResponse);
		return Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
	}

	// 子类必须重写
	protected ApiResponse<T> parseResponse(String dataJson) {
		throw null;
	}

	@Override
	protected void deliverResponse(ApiResponse<T> response) {
		if (callback == null)
			return;
		if (ResponseParser.isSuccess(response.status)) {
			callback.dispatchSuccess(response.data);
		} else {

			// Error statuses reach onFailure as an ApiException with code -3, skipping
			// onCodeError.
			callback.onFailure(new ApiException(response.status, response.errorMessage));
		}
		callback.onFinish();
	}

	protected ApiResponse<T> postParse(ApiResponse<T> response) {
		return response;
	}

	/**
	 * 取消请求并清除回调
	 */
	@Override
	public void cancel() {
		super.cancel();
		synchronized (lock) {
			// With callback null, a reply that is still delivered returns early at the null check.
			callback = null;
		}
	}

	@Override
	public byte[] getBody() {
		try {
			return body == null ? null : body.getBytes("utf-8");
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return CONTENT_TYPE;
	}

}
