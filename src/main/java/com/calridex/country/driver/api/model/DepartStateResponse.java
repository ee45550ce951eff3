/*
 * Response body with a depart id, a top-level state code, and a nested SaveState that carries its
 * own separate state value.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class DepartStateResponse extends BaseData {
    @SerializedName("depId")
    private long depId;
    @SerializedName("state")
    private int state;
    @SerializedName("saveState")
    private SaveState saveState;

    public long getDepId() {
        return depId;
    }

    public SaveState getSaveState() {
        return saveState;
    }

    public int getState() {
        return state;
    }

}
