/*
 * Gson model of a response whose images array becomes a list of ImageLink entries, on top of
 * BaseData's fields.
 */
package com.calridex.country.driver.image;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

import java.util.List;

public class ImageListResponse extends BaseData {

    @SerializedName("images")
    public List<ImageLink> images;
}
