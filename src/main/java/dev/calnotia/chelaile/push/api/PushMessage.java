/*
 * Parcelable push message that exposes a raw message and its content, either of which may be null.
 */
package dev.calnotia.chelaile.push.api;

import android.os.Parcelable;
import android.support.annotation.Nullable;

/**
 * 推送消息
 */
public abstract class PushMessage implements Parcelable {

    @Nullable
    public abstract String getMessage();

    @Nullable
    public abstract String getContent();
}
