// Stand-in for the maker's JS bridge library (dev.calnotia.android.toolbox.jsbridge), written from the app's calls.
package dev.calnotia.android.toolbox.jsbridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge of one web view: the page sees it as window.bridge and calls
 * bridge.invoke(name, params); the handler registered under name runs on the main thread.
 */
public class b implements JsBridge {
    private final Map<String, JsRequest.Handler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public b(WebView webView) {
        webView.addJavascriptInterface(this, "bridge");
    }

    @Override
    public void register(String name, JsRequest.Handler handler) {
        synchronized (handlers) {
            handlers.put(name, handler);
        }
    }

    /** Returns false, doing nothing, when no handler is registered under name. */
    @JavascriptInterface
    public boolean invoke(final String name, final String params) {
        final JsRequest.Handler handler;
        synchronized (handlers) {
            handler = handlers.get(name);
        }
        if (handler == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(new JsRequest(name, params));
            }
        });
        return true;
    }
}
