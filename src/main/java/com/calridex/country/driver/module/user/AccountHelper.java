/*
 * Static helpers for the signed-in account: logout wipes the stored account and shared info and
 * then announces it locally, and isLoggedIn checks that a valid account loads.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.content.Intent;

import com.calridex.country.driver.base.LocalBroadcaster;
import com.calridex.country.driver.share.ShareInfoStore;

public class AccountHelper {
    public static void logout(Context context) {
        // 帐号登出
        AccountManager.getInstance(context).clear();
        ShareInfoStore.getInstance(context).clear();
        // The action string has to match the one LogoutReceiver filters on, or no receiver reacts.
        Intent intent = new Intent("event.account.logout");
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance(context).getAccount() != null;
    }
}
