/*
 * Response body whose lines object holds the Line list; reach it with getLines().getLines().
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class LinesResponse extends BaseData {
    @SerializedName("lines")
    private Lines lines;

    public Lines getLines() {
        return lines;
    }
}
