/*
 * Stamp a parsed response with a local error status and a user-facing message: -10004 when nothing
 * was parsed, -10002 when data is missing.
 */
package app.net.response;

public final class ResponseErrors {

  static void markServerError(ApiResponse parsedResponse) {
    parsedResponse.status = "-10004";
    parsedResponse.errorMessage = "服务器出了一个问题~\n请稍后再试";

  }
  static void markServerUnavailable(ApiResponse parsedResponse) {
    parsedResponse.status = "-10002";
    parsedResponse.errorMessage = "服务器出了一个问题~\n请稍后再试";
  }


}
