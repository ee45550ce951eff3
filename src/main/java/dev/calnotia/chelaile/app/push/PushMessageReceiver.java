/*
 * Turns raw push payloads into app messages and rebroadcasts them inside the app.
 * onMessageReceived parses the payload as JSON and, for type 2, builds a NormalPushMsg and an
 * intent with the normal action from AppPushNotifier; other types or malformed JSON produce no
 * message. A parsed message goes first to onMessageParsed and then, if canPostMessage agrees, is
 * attached to the intent and sent as an ordered broadcast limited to this app's package.
 */
package dev.calnotia.chelaile.app.push;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.app.push.normal.NormalPushMsg;
import dev.calnotia.chelaile.push.api.PushMessage;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageReceiver extends dev.calnotia.chelaile.push.spi.BasePushReceiver {
    
    @Override
    public void onMessageReceived( Context context, PushMessage pushMessage ) {
        String message = pushMessage.getMessage();
        AbstractPushMsg msg = null;
        Intent intent = null;
        try {
            JSONObject messageJsonObj = new JSONObject( message );
            // A missing or non-numeric "type" throws JSONException here, leaving msg null so
            // nothing further happens.
            int type = messageJsonObj.getInt( "type" );
            Log.e( "SdkPushReceiver", "onReceivePushMsg type==" + type );
            switch ( type ) {
                case 2:
                    NormalPushMsg normalPushMsg = new NormalPushMsg();
                    // msg is set before parsing, so if parseFromJson throws JSONException, msg
                    // stays non-null while intent stays null: onMessageParsed still runs but
                    // nothing is broadcast.
                    msg = normalPushMsg;
                    normalPushMsg.parseFromJson( pushMessage, messageJsonObj );
                    intent = new Intent( AppPushNotifier.getNormalActionName( context ) );
                    break;
            }
        }
        catch ( JSONException e ) {
            e.printStackTrace();
            intent = null;
        }
        if ( msg != null ) {
            Log.e( "SdkPushReceiver", "msg != null" );
            onMessageParsed( context, msg );
        }
        if ( msg != null ) {
            Log.e( "SdkPushReceiver", "intent == " + ( intent == null ) );
            // canPostMessage is called here for logging and again below, so it runs twice per
            // message and should give the same answer both times.
            Log.e( "SdkPushReceiver", "canPost(context, msg) == " + canPostMessage( context, msg ) );
            if ( intent != null && canPostMessage( context, msg ) ) {
                PushMessageIntents.setMessageToIntent( intent, msg );
                // Restricting the package keeps the broadcast from reaching receivers in other
                // apps; ordered delivery lets receivers run one at a time by priority.
                intent.setPackage( context.getPackageName() );
                context.sendOrderedBroadcast( intent, null );
            }
        }
    }
    
    protected abstract void onMessageParsed( Context context, @NonNull AbstractPushMsg message );
    
    protected abstract boolean canPostMessage( Context context, AbstractPushMsg msg );
    
}
