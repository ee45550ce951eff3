package dev.calnotia.chelaile.push.api;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * 路由工具类
 */
public class PushIntents {

    /**
     * 获取路由
     *
     * @param intent data
     * @return router
     */
    public static int getNotifyAction(@NonNull Intent intent) {
        // This returns 0 when no action was set on the intent.
        return intent.getIntExtra("dev.sample.push.notify_action", 0);
    }

    /**
     * 设置路由
     *
     * @param intent data
     * @param router router
     */
    public static void setNotifyAction(@NonNull Intent intent, int router) {
        intent.putExtra("dev.sample.push.notify_action", router);
    }
}
