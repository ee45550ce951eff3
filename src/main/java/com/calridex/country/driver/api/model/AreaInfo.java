/*
 * Gson fills the fields through the annotations. The Parcel constructor reads them back in the
 * order writeToParcel writes them, so an area can pass between screens intact.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Service area of the responsive bus, from the "areaId" and "name" keys; parcelled in that order.
 */
public class AreaInfo implements Parcelable {
    @SerializedName("areaId")
    private long areaId;
    @SerializedName("name")
    private String name;

    public AreaInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, long then string; swapping either side
     * shifts every value after it.
     */
    protected AreaInfo(Parcel in) {
        areaId = in.readLong();
        name = in.readString();
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            return new AreaInfo(in);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    public long getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null name is written and read back as null by the Parcel string methods.
        parcel.writeLong(areaId);
        parcel.writeString(name);
    }
}
