/*
 * Acts on a tapped push message according to its type; only type 2, a plain link message, is
 * handled, and other types do nothing.
 */
package com.calridex.country.driver.push;

import android.content.Context;

import com.calridex.country.driver.module.web.WebBundle;
import com.calridex.country.driver.module.web.WebLauncher;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.app.push.normal.NormalPushMsg;

public class PushRouter {

    public void dispatch(Context context, AbstractPushMsg msg) {

        switch (msg.getType()) {
            case 2:
                // 纯链接消息处理
                NormalPushMsg normalMsg = (NormalPushMsg) msg;
                String link = normalMsg.getLink();
                WebBundle bundle = new WebBundle();
                bundle.setTitle(normalMsg.getTitle());
                bundle.setUrl(link);
                // Mode 0 is the value WebNavigator treats as in-app regardless of host; the
                // message title becomes the page title.
                bundle.setMode(0);
                WebLauncher launcher = new WebLauncher();
                launcher.setParams(bundle);
                launcher.open(context);
                break;

        }
    }
}
