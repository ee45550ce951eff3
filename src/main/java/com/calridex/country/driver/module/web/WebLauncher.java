/*
 * A builder that turns a URL, or a WebBundle passed to setParams, into a new WebBundle and hands
 * it to WebNavigator to open. Before routing, the URL is extended with the app's shared request
 * parameters and then the callback parameters.
 */
package com.calridex.country.driver.module.web;

import android.content.Context;
import android.text.TextUtils;

import com.calridex.country.driver.YgkjApplication;
import com.calridex.country.driver.base.UrlBuilder;

import app.net.response.RequestParams;

public class WebLauncher {

    public String url;

    /**
     * Stays -1 until setOpenType is called.
     */
    public int mode = -1;

    private int source = -1;

    private boolean fullscreen = false;

    public RequestParams callback;

    public WebBundle params;

    public WebLauncher setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebLauncher setOpenType(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * A params bundle, when set, takes priority over url. If the chosen URL is empty, nothing
     * opens.
     */
    public void open(Context context) {
        String url2Jump;
        if (params == null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlBuilder builder = new UrlBuilder(url);
            builder.putAllParams(YgkjApplication.getInstance().getRequestConfig().getParams());

            builder.putAllParams(callback);
            url2Jump = builder.toString();
        } else if (!TextUtils.isEmpty(params.getUrl())) {
            UrlBuilder builder2 = new UrlBuilder(params.getUrl());
            builder2.putAllParams(YgkjApplication.getInstance().getRequestConfig().getParams());
            builder2.putAllParams(callback);
            url2Jump = builder2.toString();
        } else {
            return;
        }
        WebBundle bundle = null;
        // With a params bundle, its title and mode are used and setOpenType is ignored. Without
        // one, no title is set.
        if (params == null) {
            bundle = new WebBundle();
            bundle.setUrl(url2Jump);
            // source and fullscreen are never changed in this class, so every bundle carries flag
            // -1 and fullscreen false.
            bundle.setFlag(source);
            bundle.setMode(mode);
        } else {
            bundle = new WebBundle();
            bundle.setUrl(url2Jump);
            bundle.setTitle(params.getTitle());
            bundle.setFlag(source);
            bundle.setMode(params.getMode());
        }
        bundle.setFullscreen(fullscreen);
        new WebNavigator().route(context, bundle);
    }

    public WebLauncher setParams(WebBundle params) {
        this.params = params;
        return this;
    }
}
