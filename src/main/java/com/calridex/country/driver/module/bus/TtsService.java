/*
 * Background service that speaks queued text. Each start command adds the intent's string list to
 * a concurrent queue and replaces the single partial wake lock. A Timer runs TtsTask at once and
 * then every 10 seconds, and each run polls at most one message for TtsManager. Lifecycle
 * callbacks append timestamped entries to EventLog. onDestroy releases the lock, cancels the timer
 * and task, and drops the queue. Binding returns null.
 */
package com.calridex.country.driver.module.bus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.calridex.country.driver.support.TtsManager;
import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.record.EventLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TtsService extends Service {
    private TtsTask ttsTask;
    private static final String TAG = TtsService.class.getName();

    /**
     * Concurrent, because the timer thread polls it while onStartCommand adds to it.
     */
    private Queue<String> messageQueue;
    private Timer timer;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Builds a new SimpleDateFormat per call, since that class is not thread-safe and both the
     * main thread and the timer thread log through here.
     */
    private void logEvent(String event) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String ret = format.format(new Date());
        ret += "-TtsService-";
        ret += event;
        EventLog.append(ret);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        logEvent("dump");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logEvent("onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logEvent("onCreate");
        Logger.verbose(TAG, "onCreate()");
        ttsTask = new TtsTask();
        messageQueue = new ConcurrentLinkedQueue<>();
        timer = new Timer();
        // First run now, then every 10000 ms with one message per run, so 3 queued messages are
        // spoken about 0, 10 and 20 seconds after the first run.
        timer.schedule(ttsTask, 0, 10000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("onDestroy");
        Logger.verbose(TAG, "onDestroy()");
        // The wake lock is released first, since it is what keeps the CPU running for the timer.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != ttsTask) {
            ttsTask.cancel();
            ttsTask = null;
        }

        if (null != messageQueue) {
            // TtsTask checks for null, so a run that is already in progress after this point finds
            // nothing to speak.
            messageQueue = null;
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        logEvent("onLowMemory");
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        logEvent("onRebind");
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Logs the intent and startId, each on its own line.
        String ret = "onStart\n";
        ret += intent.toString();
        ret += "\n";
        ret += startId;
        ret += "\n";
        logEvent(ret);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logEvent("onStartCommand");
        Logger.verbose(TAG, "onStartCommand:" + intent.toString());
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 只保留一个唤醒锁
        if (null != wakeLock) {
            wakeLock.release();
        }
        // Acquired without a timeout; it is held until the next command replaces it or onDestroy
        // releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RoutingServiceKeepRunning");
        wakeLock.acquire();
        if (null != messageQueue) {
            // New messages wait behind any that have not been spoken yet.
            messageQueue.addAll(intent.getStringArrayListExtra("tts_service_messages"));
        }

        // If the process is killed, the system restarts the service with the last intent, so that
        // intent's messages are queued again.
        return Service.START_REDELIVER_INTENT;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        logEvent("onTaskRemoved");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        String ret = "onTrimMemory";
        ret += level;
        logEvent(ret);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logEvent("onUnbind");
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }


    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    private class TtsTask extends TimerTask {
        @Override
        public void run() {
            Logger.verbose(TAG, "TtsRunable:run");
            logEvent("TtsTask-run");
            String msg = null;
            // The queue is null once onDestroy has run.
            if (null != messageQueue) {
                msg = messageQueue.poll();
            }

            if (msg != null) {
                TtsManager.getInstance(TtsService.this).speak(msg);
            }
        }
    }
}
