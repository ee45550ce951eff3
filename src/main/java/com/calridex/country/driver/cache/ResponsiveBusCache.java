/*
 * Keeps the signed-in driver profile, the chosen area and the bus in a PreferenceStore as Gson
 * JSON, and supplies the driver fields as request parameters through ParamsProvider. Callers share
 * one instance from getInstance. The account is also held in memory after the first successful
 * load or save, so later reads skip the store and the parsing. saveAccount checks whether an
 * incoming profile has the same driver id: if it does, the profile is merged into the stored one;
 * if not, the bus session is cleared and the profile replaces the stored one. Area and bus are
 * never held in memory and are parsed from the store on every read.
 */
package com.calridex.country.driver.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.base.PreferenceStore;
import com.calridex.country.driver.module.bus.BusSessionUtils;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

/**
 * Cache ths responsive bus related messages.
 */
public final class ResponsiveBusCache implements ParamsProvider {

    /**
     * Set by the first getInstance call and kept afterwards; nothing in this class resets it.
     */
    private static ResponsiveBusCache instance;

    private PreferenceStore preferences;
    /**
     * All cache keys share this prefix, unlike the privacy flag, which uses a bare key in the same
     * store.
     */
    private static final String KEY_PREFIX = "cache.responsiverbus.";
    private static final String KEY_ACCOUNT = KEY_PREFIX + "account";
    private static final String KEY_AREA = KEY_PREFIX + "area";
    private static final String KEY_BUS = KEY_PREFIX + "bus";


    /**
     * 当前运行期间保存的
     */
    private volatile DriverProfile cachedAccount;

