/*
 * Shows one web page taken from the bundle in the launch intent, and finishes at once if there is
 * no bundle or no URL. It places a new JsWebView inside the WebContainer layout and routes page
 * start and finish events to a WebContentLoader, whose callbacks update the title and toolbar. The
 * page loads only when a network check passes. Back walks the page history before leaving, and
 * onDestroy tears down the loader, the view and the container in that order.
 */
package com.calridex.country.driver.module.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.calridex.country.driver.base.SpeechActivity;
import com.calridex.country.driver.module.web.bridge.CloseWindowHandler;
import com.calridex.driver.standard.R;

import dev.calnotia.android.toolbox.jsbridge.b;
import dev.calnotia.androidkit.utils.k;
import dev.calnotia.androidkit.utils.ViewUtils;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
public class WebActivity extends SpeechActivity {

    WebContainer container;

    JsWebView webView;

    private WebContentLoader webHelper;

    private b jsBridge;


    private void initJsBridge() {
        // Needs jsBridge set first; onCreate calls this right after getJsBridge.
        new CloseWindowHandler().attach(this, jsBridge);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first, and leaves the screen only when there
        // is nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_web);
        WebBundle bundle = WebNavigator.getBundle(getIntent());
        if (bundle != null && !TextUtils.isEmpty(bundle.getUrl())) {
            container = ViewUtils.findById(this, R.id.cll_web_container);
            webView = new JsWebView(this);
            container.addWebView(webView);
            // Clears the title until the page supplies one through onTitleLoaded.
            container.setWebTitle(null);
            container.setOnWebActionListener(new WebContainer.OnWebActionListener() {
                @Override
                public void onBackClick(View v) {
                    finish();
                }
            });

            webView.setOnAppLoadListener(new JsWebView.OnAppLoadListener() {
                @Override
                public void onPageStarted2(WebView view, String url, Bitmap favicon) {
                    // webHelper is assigned further down but before load, so it exists by the time
                    // page events arrive.
                    webHelper.handleConfig(url);
                }

                @Override
                public void onPageFinished2(WebView view, String url) {
                    webHelper.load(url);
                    // Completes the progress sweep only if the bar is still visible.
                    container.finishProgress();
                }
            });
            webHelper = new WebContentLoader(webView) {

                @Override
                protected void onTitleLoaded(String title) {
                    if (container != null) {
                        container.setWebTitle(title);
                    }
                }

                @Override
                protected void onShareEntranceVisible(boolean show) {
                    if (container != null) {
                    }
                }

                @Override
                protected void onTitleBarVisible(boolean show) {
                    // The toolbar and progress bar are shown or hidden together, and showing
                    // restarts the progress animation from 0.
                    if (container != null) {
                        container.setToolbarVisible(show);
                        container.setProgressVisible(show);
                    }
                }
            };

            // When offline, a toast is shown and nothing loads, but the screen stays open.
            if (!dev.calnotia.androidkit.utils.g.c(this)) {
                dev.calnotia.chelaile.design.toast.TipToast.show2(this, "网络貌似不给力～\n请检查您的网络后重试");
            } else {
                k.a(webView);
                jsBridge = webView.getJsBridge();
                initJsBridge();
                // The load comes last, after the loader exists and the bridge handler is attached,
                // so the first page events find everything in place.
                webView.load(bundle);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webHelper != null) {
            // The loader is detached and dropped before the view it was built on is destroyed.
            webHelper.detach();
            webHelper = null;
        }
        if (webView != null) {
            // The view is destroyed while still inside the container, then removed, and both
            // references are cleared.
            webView.destroy();
            container.removeWebView();
            webView = null;
            container = null;
        }
        super.onDestroy();
    }
}
