/*
 * Injects JavaScript into a WebView to read the page title, the first sizable image and a hidden
 * field, and receives the results through methods it exposes to the page as CompatJava. Subclasses
 * react through the abstract callbacks for title, title bar and share entrance. The share decision
 * combines the current URL's query flags with a share mode kept from earlier pages.
 */
package com.calridex.country.driver.module.web;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Locale;

import dev.calnotia.chelaile.support.log.Logger;

/**
 * 加载网络内容
 */
public abstract class WebContentLoader {

    /**
     * html 加载项加载网页内容的js代码
     */
    private final String htmlScript;
    private final String descScript;
    public String url;

    private int shareMode;
    private WebView webView;

    @SuppressLint("AddJavascriptInterface")
    public WebContentLoader(WebView webView) {
        String interfaceName = "CompatJava";
        // Calls back with whether window.bridge exists, the title, and the src of the first img
        // wider and taller than 50 pixels, or '' if none; for example, images of 40x40 then 120x90
        // yield the second one's src.
        htmlScript = String.format(Locale.getDefault(), "%s.resolveHtmlContent(!!window.bridge, document.title, " +
                "(function () {" +
                "var s = document.getElementsByTagName('img');" +
                "var r = '';" +
                "for (var i = 0; i < s.length; i++) {" +
                "if (s[i].width > 50 && s[i].height > 50) {" +
                "r = s[i].src;" +
                "break" +
                "}" +
                "}" +
                "return r" +
                "})()" +
                ")", interfaceName);
        String scriptBridge =
                String.format(Locale.getDefault(), "%s.resolveHasBridge(!!window.bridge)", interfaceName);
        descScript = String.format(Locale.getDefault(), "%s.resolveHtmlDesc(document.getElementById('hidzy').value)", interfaceName);
        this.webView = webView;
        webView.addJavascriptInterface(this, interfaceName);
    }

    private void applyConfig(WebPageConfig config) {
        // Only 0 or 1 replace shareMode; 2 keeps an earlier page's value, so after a URL with
        // gse=1, later pages still show the entrance.
        if (config.shareMode == 1 || config.shareMode == 0) {
            shareMode = config.shareMode;
        }
        onShareEntranceVisible(config.isShareEntranceShown() || shareMode == 1);
    }

    public void detach() {
        webView = null;
    }

    public void load(String url) {
        // Set before the scripts run because resolveHtmlContent reads url when its result arrives.
        this.url = url;
        webView.loadUrl("javascript:" + htmlScript);
        webView.loadUrl("javascript:" + descScript);
    }

    public void handleConfig(String url) {
        WebPageConfig config = WebPageConfig.fromUrl(url);
        onTitleBarVisible(config.isTitleBarShown());
        applyConfig(config);
    }

    protected abstract void onShareEntranceVisible(boolean show);

    protected abstract void onTitleBarVisible(boolean show);

    protected abstract void onTitleLoaded(String title);

    @JavascriptInterface
    public void resolveHasBridge(boolean hasBridge) {
    }

    @JavascriptInterface
    public void resolveHtmlContent(boolean hasBridge, final String title, String iconUrl) {
        // Bridge methods are invoked off the main thread, so the callbacks are posted to the main
        // looper before they touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onTitleLoaded(title);
                applyConfig(WebPageConfig.fromUrl(url));
            }
        });
    }

    @JavascriptInterface
    public void resolveHtmlDesc(String desc) {
        Logger.error(this, "desc  ==" + desc);
    }
}
