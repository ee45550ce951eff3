/*
 * Wraps one synthesizer handed in by the factory; the constructor is package-private, so engines
 * are only created there. speak and stop pass straight through and keep no state of their own.
 */
package com.calridex.country.driver.speech;

import com.baidu.tts.client.SpeechSynthesizer;

/**
 * Speaks text through the TTS synthesizer that {@link SpeechEngineFactory} set up.
 */
public class SpeechEngine {

    private final SpeechSynthesizer synthesizer;

    SpeechEngine(SpeechSynthesizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    /** Queues the text; 0 when it was accepted, else the synthesizer's error code. */
    public int speak(String text) {
        return synthesizer.speak(text);
    }

    public void stop() {
        synthesizer.stop();
    }
}
