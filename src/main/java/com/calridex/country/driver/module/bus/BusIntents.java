/*
 * Static helpers that read and write bus, station and user extras on intents, so sending and
 * receiving screens share one key per value. Each put/get pair uses the same private constant, and
 * a getter returns null, or its default, when the extra is absent.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.Station;

public class BusIntents {

    private static final String EXTRA_NAME = "action.bus.name";
    private static final String EXTRA_NUMBER = "action.bus.number";
    private static final String EXTRA_COLOR = "action.bus.color";
    private static final String EXTRA_USER_PHONE = "action.user.phone";
    private static final String EXTRA_STATION = "action.station.entity";
    private static final String EXTRA_STATION_TYPE = "action.choose.station.type";
    /**
     * There is no matching put here, so whoever fills the intent must use exactly this key.
     */
    private static final String EXTRA_BUS = "bus";

    public static String getName(Intent intent) {
        return intent.getStringExtra(EXTRA_NAME);
    }

    public static void putName(Intent intent, String name) {
        intent.putExtra(EXTRA_NAME, name);
    }

    public static String getNumber(Intent intent) {
        return intent.getStringExtra(EXTRA_NUMBER);
    }

    public static void putNumber(Intent intent, String number) {
        intent.putExtra(EXTRA_NUMBER, number);
    }

    public static BusInfo2 getBus(Intent intent) {
        // Returns the Parcelable stored under this key, typed as BusInfo2 by the generic return.
        return intent.getParcelableExtra(EXTRA_BUS);
    }

    public static String getColor(Intent intent) {
        return intent.getStringExtra(EXTRA_COLOR);
    }

    public static void putColor(Intent intent, String color) {
        intent.putExtra(EXTRA_COLOR, color);
    }

    public static Station getStation(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATION);
    }

    public static void putStation(Intent intent, Station station) {
        intent.putExtra(EXTRA_STATION, station);
    }

    public static int getStationType(Intent intent) {
        // A missing type falls back to 1.
        return intent.getIntExtra(EXTRA_STATION_TYPE, 1);
    }

    public static void putStationType(Intent intent, int type) {
        intent.putExtra(EXTRA_STATION_TYPE, type);
    }

    public static String getPhone(Intent intent) {
        return intent.getStringExtra(EXTRA_USER_PHONE);
    }

    public static void putPhone(Intent intent, String phone) {
        intent.putExtra(EXTRA_USER_PHONE, phone);
    }


}
