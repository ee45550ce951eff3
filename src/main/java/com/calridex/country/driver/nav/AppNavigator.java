/*
 * Static helpers that build intents for the driver app's screens and then start them plainly,
 * start them for a result, or set them as the calling activity's result. Screens that return data
 * are started with fixed request codes from 1028 to 1031 or with a code the caller passes, and the
 * caller's onActivityResult must match those codes. Extras go either under literal keys such as
 * "stations" and "bus" or through LineIntents and BusIntents, so the opened screen has to read
 * them the same way. Web pages are opened through WebLauncher with a URL built by UrlBuilder.
 */
package com.calridex.country.driver.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.base.UrlBuilder;
import com.calridex.country.driver.module.bus.BusColorEditActivity;
import com.calridex.country.driver.module.bus.BusDetailActivity;
import com.calridex.country.driver.module.bus.BusManagerActivity;
import com.calridex.country.driver.module.bus.BusNameEditActivity;
import com.calridex.country.driver.module.bus.BusNumberEditActivity;
import com.calridex.country.driver.module.bus.BusIntents;
import com.calridex.country.driver.module.bus.BusStartActivity;
import com.calridex.country.driver.module.bus.ExtensionQrCodeActivity;
import com.calridex.country.driver.module.bus.ExtensionRecordActivity;
import com.calridex.country.driver.module.bus.LineDetailActivity;
import com.calridex.country.driver.module.bus.LineIntents;
import com.calridex.country.driver.module.bus.LineManagerActivity;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.bus.RoutingActivity;
import com.calridex.country.driver.module.bus.SaveLineActivity;
import com.calridex.country.driver.module.bus.SaveLineForScheduledDriverActivity;
import com.calridex.country.driver.module.bus.SearchStationActivity;
import com.calridex.country.driver.module.bus.SelectStationActivity;
import com.calridex.country.driver.module.bus.StationActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.CashRecordActivity;
import com.calridex.country.driver.module.user.ContactPhoneEditActivity;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.module.user.UserPanelActivity;
import com.calridex.country.driver.module.user.VerifyActivity;
import com.calridex.country.driver.module.user.WithdrawalsActivity;
import com.calridex.country.driver.module.web.WebLauncher;

import java.util.ArrayList;
import java.util.List;

public class AppNavigator {

    public static void openBusStart(Context context) {
        Intent intent = new Intent(context, BusStartActivity.class);
        context.startActivity(intent);
    }

    public static void openStationListForResult(Activity activity, List<Station> stations) {
        Intent intent = new Intent(activity, StationActivity.class);
        // The list must really be an ArrayList, or this cast throws ClassCastException; the
        // stations travel under "stations" and the answer comes back with request code 1029.
        intent.putParcelableArrayListExtra("stations", (ArrayList<? extends Parcelable>) stations);
        activity.startActivityForResult(intent, 1029);
    }

    public static void openUserPanel(Context context) {
        Intent intent = new Intent(context, UserPanelActivity.class);
        context.startActivity(intent);
    }

    /**
     * type is added to the page URL through UrlBuilder.setDriverType.
     */
    public static void openDriverSubmitPage(Context context, int type) {
        WebLauncher launcher = new WebLauncher();
        UrlBuilder builder = new UrlBuilder("https://www.busapp.example/web_active/open-platform-set/driver-submit.html");
        builder.setDriverType(type);
        launcher.setUrl(builder.toString());
        launcher.setOpenType(0);
        launcher.open(context);
    }

    public static void openWithdrawals(Context context) {
        Intent intent = new Intent(context, WithdrawalsActivity.class);
        context.startActivity(intent);
    }

    public static void openVerify(Context context) {
        context.startActivity(new Intent(context, VerifyActivity.class));
    }

