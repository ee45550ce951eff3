/*
 * Short-lived translucent activity started when a push is tapped: it reads the message back from
 * its Intent, hands it to PushRouter, then finishes immediately so none of its own content stays
 * on screen.
 */
package com.calridex.country.driver.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

public class FinalClickDispatcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent);
        Intent intent = getIntent();
        AbstractPushMsg msg = PushMessageIntents.getMessageFromIntent(intent);
        new PushRouter().dispatch(this, msg);
        finish();
    }
}
