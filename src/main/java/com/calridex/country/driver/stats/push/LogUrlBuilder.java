/*
 * Builds the query part of a push log: an anchor naming the event, followed by key:value pairs.
 * Keys and values passed to put are escaped, so the separator characters cannot appear inside
 * them. toString then URL-encodes each value and joins the pairs with the encoded " |# "
 * separator.
 */
package com.calridex.country.driver.stats.push;

import android.text.TextUtils;
import android.util.Log;

import app.net.response.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LogUrlBuilder {

    private static final Map<String, String> REPLACEMENTS;

    static {
        // Insertion order matters: "@" is replaced first, so the "@" in later replacement tokens
        // is not escaped again. The "\\|" key is a regex because escape uses replaceAll.
        REPLACEMENTS = new LinkedHashMap<>();
        REPLACEMENTS.put("@", "@40");
        REPLACEMENTS.put(":", "@3a");
        REPLACEMENTS.put("\\|", "@7c");
        REPLACEMENTS.put("#", "@5d");
    }

    private String tag = LogUrlBuilder.class.getSimpleName();
    private String anchor;
    private RequestParams params = new RequestParams();

    public static String escape(String val) {
        String escapedStatement = val;
        for (String str : REPLACEMENTS.keySet()) {
            // For example, "a:b" becomes "a@3ab".
            escapedStatement = escapedStatement.replaceAll(str, REPLACEMENTS.get(str));
        }
        return escapedStatement;
    }

    public LogUrlBuilder setAnchor(String anchor) {
        this.anchor = anchor;
        return this;
    }

    public LogUrlBuilder addParams(RequestParams params) {
        this.params.merge(params);
        return this;
    }

    public LogUrlBuilder put(String k, Object v) {
        Object value = v;
        // A null value is stored as an empty string, so the entry is kept with an empty value.
        if (value == null) {
            value = "";
        }
        params.put(escape(k), escape(value.toString()));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // A missing anchor is only logged, and the pairs are still written.
        if (TextUtils.isEmpty(anchor)) {
            Log.d(tag, "must have a anchor");
        } else {
            builder.append(anchor);
        }


        Iterator<Map.Entry<String, String>> iterator = params.toMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key;
            String value;
            try {
                key = entry.getKey();
                builder.append(key);

                builder.append(":");
                value = entry.getValue();
                builder.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The separator goes only between pairs, never after the last one.
            if (iterator.hasNext()) {
                try {
                    builder.append(URLEncoder.encode(" |# ", "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }
}
