/*
 * Configures the instance that SpeechSynthesizer.getInstance returns and wraps it in a
 * SpeechEngine. The context, listener, callback handler and credentials are set first, then each
 * optional key and value from the params map. initTts runs last with the chosen mode, so every
 * setting is in place when the engine starts.
 */
package com.calridex.country.driver.speech;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Sets up the TTS synthesizer from the credentials and options of a {@link SpeechParams}.
 */
public class SpeechEngineFactory {

    public static SpeechEngine create(Context context, SpeechParams params, Handler handler) {
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context.getApplicationContext());
        synthesizer.setSpeechSynthesizerListener(params.getListener());
        // The synthesizer's callbacks reach the listener on the handler's thread.
        synthesizer.setCallbackHandler(handler);
        // SpeechActivity passes the app id, app key and secret key in the first three places.
        synthesizer.setAppId(params.getText());
        synthesizer.setApiKey(params.getUtteranceId(), params.getSpeaker());
        // A null map is skipped, and the entries are applied in the map's iteration order.
        if (params.getParams() != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                synthesizer.setParam(entry.getKey(), entry.getValue());
            }
        }
        synthesizer.initTts(params.getTtsMode());
        return new SpeechEngine(synthesizer);
    }
}
