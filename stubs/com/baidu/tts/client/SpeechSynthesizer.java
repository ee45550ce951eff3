// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written from the app's calls.
package com.baidu.tts.client;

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
 * Silent synthesizer: speak(text) records the text and reports it, as the utterance id, to the
 * listener on the callback handler (the main looper unless set): synthesize start/finish, then
 * speech start/progress/finish. Tests read {@link #getSpokenTexts()}.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";

    private static final List<String> SPOKEN = new ArrayList<>();
    private static SpeechSynthesizer instance;

    private Handler main = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** Test switch: every text given to speak so far, oldest first. */
    public static synchronized List<String> getSpokenTexts() {
        return Collections.unmodifiableList(new ArrayList<>(SPOKEN));
    }

    /** Test switch: forget the spoken texts. */
    public static synchronized void clearSpokenTexts() {
        SPOKEN.clear();
    }

    public void setContext(Context context) {
    }

    /** Where callbacks are delivered (the main looper unless set). */
    public void setCallbackHandler(Handler handler) {
        stop();
        main = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Stored values never change what the listener hears, while the Baidu SDK applies speaker,
     * volume, speed and pitch to the voice it plays.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Always 0 without checking the app id or keys, while the Baidu SDK authenticates them here
     * and can return an error code.
     */
    public int initTts(TtsMode mode) {
        return 0;
    }

    /** Returns 0, or -1 for a null or empty text (nothing recorded then). */
    public int speak(final String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        synchronized (SpeechSynthesizer.class) {
            SPOKEN.add(text);
        }
        final String id = text;
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) {
                    return;
                }
                l.onSynthesizeStart(id);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                l.onSpeechProgressChanged(id, text.length());
                l.onSpeechFinish(id);
            }
        }, token, SystemClock.uptimeMillis());
        return 0;
    }

    /** Drops callbacks not yet delivered; recorded texts stay. */
    public int stop() {
        main.removeCallbacksAndMessages(token);
        return 0;
    }
}
