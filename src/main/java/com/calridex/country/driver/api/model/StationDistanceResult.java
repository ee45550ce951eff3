/*
 * Gson target mapping each station key to a distance. JSON object keys become the String keys and
 * numbers become Double values. Looking up an unknown station gives null, and unboxing that null
 * into a double throws NullPointerException.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.net.response.BaseData;

public class StationDistanceResult extends BaseData {
    @SerializedName("stationDistanceMap")
    private Map<String, Double> stationDistanceMap;

    public Map<String, Double> getStationDistanceMap() {
        return stationDistanceMap;
    }
}
