/*
 * Registered under closeWindow, it finishes the WebActivity it was attached to when the page calls
 * it.
 */
package com.calridex.country.driver.module.web.bridge;

import dev.calnotia.android.toolbox.jsbridge.JsRequest;

public class CloseWindowHandler extends JsBridgeHandler {

    public CloseWindowHandler() {
        super("closeWindow");
    }

    @Override
    public void handle(JsRequest request) {
        activity.finish();
    }
}
