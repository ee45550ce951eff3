package com.calridex.country.driver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Subclass supplies the filter; register and unregister are idempotent through the registered
 * flag, so repeated calls are no-ops.
 */
public abstract class AutoRegisterReceiver extends BroadcastReceiver {
    private final boolean localOnly;
    protected boolean registered = false;

    protected IntentFilter filter;


    /**
     * @deprecated use {@link #AutoRegisterReceiver(boolean)}
     */
    @Deprecated
    public AutoRegisterReceiver() {
        this(true);
    }

    public AutoRegisterReceiver(boolean localOnly) {
        this.localOnly = localOnly;

    }

    protected abstract IntentFilter createIntentFilter();

    public void register(Context context) {
        if (!registered) {
            this.filter = createIntentFilter();
            // A null filter leaves the receiver unregistered, and unregister then does nothing.
            if (filter != null) {
                // With localOnly true the receiver goes to LocalBroadcaster; with false it goes to
                // the Context. Unregister takes the same branch so each side is undone where
                // it was set up.
                if (!localOnly) {
                    context.registerReceiver(this, filter);
                } else {
                    LocalBroadcaster.getInstance(context).registerReceiver(this, filter);
                }
                registered = true;
            }
        }
    }

    public void unregister(Context context) {
        if (registered && filter != null) {
            if (!localOnly) {
                context.unregisterReceiver(this);
            } else {
                LocalBroadcaster.getInstance(context).unregisterReceiver(this);
            }
            registered = false;
        }
    }

}
