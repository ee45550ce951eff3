/*
 * Turns a string map into an ampersand-joined query string.
 */
package app.net.response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class to build HTTP Query.
 */
public class QueryBuilder {

  /**
   * Keys are appended raw, and values are URL-encoded as UTF-8, so {a: "x y"} gives "a=x+y". Order
   * follows the map's iteration, and an empty map gives "". A null map or null value throws a
   * NullPointerException.
   */
  public static String buildQuery(Map<String, String> paramsMap) {
    if (0 == paramsMap.size()) {
      return "";
    }
    Iterator<Map.Entry<String, String>> iterator =
        paramsMap.entrySet().iterator();
    StringBuilder result = new StringBuilder();
    Map.Entry<String, String> param = iterator.next();
    try {
      result.append(param.getKey()).append("=")
          .append(URLEncoder.encode(param.getValue(), "UTF-8"));

      while (iterator.hasNext()) {
        param = iterator.next();
        result.append("&").append(param.getKey()).append("=")
            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return result.toString();
  }
}
