// Stand-in for the maker's JS bridge library (dev.calnotia.android.toolbox.jsbridge), written from the app's calls.
package dev.calnotia.android.toolbox.jsbridge;

/** Routes calls the page makes by name to the handler registered under that name. */
public interface JsBridge {

    /** handler receives every call the page makes under name (a later one replaces it). */
    void register(String name, JsRequest.Handler handler);
}
