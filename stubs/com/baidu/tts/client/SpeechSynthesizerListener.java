// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written from the app's calls.
package com.baidu.tts.client;

/** The seven callbacks base/SpeechActivity implements; the String is the utterance id. */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
