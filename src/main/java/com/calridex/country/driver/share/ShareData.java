/*
 * Holds share content for five platforms, which Gson reads from the keys qq, wxsession,
 * wxtimeline, sina and qzone, plus the field name base. Each getter returns the platform's own
 * object when one is set, otherwise a clone of base tagged with that platform's mode code, so
 * edits to the returned clone never reach base.
 */
package com.calridex.country.driver.share;

import com.google.gson.annotations.SerializedName;
import com.calridex.country.driver.api.model.ShareModeData;

/**
 * 分享数据
 */

public class ShareData {

    /**
     * Starts as an empty ShareModeData; setting it to null makes the getter for any unset platform
     * throw.
     */
    private ShareModeData base;

    @SerializedName("qq")
    private ShareModeData qq;

    @SerializedName("wxsession")
    private ShareModeData wxSession;

    @SerializedName("wxtimeline")
    private ShareModeData wxTimeline;

    @SerializedName("sina")
    private ShareModeData sina;

    @SerializedName("qzone")
    private ShareModeData qzone;

    /**
     * Gson uses this no-argument constructor, so base is non-null even when the JSON lacks it.
     */
    public ShareData() {
        setBase(new ShareModeData());
    }

    public ShareModeData getQq() {

        if (qq != null) return qq;
        // Mode 3 is the QQ code used by ShareController and ShareSheet; the other getters use 4,
        // 5, 1 and 2 the same way.
        ShareModeData clone = base.clone();
        clone.setShareMode(3);
        return clone;
    }

    public ShareModeData getQzone() {
        if (qzone != null) return qzone;
        ShareModeData clone = base.clone();
        clone.setShareMode(4);
        return clone;
    }

    public ShareModeData getSina() {
        if (sina != null) return sina;
        ShareModeData clone = base.clone();
        clone.setShareMode(5);
        return clone;
    }

    public ShareModeData getWxSession() {

        if (wxSession != null) return wxSession;
        ShareModeData clone = base.clone();
        clone.setShareMode(1);
        return clone;
    }

    public ShareModeData getWxTimeline() {
        if (wxTimeline != null) return wxTimeline;
        ShareModeData clone = base.clone();
        clone.setShareMode(2);
        return clone;
    }

    public void setBase(ShareModeData base) {
        this.base = base;
    }

    public ShareData setQq(ShareModeData qq) {
        this.qq = qq;
        return this;
    }

    public ShareData setQzone(ShareModeData qzone) {
        this.qzone = qzone;
        return this;
    }

    public ShareData setSina(ShareModeData sina) {
        this.sina = sina;
        return this;
    }

    public ShareData setWxSession(ShareModeData wxSession) {
        this.wxSession = wxSession;
        return this;
    }

    public ShareData setWxTimeline(ShareModeData wxTimeline) {
        this.wxTimeline = wxTimeline;
        return this;
    }


}
