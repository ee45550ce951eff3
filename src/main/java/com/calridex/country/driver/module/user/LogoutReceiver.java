/*
 * Listens for the local logout broadcast sent by AccountHelper.logout; the filter takes only that
 * action. onReceive is final and turns the action into an onLogout call, which subclasses override
 * to react.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.calridex.country.driver.base.AutoRegisterReceiver;

public class LogoutReceiver extends AutoRegisterReceiver {

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event.account.logout");
        return intentFilter;
    }

    // 子类重写此方法处理登出事件
    protected void onLogout() {
        throw null;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null or empty action returns early, which also keeps the string switch below from
        // meeting null.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "event.account.logout":
                onLogout();
                break;

            default:
                break;
        }
    }
}
