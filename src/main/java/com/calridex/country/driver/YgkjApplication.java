/*
 * Keeps the single Application object in a static field for code without a Context. onCreate
 * initializes the shared services in a fixed order: both API parameter holders first, then the KPI
 * agent, foreground tracking, speech and the share platforms. getRequestConfig and getUploadConfig
 * read the CommonParamsHolder set up there, so they depend on onCreate having run.
 */
package com.calridex.country.driver;

import android.app.Application;
import android.content.Context;

import com.calridex.country.driver.api.CommonParamsHolder;
import com.calridex.country.driver.api2.CommonParams;
import com.calridex.country.driver.base.ForegroundTracker;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.share.ShareUtils;
import com.calridex.country.driver.stats.KpiAgent;
import com.calridex.country.driver.support.TtsManager;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

/**
 * The application of both programs: sets up the request parameters of each API, the KPI queue,
 * the foreground tracking, speech and the share platforms.
 */
public class YgkjApplication extends Application {

    private static YgkjApplication instance;

    /**
     * Created with the application and registered in onCreate; isActive asks it whether an
     * activity is alive.
     */
    private final ForegroundTracker foregroundTracker = new ForegroundTracker();

    public static YgkjApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call, so getInstance and getContext already return this object to
        // code those calls run.
        instance = this;
        CommonParams.init(this, ResponsiveBusCache.getInstance(this));
        CommonParamsHolder.init(this, AccountManager.getInstance(this));
        // The stats package has its own CommonParams, separate from the api2 one imported above,
        // hence the full name.
        KpiAgent.init(this, com.calridex.country.driver.stats.CommonParams.create(this));
        foregroundTracker.register(this);
        TtsManager.init(this);
        ShareUtils.registerPlatforms(this);
    }

    public boolean isLoggedIn() {
        return AccountHelper.isLoggedIn(this);
    }

    /** Whether any of the app's screens is alive. */
    public boolean isActive() {
        return foregroundTracker.hasAliveActivity();
    }

    /** The open platform's common request parameters, with the account's. */
    public ParamsProvider getRequestConfig() {
        return CommonParamsHolder.getInstance();
    }

    public YgkjApplication getAppConfig() {
        return this;
    }

    /** The parameters sent with each upload. */
    public RequestParams getUploadConfig() {
        return getRequestConfig().getParams();
    }
}
