/*
 * Gson target pairing the driver's DriverUser under "user" with the list of DriverRole entries
 * under "driverRoles". Either one is null when absent.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class DriverDetail extends BaseData {
    @SerializedName("user")
    private DriverUser user;
    @SerializedName("driverRoles")
    private List<DriverRole> driverRoles;

    public DriverUser getUser() {
        return user;
    }

    public List<DriverRole> getDriverRoles() {
        return driverRoles;
    }
}
