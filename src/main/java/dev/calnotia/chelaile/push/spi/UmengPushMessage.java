/*
 * Push message wrapping a single string, which getMessage and getContent both return unchanged; it
 * is parcelled as that one string.
 */
package dev.calnotia.chelaile.push.spi;

import android.os.Parcel;
import android.support.annotation.Nullable;

import dev.calnotia.chelaile.push.api.PushMessage;

/**
 * 推送消息
 */
public class UmengPushMessage extends PushMessage {
    /**
     * May be null; nothing checks it on construction or when it is read from a parcel.
     */
    String message;


    public UmengPushMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    @Nullable
    @Override
    public String getContent() {
        return message;
    }

    /**
     * Rebuilds instances through the Parcel constructor, as the Parcelable contract requires.
     */
    public static final Creator<UmengPushMessage> CREATOR = new Creator<UmengPushMessage>() {
        @Override
        public UmengPushMessage createFromParcel(Parcel source) {
            return new UmengPushMessage(source);
        }

        @Override
        public UmengPushMessage[] newArray(int size) {
            return new UmengPushMessage[size];
        }
    };

    /**
     * Reads the one string that writeToParcel writes; both sides must change together if fields
     * are added.
     */
    protected UmengPushMessage(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UmengPushMsg{" +
                "mMsg='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
    }
}
