/*
 * Driver profile data that Gson fills from JSON keys and that can cross Android component
 * boundaries as a Parcelable. Only the five fields declared here are written to the Parcel, in the
 * order phone, driverId, driverName, cityId, workStatus, and the Parcel constructor must read them
 * in that same order. cityId has no setter, so it is filled only by Gson or by unparceling.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class DriverProfile extends BaseData implements Parcelable {

    @SerializedName("phone")
    private String phone;
    @SerializedName("driverId")
    private long driverId;
    @SerializedName("driverName")
    private String driverName;
    @SerializedName("cityId")
    private String cityId;
    /**
     * A missing key leaves this false.
     */
    @SerializedName("workStatus")
    private boolean workStatus;

    public DriverProfile() {
    }

    /**
     * Must mirror writeToParcel field for field. Reading in a different order would shift every
     * later value.
     */
    protected DriverProfile(Parcel in) {
        phone = in.readString();
        driverId = in.readLong();
        driverName = in.readString();
        cityId = in.readString();
        workStatus = in.readByte() != 0;
    }

    public static final Creator<DriverProfile> CREATOR = new Creator<DriverProfile>() {
        @Override
        public DriverProfile createFromParcel(Parcel in) {
            return new DriverProfile(in);
        }

        @Override
        public DriverProfile[] newArray(int size) {
            return new DriverProfile[size];
        }
    };

    public String getCityId() {
        return cityId;
    }

    public long getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the get prefix rather than is, so bean-style tools see it as a property named
     * workStatus.
     */
    public boolean getWorkStatus() {
        return workStatus;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWorkStatus(boolean workStatus) {
        this.workStatus = workStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(phone);
        parcel.writeLong(driverId);
        parcel.writeString(driverName);
        parcel.writeString(cityId);
        // Written as a byte, 1 or 0, because this Parcel write path has no boolean method.
        parcel.writeByte((byte) (workStatus ? 1 : 0));
    }

}
