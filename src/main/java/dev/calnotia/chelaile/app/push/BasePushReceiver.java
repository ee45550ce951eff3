/*
 * Dispatches the broadcasts that AppPushNotifier's PendingIntents fire, by their notify action
 * code. Code 1 reads the message and calls onPushClicked. Code 0 calls onPushArrived, then asks
 * shouldNotify and passes its answer to onPushReceived, in that order. Any other code is ignored
 * and no message is read.
 */
package dev.calnotia.chelaile.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.push.api.PushIntents;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

public abstract class BasePushReceiver extends BroadcastReceiver {
    
    
    @Override
    public void onReceive( Context context, Intent intent ) {
        int action = PushIntents.getNotifyAction( intent );
        
        if ( action == 1 ) {
            AbstractPushMsg pushMessage = PushMessageIntents.getMessageFromIntent( intent );
            onPushClicked( context, pushMessage );
        }
        else {
            if ( action == 0 ) {
                AbstractPushMsg pushMessage = PushMessageIntents.getMessageFromIntent( intent );
                onPushArrived( context, pushMessage );
                boolean result = shouldNotify( context );
                onPushReceived( context, pushMessage, result );
            }
        }
    }
    
    /**
     * Queried only for action 0, after onPushArrived, and its answer is handed on unchanged to
     * onPushReceived.
     */
    protected abstract boolean shouldNotify( Context context );
    
    protected abstract void onPushReceived( Context context, AbstractPushMsg pushMessage, boolean result );
    
    protected abstract void onPushArrived( Context context, AbstractPushMsg pushMessage );
    
    protected abstract void onPushClicked( Context context, AbstractPushMsg pushMessage );
}
