/*
 * One payment entry from JSON: a creation time as a long, a fee kept as a string, a nickname and
 * an integer type.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class PaymentRecord {
    /**
     * The JSON key is all lower case, createtime, unlike the field name.
     */
    @SerializedName("createtime")
    private long createTime;
    @SerializedName("fee")
    private String fee;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("type")
    private int type;

    public String getFee() {
        return fee;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }
}
