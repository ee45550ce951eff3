/*
 * Wraps a single Line read from the line key.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class DefInfo {
    @SerializedName("line")
    private Line line;

    public Line getLine() {
        return line;
    }
}
