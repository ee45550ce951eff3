/*
 * Supplies parameters that PushLogger merges into each push log when a provider is set.
 */
package com.calridex.country.driver.stats.push;

import app.net.response.RequestParams;

public interface ParamsProvider {

    RequestParams getParams();

}