    /**
     * Only the first call builds the instance; any context passed later is ignored.
     */
    public static ResponsiveBusCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResponsiveBusCache(context.getApplicationContext(),
                    PreferenceStore.getInstance(context));
        }
        return instance;
    }

    @Override
    public RequestParams getParams() {
        // With no valid account, cached or stored, the parameters come back empty and requests
        // carry no driver fields.
        final RequestParams requestParams = new RequestParams();
        DriverProfile profile = instance.getAccount();
        if (profile != null) {
            requestParams.put("driverId", profile.getDriverId());
            requestParams.put("driverName", profile.getDriverName());
            requestParams.put("phone", profile.getPhone());
        }
        return requestParams;
    }

    /**
     * Clear the account
     */
    public synchronized boolean clearAccount() {
        // The in-memory copy is dropped only after the removal commits; if the commit fails,
        // getAccount keeps returning the old profile.
        preferences.remove(KEY_ACCOUNT);
        if (preferences.commitEdits()) {
            cachedAccount = null;
            return true;
        }
        return false;
    }

    /**
     * 获得缓存的区域id和名字
     */
    public synchronized AreaInfo getCachedArea() {
        final String json = preferences.getString(KEY_AREA, null);
        // A missing key and an empty string both return null without reaching Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, AreaInfo.class);
    }

    /**
     * 获得缓存的车辆信息
     */
    public synchronized BusInfo getCachedBus() {
        final String json = preferences.getString(KEY_BUS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, BusInfo.class);
    }

    /**
     * The flag sits outside the cache prefix, so clearing the account leaves it unchanged.
     */
    public boolean isPrivacyAccepted() {
        return preferences.getFlag("splashPrivacy", false);
    }
    public void setPrivacyAccepted() {
        // The flag is committed at once and the commit result is discarded.
        preferences.put("splashPrivacy", true);
        preferences.commitEdits();
    }

    /**
     * Get the current account in application, If account in cache is {@code null} or not valid, this method will return {@code null} instead.
     *
     * @return current account
     */
    public synchronized DriverProfile getAccount() {
        // Once a profile has been loaded or saved, it is served from memory without reading the
        // store.
        if (cachedAccount != null) {
            return cachedAccount;
        }
        // loadAccount returns null for a missing key or a zero driverId, so such data is never
        // kept in memory.
        DriverProfile storedAccount = loadAccount();
        if (storedAccount != null) {
            cachedAccount = storedAccount;
            return cachedAccount;
        }
        return null;
    }

    /**
     * Null or zero-id profiles are rejected before the store is touched. Example: with driver 7
     * stored, saving driver 7 with an empty name stores the old name merged in; saving driver 8
     * clears the bus session and stores driver 8 as given.
     */
    public synchronized boolean saveAccount(DriverProfile account) {
        if (!isValidAccount(account)) {
            return false;
        }

        // isSameAccount goes through getAccount, so it may load the stored profile first.
        if (!isSameAccount(account)) {
            // clear session.  different account
            BusSessionUtils.clearSession();
        } else {
            account = mergeAccount(account);
        }
        // The session is already cleared here even if the commit below fails, while the memory
        // copy changes only on success.
        String json = new Gson().toJson(account);
        preferences.put(KEY_ACCOUNT, json);
        boolean success = preferences.commitEdits();
        if (success) {
            cachedAccount = account;
        }
        return success;
    }

    /**
     * 保存区域id和dto
     */
    public synchronized boolean saveAreaAndBus(AreaInfo area, BusInfo bus, boolean commit) {
        // Each key is committed on its own, so one may persist while the other fails; the result
        // is true only when both commits succeed.
        boolean areaCommitted = false;
        boolean busCommitted = false;
        // With commit false both keys are removed and the area and bus arguments are not used.
        if (commit) {
            //save area, bus to prefenence
            String json = new Gson().toJson(area);
            preferences.put(KEY_AREA, json);
            areaCommitted = preferences.commitEdits();


            json = new Gson().toJson(bus);
            preferences.put(KEY_BUS, json);
            busCommitted = preferences.commitEdits();

        } else {
            preferences.remove(KEY_AREA);
            areaCommitted = preferences.commitEdits();

            preferences.remove(KEY_BUS);
            busCommitted = preferences.commitEdits();


        }
        return areaCommitted && busCommitted;
    }

    /**
     * The context argument is not stored; only the preference store is kept.
     */
    private ResponsiveBusCache(Context context, PreferenceStore preferences) {
        this.preferences = preferences;
    }

    private synchronized DriverProfile loadAccount() {
        final String json = preferences.getString(KEY_ACCOUNT, null);
        if (json == null) {
            return null;
        }

        final DriverProfile account = new Gson().fromJson(json, DriverProfile.class);
        // Parsed data with a zero driverId, or a null parse result, is rejected, so callers get
        // null instead of an unusable profile.
        if (isValidAccount(account)) {
            return account;
        }
        return null;

    }

    /**
     * Both ids must be non-zero and equal. With no current account the result is false, which
     * makes saveAccount clear the session.
     */
    private boolean isSameAccount(DriverProfile account) {
        DriverProfile cachedAccount = getAccount();
        return account != null && cachedAccount != null && account.getDriverId() != 0 && cachedAccount.getDriverId() != 0 &&
                (account.getDriverId() == cachedAccount.getDriverId());
    }


    /**
     * Only existence and a non-zero driverId are checked; name and phone may be empty.
     */
    public static boolean isValidAccount(final DriverProfile account) {
        return account != null && account.getDriverId() != 0;
    }

    /**
     * This merges into a copy of the cached object. Non-zero or non-empty incoming fields overwrite it,
     * and empty ones keep the old value. Example: a cached phone with an incoming empty phone
     * keeps the cached phone.
     */
    private synchronized DriverProfile mergeAccount(DriverProfile account) {
        DriverProfile cachedAccount = getAccount();
        if (cachedAccount != null) {
            // Serializing and parsing back gives a separate object, so cachedAccount stays
            // unchanged if the later commit fails.
            cachedAccount = new Gson().fromJson(new Gson().toJson(cachedAccount), DriverProfile.class);
            if (account.getDriverId() != 0) {
                cachedAccount.setDriverId(account.getDriverId());
            }

            if (!TextUtils.isEmpty(account.getDriverName())) {
                cachedAccount.setDriverName(account.getDriverName());
            }

            if (!TextUtils.isEmpty(account.getPhone())) {
                cachedAccount.setPhone(account.getPhone());
            }

            return cachedAccount;
        }
        // saveAccount calls this only after isSameAccount found a current account, so this branch
        // returns the incoming profile as given.
        return account;
    }
}
