// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), written from the app's calls.
package com.iflytek.cloud;

/** Result codes; the app compares onInit's code with SUCCESS. */
public final class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
