/*
 * Tags intents as carrying a push message and routes tagged ones on the host activity's side.
 * markPushIntent stores dispatch type 13, and dispatch checks for it, reads the message and hands
 * type-2 messages to a new PushRouter; other message types are ignored.
 */
package com.calridex.country.driver.nav;

import android.app.Activity;
import android.content.Intent;

import com.calridex.country.driver.push.PushRouter;
import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

public class PushDispatcher {
    private Activity hostActivity;

    public PushDispatcher(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    private void handlePushIntent(Activity hostActivity, Intent src) {
        // The getType call assumes the intent holds a push message; a missing one
        // would throw here.
        final AbstractPushMsg msg = PushMessageIntents.getMessageFromIntent(src);
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (msg.getType()) {
            case 2:
                new PushRouter().dispatch(hostActivity, msg);
                break;
        }
    }

    public static int getDispatchType(Intent src) {
        // Returns 0 when the extra is absent, so untagged intents never match 13.
        return src.getIntExtra("intent_dispatch.type", 0);
    }

    public static void markPushIntent(Intent src) {
        src.putExtra("intent_dispatch.type", 13);
    }

    public void dispatch(Intent src) {
        if (getDispatchType(src) == 13) {
            handlePushIntent(hostActivity, src);
        }
    }
}
