/*
 * Carries a failure as code, status and message. The VolleyError form sets code to the HTTP
 * status, or -4 without a response, plus status -10001; the status form keeps code -3.
 */
package app.net.response;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * 异常类
 */
public class ApiException extends Exception {
  public int code = -3;
  public String status;
  public String message;

  public ApiException(VolleyError error) {
    super("网络貌似不给力～\n请检查你的网络后重试", error);
    NetworkResponse networkResponse = error.networkResponse;
    this.code = (networkResponse == null) ? -4 : networkResponse.statusCode;
    this.status = "-10001";
    this.message = getMessage();
  }

  public ApiException(String status, String message) {
    super(message);
    this.status = status;
    this.message = getMessage();
  }
}
