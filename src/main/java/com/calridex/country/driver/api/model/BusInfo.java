/*
 * Gson fills the fields through the annotations. The Parcel constructor mirrors writeToParcel, so
 * a bus keeps its id and plate across screens.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Bus of the responsive bus, from the "busId" and "busLicense" keys; parcelled in that order.
 * getLicense and getBusLicense both give the licence plate.
 */
public class BusInfo implements Parcelable {
    @SerializedName("busId")
    private long busId;
    @SerializedName("busLicense")
    private String busLicense;

    public BusInfo() {
    }

    /**
     * Must stay in the same order as writeToParcel, long then string; otherwise the id and plate
     * are read from the wrong positions.
     */
    protected BusInfo(Parcel in) {
        busId = in.readLong();
        busLicense = in.readString();
    }

    public static final Creator<BusInfo> CREATOR = new Creator<BusInfo>() {
        @Override
        public BusInfo createFromParcel(Parcel in) {
            return new BusInfo(in);
        }

        @Override
        public BusInfo[] newArray(int size) {
            return new BusInfo[size];
        }
    };

    public long getBusId() {
        return busId;
    }

    public String getBusLicense() {
        return busLicense;
    }

    /**
     * Returns the same field as getBusLicense, so either name gives identical results.
     */
    public String getLicense() {
        return busLicense;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null busLicense survives the round trip as null.
        parcel.writeLong(busId);
        parcel.writeString(busLicense);
    }
}
