package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

/**
 * Gson target for six integer settings read from the JSON keys shown. A key missing from the
 * response leaves its field at 0, so callers cannot tell a missing value from a zero one. The
 * units of the time-like fields are not stated anywhere in this code.
 */
public class DriverConfig extends BaseData {
    @SerializedName("newOrderNavigationType")
    private int newOrderNavigationType;
    /**
     * The JSON key itself begins with "get", which is why its getter is named getGetNewTime.
     */
    @SerializedName("getNewTime")
    private int getNewTime;
    @SerializedName("rejectOrderType")
    private int rejectOrderType;
    @SerializedName("uploadGpsTime")
    private int uploadGpsTime;
    @SerializedName("refreshListTime")
    private int refreshListTime;
    @SerializedName("autoAgreeOrderTime")
    private int autoAgreeOrderTime;

    public int getAutoAgreeOrderTime() {
        return autoAgreeOrderTime;
    }

    public int getGetNewTime() {
        return getNewTime;
    }

    public int getNewOrderNavigationType() {
        return newOrderNavigationType;
    }

    public int getRefreshListTime() {
        return refreshListTime;
    }

    public int getRejectOrderType() {
        return rejectOrderType;
    }

    public int getUploadGpsTime() {
        return uploadGpsTime;
    }
}
