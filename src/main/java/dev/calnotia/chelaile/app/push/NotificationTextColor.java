/*
 * Finds the text colours the system uses for notification titles and body text, so custom layouts
 * can match them on older platforms. Each public getter caches its colour in a static field and
 * probes only while the cache is -1. An AppCompatActivity context inflates the default
 * notification layout; any other context builds a notification with marker text, applies its
 * content view and reads the colour of the view showing that marker. When the expected id is
 * missing, the inflation path falls back to the TextView with the largest text size. -1 means
 * failure throughout, so a failed probe is retried on the next call.
 */
package dev.calnotia.chelaile.app.push;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationTextColor {
    
    /**
     * -1 means not yet found; since any probed colour is stored as is, opaque white, whose int
     * value is also -1, reads as not found and is probed again.
     */
    private static int cachedTitleColor = -1;
    private static int cachedContentColor = -1;
    
    /**
     * Depth-first pre-order walk: a group is visited before its children, and children in index
     * order.
     */
    private static void traverseViews( View view, ViewVisitor visitor ) {
        if ( view == null || visitor == null ) {
            return;
        }
        visitor.visit( view );
        if ( view instanceof ViewGroup ) {
            ViewGroup group = ( ViewGroup ) view;
            for ( int i = 0; i < group.getChildCount(); i++ ) {
                traverseViews( group.getChildAt( i ), visitor );
            }
        }
    }
    
    
    /**
     * The list keeps pre-order, which decides ties in findLargestTextIndex.
     */
    private static List< TextView > collectTextViews( View view ) {
        final List< TextView > textViews = new ArrayList<>();
        traverseViews( view, new ViewVisitor() {
            @Override
            public void visit( View view ) {
                if ( view instanceof TextView ) {
                    textViews.add( ( TextView ) view );
                }
            }
        } );
        return textViews;
    }
    
    private interface ViewVisitor {
        void visit( View view );
    }
    
    /**
     * Only a strictly larger size replaces the current pick, so ties keep the earliest view, e.g.
     * sizes 12, 14, 14 give index 1; an empty list returns Integer.MIN_VALUE, which
     * largestTextColor reads as none found.
     */
    private static int findLargestTextIndex( List< TextView > textViews ) {
        float maxTextSize = -(float) Integer.MAX_VALUE;
        int largestTextIndex = Integer.MIN_VALUE;
        for ( int i = 0, size = textViews.size(); i < size; i++ ) {
            TextView textView = textViews.get( i );
            if ( maxTextSize < textView.getTextSize() ) {
                maxTextSize = textView.getTextSize();
                largestTextIndex = i;
            }
        }
        return largestTextIndex;
    }
    
    /**
     * Builds an empty notification only to learn the default content layout id, inflates it
     * unattached and reads the title view's colour; any exception along the way yields -1.
     */
    private static int titleColorFromLayout( Context context ) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
            Notification notification = builder.build();
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup content = ( ViewGroup ) LayoutInflater.from( context ).inflate( layoutId, null );
            TextView title = ( TextView ) content.findViewById( android.R.id.title );
            if ( title == null ) {
                return largestTextColor( content );
            }
            else {
                return title.getCurrentTextColor();
            }
        }
        catch ( Exception e ) {
            return -1;
        }
    }
    
    /**
     * Sets a marker title, applies the content view into a throwaway FrameLayout, and, if no view
     * has the title id, looks for the TextView whose text equals the marker; on exception it falls
     * back to titleColorFromLayout.
     */
    private static int titleColorFromNotification( Context context ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
        String titleText = "notification_title";
        builder.setContentTitle( titleText );
        Notification notification = builder.build();
        try {
            ViewGroup content = ( ViewGroup ) notification.contentView.apply( context, new FrameLayout( context ) );
            TextView title = ( TextView ) content.findViewById( android.R.id.title );
            if ( title == null ) {
                traverseViews( content, new ViewVisitor() {
                    @Override
                    public void visit( View view ) {
                        if ( view instanceof TextView ) {
                            TextView textView = ( TextView ) view;
                            if ( titleText.equals( textView.getText().toString() ) ) {
                                // Writes the match straight into the cache; with no match the
                                // cache is returned unchanged, which is still -1 when called from
                                // getTitleColor.
                                cachedTitleColor = textView.getCurrentTextColor();
                            }
                        }
                    }
                } );
                return cachedTitleColor;
            }
            else {
                return title.getCurrentTextColor();
            }
        }
        catch ( Exception e ) {
            Log.e( "", e.getMessage() );
            return titleColorFromLayout( context );
        }
    }
    
    private static int largestTextColor( View view ) {
        if ( view == null ) {
            return -1;
        }
        List< TextView > textViews = collectTextViews( view );
        
        int largestTextIndex = findLargestTextIndex( textViews );
        if ( largestTextIndex != Integer.MIN_VALUE ) {
            return textViews.get( largestTextIndex ).getCurrentTextColor();
        }
        
        return -1;
    }
    
    /**
     * Exceptions from probing are swallowed and the cached value, possibly still -1, is returned,
     * which callers treat as use a default.
     */
    public static int getTitleColor( Context context ) {
        try {
            if ( cachedTitleColor == -1 ) {
                if ( context instanceof AppCompatActivity ) {
                    cachedTitleColor = titleColorFromLayout( context );
                }
                else {
                    cachedTitleColor = titleColorFromNotification( context );
                }
            }
        }
        catch ( Exception e ) {
            
        }
        return cachedTitleColor;
    }
    
    /**
     * Same steps as titleColorFromLayout, but reads the view with id R.id.text.
     */
    private static int contentColorFromLayout( Context context ) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
            Notification notification = builder.build();
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup content = ( ViewGroup ) LayoutInflater.from( context ).inflate( layoutId, null );
            TextView text = ( TextView ) content.findViewById( R.id.text );
            if ( text == null ) {
                return largestTextColor( content );
            }
            else {
                return text.getCurrentTextColor();
            }
        }
        catch ( Exception e ) {
            return -1;
        }
    }
    
    /**
     * Mirrors titleColorFromNotification with a marker content text and the text id, falling back
     * to contentColorFromLayout on exception.
     */
    private static int contentColorFromNotification( Context context ) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
        String contentText = "notification_content";
        builder.setContentText( contentText );
        Notification notification = builder.build();
        try {
            ViewGroup content = ( ViewGroup ) notification.contentView.apply( context, new FrameLayout( context ) );
            TextView text = ( TextView ) content.findViewById( R.id.text );
            if ( text == null ) {
                traverseViews( content, new ViewVisitor() {
                    @Override
                    public void visit( View view ) {
                        if ( view instanceof TextView ) {
                            TextView textView = ( TextView ) view;
                            if ( contentText.equals( textView.getText().toString() ) ) {
                                // Writes the match straight into the content cache, as the title
                                // probe does.
                                cachedContentColor = textView.getCurrentTextColor();
                            }
                        }
                    }
                } );
                return cachedContentColor;
            }
            else {
                return text.getCurrentTextColor();
            }
        }
        catch ( Exception e ) {
            Log.e( "", e.getMessage() );
            return contentColorFromLayout( context );
        }
    }
    
    /**
     * Same caching and fallback rules as getTitleColor, applied to the content colour.
     */
    public static int getContentColor( Context context ) {
        try {
            if ( cachedContentColor == -1 ) {
                if ( context instanceof AppCompatActivity ) {
                    cachedContentColor = contentColorFromLayout( context );
                }
                else {
                    cachedContentColor = contentColorFromNotification( context );
                }
            }
        }
        catch ( Exception e ) {
            
        }
        return cachedContentColor;
    }
}
