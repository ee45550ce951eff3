/*
 * Turns navigation prompt text into speech through the AliTts engine and feeds the synthesized PCM
 * audio into a PcmCache. The constructor sets up the engine and registers a callback.
 * onGetNavigationText starts synthesis for each prompt. If the engine returns 140001, the text is
 * queued in pendingTexts, and the queue is drained on the main thread after the engine's next
 * result-code callback. TtsState tracks speaking status and a compose count, which is persisted on
 * release. The same class lock guards getInstance, release and the result-code callback, so a
 * callback that arrives after release does nothing.
 */
package app.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mit.alitts.AliTts;
import com.alibaba.mit.alitts.CommonUtils;
import com.alibaba.mit.alitts.ICallback;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsNaviPlayer implements MyNaviListener {
    /**
     * Holds the single shared player; release sets it back to null so the next getInstance call
     * builds a fresh one.
     */
    private static TtsNaviPlayer instance;
    private Context context;
    private PcmCache pcmCache;

    private AliTts aliTts;//阿里云的实现语音合成的开发对象

    /**
     * Each early return in the constructor before aliTts is assigned sets this false, and every
     * later aliTts call checks it first.
     */
    private boolean ttsEnabled = true;//是否启用阿里语音合成

    private boolean playEnabled = true;//是否播放导航语音

    private boolean released = false;//标记是否已释放

    //待播放的文本队列
    private LinkedBlockingQueue<String> pendingTexts = new LinkedBlockingQueue<>();

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static synchronized TtsNaviPlayer getInstance(Context context) {//只是为了初始化一次
        if (null == instance) {
            instance = new TtsNaviPlayer(context);
        }
        return instance;
    }

    private TtsNaviPlayer(Context context) {
        // The application context is kept so this long-lived singleton holds no reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        pcmCache = new PcmCache(this.context);
        TtsState.load(this.context);

        //直接获取存储的变量storage
        if (!ConfigStore.getBoolean(context, "tts_new_able", true)) {
            ttsEnabled = false;
            return;
        }

        try {
            String deviceID = AppInfo.getDeviceId(this.context);
            if (TextUtils.isEmpty(deviceID)) {
                ttsEnabled = false;
                return;
            } else {//初始化语音合成对象
                this.aliTts = AliTts.GetInstance();//获取阿里语音
                String ttsVersion = this.aliTts.getVersion();//语音合成版本

                //如果版本不一样

                if (!TextUtils.equals(ttsVersion, ConfigStore.getString(this.context, "tts_version"))) {
                    if (CommonUtils.copyAssetsData(this.context)) {
                        ConfigStore.putString(this.context, "tts_version", ttsVersion);
                    }
                }

                String ttsModePath = CommonUtils.getModelPath(this.context) + "/tts";
                // The engine gets the event callback, the model folder under the copied assets and
                // the JSON config from buildConfig.
                this.aliTts.initialize(new ICallback() {
                    @Override
                    public void onTtsVolCallback(int i) {
                    }

                    @Override
                    public void onTtsDataCallback(byte[] infoData, int dataSize, final byte[] pcmData) {
                        // Empty chunks are skipped so the cache only receives real audio.
                        if (pcmData.length > 0)
                            pcmCache.write(pcmData);
                    }

                    @Override
                    public void onTtsEventCallback(ICallback.TtsEvent event) {
                        // On start, the cache is prepared only if onGetNavigationText marked it
                        // active. PcmCache.finish runs on both start and end events, while cancel
                        // and error only clear the speaking flag.
                        if (event == ICallback.TtsEvent.TTS_EVENT_START) {
                            if (pcmCache.active == true) {
                                pcmCache.prepare();
                            }
                            TtsState.speaking = true;
                            PcmCache.finish();
                        } else if (event == ICallback.TtsEvent.TTS_EVENT_END) {
                            PcmCache.finish();
                        } else if (event == ICallback.TtsEvent.TTS_EVENT_CANCEL) {
                            TtsState.speaking = false;
                        } else if (event == ICallback.TtsEvent.TTS_EVENT_ERROR) {
                            TtsState.speaking = false;
                        }
                    }

                    @Override
                    public void onTtsResultCodeCallback(int i) {
                        try {
                            // This uses the same lock as release, so a result that arrives after
                            // release returns before touching the released engine.
                            synchronized (TtsNaviPlayer.class) {
                                if (released) {
                                    return;
                                }
                                // Example: 100000 goes straight to the parameter settings; 140900
                                // clears the stored version and still continues; 140008 disables
                                // synthesis and returns before the queue is drained.
                                if (100000 != i) {
                                    if (140900 == i || 140902 == i) {
                                        ConfigStore.putString(TtsNaviPlayer.this.context, "tts_version", null);//清空保存的版本，下次初始化时重新拷贝资源
                                    }
                                    if (140008 == i) {//关闭阿里语音合成
                                        ttsEnabled = false;
                                        return;
                                    }
                                }

                                aliTts.setparamTts("debug_level", "4");
                                aliTts.setparamTts("mode_type", "0");
                                aliTts.setparamTts("volume", "2.6");
                            }

                            // Any result other than 140008 reaches this point. The drain runs on
                            // the main thread and starts every queued text in arrival order until
                            // poll returns null.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    String poll = pendingTexts.poll();
                                    while (poll != null) {
                                        aliTts.startTts("1", "101", poll);
                                        poll = pendingTexts.poll();
                                    }
                                }
                            });

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, ttsModePath, buildConfig(deviceID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the engine config as a JSON string. Most keys and values are produced at runtime by
     * StringCodec.decode, and targetHost is added only when ServerConfig.hostMode is 1. On a
     * JSONException, whatever fields were already put are still returned.
     */
    private static String buildConfig(String deviceID) {
        JSONObject config = new JSONObject();
        try {
            config.put("url", "wss://nls-gateway-inner.aliyuncs.com:443/ws/v1");
            config.put(StringCodec.decode("IYWtfaWQ="), StringCodec.decode(TtsState.firstEncodedValue));
            config.put(StringCodec.decode("MYWtfc2VjcmV0"), StringCodec.decode(TtsState.secondEncodedValue));
            config.put(StringCodec.decode("MYXBwX2tleQ=="), StringCodec.decode("MMWFkM2JmOGE="));
            config.put(StringCodec.decode("Mc2RrX2NvZGU="), StringCodec.decode("QbnVpX3Nka19pbmM="));
            config.put(StringCodec.decode("IdG9rZW4="), StringCodec.decode("SODY5NWE1NzI3NGEzNGY1NjljNDE5MmQyN2QyMjllZmU="));
            if (ServerConfig.hostMode == 1) {
                config.put("targetHost", ServerConfig.targetHost);
            }
            config.put("device_id", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config.toString();
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void onArriveDestination() {
        try {//导航到达目的地
            // The boolean result of TtsState.check is ignored here, and any failure is only
            // printed.
            TtsState.check(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onEndEmulatorNavi() {
        try {//模拟退出导航
            // This does the same check as on arrival when emulated navigation ends, with errors
            // only printed.
            TtsState.check(this.context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetNavigationText(int i, String text) {
        new StringBuilder("mUserAliTTs = ").append(ttsEnabled).append("; isPlayTTS = ").append(playEnabled).append("; type = ").append(i).append("; playText = ").append(text);
        // When playback is disabled, prompts of type 4 still go through; all other types are
        // dropped.
        if (!playEnabled && (4 != i)) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Marking the cache active before synthesis lets the next start event prepare it.
        pcmCache.active = true;
        if (ttsEnabled) {//创建语音对象判断成功
            // Synthesis starts only when TtsState.check returns false. A return of 140001 queues
            // the text so the result-code callback can replay it later.
            if (!TtsState.check(context)) {
                if (aliTts.startTts("1", "101", text) == 140001) {
                    pendingTexts.add(text);
                }
            }
            // The count rises for every non-empty prompt that reaches this point while synthesis
            // is enabled, even when check returned true or the text was only queued.
            TtsState.composeCount++;
        }
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onGpsOpenStatus(boolean opened) {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onPlayRing(int i) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onSelectRouteId(int i) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onStopNavi() {//结束导航，取消导航播放语音服务,
        stopTts();
    }

    @Override
    public void onSuggestChangePath(long firstValue, long secondValue, int code, String text) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onUpdateNaviPath() {
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneData, byte[] extraData) {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateBackupPath(NaviPath[] naviPaths) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo firstCamera, AMapNaviCameraInfo secondCamera, int i) {
    }

    /**
     * Always clears cached audio, and cancels engine output only when the engine is enabled.
     */
    private void stopTts() {
        // 清除缓存
        pcmCache.clear();
        if (ttsEnabled) {
            aliTts.cancelTts("");
        }
    }

    /**
     * Only reopens the gate in onGetNavigationText; speech already cancelled by disablePlay is not
     * replayed.
     */
    public final void enablePlay() {
        playEnabled = true;
    }

    public final void disablePlay() {
        // Disabling also stops current speech and drops cached audio, so a prompt already playing
        // is cut off.
        playEnabled = false;
        stopTts();
    }

    public final void release() {
        // The class lock keeps this release from overlapping with a result-code callback. The
        // cache is released first, then the engine gets a final cancel text and is released.
        // Setting released makes later callbacks return early, and clearing instance lets
        // getInstance build a new player. The compose count is saved last.
        synchronized (TtsNaviPlayer.class) {
            pcmCache.release();
            if (ttsEnabled) {
                aliTts.startTts("1", "101", "<cache>:<cancel>");
                aliTts.release();
            }
            released = true;
            instance = null;
            ConfigStore.putInt(context, "tts_compose_count", TtsState.composeCount);//保存合成次数
        }
    }
}
