package app.net.response;

import android.util.Log;

/**
 * This is the basic Data Holder of our Http Client, can be used to hold Data for Http Request.
 * <p/>
 */
public class ParamsHolder implements ParamsProvider {

  protected final RequestParams params = new RequestParams();

  @Override
  public RequestParams getParams() {
    return params;
  }

  /**
   * Null values are logged and skipped rather than stored as "null".
   */
  public final void addParam(String key, Object value) {
    // NullPointer safety
    if (null != value) {
      params.put(key, value);
    } else {
      Log.e(key, "is null");
    }
  }

}
