/*
 * Passes the context and theme resource straight to Dialog and adds no state or behaviour of its
 * own, so subclasses keep stock Dialog handling.
 */
package com.calridex.country.driver.responsiveBus.customView;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the responsive-bus dialogs: a plain Dialog with the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
