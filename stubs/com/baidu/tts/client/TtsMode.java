// Stand-in for the Baidu TTS SDK (com.baidu.tts.client), written from the app's calls.
package com.baidu.tts.client;

/** Engine mode; the app sets ONLINE. */
public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
