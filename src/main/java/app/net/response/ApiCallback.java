/*
 * Base listener for a request's outcome, with every hook empty by default so subclasses override
 * only what they need. Volley transport errors arrive through onErrorResponse, and parsed replies
 * arrive through dispatchSuccess or onFailure from deliverResponse; onFinish follows either way.
 */
package app.net.response;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 这个类只做协议处理
 */
public abstract class ApiCallback<T extends BaseData> implements Response.ErrorListener {
  @Override public final void onErrorResponse(VolleyError error) {
    final ApiException exception = new ApiException(error);
    // Only code -3 skips onCodeError; -4 (no response) or an HTTP status reaches onFailure through
    // onCodeError's default.
    if (exception.code == -3) {
      onFailure(exception);
    } else {
      onCodeError(exception);
    }
    onFinish();
  }

  /**
   * 请求成功方法，子类实现
   *
   * @param data 泛型类型数据
   */
  public void onSuccess(T data) {
  }

  /**
   * 请求失败时调用，子类实现
   *
   * @param apiException 异常类
   */
  public void onFailure(ApiException apiException) {
  }

  /**
   * 网络错误带有响应码时调用，默认交给onFailure处理
   *
   * @param apiException 异常类
   */
  public void onCodeError(ApiException apiException) {
    onFailure(apiException);
  }

  public final void dispatchSuccess(T data) {
    onSuccess(data);
  }

  /**
   * 请求结束执行方法，用作请求结束提供子类的扩展
   */
  public void onFinish() {
  }
}
