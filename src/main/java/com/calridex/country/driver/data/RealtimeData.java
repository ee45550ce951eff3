/*
 * Gson model built on BaseData; getLineMeta returns null when the reply has no "lineMeta" key.
 */
package com.calridex.country.driver.data;

import com.calridex.country.driver.api.model.LineMeta;
import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

/**
 * Reply to a trip location report: the line's metadata under "lineMeta".
 */
public class RealtimeData extends BaseData {
    @SerializedName("lineMeta")
    private LineMeta lineMeta;

    public LineMeta getLineMeta() {
        return lineMeta;
    }
}
