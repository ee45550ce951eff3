/*
 * Base activity that announces incoming orders by voice and shows them in dialogs. onCreate
 * registers an order receiver and builds a speech engine from the auth.properties asset. The
 * receiver passes each batch to showOrders, which records new orders in two static maps shared by
 * all instances. When this activity is on top, showOrders speaks the orders newest first and opens
 * one dialog per order. Dialog buttons call reportOrderStatus, and a successful report refreshes
 * the panel host or the map presenter depending on the concrete subclass.
 */
package com.calridex.country.driver.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.country.driver.responsiveBus.customView.CancelNotificationDialog;
import com.calridex.country.driver.responsiveBus.customView.LogoutDialog;
import com.calridex.country.driver.responsiveBus.customView.OrderNotificationDialog;
import com.calridex.country.driver.responsiveBus.map.ResponsiveBusMapActivity;
import com.calridex.country.driver.responsiveBus.panelHost.OrderNotificationReceiver;
import com.calridex.country.driver.responsiveBus.panelHost.OrderPanelView;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.route.GeoUtils;
import com.calridex.country.driver.speech.SpeechEngine;
import com.calridex.country.driver.speech.SpeechEngineFactory;
import com.calridex.country.driver.speech.SpeechParams;
import com.calridex.country.driver.timeout.TimeoutConfig;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;

public class

