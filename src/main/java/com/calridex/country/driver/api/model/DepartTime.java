/*
 * Holds a single minutes count read from the minutes key.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class DepartTime {
    @SerializedName("minutes")
    private int minutes;

    public int getMinutes() {
        return minutes;
    }
}
