/*
 * Receives push events from the push library: it records statistics, allows notifications only
 * while the app is active, and starts the screen for a message. A tapped notification goes through
 * FinalClickDispatcher, which routes by message type. Other deliveries open the main panel, or the
 * login screen when the user is signed out. The message travels on the Intent so the started
 * activity can read it back.
 */
package com.calridex.country.driver.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calridex.country.driver.YgkjApplication;
import com.calridex.country.driver.base.PushParamsProvider;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.nav.PushDispatcher;
import com.calridex.country.driver.stats.push.PushLogger;

import dev.calnotia.chelaile.app.push.BasePushReceiver;
import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.push.api.PushMessageIntents;
import dev.calnotia.chelaile.support.log.Logger;

public class FinalActionDispatcher extends BasePushReceiver {


    private void routeIntent(Context context, Intent intent) {
        Class<?> cls = AccountHelper.isLoggedIn(context) ?
                PanelHostActivity.class : LoginActivity.class;
        intent.setClass(context, cls);
    }

    @Override
    protected boolean shouldNotify(Context context) {
        return YgkjApplication.getInstance() != null && YgkjApplication.getInstance().isActive();
    }

    @Override
    public void onPushReceived(Context context, AbstractPushMsg message, boolean isClick) {
        Logger.debug(this, "onActionClick:" + message.toString());
        // 埋点
        PushLogger.sendPushClick(message.getPushKey(), message.getType());

        PushParamsProvider.setSource("push");
        PushParamsProvider.setPushKey(message.getPushKey());
        Intent intent = new Intent();
        if (isClick) {
            intent.setClass(context, FinalClickDispatcher.class);
        } else {
            routeIntent(context, intent);
        }
        // The message is stored on the Intent after the target class is chosen, so
        // FinalClickDispatcher can read it back with PushMessageIntents.getMessageFromIntent.
        PushMessageIntents.setMessageToIntent(intent, message);
        PushDispatcher.markPushIntent(intent);
        // A receiver's context is not an Activity, and starting an activity from it needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onPushArrived(Context context, AbstractPushMsg msg) {
        //消息被点击
        Logger.debug(this, "trackMsgClick:" + msg.toString());
        PushManager.getInstance(context).trackClick(msg.msgId);
    }

    @Override
    protected void onPushClicked(Context context, AbstractPushMsg msg) {
        //消息关闭
        Logger.debug(this, "trackMsgDismissed");
        PushManager.getInstance(context).trackDismiss(msg.msgId);
    }
}
