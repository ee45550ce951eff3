/*
 * Runs a foreground service that repeatedly takes a location fix and reports it to the driver API,
 * passing each server reply to a bound RoutingCallback. onCreate builds the location client.
 * onStartCommand reads the departure id, line id and line name from the intent, starts the client
 * and takes a wake lock. onBind reads the same ids and puts the service in the foreground. Each
 * fix goes through buildRouteRequest and then submitRoute. A successful reply raises the report
 * count, reaches the callback, may stop the service, and hands new line messages to TtsService.
 */
package com.calridex.country.driver.module.bus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.calridex.country.driver.data.RealtimeData;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationReport;
import com.calridex.country.driver.api.model.LineMeta;
import com.calridex.country.driver.location.AmapLocationCallback;
import com.calridex.country.driver.location.LocationHelper;
import com.calridex.country.driver.location.LocationInfo2;
import com.calridex.country.driver.location.LocationService;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.trace.TraceLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 前台服务: 循环定位并上报当前位置
 */
public class RoutingService extends Service {

    private static final String TAG = RoutingService.class.getName();

    private static final String CHANNEL_ID = "routing";

    /**
     * Created in onCreate, started only in onStartCommand, and stopped and destroyed in onDestroy.
     * A service that is only bound never starts it.
     */
    private LocationService locationClient;
    /**
     * Count sent with each report. It starts at 1 and grows by one only after a successful reply,
     * so the fix after a failure carries the same count: for example 1, 2, then 2 again.
     */
    private int                 routeSeq = 1;
    /**
     * Set from the intent in both onBind and onStartCommand. While it is null, every fix is
     * dropped with the dep_id_null error.
     */
    private String              depId;
    private String              lineName;
    private String              lineId;
    /**
     * Set by a bound client through setCallback. Until then it is null, and errors and results are
     * skipped without notice.
     */
    private RoutingCallback     callback;
    private PowerManager        powerManager;
    /**
     * Taken in onStartCommand, replaced on each repeated start, and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Version of the line messages last handed to TtsService.
     */
    private int                 lineVersion;
    private void showError(String errorMessage) {
        if (callback != null) callback.onRouteError(errorMessage);
    }
    private void dispatchResult(RealtimeData realtime) {
        if (callback != null && realtime != null && realtime.getLineMeta() != null) {
            callback.onRouteResult(realtime.getLineMeta());
        }
        // A status other than 0 means the server no longer runs this trip, so reporting stops.
        if (realtime != null && realtime.getLineMeta() != null && realtime.getLineMeta().getStatus() != 0) {
            stopSelf();
        }
    }
    /**
     * The callback of this client drives the whole reporting loop. Location errors become messages
     * through getErrorMessage, and each usable fix becomes a LocationReport sent by submitRoute.
     * Creating the client does not start it.
     */
    private void startLocating() {
        // 轮询定位
        this.locationClient = LocationHelper.createService(this, 2000L, new AmapLocationCallback() {

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                logEvent("onLocateFail:" + code + "/" + msg);
                showError(getErrorMessage(code));
            }

            @Override
            protected void onLocation(LocationInfo2 locationInfo) {

                // Checked on every fix because the start or bind intent may carry no departure id.
                if (depId == null) {
                    showError(getResources().getString(R.string.dep_id_null));
                    return;
                }

                if (locationInfo == null || locationInfo.getGeoPoint() == null) {
                    showError(getResources().getString(R.string.location_error));
                    return;
                }

                // The count is read now but raised only in the success callback. Fixes that arrive
                // before the previous reply can therefore share a count.
                LocationReport request = buildRouteRequest(depId, routeSeq, lineId, locationInfo);
                submitRoute(request);
            }
        });
    }
    /**
     * Builds the ongoing notification for the foreground service. Tapping it sends a broadcast
     * carrying the current departure id, line id and line name. Because of FLAG_UPDATE_CURRENT with
     * request code 0, each rebuild replaces the extras of the previous pending intent.
     */
    private Notification buildNotification() {
        // Since API 26 a notification needs a channel; creating an existing channel again is a no-op.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.update_gps_ing), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.update_gps_ing));
        builder.setSmallIcon(R.drawable.logo_img);
        // The action is the fixed prefix plus a dot and the package name. For package a.b it ends
        // in ".a.b".
        Intent intent = new Intent(this, RoutingNotificationReceiver.class);
        LineIntents.putDepartureId(intent, depId);
        LineIntents.putLineId(intent, lineId);
        LineIntents.putLineName(intent, lineName);
        intent.setAction("chelaile.routing.action.notification" + "." + getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }
    /**
     * Always sets the departure id, count and line id. With a fix, it also copies accuracy, speed,
     * time, bearing, street and GPS status, and writes the coordinates as strings through
     * String.valueOf. A fix without a point leaves latitude and longitude null.
     */
    private LocationReport buildRouteRequest(String depId, int routeSeq, String lineId, LocationInfo2 locationInfo) {

        LocationReport request;

        if (locationInfo == null) {
            request = new LocationReport();
            request.setDepId(depId);
            request.setCount(routeSeq);
            request.setLineId(lineId);
            return request;
        }

        GeoPoint geoPoint = locationInfo.getGeoPoint();
        request = new LocationReport();
        request.setDepId(depId);
        request.setCount(routeSeq);
        request.setLineId(lineId);
        request.setAccuracy(locationInfo.getAccuracy());
        request.setSpeed(locationInfo.getSpeed());

        request.setUpdateTime(locationInfo.getUpdateTime());
        request.setBearing(locationInfo.getBearing());
        request.setStreet(locationInfo.getStreet());
        request.setGpsAccuracyStatus(locationInfo.getGpsAccuracyStatus());

        request.setLat(geoPoint != null ? String.valueOf(geoPoint.getLat()) : null);
        request.setLng(geoPoint != null ? String.valueOf(geoPoint.getLng()) : null);
        return request;
    }
    /**
     * Sends one report through the driver API. On success the steps run in order: raise the count,
     * notify the callback and possibly stop, then pass new messages to speech.
     */
    private void submitRoute(LocationReport request) {
        DriverApiProvider.getDriverApi(this).reportLocation(request, new ApiCallback<RealtimeData>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // A failure whose status is "9000" is not shown. Any other failure message goes to
                // the callback.
                if (!e.status.equals("9000")) {
                    showError(e.message);
                }
            }

            @Override
            public void onSuccess(RealtimeData model) {
                super.onSuccess(model);
                routeSeq++;
                dispatchResult(model);
                handleSubmitResult(model);
            }
        });
    }
    private void handleSubmitResult(RealtimeData model) {
        if (model == null || model.getLineMeta() == null) return;
        // Each new version of the line's messages is handed to TtsService to be spoken.
        LineMeta meta = model.getLineMeta();
        // lineVersion starts at 0, so a first reply with version 0 sends nothing to TtsService.
        if (meta.getVersion() == lineVersion) return;
        lineVersion = meta.getVersion();
        // A new version without tags still updates lineVersion, so those messages are not looked
        // at again.
        if (meta.getTags() != null && !meta.getTags().isEmpty()) {
            Intent intent = new Intent(this, TtsService.class);
            intent.putStringArrayListExtra("tts_service_messages", new ArrayList<>(meta.getTags()));
            startService(intent);
        }
    }
    /**
     * Falls back to location_error for any code not listed. A permission failure asks the user to
     * turn on location, and a connection failure shows the network error.
     */
    private String getErrorMessage(int error) {
        String msg = getResources().getString(R.string.location_error);
        switch (error) {
            case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                msg = getResources().getString(R.string.please_open_location);
                break;
            case AMapLocation.ERROR_CODE_FAILURE_CONNECTION:
                msg = getResources().getString(R.string.net_error);
                break;
        }
        return msg;
    }
    /**
     * Each trace line starts with a yyyy-MM-ddTHH:mm:ss timestamp, then "-RoutingService-", then
     * the action.
     */
    private void logEvent(String action) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        TraceLog.write(df.format(new Date()) + "-RoutingService-" + action);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        logEvent("dump");
    }
    /**
     * Reads the same three ids as onStartCommand and enters the foreground, but does not start the
     * location client. The returned binder gives the client this instance so it can call
     * setCallback.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logEvent("onBind");
        Logger.verbose(TAG, "onBind()");
        this.depId = LineIntents.getDepartureId(intent);
        this.lineName = LineIntents.getLineName(intent);
        this.lineId = LineIntents.getLineId(intent);
        startForeground(1030, buildNotification());
        return new LocalBinder();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logEvent("onConfigurationChanged");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        this.logEvent("onCreate");
        Logger.verbose(TAG, "onCreate()");
        startLocating();
    }
    /**
     * Drops the wake lock, stops and destroys the location client, and stops TtsService so speech
     * ends with the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.logEvent("onDestroy");
        Logger.verbose(TAG, "onDestroy()");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (this.locationClient != null) {
            this.locationClient.stop();
            this.locationClient.destroy();
            this.locationClient = null;
        }
        stopService(new Intent(this, TtsService.class));
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        logEvent("onLowMemory");
    }
    /**
     * Rebinding calls startForeground again with the same id as onBind, so the notification is
     * rebuilt with the current ids instead of being added twice.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        startForeground(1030, buildNotification());
        logEvent("onRebind");
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        logEvent("onStart\n" + intent.toString() + "\n" + startId + "\n");
    }
    /**
     * Each start overwrites the ids from the new intent and starts the client.
     * START_REDELIVER_INTENT makes the system deliver the last intent again after the process is
     * killed, so the ids come back on restart.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logEvent("onStartCommand");
        Logger.verbose(TAG, "onStartCommand:" + intent.toString());
        this.lineId = LineIntents.getLineId(intent);
        this.depId = LineIntents.getDepartureId(intent);
        this.lineName = LineIntents.getLineName(intent);
        if ((this.locationClient != null)) this.locationClient.start();
        // 重复启动时释放之前持有的锁, 避免泄漏
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so fixes and reports
        // continue.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RoutingServiceKeepRunning");
        wakeLock.acquire();
        return START_REDELIVER_INTENT;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        logEvent("onTaskRemoved");
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        this.logEvent("onTrimMemory" + level);
    }
    @Override
    public boolean onUnbind(Intent intent) {
        logEvent("onUnbind");
        return super.onUnbind(intent);
    }
    /**
     * 服务绑定器,提供服务接口
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the service and set its
         * callback.
         */
        RoutingService getService() {
            return RoutingService.this;
        }
    }
    /**
     * Replaces any earlier callback. Passing null stops results and errors from being forwarded.
     */
    public void setCallback(RoutingCallback callback) {
        this.callback = callback;
    }
    /**
     * 路由回调
     */
    interface RoutingCallback {
        /**
         * Called with the line metadata from each successful report that carries it, before the
         * service may stop itself.
         */
        void onRouteResult(LineMeta result);
        /**
         * Called with location errors, the missing-departure message, and report failure messages
         * other than status 9000.
         */
        void onRouteError(String errorMessage);
    }
}
