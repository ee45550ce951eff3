/*
 * Carries one boolean as a Parcelable, written as an int: true is sent as 1 and false as 0. On
 * reading, any value other than 1 becomes false. A new instance starts with showSuppress false, so
 * the box is not offered.
 */
package dev.calnotia.chelaile.lib.toolbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the update dialog behaves: whether it offers the "don't remind me of this version" box.
 */
public class UpdateAction implements Parcelable {
    boolean showSuppress;

    public UpdateAction() {
    }

    protected UpdateAction(Parcel in) {
        showSuppress = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showSuppress ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateAction> CREATOR = new Creator<UpdateAction>() {
        @Override
        public UpdateAction createFromParcel(Parcel in) {
            return new UpdateAction(in);
        }

        @Override
        public UpdateAction[] newArray(int size) {
            return new UpdateAction[size];
        }
    };
}