SpeechActivity extends AppCompatActivity implements SpeechSynthesizerListener {

    private static final String TAG = "zhangsan" + SpeechActivity.class.getSimpleName();

    /**
     * Filled from auth.properties by initSynthesizer; they stay null when the asset cannot be
     * read, and createSpeechParams passes them on as they are.
     */
    protected String appId;
    protected String appKey;
    protected String secretKey;
    protected TtsMode ttsMode;

    /**
     * Left null when auth.properties cannot be loaded; speak checks for that case and only logs.
     */
    public SpeechEngine synthesizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy, so orders reach showOrders even while
        // this activity is stopped; showOrders itself decides whether to display them.
        orderReceiver.register(this);
        initSynthesizer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderReceiver.unregister(this);
    }

    private String readProperty(Properties properties, String key) {
        String prop = properties.getProperty(key);
        if (prop == null) {
            return null;
        }
        return prop.trim();
    }

    /**
     * Reads the credentials and fixes the mode to online. It then asks SpeechEngineFactory for an
     * engine whose callbacks come to this activity and whose handler runs on the main looper.
     */
    private void initSynthesizer() {
        Properties auth = loadAuthProperties(this);
        if (auth == null) {
            return;
        }
        appId = readProperty(auth, "appId");
        appKey = readProperty(auth, "appKey");
        secretKey = readProperty(auth, "secretKey");
        String sn = readProperty(auth, "sn");


        ttsMode = TtsMode.ONLINE;


        SpeechParams speechParams = createSpeechParams(this);
        synthesizer = SpeechEngineFactory.create(this, speechParams, new Handler(Looper.getMainLooper()));

    }

    private Properties loadAuthProperties(Context context) {

        try {
            // Any IOException while opening or reading the asset is printed and turned into null,
            // which makes initSynthesizer skip engine creation.
            InputStream is = context.getAssets().open("auth.properties");
            Properties properties = new Properties();
            properties.load(is);
            is.close();
            return properties;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the listener through. Since onCreate's path hands in this activity, the empty
     * synthesizer callbacks and onError below receive the engine events. Subclasses may override
     * this method or buildSpeechOptions to change the voice settings.
     */
    protected SpeechParams createSpeechParams(SpeechSynthesizerListener listener) {
        Map<String, String> params = buildSpeechOptions();
        return new SpeechParams(appId, appKey, secretKey, ttsMode, params, listener);
    }

    protected Map<String, String> buildSpeechOptions() {
        Map<String, String> speech = new HashMap<>();

        // The synthesizer takes every option as a string, so the speaker index is converted.
        speech.put(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(0));
        speech.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        speech.put(SpeechSynthesizer.PARAM_SPEED, "5");
        speech.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return speech;
    }

    protected SpeechActivity getSelf() {
        return this;
    }

    protected SpeechActivity getSelfRef() {
        return this;
    }

    /**
     * Sends the driver id, order id and status code through the driver API. The codes come from
     * showOrders: 11 when a dialog opens with the timeout config off or on onTimeout, 98 on
     * onKnow, 2 on refuse, 1 on agree, and 8 after a cancellation is acknowledged.
     */
    public void reportOrderStatus(BusOrder order, int operationCode, long driverId) {
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driverId);
        params.setOrderId(order.getOrderId());
        params.setStatus(operationCode);
        DriverApiFactory.getApi(this).updateOrderStatus(params, new ApiCallback<EmptyData>() {
            @Override
            public void onSuccess(EmptyData data) {
                // Only status 2 (refuse) skips the refresh; every other successful report reloads
                // data in the activity that made the call.
                if (operationCode != 2) {
                    if (SpeechActivity.this instanceof ResponsiveBusPanelHostActivity) {
                        PresenterActivity presenterActivity = (ResponsiveBusPanelHostActivity) SpeechActivity.this;
                        // On the panel host, the current order list is requeried only on pages 0
                        // and 2, while the map orders are always refreshed.
                        if (((OrderPanelView) presenterActivity.presenter).getCurrentPage() == 0 || ((OrderPanelView) presenterActivity.presenter).getCurrentPage() == 2) {
                            ((OrderPanelView) presenterActivity.presenter).queryCurrentOrders();
                        }
                        ((OrderPanelView) presenterActivity.presenter).refreshMapOrders();
                    } else if (SpeechActivity.this instanceof ResponsiveBusMapActivity) {
                        ((ResponsiveBusMapActivity) SpeechActivity.this).presenter.onOrderChanged(order);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Failures are only logged and nothing retries the update; the calling dialog is
                // dismissed by its listener whatever the outcome.
                Log.d(TAG, "updateStatus OperationCode" + operationCode + "  error message:" + e.message);
            }


        });
    }

    /**
     * Example: with key A already pending and a batch holding A and B, only B is added to both
     * maps. The rest of this call then announces B along with any entries still left in
     * shownOrders.
     */
    public void showOrders(final List<BusOrder> orders, final DriverProfile driver) {
        // Orders are keyed by order id and type; an order whose key is already pending is skipped,
        // so the same order is never queued twice.
        for (int i = 0; i < orders.size(); i++) {
            Long orderKey = GeoUtils.toOrderKey(orders.get(i));
            Log.d(TAG, "判断: " + orderKey + "    是都包含： " + pendingOrders.containsKey(orderKey));
            if (!pendingOrders.containsKey(orderKey)) {  //添加 进最近订单和待播报的队列
                pendingOrders.put(orderKey, orders.get(i));
                shownOrders.put(orderKey, orders.get(i));
            }
        }

        getSelfRef();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the activity at the top of the task speaks and opens dialogs. When another activity
        // is on top, the new entries stay in the static shownOrders map and are handled by the
        // next showOrders call made in a foreground instance.
        String runningActivity = manager.getRunningTasks(1).get(0).topActivity.getClassName();//获取栈顶activity
        if (getComponentName().getClassName().equals(runningActivity)) {
            //播报新的订单
            ListIterator<Map.Entry<Long, BusOrder>> iterator = new ArrayList<>(shownOrders.entrySet()).listIterator(shownOrders.size());
            // The copied entries are walked backwards from the end of insertion order, so orders
            // added A then B are spoken B first. Because it is a copy, shownOrders is left intact
            // for the dialog loop.
            while (iterator.hasPrevious()) {
                BusOrder order = iterator.previous().getValue();
                String startStopName = order.getStartStopName();
                String endStopName = order.getEndStopName();
                if (order.getOrderType() == 5) {
                    String speakText = "用户取消从" + startStopName + "到" + endStopName + "的订单";
                    speak(speakText);
                } else {
                    String speakText = "来新订单啦，从" + startStopName + "到" + endStopName;
                    speak(speakText);
                }
            }
            // Every shown entry is removed after its dialog opens, while pendingOrders keeps the
            // key so the order is not shown again.
            Iterator<Map.Entry<Long, BusOrder>> it = shownOrders.entrySet().iterator();
            while (it.hasNext()) {
                final BusOrder order = it.next().getValue();
                // Type 4 gets the accept/refuse dialog and type 5 the cancellation dialog; entries
                // of any other type open nothing but are still removed below.
                if (order.getOrderType() == 4) {
                    // With the timeout config off, status 11 is reported as soon as the dialog is
                    // built; with it on, 11 is only sent by onTimeout.
                    if (!TimeoutConfig.getInstance().isEnabled()) {
                        reportOrderStatus(order, 11, driver.getDriverId());
                    }
                    OrderNotificationDialog orderNotificationDialog = new OrderNotificationDialog(SpeechActivity.this, order);
                    orderNotificationDialog.setNotificationListener(new OrderNotificationDialog.OrderNotificationListener() {
                        @Override
                        public void onKnow() {
                            reportOrderStatus(order, 98, driver.getDriverId());
                            orderNotificationDialog.dismiss();
                        }

                        @Override
                        public void onRefuse() {
                            reportOrderStatus(order, 2, driver.getDriverId());
                            orderNotificationDialog.dismiss();
                        }

                        @Override
                        public void onAgree() {
                            reportOrderStatus(order, 1, driver.getDriverId());
                            orderNotificationDialog.dismiss();
                        }

                        @Override
                        public void onTimeout() {
                            reportOrderStatus(order, 11, driver.getDriverId());
                            orderNotificationDialog.dismiss();
                        }
                    });
                    orderNotificationDialog.show();
                } else if (order.getOrderType() == 5) {  //用户取消订单
                    CancelNotificationDialog cancelNotificationDialog = new CancelNotificationDialog(SpeechActivity.this, order);
                    cancelNotificationDialog.setListener(() -> {
                        reportOrderStatus(order, 8, driver.getDriverId());
                        cancelNotificationDialog.dismiss();
                    });
                    cancelNotificationDialog.show();

                }
                // Removal goes through the iterator, which keeps the loop valid while entries are
                // dropped.
                it.remove();
            }
        }

    }


    /**
     * Texts of at most 60 characters go to the engine in one call. Longer ones are cut by
     * GeoUtils.splitPolyline and each piece is queued in order. The return codes are only logged.
     */
    public void speak(String text) {
        if (synthesizer == null) {
            Log.d(TAG, "[ERROR], 初始化失败");
            return;
        }
        int code = 0;
        if (text.length() <= 60) {

            code = synthesizer.speak(text);
            Log.d(TAG, " code: " + code + "speak");
        } else {
            //过长的文本分段播报
            List<String> strings = GeoUtils.splitPolyline(text);

            for (String itemText : strings) {

                code = synthesizer.speak(itemText);
                Log.d(TAG, " code: " + code + "speak");
            }
        }

    }


    /**
     * Both maps are static, so every SpeechActivity instance and subclass shares them and they
     * outlive the recreation of any one activity. pendingOrders is only ever added to, so a key
     * once seen is skipped for the rest of the process.
     */
    private static final HashMap<Long, BusOrder> pendingOrders = new HashMap<>();
    private static final LinkedHashMap<Long, BusOrder> shownOrders = new LinkedHashMap<>();
    /**
     * Each broadcast batch is handed straight to showOrders, together with the driver profile used
     * for status reports.
     */
    private final OrderNotificationReceiver orderReceiver = new OrderNotificationReceiver() {

        @Override
        protected void onOrderReceived(ArrayList<BusOrder> busOrders, DriverProfile driver) {
            showOrders(busOrders, driver);
        }
    };

    /**
     * On confirmation, the stored account is cleared before the login screen opens and this
     * activity finishes.
     */
    public void confirmExit() {
        new LogoutDialog(SpeechActivity.this, () -> {
            ResponsiveBusCache.getInstance(SpeechActivity.this).clearAccount();
            ResponsiveBusIntents.openResponsiveLogin(SpeechActivity.this);
            finish();
        }).show();

    }

    /**
     * The synthesis and playback progress callbacks do nothing; only onError acts on engine
     * events.
     */
    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {

    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {

    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // Stops the engine on any error, then logs the error's description and code.
        synthesizer.stop();
        Log.d(TAG, "错误发生：" + speechError.description + "，错误编码：" + speechError.code);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        d.e.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        d.e.a.b.b(this);
    }
}
