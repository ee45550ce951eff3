/*
 * Gson target for one role entry: an integer type code under "driverType" and its display name
 * under "typeName".
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class DriverRole {
    @SerializedName("driverType")
    private int driverType;
    @SerializedName("typeName")
    private String typeName;

    public int getDriverType() {
        return driverType;
    }

    public String getTypeName() {
        return typeName;
    }
}
