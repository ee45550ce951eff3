/*
 * Gson target holding the "records" array of RecordItem, or null when the key is absent.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class RecordListResult extends BaseData {
    @SerializedName("records")
    private List<RecordItem> records;

    public List<RecordItem> getRecords() {
        return records;
    }

}
