/*
 * Push message that adds a link and an open type to the fields AbstractPushMsg holds. It is filled
 * either from a JSON payload through parseFromJson or from a Parcel through CREATOR. The parcel
 * layout is the superclass data, then link, openType, msgId, msgType, title, content and extra.
 * The constructor must read these in exactly the order writeToParcel writes them.
 */
package dev.calnotia.chelaile.app.push.normal;

import android.os.Parcel;
import android.os.Parcelable;

import dev.calnotia.chelaile.push.api.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通推送消息
 */
public class NormalPushMsg extends AbstractPushMsg {
    String link;
    int openType;

    public NormalPushMsg() {
    }

    /**
     * Reads after super(in) in the same sequence writeToParcel uses; reordering either side would
     * shift every later value into the wrong field.
     */
    protected NormalPushMsg(Parcel in) {
        super(in);
        link = in.readString();
        openType = in.readInt();
        msgId = in.readString();
        msgType = in.readInt();
        title = in.readString();
        content = in.readString();
        extra = in.readString();
    }

    @Override
    public void parseFromJson(PushMessage container, JSONObject msg) throws JSONException {
        super.parseFromJson(container, msg);
        // Keys missing from the JSON leave link null and openType 0 rather than throwing.
        if (msg.has("link")) {
            this.link = msg.getString("link");
        }
        if (msg.has("open_type")) {
            this.openType = msg.getInt("open_type");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return super.toString() + "NormalPushMsg{" +
                "mLink='" + link + '\'' +
                ", mOpenType=" + openType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.link);
        dest.writeInt(this.openType);
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<NormalPushMsg> CREATOR = new Parcelable.Creator<NormalPushMsg>() {
        @Override
        public NormalPushMsg createFromParcel(Parcel source) {
            return new NormalPushMsg(source);
        }

        @Override
        public NormalPushMsg[] newArray(int size) {
            return new NormalPushMsg[size];
        }
    };
}
