/*
 * Bundles what one text-to-speech request needs: the text, an utterance id, the speaker, the Baidu
 * TtsMode, extra string parameters and the SpeechSynthesizerListener. Each field is set once in
 * the constructor and afterwards only read back through its getter.
 */
package com.calridex.country.driver.speech;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

public class SpeechParams {

    private String text;

    private String utteranceId;

    private String speaker;

    private TtsMode ttsMode;

    private Map<String, String> params;

    private SpeechSynthesizerListener listener;

    public SpeechParams(String text, String utteranceId, String speaker, TtsMode ttsMode, Map<String, String> params, SpeechSynthesizerListener listener) {
        this.text = text;
        this.utteranceId = utteranceId;
        this.speaker = speaker;
        this.ttsMode = ttsMode;
        // The map is stored as given, so later changes the caller makes to it are seen through
        // getParams.
        this.params = params;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getSpeaker() {
        return speaker;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }
}
