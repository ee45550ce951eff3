/*
 * Adds Weibo-only fields to the Bundle kept by ShareBundleBuilder, writing into it in place, so
 * getBundle returns the same object the setters filled.
 */
package com.altarel.cll_lib_sharelogin.params;

import android.os.Bundle;

/**
 * The share parameters of a Weibo request: those of ShareBundleBuilder plus text, video and
 * music links, under the same kind of string keys.
 */
public class ShareRequest extends ShareBundleBuilder {

    /**
     * Each setter returns this for chaining. Setting a key twice keeps only the last value,
     * because Bundle.putString replaces it.
     */
    public ShareRequest setText(String text) {
        getParams().putString("text", text);
        return this;
    }

    public ShareRequest setVideoUrl(String videoUrl) {
        getParams().putString("videoUrl", videoUrl);
        return this;
    }

    public ShareRequest setMusicUrl(String musicUrl) {
        getParams().putString("musicUrl", musicUrl);
        return this;
    }

    public Bundle getBundle() {
        return getParams();
    }
}
