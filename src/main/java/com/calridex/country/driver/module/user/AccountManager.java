/*
 * Keeps the driver account as one JSON string under the preference key "cache.account", with an
 * in-memory copy in front of it. getAccount reads the stored JSON only while nothing is cached.
 * saveAccount and clear commit to preferences first and change the cache only after the commit
 * succeeds, so cache and storage stay in step. Saving a different user, or the same user with
 * another driver type, clears the bus session. getParams turns the cached account into user,
 * account and secret request parameters.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.text.TextUtils;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;
import com.google.gson.Gson;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.base.PreferenceStore;
import com.calridex.country.driver.module.bus.BusSessionUtils;

/**
 * 帐号管理器
 */
public final class AccountManager implements ParamsProvider {

    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static AccountManager instance;
    /**
     * Last loaded or committed account; null until getAccount finds a valid stored one or
     * saveAccount commits.
     */
    private volatile DriverUser cachedAccount;
    private PreferenceStore prefs;

    private AccountManager(Context context, PreferenceStore prefs) {
        this.prefs = prefs;
    }

    /**
     * 获取帐号管理器
     *
     * @param context Context
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context.getApplicationContext(), PreferenceStore.getInstance(context));
        }
        return instance;
    }

    /**
     * 加载帐号
     *
     * @return 帐号
     */
    private synchronized DriverUser loadAccount() {
        // A missing key gives null here, which is reported as no account.
        String accountStr = prefs.getString("cache.account", null);
        if (accountStr == null) {
            return null;
        }
        DriverUser account = new Gson().fromJson(accountStr, DriverUser.class);
        // Stored JSON without a user id counts as no account, so getAccount keeps returning null
        // for it.
        return isValid(account) ? account : null;
    }

    /**
     * True only when both accounts exist, both user ids are non-null and equal, and the driver
     * types match; the same id with another driver type counts as different.
     */
    private boolean isSameAccount(DriverUser account) {
        DriverUser original = getAccount();
        return account != null && original != null
                && account.getUserId() != null && original.getUserId() != null
                && account.getUserId().equals(original.getUserId())
                && original.getDriverType() == account.getDriverType();
    }

    /**
     * 判断是否为有效帐号
     *
     * @param account 帐号
     * @return 如果是, 则返回{@code true}, 否则为{@code false}
     */
    public static boolean isValid(DriverUser account) {
        return account != null
                && !TextUtils.isEmpty(account.getUserId());
    }

    /**
     * Lays the incoming account's fields over the cached one; account must be non-null, which
     * saveAccount ensures through isValid. With no cached account the incoming object is returned
     * as it is.
     */
    private synchronized DriverUser mergeAccount(DriverUser account) {
        DriverUser mergedAccount = getAccount();
        if (mergedAccount != null) {
            // The Gson round trip builds a separate object, so the setters below never change
            // cachedAccount before the save commits.
            mergedAccount = new Gson().fromJson(new Gson().toJson(mergedAccount), DriverUser.class);
            if (!TextUtils.isEmpty(account.getUserId())) {
                mergedAccount.setUserId(account.getUserId());
            }
            if (!TextUtils.isEmpty(account.getPhoto())) {
                mergedAccount.setPhoto(account.getPhoto());
            }
            if (!TextUtils.isEmpty(account.getQrCode())) {
                mergedAccount.setQrCode(account.getQrCode());
            }
            if (!TextUtils.isEmpty(account.getRealName())) {
                mergedAccount.setRealName(account.getRealName());
            }
            // Income and line count accept zero, while gender and birthday need a value above
            // zero; an incoming income of -1 keeps the cached income, while 0 replaces it.
            if (account.getIncome() >= 0) {
                mergedAccount.setIncome(account.getIncome());
            }
            if (!TextUtils.isEmpty(account.getMobile())) {
                mergedAccount.setMobile(account.getMobile());
            }
            if (!TextUtils.isEmpty(account.getContactMobile())) {
                mergedAccount.setContactMobile(account.getContactMobile());
            }
            if (account.getGender() > 0) {
                mergedAccount.setGender(account.getGender());
            }
            if (account.getBirthday() > 0) {
                mergedAccount.setBirthday(account.getBirthday());
            }
            if (!TextUtils.isEmpty(account.getSecret())) {
                mergedAccount.setSecret(account.getSecret());
            }
            if (account.getLineCount() >= 0) {
                mergedAccount.setLineCount(account.getLineCount());
            }
            // Bus name, authent and driver type always come from the incoming account, even when
            // empty or null there.
            mergedAccount.setBusName(account.getBusName());
            mergedAccount.setAuthent(account.getAuthent());
            if (!TextUtils.isEmpty(account.getInviteCode())) {
                mergedAccount.setInviteCode(account.getInviteCode());
            }
            mergedAccount.setDriverType(account.getDriverType());
        } else {
            mergedAccount = account;
        }
        return mergedAccount;
    }

    @Override
    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        // With no account the parameters stay empty; the user id goes out under both userId and
        // accountId.
        DriverUser account = instance.getAccount();
        if (account != null) {
            params.put("userId", account.getUserId());
            params.put("accountId", account.getUserId());
            params.put("secret", account.getSecret());
        }
        return params;
    }

    /**
     * 清除帐号
     */
    public synchronized boolean clear() {
        prefs.remove("cache.account");
        // The cache is dropped only on a successful commit; if the commit fails, getAccount still
        // returns the old account.
        boolean cleared = prefs.commitEdits();
        if (cleared) {
            cachedAccount = null;
        }
        return cleared;
    }

    /**
     * 获取帐号
     *
     * @return 可能为{@code null}
     */
    public synchronized DriverUser getAccount() {
        // A null result is not cached, so each call re-reads preferences until a valid account is
        // stored.
        if (cachedAccount != null) {
            return cachedAccount;
        }
        DriverUser account = loadAccount();
        if (account != null) {
            cachedAccount = account;
            return cachedAccount;
        } else {
            return null;
        }
    }

    /**
     * 保存帐号
     *
     * @param account 帐号
     * @return 若保存成功, 则为{@code true}, 否则为{@code false}
     */
    public synchronized boolean saveAccount(DriverUser account) {
        // Null accounts and accounts with an empty user id are refused before anything is touched.
        if (!isValid(account)) {
            return false;
        }
        // Runs before the write, so the bus session is cleared even if the commit then fails; with
        // no stored account it is cleared every time.
        if (!isSameAccount(account)) {
            BusSessionUtils.clearSession();
        }

        // Only the same user's account is merged, into a copy of the cached one.
        DriverUser original = getAccount();
        // The merge only needs equal user ids, so the same user with a changed driver type is
        // merged here after the session was cleared above.
        DriverUser mergedObject = original != null && account.getUserId().equals(original.getUserId()) ? mergeAccount(account) : account;
        String data = new Gson().toJson(mergedObject);

        prefs.put("cache.account", data);
        boolean save = prefs.commitEdits();
        if (save) {
            cachedAccount = mergedObject;
        }
        return save;
    }
}
