/*
 * Gson target for a response carrying parallel "buses" and "areas" arrays. Either list is null
 * when its key is missing from the JSON.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class BusAndAreaList extends BaseData {
    @SerializedName("buses")
    private List<BusInfo> buses;
    @SerializedName("areas")
    private List<AreaInfo> areas;

    public List<AreaInfo> getAreas() {
        return areas;
    }

    public List<BusInfo> getBuses() {
        return buses;
    }
}
