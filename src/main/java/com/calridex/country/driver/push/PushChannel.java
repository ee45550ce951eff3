package com.calridex.country.driver.push;

import android.content.Context;

public class PushChannel {

    public static String getChannelId(Context context) {
        // Every notification uses the same channel ID, whatever context is passed.
        return "1";
    }
}