    public static void openCashRecord(Context context) {
        Intent intent = new Intent(context, CashRecordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only sets the result; the activity stays open until the caller finishes it, and the line is
     * written through LineIntents.putLine, so the receiver must read it the way that helper writes
     * it.
     */
    public static void setResultLine(Activity activity, Line line) {
        Intent intent = new Intent();
        LineIntents.putLine(intent, line);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void finishWithLineStations(Activity activity, List<Station> stations) {
        // The LineDetailActivity class set here only rides along in the result data and nothing is
        // started; the list is returned under "stations" (it must be an ArrayList for the cast),
        // and the activity then finishes.
        Intent intent = new Intent(activity, LineDetailActivity.class);
        intent.putParcelableArrayListExtra("stations", (ArrayList<? extends Parcelable>) stations);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void openNewLineDetail(Context context) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        // The intent carries no line, only what LineIntents.putNewLine writes.
        LineIntents.putNewLine(intent);
        context.startActivity(intent);
    }

    public static void openBusDetail(Context context) {
        Intent intent = new Intent(context, BusDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openBusDetailWithBus(Context context, BusInfo2 bus) {
        Intent intent = new Intent(context, BusDetailActivity.class);
        // The bus goes under "bus", the same key that chooseBus and setResultBus use.
        intent.putExtra("bus", bus);
        context.startActivity(intent);
    }

    public static void chooseBus(Activity activity, BusInfo2 bus) {
        // The ".choose" action sets this entry apart from openBusManager, which opens the same
        // activity with ".manager"; the pick comes back with request code 1031.
        Intent intent = new Intent(activity, BusManagerActivity.class).setAction("com.calridex.country.driver.module.bus.BusManagerActivity.choose");
        intent.putExtra("bus", bus);
        activity.startActivityForResult(intent, 1031);
    }

    /**
     * Result side of chooseBus: returns the bus under "bus" with RESULT_OK but does not finish the
     * activity.
     */
    public static void setResultBus(Activity activity, BusInfo2 bus) {
        Intent intent = new Intent();
        intent.putExtra("bus", bus);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void chooseLine(Activity activity, Line defaultLine) {
        // Same pattern as chooseBus, applied to LineManagerActivity: a ".choose" action, the
        // current line passed through LineIntents, and request code 1030; openLineManager uses
        // ".manager" instead.
        Intent intent = new Intent(activity, LineManagerActivity.class).setAction("com.calridex.country.driver.module.bus.LineManagerActivity.choose");
        LineIntents.putLine(intent, defaultLine);
        activity.startActivityForResult(intent, 1030);
    }

    public static void pickBusColor(Activity activity, String color, int reqCode) {
        // The three bus-field editors take their current value through BusIntents and answer under
        // whatever reqCode the caller picks, so one caller can tell them apart by code.
        Intent intent = new Intent(activity, BusColorEditActivity.class);
        BusIntents.putColor(intent, color);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void pickBusName(Activity activity, String busName, int reqCode) {
        Intent intent = new Intent(activity, BusNameEditActivity.class);
        BusIntents.putName(intent, busName);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void pickBusNumber(Activity activity, String plateNumber, int reqCode) {
        Intent intent = new Intent(activity, BusNumberEditActivity.class);
        BusIntents.putNumber(intent, plateNumber);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void editContactPhone(Context context, String contactPhone) {
        // Started without a result, unlike the bus-field editors, though the phone number goes
        // through the same BusIntents helper.
        Intent intent = new Intent(context, ContactPhoneEditActivity.class);
        BusIntents.putPhone(intent, contactPhone);
        context.startActivity(intent);
    }

    public static void openLineDetail(Context context, Line line) {
        Intent intent = new Intent(context, LineDetailActivity.class);
        LineIntents.putLine(intent, line);
        context.startActivity(intent);
    }

    public static void openExtensionQrCode(Context context) {
        Intent intent = new Intent(context, ExtensionQrCodeActivity.class);
        context.startActivity(intent);
    }

    public static void openExtensionRecord(Context context) {
        Intent intent = new Intent(context, ExtensionRecordActivity.class);
        context.startActivity(intent);
    }

    public static void openLineManager(Context context) {
        Intent intent = new Intent(context, LineManagerActivity.class).setAction("com.calridex.country.driver.module.bus.LineManagerActivity.manager");
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openBusManager(Context context) {
        Intent intent = new Intent(context, BusManagerActivity.class).setAction("com.calridex.country.driver.module.bus.BusManagerActivity.manager");
        context.startActivity(intent);
    }

    /**
     * stationType is used both as the station type extra and as the request code, so its value returns
     * in onActivityResult.
     */
    public static void pickStationAt(Activity activity, int stationType, Station exclusion) {
        Intent intent = new Intent(activity, SelectStationActivity.class);
        BusIntents.putStationType(intent, stationType);
        BusIntents.putStation(intent, exclusion);
        activity.startActivityForResult(intent, stationType);
    }

    public static void pickStationRequest(Activity activity, Station exclusionStation) {
        Intent intent = new Intent(activity, SelectStationActivity.class);
        // Uses fixed station type 3 and request code 1028, whereas pickStationAt passes its type
        // as the code.
        BusIntents.putStationType(intent, 3);
        BusIntents.putStation(intent, exclusionStation);
        activity.startActivityForResult(intent, 1028);
    }

    public static void openWebPageWithLrt(Context context, String template, long id) {
        WebLauncher launcher = new WebLauncher();
        UrlBuilder builder = new UrlBuilder(template);
        // Adds the id as the "lrt" parameter in decimal text; for example, 42 becomes "42".
        builder.putParam("lrt", String.valueOf(id));
        launcher.setUrl(builder.toString());
        launcher.setOpenType(0);
        launcher.open(context);
    }

    public static void openPanelHost(Context context) {
        Intent intent = new Intent(context, PanelHostActivity.class);
        context.startActivity(intent);
    }

    public static void openRouting(Context context, String lineName, String lineId, long departureId) {
        Intent intent = new Intent(context, RoutingActivity.class);
        // The departure id is passed as a string (1005 becomes "1005"), while lineId and lineName
        // go in unchanged.
        LineIntents.putDepartureId(intent, String.valueOf(departureId));
        LineIntents.putLineId(intent, lineId);
        LineIntents.putLineName(intent, lineName);
        context.startActivity(intent);
    }

    public static void openInvitationRule(Context context) {
        WebLauncher launcher = new WebLauncher();
        launcher.setUrl(new UrlBuilder("https://www.busapp.example/web_active/open-platform-set/invitation-rule.html").toString());
        launcher.setOpenType(0);
        launcher.open(context);
    }

    public static void openSaveLine(Context context, Line line) {
        Intent intent = new Intent();
        // The target depends on the account's driver type: 0 opens
        // SaveLineForScheduledDriverActivity and -1 opens SaveLineActivity. Any other value leaves
        // the intent with no target class, and it is still started.
        switch (AccountManager.getInstance(context).getAccount().getDriverType()) {
            case 0:
                intent.setClass(context, SaveLineForScheduledDriverActivity.class);
                break;
            case -1:
                intent.setClass(context, SaveLineActivity.class);
                break;
        }
        LineIntents.putLine(intent, line);
        context.startActivity(intent);
    }

    public static void openSearchStation(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, SearchStationActivity.class);
        // Opened for a result under the caller's reqCode, with no extras.
        activity.startActivityForResult(intent, reqCode);
    }


}
