/*
 * Carries the settings for opening a web page (title, URL, mode, flag, fullscreen) between
 * components as an Intent extra, implementing Parcelable by hand. Setters return the same instance
 * so callers can chain them, and WebNavigator reads mode to choose between an in-app page and an
 * external browser.
 */
package com.calridex.country.driver.module.web;

import android.os.Parcel;
import android.os.Parcelable;

public class WebBundle implements Parcelable {

    private String title;
    private String url;

    /**
     * -1 means unset; WebNavigator.route treats 1 as external and 0 as in-app, so -1 falls back to
     * the URL host check.
     */
    private int mode = -1;
    private int flag = -1;
    private boolean fullscreen = false;

    public WebBundle() {
    }

    public static final Creator<WebBundle> CREATOR = new Creator<WebBundle>() {
        @Override
        public WebBundle createFromParcel(Parcel in) {
            return new WebBundle(in);
        }

        @Override
        public WebBundle[] newArray(int size) {
            return new WebBundle[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected WebBundle(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.mode = in.readInt();
        this.flag = in.readInt();
        // Stored as 1 or 0 because the parcel carries the boolean as an int.
        this.fullscreen = in.readInt() == 1;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public WebBundle setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WebBundle setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebBundle setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public WebBundle setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebBundle setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.mode);
        dest.writeInt(this.flag);
        dest.writeInt(this.fullscreen ? 1 : 0);
    }
}
