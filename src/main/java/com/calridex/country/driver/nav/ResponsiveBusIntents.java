/*
 * Reads and writes the responsive-bus extras and starts that module's screens. Each put/get pair
 * shares one literal key ("bus.area", "bus.data", "account.driver", "order.data",
 * "order.list.data"), so an opener and the opened screen stay in step only while both use these
 * helpers. Getters return null when their extra is missing. openResponsiveMap waits for a result
 * under request code 100, and the two policy openers hand fixed URLs to WebNavigator.
 */
package com.calridex.country.driver.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.module.web.WebNavigator;
import com.calridex.country.driver.responsiveBus.history.HistoryOrderActivity;
import com.calridex.country.driver.responsiveBus.login.ResponsiveBusLoginActivity;
import com.calridex.country.driver.responsiveBus.map.ResponsiveBusMapActivity;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;

import dev.calnotia.androidkit.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ResponsiveBusIntents {

    public static AreaInfo getAreaExtra(Intent intent) {
        return intent.getParcelableExtra("bus.area");
    }

    public static BusInfo getBusDataExtra(Intent intent) {
        return intent.getParcelableExtra("bus.data");
    }

    public static DriverProfile getDriverExtra(Intent intent) {
        return intent.getParcelableExtra("account.driver");
    }

    public static BusOrder getOrderExtra(Intent intent) {
        return intent.getParcelableExtra("order.data");
    }

    public static ArrayList<BusOrder> getOrderListExtra(Intent intent) {
        // "order.list.data" is kept apart from the single-order key "order.data", so one intent
        // can carry both a current order and the full list.
        return intent.getParcelableArrayListExtra("order.list.data");
    }

    public static void openHistoryOrder(Context context) {
        Intent intent = new Intent(context, HistoryOrderActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    public static void openResponsiveLogin(Context context) {
        Intent intent = new Intent(context, ResponsiveBusLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openResponsiveMap(Activity activity, DriverProfile driver, BusOrder order,
                                         List<BusOrder> list) {
        Intent intent = new Intent(activity, ResponsiveBusMapActivity.class);
        putDriverExtra(intent, driver);
        putOrderExtra(intent, order);
        // The list must be an ArrayList, or this cast throws ClassCastException before anything is
        // started.
        putOrderListExtra(intent, (ArrayList<BusOrder>) list);
        activity.startActivityForResult(intent, 100);
    }

    public static void openResponsivePanel(Context context, DriverProfile driver, AreaInfo areaInfo,
                                           BusInfo busInfo) {
        Intent intent = new Intent(context, ResponsiveBusPanelHostActivity.class);
        // Driver, area and bus travel as three separate extras, each readable with its getter
        // above.
        putDriverExtra(intent, driver);
        putAreaExtra(intent, areaInfo);
        putBusDataExtra(intent, busInfo);
        context.startActivity(intent);
    }

    public static void putAreaExtra(Intent intent, AreaInfo areaInfo) {
        intent.putExtra("bus.area", areaInfo);
    }

    public static void putBusDataExtra(Intent intent, BusInfo busInfo) {
        intent.putExtra("bus.data", busInfo);
    }

    public static void putDriverExtra(Intent intent, DriverProfile driver) {
        intent.putExtra("account.driver", driver);
    }

    public static void putOrderExtra(Intent intent, BusOrder order) {
        intent.putExtra("order.data", order);
    }

    public static void putOrderListExtra(Intent intent, ArrayList<BusOrder> list) {
        intent.putParcelableArrayListExtra("order.list.data", list);
    }

    public static void openPrivacyPolicy(Context context) {
        WebNavigator.open(context, "https://maas.busapp.example/intercity-carpooling/privacyPolicy.html");
    }

    public static void openUserAgreement(Context context){
        WebNavigator.open(context,"https://maas.busapp.example/intercity-carpooling/useragreement.html");
    }

}
