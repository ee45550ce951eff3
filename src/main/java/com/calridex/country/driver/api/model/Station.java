/*
 * Describes one stop as parsed by Gson: name, an order string, coordinates, city name and code,
 * address, and an integer read from the isbeck key. It is Parcelable, so stations can travel
 * inside a Line's parcel or on their own. The Parcel constructor and writeToParcel must keep the
 * same field order. selected is a local flag with no JSON name, set through setSelected.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Station implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private String order;
    @SerializedName("lng")
    private double lng;
    @SerializedName("lat")
    private double lat;
    /**
     * Starts false and changes only through setSelected or when a parcel is read.
     */
    private boolean selected = false;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("cityCode")
    private String cityCode;
    @SerializedName("address")
    private String address;
    /**
     * Read from the lower-case key isbeck; this class offers a setter for it but no getter.
     */
    @SerializedName("isbeck")
    private int isBeck;

    public Station() {
    }

    /**
     * Reads the nine values in writeToParcel's order. lng comes before lat, so changing the order
     * on only one side would swap the coordinates.
     */
    protected Station(Parcel in) {
        name = in.readString();
        order = in.readString();
        lng = in.readDouble();
        lat = in.readDouble();
        // A non-zero byte means selected, which matches the 1 or 0 that is written.
        selected = in.readByte() != 0;
        cityName = in.readString();
        cityCode = in.readString();
        address = in.readString();
        isBeck = in.readInt();
    }

    /**
     * Line's Parcel constructor passes this to createTypedArrayList to rebuild its stations.
     */
    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsBeck(int isBeck) {
        this.isBeck = isBeck;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * order, cityName, cityCode and isBeck have no getters here, yet they are still written to the
     * parcel, so they survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(order);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(address);
        dest.writeInt(isBeck);
    }

}
