/*
 * Base for page-callable handlers: a subclass supplies its call name, and attach stores the
 * activity and bridge for handle to use, then registers that name so matching requests reach it.
 */
package com.calridex.country.driver.module.web.bridge;

import com.calridex.country.driver.module.web.WebActivity;

import dev.calnotia.android.toolbox.jsbridge.JsBridge;
import dev.calnotia.android.toolbox.jsbridge.JsRequest;

public abstract class JsBridgeHandler implements JsRequest.Handler {

    private String name;
    protected JsBridge bridge;
    protected WebActivity activity;

    public JsBridgeHandler(String name) {
        this.name = name;
    }

    public void attach(WebActivity activity, JsBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
        this.bridge.register(name, this);
    }
}
