/*
 * Plain Gson model with no setters. Both values stay as the strings the server sent, the time
 * included, and are null when a key is missing.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One departure of a line's timetable, from the "id" and "time" keys.
 */
public class BusTimeItem {
    @SerializedName("id")
    private String id;
    @SerializedName("time")
    private String time;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
