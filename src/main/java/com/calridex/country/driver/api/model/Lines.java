/*
 * Maps the JSON array under the key list to a list of Line objects; the list is null when the key
 * is missing.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lines {
    @SerializedName("list")
    private List<Line> lines;

    public List<Line> getLines() {
        return lines;
    }
}
