/*
 * Response body whose defInfo key holds a DefInfo, which in turn holds one Line.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class DefInfoResponse extends BaseData {
    @SerializedName("defInfo")
    private DefInfo defInfo;

    public DefInfo getDefInfo() {
        return defInfo;
    }
}
