/*
 * Response body extending BaseData whose shortBusLineInfo key holds the paired bus and line lists.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class ShortBusLineResponse extends BaseData {
    @SerializedName("shortBusLineInfo")
    private ShortBusLineInfo shortBusLineInfo;

    public ShortBusLineInfo getShortBusLineInfo() {
        return shortBusLineInfo;
    }
}
