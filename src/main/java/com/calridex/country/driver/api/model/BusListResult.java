/*
 * Gson target whose "buses" object holds a BusCollection, which in turn holds the BusInfo2 list.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class BusListResult extends BaseData {
    @SerializedName("buses")
    private BusCollection buses;

    public BusCollection getBuses() {
        return buses;
    }
}
