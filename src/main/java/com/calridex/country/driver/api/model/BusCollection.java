/*
 * Wraps the "list" array of BusInfo2 that sits under the "buses" key of BusListResult.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusCollection {
    @SerializedName("list")
    private List<BusInfo2> list;

    public List<BusInfo2> getList() {
        return list;
    }
}
