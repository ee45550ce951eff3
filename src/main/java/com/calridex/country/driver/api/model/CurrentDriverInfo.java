/*
 * Gson target joining the current driver profile, bus and area under "user", "curBus" and
 * "curArea". Each is null if its key is missing. The bus type here is BusInfo, not the BusInfo2
 * used in BusCollection.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class CurrentDriverInfo extends BaseData {
    @SerializedName("user")
    private DriverProfile user;
    @SerializedName("curBus")
    private BusInfo curBus;
    @SerializedName("curArea")
    private AreaInfo curArea;

    public DriverProfile getUser() {
        return user;
    }

    public AreaInfo getCurArea() {
        return curArea;
    }

    public BusInfo getCurBus() {
        return curBus;
    }
}
