/*
 * Maps a status, a version and a list of tags from JSON, plus an extra object read into
 * Placeholder.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineMeta {
    @SerializedName("status")
    private int status;
    @SerializedName("version")
    private int version;
    @SerializedName("tags")
    private List<String> tags;
    /**
     * Placeholder has no fields, so Gson skips every key inside extra and keeps only an empty
     * instance, or null if the key is absent.
     */
    @SerializedName("extra")
    private Placeholder extra;

    public int getStatus() {return status;}
    public int getVersion() {return version;}
    public List<String> getTags() {return tags;}
    public Placeholder getExtra() {return extra;}
}
