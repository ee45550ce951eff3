/*
 * Speaks text through one SpeechSynthesizer held by a process-wide singleton, and init must run
 * first to register the app key from manifest meta-data. A speak call made before the engine is
 * ready stores the text and creates the synthesizer. When the init listener reports success, it
 * marks the manager ready and speaks the stored text. After that, each call stops any speech in
 * progress and starts the new text, and the audio is also saved in the app's files directory.
 */
package com.calridex.country.driver.support;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import dev.calnotia.chelaile.support.debug.DebugLog;
import dev.calnotia.chelaile.support.log.Logger;

/**
 * tts工具，每次调用时，如果还在读取之前发送的消息，则会把它之前发送的消息取消，而播放现在的消息
 */
public class TtsManager {

    private Context context;
    private boolean initialized = false;
    private final static String TAG = "d";
    /**
     * This listener ignores every event, but it must exist because speakWith skips speaking when
     * the listener is null.
     */
    private SynthesizerListener speakListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
        }

        @Override
        public void onCompleted(SpeechError speechError) {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            DebugLog.print("XfTtsUtil-onInit-code-" + code);
            if (code == ErrorCode.SUCCESS) {
                // The flag is set before the stored text is spoken; otherwise speak would store it
                // again and create another synthesizer.
                initialized = true;
                if (!TextUtils.isEmpty(pendingText)) {
                    speak(pendingText);
                    pendingText = null;
                }
            }
        }
    };
    private static TtsManager instance;
    private SpeechSynthesizer synthesizer;

    /**
     * Keeps the application context rather than the caller's, so the singleton holds no activity.
     */
    public static TtsManager getInstance(Context context) {
        if (null == instance) {
            synchronized (TtsManager.class) {
                if (null == instance) {
                    instance = new TtsManager(context.getApplicationContext());
                }

            }
        }
        return instance;
    }

    interface TtsCallback {
        void onStarted(int code);
    }

    private TtsCallback callback;

    private String pendingText;
    private static String cachePath;

    private TtsManager(Context context) {
        this.context = context;
        cachePath = this.context.getFilesDir() + "/cgctts.wav";
    }

    /**
     * @param application 初始化科大讯飞
     */
    public static void init(Application application) {
        String appKey = MetaDataReader.readMetaData(application, "KDXF_APP_KEY");
        // A missing key is only logged; createUtility still runs with it.
        if (TextUtils.isEmpty(appKey)) {
            Logger.error(TAG, "init: appId null");
        }
        SpeechUtility.createUtility(application, "appid=" + appKey + ",force_login=true,");
    }

    private void createSynthesizer() {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        // If creation returns null, no parameters are set and initialized stays false, so the next
        // speak call tries again.
        if (null == synthesizer) {
            return;
        }
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("voice_name", "xiaoyan");
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("pitch", "50");
        synthesizer.setParameter("volume", "100");
        synthesizer.setParameter("stream_type", "3");
        synthesizer.setParameter("request_audio_focus", "true");
        synthesizer.setParameter("tts_audio_path", cachePath);
    }

    public void speak(String text) {
        speakWith(text, speakListener);
    }

    public void speakWith(String text, SynthesizerListener listener) {
        if (initialized) {
            if (null != synthesizer && synthesizer.isSpeaking()) {
                // Stopping first makes the new text interrupt the speech in progress.
                stop();
            }
            if (null != text) {
                // Only null text is skipped: an empty string gains the suffix and is still spoken.
                text = text + "\"...";
            }
            if (null != synthesizer && !TextUtils.isEmpty(text) && listener != null) {
                int code = synthesizer.startSpeaking(text, listener);
                DebugLog.print("XfTtsUtil-startSpeaking-code-" + code);
                if (callback != null) {
                    callback.onStarted(code);
                }
            }
        } else {
            // Until the engine is ready only the latest text is kept, and each such call creates a
            // new synthesizer.
            pendingText = text;
            createSynthesizer();
        }
    }


    public void stop() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
        }
    }
}
