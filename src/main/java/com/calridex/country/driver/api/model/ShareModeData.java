/*
 * Holds share content read from JSON (icon, url, text, title and type) plus a local shareMode. The
 * setters return this so that calls can be chained. clone gives a copy that can be adjusted
 * without touching the source.
 */
package com.calridex.country.driver.api.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class ShareModeData implements Cloneable {

    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    /**
     * Defaults to link unless the JSON supplies a type, because the field initializer runs in the
     * no-arg constructor.
     */
    @SerializedName("type")
    private String type = "link";

    private int shareMode = 0;

    public ShareModeData setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareModeData setShareMode(int shareMode) {
        this.shareMode = shareMode;
        return this;
    }

    /**
     * The Context argument is not read; the stored content is returned unchanged, as getTitle does
     * with title.
     */
    public String getContent(Context context) {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle(Context context) {
        return title;
    }

    @Override
    public ShareModeData clone() {
        try {
            return (ShareModeData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ShareModeData{" +
                "shareMode=" + shareMode +
                ", title='" + title + '\'' +
                ", desc='" + content + '\'' +
                ", link='" + url + '\'' +
                ", imgUrl='" + icon + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
