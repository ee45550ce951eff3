/*
 * Holds one bus's numeric id and number string as read by Gson, with value equality and hashing
 * over both fields, so two parsed copies of the same bus compare and hash alike.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

public class BusInfo3 {

    @SerializedName("busId")
    private long busId;
    @SerializedName("busNo")
    private String busNo;

    public long getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof BusInfo3))
            return false;

        BusInfo3 other = (BusInfo3) obj;

        // Both objects must carry a non-null busNo, because equals is called on other.busNo.
        return (other.busId == this.busId) && (other.busNo.equals(this.busNo));
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + new Long(busId).hashCode();
        // Example: busId 5 and busNo "A" give 31*17+5 = 532, then 31*532+65 = 16557.
        hash = 31 * hash + busNo.hashCode();

        return hash;
    }
}
