/*
 * Strips marker text around the reply body and tests the success status. Each extract method
 * returns the source unchanged when its start or end marker is absent, and returns null for null.
 */
package app.net.response;

public final class ResponseParser {

  private static int PREFIX_OFFSET = 6;
  private static int JSON_PREFIX_OFFSET = 15;

  private static int JSON_OFFSET = 9;

  /**
   * 判断状态码是否为"00"
   */
  public static boolean isSuccess(String responseCode) {
    return "00".equals(responseCode);
  }

  /**
   * 截取 **YGKJ 与 YGKJ## 之间的内容
   */
  public static String extractData(String source) {
    if (source == null) return null;

    int start = source.indexOf("**YGKJ");

    if (-1 != start) {
      // 6 is the length of "**YGKJ", so "**YGKJabcYGKJ##" gives "abc".
      start += PREFIX_OFFSET;
      int end = source.indexOf("YGKJ##", start);

      if (-1 != end) {
        source = source.substring(start, end);
      }
    }
    return source;
  }

  /**
   * 截取 **YGKJ{"jsonr": 与 }YGKJ## 之间的内容
   */
  public static String extractJsonBody(String source) {
    if (source == null) return null;

    int start = source.indexOf("**YGKJ{\"jsonr\":");

    if (-1 != start) {
      // 15 is the length of the start marker, which ends at the colon.
      start += JSON_PREFIX_OFFSET;
      int end = source.indexOf("}YGKJ##", start);

      if (-1 != end) {
        source = source.substring(start, end);
      }
    }
    return source;
  }

  /**
   * 截取 {"jsonr": 与最后一个 } 之间的内容
   */
  public static String trimJsonBody(String source) {
    if (source == null) return null;

    int start = source.indexOf("{\"jsonr\":");

    if (-1 != start) {
      // 9 skips the nine-character start marker; everything up to the last "}" is kept.
      start += JSON_OFFSET;
      int end = source.lastIndexOf("}", source.length());

      if (-1 != end) {
        source = source.substring(start, end);
      }
    }
    return source;
  }

}
