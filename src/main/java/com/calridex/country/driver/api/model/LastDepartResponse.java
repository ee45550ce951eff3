/*
 * Response body whose lastDepart key holds a DepartTime giving the minutes value.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class LastDepartResponse extends BaseData {

    @SerializedName("lastDepart")
    private DepartTime lastDepart;

    public DepartTime getLastDepart() {
        return lastDepart;
    }
}
