/*
 * A Parcelable holder of four fields. writeToParcel and the Parcel constructor handle them in one
 * fixed order: log, version code, version name, path. A new field has to be added at the same
 * place in both methods, or every field after it is read into the wrong slot. The fields are
 * package-private and are filled by code in the same package.
 */
package dev.calnotia.chelaile.lib.toolbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offered update, as the app store reported it: its log, version and download path.
 */
public class UpdateInfo implements Parcelable {
    String updateLog;
    int versionCode;
    String versionName;
    String path;

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        updateLog = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updateLog);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
