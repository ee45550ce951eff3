/*
 * A WebView that sets up JavaScript, storage and caching when it is built and decides where each
 * clicked link opens. Non-web schemes go to whatever external activity can view them. Web links
 * either stay in this view or open as a new page through WebLauncher, depending on WebNavigator
 * and the mode from the bundle passed to load. Page start and finish events are forwarded to an
 * optional OnAppLoadListener, and destroy clears page state before releasing the view.
 */
package com.calridex.country.driver.module.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dev.calnotia.android.toolbox.jsbridge.b;
import dev.calnotia.androidkit.utils.k;

public class JsWebView extends WebView {

    /**
     * Created with this view in the constructor and handed out unchanged through getJsBridge.
     */
    private b jsBridge;

    private OnAppLoadListener appLoadListener;

    /**
     * Holds the bundle from the first load call. The link handler reads its mode, so load must run
     * before any link is followed.
     */
    private WebBundle params;

    public JsWebView(Context context) {
        this(context, null);
    }

    public JsWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the settings and the link handler are in place however
     * the view is built.
     */
    public JsWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        jsBridge = new b(this);
        configureSettings();
        initWebViewClient();
        reserved();
    }

    private void reserved() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote contents debugging is switched on only for a debuggable app build, and only
            // on KitKat and later where the call exists.
            boolean debuggable = 0 != (getContext().getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
            if (debuggable) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings mSettings = getSettings();
        String userAgent = mSettings.getUserAgentString();
        // Appends to the platform user agent rather than replacing it, so the page sees both.
        userAgent += "CityBus/" + k.b(getContext()) + " Duiba/1.0.7 ";
        mSettings.setUserAgentString(userAgent);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDomStorageEnabled(true);
        // Caps the app cache at 5 * 1024 * 1024 = 5242880 bytes and keeps it in the app's cache
        // directory.
        mSettings.setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        mSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        mSettings.setAllowFileAccess(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mSettings.setLoadsImagesAutomatically(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setSaveFormData(true);
        mSettings.setSupportZoom(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, lets an https page load some http resources that would
            // otherwise be blocked by default.
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //监听下载
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are never handled inside the app. The URL goes to an activity that can
                // view it, and it is silently dropped if none resolves.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        });


        //解决兼容问题
        if ("MI-ONE C1".equals(dev.calnotia.androidkit.utils.c_2.e())) {
            // For the one matching value, drawing falls back to a software layer instead of
            // hardware acceleration.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * 增加页面加载的监听
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非 http(s) 链接交给外部应用打开
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // Returning true stops the WebView from loading the URL itself. Returning
                    // false when nothing can handle the scheme lets the WebView try it. The prefix
                    // check is case-sensitive, so an uppercase scheme takes this branch.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i);
                        return true;
                    } else {
                        return false;
                    }
                }
                // For web links, if WebNavigator says this mode keeps the URL internal, returning
                // false lets this view navigate. Otherwise the link opens as a new page with the
                // same mode, and returning true leaves the current page where it is.
                boolean needsInternal = WebNavigator.needsInternalWeb(url, params.getMode());
                if (needsInternal) {
                    return false;
                }
                new WebLauncher().setUrl(url).setOpenType(params.getMode()).open(getContext());
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    // Routes through the string overload so both callback forms apply the same
                    // rule.
                    return shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (appLoadListener != null) {
                    // The listener is called after the base method, and only when one is set.
                    appLoadListener.onPageStarted2(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (appLoadListener != null) {
                    appLoadListener.onPageFinished2(view, url);
                }
            }
        });
    }


    /**
     * 加载页面
     */
    public void load(WebBundle bundle) {
        // Only the first bundle is kept. Later calls reload that bundle's URL and ignore their
        // argument.
        if (params == null) {
            params = bundle;
        }
        String url = params.getUrl();
        loadUrl(url);
    }


    @Override
    public void destroy() {
        // Script is turned off, and page data, history and child views are cleared, before
        // super.destroy releases the view. The listener and bundle references are dropped as well.
        getSettings().setJavaScriptEnabled(false);
        clearCache(true);
        clearFormData();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();
        removeAllViews();
        freeMemory();
        appLoadListener = null;
        params = null;
        super.destroy();
    }

    public b getJsBridge() {
        return jsBridge;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes focus on attach so the page receives key and touch input, such as typing into form
        // fields.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }


    public void setOnAppLoadListener(OnAppLoadListener appLoadListener) {
        this.appLoadListener = appLoadListener;
    }


    public interface OnAppLoadListener {

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onPageFinished2(WebView view, String url);
    }
}
