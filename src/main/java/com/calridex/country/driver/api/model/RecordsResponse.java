/*
 * Response body whose records key holds the list of PaymentRecord entries; it is null if the key
 * is absent.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class RecordsResponse extends BaseData {
    @SerializedName("records")
    private List<PaymentRecord> records;

    public List<PaymentRecord> getRecords() {
        return records;
    }
}
