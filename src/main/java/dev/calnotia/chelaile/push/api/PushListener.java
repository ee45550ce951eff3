package dev.calnotia.chelaile.push.api;

import android.content.Context;

/**
 * 推送监听
 */
public interface PushListener {

    /**
     * 推送消息接受
     *
     * @param pushMessage 推送消息
     */
    void onMessageReceived(Context context, PushMessage pushMessage);

    /**
     * 推送消息通知栏监听
     *
     * @param message 消息
     */
    void onNotificationClick(Context context, String message);
}
