/*
 * Holds the fields of one push message. They are filled either from the payload JSON in
 * parseFromJson, or from a Parcel when the message travels inside an intent. describeContents and
 * the Parcelable creator are left to subclasses. Only the type is mandatory: a payload without it
 * makes parseFromJson throw, and every other field falls back to null or 0.
 */
package dev.calnotia.chelaile.app.push.normal;

import android.os.Parcel;
import android.os.Parcelable;

import dev.calnotia.chelaile.push.api.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message parsed from the payload JSON: "type" (int, required), "id", "title", "content",
 * "image" and "push_key" (all optional). The raw payload is kept as extra.
 */
public abstract class AbstractPushMsg implements Parcelable {
    public String msgId;
    int msgType;
    String title;
    String content;
    String extra;
    String imageUrl;
    String pushKey;
    int id;

    public AbstractPushMsg() {
    }

    /**
     * Reads exactly what writeToParcel writes, in the same order.
     */
    protected AbstractPushMsg(Parcel in) {
        msgId = in.readString();
        msgType = in.readInt();
        title = in.readString();
        content = in.readString();
        extra = in.readString();
        imageUrl = in.readString();
        pushKey = in.readString();
        id = in.readInt();
    }

    public void parseFromJson(PushMessage container, JSONObject msg) throws JSONException {
        msgType = msg.getInt("type");
        // The id is read twice, as text into msgId and as a number into id; {"id": "42"} gives
        // msgId "42" and id 42.
        msgId = msg.optString("id", null);
        id = msg.optInt("id");
        title = msg.optString("title", null);
        content = msg.optString("content", null);
        imageUrl = msg.optString("image", null);
        pushKey = msg.optString("push_key", null);
        // extra keeps the container's whole content, not just this message object; a null
        // container leaves it null.
        extra = container == null ? null : container.getContent();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(imageUrl);
        dest.writeString(pushKey);
        dest.writeInt(id);
    }

    public int getType() {
        return msgType;
    }

    /**
     * The numeric form of the message id, 0 when the id is absent or not a number.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPushKey() {
        return pushKey;
    }

    @Override
    public String toString() {
        // extra and id are left out of this text.
        return "AbstractPushMsg{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", pushKey='" + pushKey + '\'' +
                '}';
    }
}
