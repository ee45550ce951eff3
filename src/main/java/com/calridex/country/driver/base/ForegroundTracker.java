/*
 * Counts the Activity lifecycle events of one Application to tell when the app as a whole enters
 * or leaves the foreground, and whether any activity is still alive. register hooks the shared
 * callbacks object into the Application. After that, onActivityStarted and onActivityStopped move
 * startedCount, while onActivityCreated and onActivityDestroyed move aliveCount and activityNames.
 * A foreground log is written only when startedCount rises from 0, a background log only when it
 * falls back to 0, and the open log only for the first created activity. hasAliveActivity stays
 * false until register has run.
 */
package com.calridex.country.driver.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import dev.calnotia.chelaile.support.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker {
    public static final String TAG = "d";
    private Application application;
    private int aliveCount = 0;
    /**
     * Number of activities between onStart and onStop. When switching from A to B, B starts before
     * A stops, so the count stays above 0 and no background/foreground pair is logged.
     */
    private int startedCount = 0;
    private List<String> activityNames = new ArrayList<>();

    public static void onEnterForeground(Activity activity) {
        Logger.debug(TAG, activity.getClass().getSimpleName() + ":后台->前台");
    }

    public static void onEnterBackground(Activity activity) {
        Logger.debug(TAG, activity.getClass().getSimpleName() + ":前台->后台");
    }

    public static void logOpen(Activity activity) {
        Logger.error(TAG, activity.getClass().getSimpleName() + ":open");
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                onEnterBackground(activity);
            }
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityStopped");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount == 0) {
                onEnterForeground(activity);
            }
            startedCount++;
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityStarted");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivitySaveInstanceState");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityPaused");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityDestroyed");
            aliveCount--;
            // List.remove(Object) drops only the first equal name, so two live instances of one
            // class still leave one entry after one of them is destroyed.
            activityNames.remove(activity.getClass().getSimpleName());

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Zero means no activity has been created yet or all were destroyed, so this marks a
            // fresh opening of the app's UI.
            if (aliveCount == 0) {
                logOpen(activity);
            }
            aliveCount++;
            activityNames.add(activity.getClass().getSimpleName());
            Logger.debug(TAG, activity.getClass().getSimpleName() + ":onActivityCreated");
        }
    };

    public void register(Application application) {
        this.application = application;
        System.currentTimeMillis();
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public boolean hasAliveActivity() {
        return aliveCount > 0;
    }
}
