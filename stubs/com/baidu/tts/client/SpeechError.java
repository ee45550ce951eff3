// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written from the app's calls.
package com.baidu.tts.client;

/** Error handed to SpeechSynthesizerListener.onError; the app reads code and description. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError() {
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
