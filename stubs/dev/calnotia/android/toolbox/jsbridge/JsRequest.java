// Stand-in for the maker's JS bridge library (dev.calnotia.android.toolbox.jsbridge), written from the app's calls.
package dev.calnotia.android.toolbox.jsbridge;

/** One call from the page: a name and its parameters (as the page sent them, may be null). */
public class JsRequest {

    /** Handles the calls made under the name it is registered with. */
    public interface Handler {
        void handle(JsRequest request);
    }

    private final String name;
    private final String params;

    public JsRequest(String name, String params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
