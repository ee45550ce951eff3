// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), written from the app's calls.
package com.iflytek.cloud;

import android.content.Context;

/** Holds the init string the app passes; nothing else happens. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
