/*
 * Static helpers for the line screens' intents: line id, name, departure id and a Parcelable Line,
 * plus an action that marks add mode.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import com.calridex.country.driver.api.model.Line;

public class LineIntents {

    private static final String ACTION_ADD = "com.calridex.country.driver.module.bus.LineDetailActivity.add";

    private static final String EXTRA_LINE_ID = "line_id";

    private static final String EXTRA_LINE_NAME = "line_name";

    private static final String EXTRA_DEPARTURE_ID = "dep_id";

    private static final String EXTRA_LINE_ENTITY = "line_entity";

    public static String getLineId(Intent intent) {
        return intent.getStringExtra(EXTRA_LINE_ID);
    }

    public static void putLineId(Intent intent, String lineId) {
        intent.putExtra(EXTRA_LINE_ID, lineId);
    }

    public static String getLineName(Intent intent) {
        return intent.getStringExtra(EXTRA_LINE_NAME);
    }

    public static void putLineName(Intent intent, String lineName) {
        intent.putExtra(EXTRA_LINE_NAME, lineName);
    }

    /**
     * Add mode is signalled by the intent action rather than an extra; a null action counts as not
     * adding.
     */
    public static boolean isAddAction(Intent intent) {
        return intent.getAction() != null && intent.getAction().equals(ACTION_ADD);
    }

    /**
     * Overwrites any action already set on the intent.
     */
    public static void putNewLine(Intent intent) {
        intent.setAction(ACTION_ADD);
    }

    public static String getDepartureId(Intent intent) {
        return intent.getStringExtra(EXTRA_DEPARTURE_ID);
    }

    public static void putDepartureId(Intent intent, String departureId) {
        intent.putExtra(EXTRA_DEPARTURE_ID, departureId);
    }

    public static Line getLineEntity(Intent intent) {
        return intent.getParcelableExtra(EXTRA_LINE_ENTITY);
    }

    public static void putLine(Intent intent, Line line) {
        intent.putExtra(EXTRA_LINE_ENTITY, line);
    }

}
