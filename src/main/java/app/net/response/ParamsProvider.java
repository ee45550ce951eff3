/*
 * Supplies a RequestParams collection; ParamsHolder returns its own instance.
 */
package app.net.response;

/**
 * 提供请求参数
 */
public interface ParamsProvider {

  RequestParams getParams();

}
