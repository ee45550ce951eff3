/*
 * Turns a push message carried in an intent into a posted system notification. onIntentReceived
 * reads the message and asks the subclass for receiver classes for action codes 0 and 1. It wraps
 * broadcast intents carrying the message into PendingIntents and hands them to the subclass's
 * buildNotification. A message without an image URL is posted at once under the subclass's tag.
 * One with an image gets a custom RemoteViews layout, text colours chosen per platform version
 * through NotificationTextColor, and a Glide load of the image into the layout's icon view.
 */
package dev.calnotia.chelaile.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import dev.calnotia.chelaile.app.push.normal.AbstractPushMsg;
import dev.calnotia.chelaile.push.api.PushConfig;
import dev.calnotia.chelaile.push.api.PushIntents;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AppPushNotifier extends PushMessageIntents {
    
    /**
     * Action 0 yields the PendingIntent passed as clickPI and action 1 the one passed as closePI;
     * returning null skips building that PendingIntent and passes null instead.
     */
    protected abstract @Nullable Class<?> getReceiverClass( int action );
    
    /**
     * normalRemoteViews is null on the no-image path and the custom layout otherwise; on the image
     * path the result is used without a null check, so it must be non-null whenever
     * normalRemoteViews is given.
     */
    protected abstract @Nullable Notification buildNotification(
            Context context,
            AbstractPushMsg msg,
            PendingIntent clickPI,
            PendingIntent closePI,
            RemoteViews normalRemoteViews );
    
    /**
     * Offset added to the message id to form the id of notifications without an image, e.g.
     * message id 7 gives id 1007; being public and mutable, changing it shifts the ids of later
     * notifications.
     */
    public static int baseNotificationId = 1000;
    
    /**
     * PushMessageReceiver sends parsed normal messages with this action, so both sides must build
     * it the same way.
     */
    public static String getNormalActionName( Context context ) {
        return PushConfig.buildAction( context, "chelaile.push.action.app_normal." );
    }
    
    @Override
    public boolean onIntentReceived( final Context context, Intent intent ) {
        AbstractPushMsg msg = getMessageFromIntent( intent );
        // The hash seeds two request codes, base and base+1, so the open and close PendingIntents
        // of one message stay distinct under FLAG_UPDATE_CURRENT; it is also the notification id
        // on the image path.
        final int requestBase = msg.hashCode();
        Log.e( "AppPushReceiver1", "requestBase ==" + requestBase );
        PendingIntent openPI;
        Class<?> receiverClass = AppPushNotifier.this.getReceiverClass( 0 );
        if ( receiverClass != null ) {
            Intent openIntent = new Intent( context, receiverClass );
            setMessageToIntent( openIntent, msg );
            PushIntents.setNotifyAction( openIntent, 0 );
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // this message's; FLAG_IMMUTABLE stops the sender side from filling in or altering the
            // intent.
            openPI = PendingIntent.getBroadcast( context, requestBase + 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        }
        else {
            openPI = null;
        }
        Class<?> closeReceiverClass = AppPushNotifier.this.getReceiverClass( 1 );
        
        final PendingIntent closePI;
        if ( closeReceiverClass != null ) {
            Intent closeIntent = new Intent( context, closeReceiverClass );
            setMessageToIntent( closeIntent, msg );
            PushIntents.setNotifyAction( closeIntent, 1 );
            closePI = PendingIntent.getBroadcast( context, requestBase + 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        }
        else {
            closePI = null;
        }
        // No image: the id is baseNotificationId plus the message id, with the subclass tag; a
        // null notification posts nothing, yet the intent still counts as handled.
        if ( TextUtils.isEmpty( msg.getImageUrl() ) ) {
            Notification notification = buildNotification( context, msg, openPI, closePI, null );
            NotificationManager nm = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
            String tag = getNotificationTag( context, msg );
            if ( notification != null ) {
                nm.notify( tag, baseNotificationId + msg.getId(), notification );
            }
            return true;
        }
        
        final RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.cll_notification );
        remoteViews.setImageViewResource( R.id.remoteview_notification_icon, R.drawable.logo );
        remoteViews.setTextViewText( R.id.remoteview_notification_headline, msg.getTitle() );
        remoteViews.setTextViewText( R.id.remoteview_notification_short_message, msg.getContent() );
        // Shows the wall-clock time of arrival in 24-hour form, e.g. 14:05.
        SimpleDateFormat formatter = new SimpleDateFormat( "HH:mm", Locale.CHINA );
        String time = formatter.format( new Date() );
        remoteViews.setTextViewText( R.id.remoteview_notification_time, time );
        
        int titleColor;
        int contentColor;
        // Before Android N the colours are read from the system's own notification layout so the
        // text matches the device theme; -1 means that lookup failed and the dark-theme system
        // text colours are used. From N on, the app's colour resources apply.
        if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ) {
            titleColor = NotificationTextColor.getTitleColor( context );
            contentColor = NotificationTextColor.getContentColor( context );
            
            if ( titleColor == -1 ) {
                Log.e( "AppPushReceiver", "titleColor is not invalid" );
                remoteViews.setTextColor( R.id.remoteview_notification_headline, ContextCompat.getColor( context, android.R.color.primary_text_dark ) );
            }
            else {
                remoteViews.setTextColor( R.id.remoteview_notification_headline, titleColor );
            }
            if ( contentColor != -1 ) {
                remoteViews.setTextColor( R.id.remoteview_notification_short_message, contentColor );
                remoteViews.setTextColor( R.id.remoteview_notification_time, contentColor );
            }
            else {
                Log.e( "AppPushReceiver", "contentColor is not invalid" );
                remoteViews.setTextColor( R.id.remoteview_notification_short_message, ContextCompat.getColor( context, android.R.color.secondary_text_dark ) );
                remoteViews.setTextColor( R.id.remoteview_notification_time, ContextCompat.getColor( context, android.R.color.secondary_text_dark ) );
            }
        }
        else {
            remoteViews.setTextColor( R.id.remoteview_notification_headline, ContextCompat.getColor( context, R.color.cll_push_title ) );
            remoteViews.setTextColor( R.id.remoteview_notification_short_message, ContextCompat.getColor( context, R.color.cll_push_sub_title ) );
            remoteViews.setTextColor( R.id.remoteview_notification_time, ContextCompat.getColor( context, R.color.cll_push_sub_title ) );
        }
        
        
        final Notification notification = buildNotification( context, msg, openPI, closePI, remoteViews );
        
        // Ongoing notifications cannot be swiped away by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // bigContentView exists from Jelly Bean on; setting it shows the same layout when the
        // notification is expanded.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {
            notification.bigContentView = remoteViews;
        }
        
        // Load the image into the notification icon; if loading fails, post the notification as it is
        Glide.with( context.getApplicationContext() )
                .load( msg.getImageUrl() )
                .asBitmap()
                .into( new NotificationTarget( context, remoteViews, R.id.remoteview_notification_icon, notification, requestBase ) {
                    // On success NotificationTarget posts the notification under id requestBase
                    // once the bitmap is set; this failure path uses the same id and no tag,
                    // unlike the no-image path, so the two paths never replace each other's
                    // notifications.
                    @Override
                    public void onLoadFailed( Exception e, Drawable errorDrawable ) {
                        NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
                        if ( null != notificationManager ) {
                            notificationManager.notify( requestBase, notification );
                        }
                    }
                } );
        
        // Returns before the image finishes loading; the notification appears later from the Glide
        // callback.
        return true;
    }
    
    
    protected abstract @Nullable String getNotificationTag( Context context, AbstractPushMsg msg );
    
}
