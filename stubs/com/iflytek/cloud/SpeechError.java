// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), written from the app's calls.
package com.iflytek.cloud;

/** Error handed to SynthesizerListener.onCompleted (null on success). */
public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
