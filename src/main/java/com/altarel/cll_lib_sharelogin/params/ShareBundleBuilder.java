/*
 * Fills an Android Bundle with share parameters through chained setters, each writing one fixed
 * key and returning this builder. getParams hands back the same Bundle instance, so setter calls
 * made after it still change the Bundle a caller already holds.
 */
package com.altarel.cll_lib_sharelogin.params;

import android.os.Bundle;

public class ShareBundleBuilder {

    private Bundle params;

    public ShareBundleBuilder() {
        params = new Bundle();
    }

    public Bundle getParams() {
        return params;
    }

    public ShareBundleBuilder setImageLocalUrl(String imageLocalUrl) {
        // Calling a setter again for the same key overwrites the earlier value, so the last call
        // wins.
        this.params.putString("imageLocalUrl", imageLocalUrl);
        return this;
    }

    public ShareBundleBuilder setImageUrl(String imageUrl) {
        this.params.putString("imageUrl", imageUrl);
        return this;
    }

    public ShareBundleBuilder setCflag(int cflag) {
        // cflag and req_type are stored with putInt, so readers must use getInt for these two
        // keys; all other keys hold Strings.
        this.params.putInt("cflag", cflag);
        return this;
    }

    public ShareBundleBuilder setRequestType(int reqType){
        this.params.putInt("req_type",reqType);
        return this;
    }
    public ShareBundleBuilder setSummary(String summary) {
        this.params.putString("summary", summary);
        return this;
    }

    public ShareBundleBuilder setTargetUrl(String targetUrl) {
        this.params.putString("targetUrl", targetUrl);
        return this;
    }

    public ShareBundleBuilder setTitle(String title) {
        this.params.putString("title", title);
        return this;
    }
}
