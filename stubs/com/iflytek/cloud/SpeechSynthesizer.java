// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), written from the app's calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silent synthesizer. createSynthesizer reports onInit(SUCCESS) on the main looper; startSpeaking
 * records the text and reports begin, progress and completion on the main looper. Tests read
 * {@link #getSpokenTexts()}.
 */
public class SpeechSynthesizer {
    private static final List<String> SPOKEN = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private final Map<String, String> params = new HashMap<>();
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** Test switch: every text given to startSpeaking so far, oldest first. */
    public static synchronized List<String> getSpokenTexts() {
        return Collections.unmodifiableList(new ArrayList<>(SPOKEN));
    }

    /** Test switch: forget the spoken texts. */
    public static synchronized void clearSpokenTexts() {
        SPOKEN.clear();
    }

    /**
     * Parameters are kept but never affect speaking, while the iFlytek SDK uses them for voice,
     * speed, volume and pitch.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /** Returns ErrorCode.SUCCESS, or -1 for a null/empty text or a null listener. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        if (text == null || text.isEmpty() || listener == null) {
            return -1;
        }
        synchronized (SpeechSynthesizer.class) {
            SPOKEN.add(text);
        }
        speaking = true;
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, text.length(), null);
                listener.onSpeakProgress(100, 0, text.length());
                speaking = false;
                listener.onCompleted(null);
            }
        }, token, SystemClock.uptimeMillis());
        return ErrorCode.SUCCESS;
    }

    /** Drops callbacks not yet delivered; recorded texts stay. */
    public void stopSpeaking() {
        main.removeCallbacksAndMessages(token);
        speaking = false;
    }
}
