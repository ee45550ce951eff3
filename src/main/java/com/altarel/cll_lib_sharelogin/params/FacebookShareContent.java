/*
 * Holds the data for one share (title, description, image URL, web URL and a content kind) as a
 * serializable value object read through getters, with toString printing all five fields in one
 * line.
 */
package com.altarel.cll_lib_sharelogin.params;

import java.io.Serializable;

/**
 * Serializable means every field must stay serializable; Strings and an enum meet that.
 */
public class FacebookShareContent implements Serializable {

    private String title;
    private String description;
    private String imageUrl;
    /**
     * Starts as WebPage, so getContentType never returns null unless this field is assigned null.
     */
    private ContentType contentType = ContentType.WebPage;
    private String webUrl;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public enum ContentType {Image, WebPage}

    public ContentType getContentType() {
        return contentType;
    }

    public String getWebUrl() {
        return webUrl;
    }


    @Override
    public String toString() {
        return "FacebookShareContent{" +
                "type=" + contentType +
                ", image_url='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", web_url='" + webUrl + '\'' +
                '}';
    }

}
