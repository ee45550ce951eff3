/*
 * Response body extending BaseData that gives a count of unread messages and a link string.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class UnreadMessage extends BaseData {
    @SerializedName("unreadCount")
    private int unreadCount;
    @SerializedName("link")
    private String link;

    public String getLink() {
        return link;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
