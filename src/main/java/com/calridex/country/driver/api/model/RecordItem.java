/*
 * One record entry read by Gson: a name, an integer money value, an integer status code and a long
 * creation time. Primitives default to 0 when their key is missing.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class RecordItem {
    @SerializedName("name")
    private String name;
    @SerializedName("money")
    private int money;
    @SerializedName("status")
    private int status;
    @SerializedName("createTime")
    private long createTime;

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }
    public int getStatus() {
        return status;
    }
    public long getCreateTime() {
        return createTime;
    }
}
