package app.net.response;

import d.b.a.j;
import d.b.a.l;
import d.b.a.n;
import d.b.a.p;
import d.b.a.v.e_2;

import java.io.UnsupportedEncodingException;

public class ApiRequest<T extends BaseData> extends l<ApiResponse<T>> {

  protected final ApiCallback<T> callback;

  public ApiRequest(int method, String url, ApiCallback<T> callback) {
    this(method, url, callback, null);
  }

  /**
   * A null retryPolicy falls back to DefaultRetryPolicy, which gives 20 s and no retries.
   */
  public ApiRequest(int method, String url, ApiCallback<T> callback, p retryPolicy) {
    super(method, url, callback);
    this.callback = callback;

    O(false);
    if (retryPolicy == null) {
      M(new DefaultRetryPolicy());
    } else {
      M(retryPolicy);
    }
  }

  public ApiRequest(String url, ApiCallback<T> callback) {
    this(0, url, callback);
  }

  protected ApiResponse<T> postParse(ApiResponse<T> response) {
    return response;
  }

  /**
   * A missing parse result becomes status -10004, and a result without data becomes -10002; both
   * then fail isSuccess in g.
   */
  @Override protected n<ApiResponse<T>> H(j response) {
    String parsed;
    try {
      // Falls back to the platform charset when the header charset is unsupported.
      parsed = new String(response.b, e_2.b(response.c));
    } catch (UnsupportedEncodingException e) {
      parsed = new String(response.b);
    }
    b("parsed:" + parsed);
    final String dataJson = ResponseParser.extractData(parsed);
    ApiResponse<T> parsedResponse = parseResponse(dataJson);
    if (parsedResponse == null) {
      parsedResponse = new ApiResponse<T>();
      ResponseErrors.markServerError(parsedResponse);
    } else if (parsedResponse.data == null) {
      ResponseErrors.markServerUnavailable(parsedResponse);
    }
    postParse(parsedResponse);
    return n.c(parsedResponse, e_2.a(response));
  }

  // 子类必须重写
  protected ApiResponse<T> parseResponse(String dataJson) {
    // Subclasses must override this; the base version throws a NullPointerException.
    throw null;
  }

  /**
   * Any status other than "00" reaches onFailure, carrying the server's errmsg; onFinish then
   * always runs.
   */
  @Override protected void g(ApiResponse<T> stringResponse) {
    if (callback == null) return;
    if (ResponseParser.isSuccess(stringResponse.status)) {
      callback.dispatchSuccess(stringResponse.data);
    } else {

      callback.onFailure(new ApiException(stringResponse.status, stringResponse.errorMessage));
    }
    callback.onFinish();
  }

}
