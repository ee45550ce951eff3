/*
 * Builds location request parameters through chained setters, each storing one named string
 * parameter via addParam and returning this, so calls read like new
 * LocationParams().setLat(a).setLng(b).
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class LocationParams extends ParamsHolder {
    public LocationParams setGpsType(String gpsType) {
        addParam("gpsType", gpsType);
        return this;
    }

    public LocationParams setKey(String key) {
        addParam("key", key);
        return this;
    }

    /**
     * The double becomes text by string concatenation, so 31.5 is stored as "31.5".
     */
    public LocationParams setLat(double lat) {
        addParam("lat", lat + "");
        return this;
    }

    public LocationParams setLng(double lng) {
        addParam("lng", lng + "");
        return this;
    }

    public LocationParams setId(String id) {
        addParam("id", id);
        return this;
    }

    public LocationParams setBus(String bus) {
        addParam("bus", bus);
        return this;
    }

    public LocationParams setDef(String def) {
        addParam("def", def);
        return this;
    }

    /**
     * The stored key is the lower-case "defid", not "defId".
     */
    public LocationParams setDefId(String defId) {
        addParam("defid", defId);
        return this;
    }
}
