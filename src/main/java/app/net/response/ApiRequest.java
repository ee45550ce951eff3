/*
 * Volley GET or POST request yielding an ApiResponse. The body is decoded, the text between the
 * marker strings is cut out, and parseResponse turns it into an ApiResponse. Missing parts are
 * marked with local error statuses, postParse runs, and the result is always delivered as a Volley
 * success. deliverResponse then routes it to the callback by status.
 */
package app.net.response;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ApiRequest<T extends BaseData> extends Request<ApiResponse<T>> {

  protected final ApiCallback<T> callback;

  public ApiRequest(int method, String url, ApiCallback<T> callback) {
    this(method, url, callback, null);
  }

  public ApiRequest(int method, String url, ApiCallback<T> callback, RetryPolicy retryPolicy) {
    super(method, url, callback);
    this.callback = callback;

    // Caching is off, and a null policy falls back to one 20-second attempt with no retries.
    setShouldCache(false);
    if (retryPolicy == null) {
      setRetryPolicy(new DefaultRetryPolicy());
    } else {
      setRetryPolicy(retryPolicy);
    }
  }

  public ApiRequest(String url, ApiCallback<T> callback) {
    this(Method.GET, url, callback);
  }

  protected ApiResponse<T> postParse(ApiResponse<T> response) {
    return response;
  }

  /**
   * A missing parse result becomes status -10004, and a result without data becomes -10002; both
   * then fail isSuccess in deliverResponse.
   */
  @Override protected Response<ApiResponse<T>> parseNetworkResponse(NetworkResponse response) {
    String parsed;
    try {
      // The charset comes from the response headers; an unsupported one falls back to the platform
      // default.
      parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      parsed = new String(response.data);
    }
    addMarker("parsed:" + parsed);
    final String dataJson = ResponseParser.extractData(parsed);
    ApiResponse<T> parsedResponse = parseResponse(dataJson);
    if (parsedResponse == null) {
      parsedResponse = new ApiResponse<T>();
      ResponseErrors.markServerError(parsedResponse);
    } else if (parsedResponse.data == null) {
      ResponseErrors.markServerUnavailable(parsedResponse);
    }
    // The return value is ignored, so an override must change the response in place.
    postParse(parsedResponse);
    return Response.success(parsedResponse, HttpHeaderParser.parseCacheHeaders(response));
  }

  // 子类必须重写
  protected ApiResponse<T> parseResponse(String dataJson) {
    // Throwing null raises a NullPointerException here.
    throw null;
  }

  @Override protected void deliverResponse(ApiResponse<T> response) {
    if (callback == null) return;
    if (ResponseParser.isSuccess(response.status)) {
      callback.dispatchSuccess(response.data);
    } else {

      // Non-"00" statuses, including -10002 and -10004, call onFailure directly and bypass
      // onCodeError.
      callback.onFailure(new ApiException(response.status, response.errorMessage));
    }
    callback.onFinish();
  }

}
