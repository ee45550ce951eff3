/*
 * Receives broadcasts for a single action, unpacks the order list and the driver profile from a
 * nested bundle, and passes both to onOrderReceived. The base onOrderReceived throws a
 * NullPointerException, so a subclass must override it to receive any orders.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.base.AutoRegisterReceiver;

import java.util.ArrayList;

public class OrderNotificationReceiver extends AutoRegisterReceiver {
    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in onReceive, so the two must stay identical.
        intentFilter.addAction("event.order.notification");
        return intentFilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with a null or empty action are ignored.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("event.order.notification".equals(intent.getAction())) {
            // The intent must carry this bundle extra. If it does not, bundleExtra is null and the
            // next line throws.
            Bundle bundleExtra = intent.getBundleExtra("start.patrol.order");
            ArrayList<BusOrder> orderList = bundleExtra.getParcelableArrayList("start.patrol.orderList");
            DriverProfile driverInfo = bundleExtra.getParcelable("start.patrol.driver");
            onOrderReceived(orderList, driverInfo);
        }
    }

    protected void onOrderReceived(ArrayList<BusOrder> orderList, DriverProfile driverInfo) {
        throw null;
    }
}
