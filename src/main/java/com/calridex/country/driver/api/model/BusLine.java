/*
 * Maps one bus line from JSON: its id, its name and its list of BusTimeItem entries. It defines
 * equality and hashing over all three, so lines can be compared or kept in hash-based collections.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusLine {
    @SerializedName("lineId")
    private long lineId;
    @SerializedName("lineName")
    private String lineName;
    @SerializedName("classesList")
    private List<BusTimeItem> classesList;

    public long getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public List<BusTimeItem> getClassesList() {
        return classesList;
    }

    /**
     * Requires the same lineId and lineName, and an equal list (same items in the same order).
     * Item equality is BusTimeItem's own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof BusLine))
            return false;

        BusLine other = (BusLine) obj;

        return (other.lineId == this.lineId) && (other.lineName.equals(this.lineName)) && (other.classesList.equals(this.classesList));
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Long.hashCode XORs the upper and lower 32-bit halves, so ids beyond the int range still
        // affect the hash.
        hash = 31 * hash + new Long(this.lineId).hashCode();
        hash = 31 * hash + this.lineName.hashCode();
        // List.hashCode combines each item's hash in order, so reordering classesList changes the
        // hash just as it changes equals.
        hash = 31 * hash + this.classesList.hashCode();

        return hash;
    }
}
