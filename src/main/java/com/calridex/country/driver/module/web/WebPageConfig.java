/*
 * Turns a page URL's query string into display flags for the web screen: title bar visibility,
 * share entrance visibility and share mode. Each flag starts at 2, meaning undefined, and is
 * overwritten only by a query value.
 */
package com.calridex.country.driver.module.web;

import android.text.TextUtils;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 网页配置
 */
public class WebPageConfig {

    private int titleBarMode = 2;
    private int shareEntrance = 2;//0不显示,1显示, 2未定义
    public int shareMode = 2;//0不透传, 1透传, 2未定义

    /**
     * A null or empty URL returns an immutable empty map; a URI syntax error is printed and leaves
     * the map empty. Repeated keys keep the last value, so ?a=1&a=2 gives a=2.
     */
    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>();
        try {
            List<NameValuePair> parameters = URLEncodedUtils.parse(new URI(url),
                    Charset.defaultCharset().name());
            for (NameValuePair parameter : parameters) {
                map.put(parameter.getName(), parameter.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
         * wtb 0显示,1不显示,2未定义
         * wse 0不显示,1显示,2未定义
         * gpe0 分享便捷不显示，gpe1 分享便捷显示，2便捷显示状态有H5确定
         * gse 0分享信息不透传，gse1分享信息透传，2便捷显示状态有H5确定
     */
    public static WebPageConfig fromUrl(String url) {
        WebPageConfig config = new WebPageConfig();
        Map<String, String> parameters = parseQuery(url);

        // The long key wins over the short one, so ?hideTitleBarBg=0&wtb=1 gives 0 and a shown
        // title bar. A non-numeric or missing value makes Integer.valueOf throw out of fromUrl.
        String titleAlpha = parameters.containsKey("hideTitleBarBg") ? parameters.get("hideTitleBarBg")
                : (parameters.containsKey("wtb") ? parameters.get("wtb") : "2");
        config.titleBarMode = Integer.valueOf(titleAlpha);

        String shareEntrance = parameters.containsKey("showShareEntrance") ? parameters.get("showShareEntrance")
                : (parameters.containsKey("wse") ? parameters.get("wse") : "2");
        config.shareEntrance = Integer.valueOf(shareEntrance);

        //自定义分享
        String shareMode = parameters.containsKey("gse") ? parameters.get("gse") : "2";
        // gse is applied only when present, keeping the undefined 2, which applyConfig ignores.
        if (parameters.containsKey("gse"))
            config.shareMode = Integer.valueOf(shareMode);

        //自定义便捷设置
        String shareSetting = parameters.containsKey("gpe") ? parameters.get("gpe") : "2";
        if (parameters.containsKey("gpe"))
            Integer.valueOf(shareSetting);

        return config;
    }

    public boolean isShareEntranceShown() {
        return shareEntrance == 1;
    }

    public boolean isTitleBarShown() {
        // Only 1 hides the bar, so 0 and the undefined 2 both show it.
        return titleBarMode != 1;
    }
}
