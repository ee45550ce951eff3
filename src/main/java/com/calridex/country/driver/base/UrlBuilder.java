/*
 * Assembles a URL from a base address, query parameters and a fragment, and also serves the same
 * parameters as a ParamsProvider. The constructor splits off the fragment at '#' and appends '&'
 * or '?' depending on whether a query already exists, so toString can place the built query
 * directly before the fragment. Example: "p?x=1#top" gives base "p?x=1&" and fragment "#top".
 */
package com.calridex.country.driver.base;

import android.text.TextUtils;

import app.net.response.ParamsProvider;
import app.net.response.QueryBuilder;
import app.net.response.RequestParams;

import java.util.HashMap;
import java.util.Map;

public final class UrlBuilder implements ParamsProvider {
    private String baseUrl;
    private String fragment;
    /**
     * A HashMap, so a repeated key keeps the last value put and the query order is not fixed.
     */
    private Map<String, String> params = new HashMap<>();
    private String defaultValue;

    public UrlBuilder(String baseUrl) {
        this(baseUrl, "");
    }

    public UrlBuilder(String baseUrl, String defaultValue) {
        if (baseUrl.contains("#")) {
            String arr[] = baseUrl.split("#");
            if (arr[0].contains("?")) {
                this.baseUrl = arr[0] + "&";
            } else {
                this.baseUrl = arr[0] + "?";
            }
            this.fragment = "#" + arr[1];
        } else {
            if (baseUrl.contains("?")) {
                this.baseUrl = baseUrl + "&";
            } else {
                this.baseUrl = baseUrl + "?";
            }
            this.fragment = "";
        }
        this.defaultValue = defaultValue;
    }

    @Override
    public RequestParams getParams() {
        return new RequestParams(params);
    }

    public UrlBuilder setDriverType(int driverType) {
        params.put("driverType", String.valueOf(driverType));
        return this;
    }

    public UrlBuilder putAllParams(RequestParams params) {
        if (params != null) {
            this.params.putAll(params.toMap());
        }
        return this;
    }

    /**
     * A null or empty value is replaced with defaultValue, which is "" when the one-argument
     * constructor was used.
     */
    public UrlBuilder putParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            params.put(key, defaultValue);
        } else {
            params.put(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        return baseUrl + QueryBuilder.buildQuery(params) + fragment;
    }
}
