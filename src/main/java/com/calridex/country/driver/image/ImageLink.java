/*
 * Gson model of one image entry whose single field maps the JSON key link.
 */
package com.calridex.country.driver.image;

import com.google.gson.annotations.SerializedName;

public class ImageLink {

    @SerializedName("link")
    public String link;
}
