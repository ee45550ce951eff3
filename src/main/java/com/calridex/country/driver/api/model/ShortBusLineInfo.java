/*
 * Groups the buses and bus lines returned together. Both element types define value equality, so
 * whole lists can be compared with List.equals.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShortBusLineInfo {
    @SerializedName("buses")
    private List<BusInfo3> buses;
    @SerializedName("lines")
    private List<BusLine> lines;

    public List<BusInfo3> getBuses() {
        return buses;
    }

    public List<BusLine> getLines() {
        return lines;
    }
}
