/*
 * Wraps a single state code; getStateCode and getState both return that same field.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class SaveState {
    @SerializedName("state")
    private int state;

    public int getStateCode() {
        return state;
    }

    public int getState() {
        return state;
    }
}
