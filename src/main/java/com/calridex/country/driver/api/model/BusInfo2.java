/*
 * One bus record that Gson fills from JSON and that can be passed between Android components as a
 * Parcelable. Fields are read from JSON by their annotated keys, and enabled, which has no
 * annotation, by its field name. writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order: id, brand, busNo, color, image list, def, enabled.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusInfo2 implements Parcelable {

    /**
     * The JSON key is "id", but the getter and setter call it busId.
     */
    @SerializedName("id")
    private long busId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("busNo")
    private String busNo;
    @SerializedName("color")
    private String color;
    @SerializedName("imageUrls")
    private List<String> imageUrls;
    @SerializedName("def")
    private int def;
    /**
     * No annotation, so Gson matches it by its field name "enabled". It defaults to false when the
     * key is absent.
     */
    private boolean enabled;

    public BusInfo2() {
    }

    protected BusInfo2(Parcel in) {
        busId = in.readLong();
        brand = in.readString();
        busNo = in.readString();
        color = in.readString();
        // Read back with createStringArrayList, which gives null when null was written, so a null
        // list survives the round trip.
        imageUrls = in.createStringArrayList();
        def = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        enabled = in.readByte() != 0;
    }

    public static final Creator<BusInfo2> CREATOR = new Creator<BusInfo2>() {
        @Override
        public BusInfo2 createFromParcel(Parcel in) {
            return new BusInfo2(in);
        }

        @Override
        public BusInfo2[] newArray(int size) {
            return new BusInfo2[size];
        }
    };

    public String getBrand() {
        return brand;
    }

    public long getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBusId(long busId) {
        this.busId = busId;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns 0 because none of the parceled fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(busId);
        parcel.writeString(brand);
        parcel.writeString(busNo);
        parcel.writeString(color);
        parcel.writeStringList(imageUrls);
        parcel.writeInt(def);
        parcel.writeByte((byte) (enabled ? 1 : 0));
    }
}
