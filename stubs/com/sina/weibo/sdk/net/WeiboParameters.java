// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from the app's calls.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in insertion order. */
public class WeiboParameters {
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * appKey is dropped here; the SDK keeps it.
     */
    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
