/*
 * Carries one passenger order as parsed by Gson: the passenger count, prices, bus, and the start
 * and end stops with their ids, names and coordinates. It implements Parcelable so an order can be
 * passed between Android components. For that, the Parcel constructor and writeToParcel must move
 * the same fields in the same order. toStartStopTarget and toEndStopTarget turn the order into
 * RouteStop targets tied to the order id.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calridex.country.driver.geo.GeoPoint;

import app.net.response.BaseData;

public class BusOrder extends BaseData implements Parcelable {
    @SerializedName("orderId")
    private long orderId;
    @SerializedName("orderType")
    private int orderType;
    @SerializedName("passengerNum")
    private int passengerNum;
    @SerializedName("actualPrice")
    private int actualPrice;
    @SerializedName("busId")
    private long busId;
    @SerializedName("busLicense")
    private String busLicense;
    @SerializedName("cityId")
    private String cityId;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("endStopId")
    private long endStopId;
    @SerializedName("endStopLat")
    private double endStopLat;
    @SerializedName("endStopLng")
    private double endStopLng;
    @SerializedName("endStopName")
    private String endStopName;
    @SerializedName("gpsType")
    private String gpsType;
    @SerializedName("startStopId")
    private long startStopId;
    @SerializedName("startStopLat")
    private double startStopLat;
    @SerializedName("startStopLng")
    private double startStopLng;
    @SerializedName("startStopName")
    private String startStopName;
    @SerializedName("ticketPrice")
    private double ticketPrice;
    @SerializedName("travelTime")
    private long travelTime;
    @SerializedName("userPhone")
    private String userPhone;
    @SerializedName("waitTime")
    private long waitTime;

    /**
     * Gson and callers use this no-arg constructor; every field keeps its default value until it
     * is filled in.
     */
    public BusOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not the declaration
     * order: orderType comes after startStopName, and the two stop ids come last. Moving one read
     * without the matching write shifts every later value, so for example a long would be read
     * where an int was written.
     */
    protected BusOrder(Parcel in) {
        orderId = in.readLong();
        passengerNum = in.readInt();
        actualPrice = in.readInt();
        busId = in.readLong();
        busLicense = in.readString();
        cityId = in.readString();
        createTime = in.readString();
        endStopLat = in.readDouble();
        endStopLng = in.readDouble();
        endStopName = in.readString();
        startStopLat = in.readDouble();
        startStopLng = in.readDouble();
        startStopName = in.readString();
        orderType = in.readInt();
        ticketPrice = in.readDouble();
        travelTime = in.readLong();
        userPhone = in.readString();
        waitTime = in.readLong();
        gpsType = in.readString();
        endStopId = in.readLong();
        startStopId = in.readLong();
    }

    /**
     * Required by Parcelable: Android looks up this static CREATOR field to rebuild single orders
     * and arrays of orders from a Parcel.
     */
    public static final Creator<BusOrder> CREATOR = new Creator<BusOrder>() {
        @Override
        public BusOrder createFromParcel(Parcel in) {
            return new BusOrder(in);
        }

        @Override
        public BusOrder[] newArray(int size) {
            return new BusOrder[size];
        }
    };

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Builds the drop-off target from the end stop's id, name and coordinates, tagged with the
     * order id and with isStart false. GeoPoint receives the tag "gcj", then the longitude, then
     * the latitude.
     */
    public RouteStop toEndStopTarget() {
        return new RouteStop(
                orderId, endStopId, endStopName,
                new GeoPoint("gcj", endStopLng, endStopLat),
                false
        );
    }

    public long getEndStopId() {
        return endStopId;
    }

    public double getEndStopLat() {
        return endStopLat;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public double getEndStopLng() {
        return endStopLng;
    }

    public String getEndStopName() {
        return endStopName;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPassengerNum() {
        return passengerNum;
    }

    /**
     * Works like toEndStopTarget but for the boarding stop, with isStart true; each call creates a
     * new RouteStop.
     */
    public RouteStop toStartStopTarget() {
        return new RouteStop(
                orderId, startStopId, startStopName,
                new GeoPoint("gcj", startStopLng, startStopLat),
                true
        );
    }

    public long getStartStopId() {
        return startStopId;
    }

    public double getStartStopLat() {
        return startStopLat;
    }

    public double getStartStopLng() {
        return startStopLng;
    }

    public String getStartStopName() {
        return startStopName;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public long getWaitTime() {
        return waitTime;
    }

    /**
     * Writes all 21 fields; keep this sequence in step with the Parcel constructor. String fields
     * may be null, because Parcel writes a null string and reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderId);
        dest.writeInt(passengerNum);
        dest.writeInt(actualPrice);
        dest.writeLong(busId);
        dest.writeString(busLicense);
        dest.writeString(cityId);
        dest.writeString(createTime);
        dest.writeDouble(endStopLat);
        dest.writeDouble(endStopLng);
        dest.writeString(endStopName);
        dest.writeDouble(startStopLat);
        dest.writeDouble(startStopLng);
        dest.writeString(startStopName);
        // orderType is written here rather than beside orderId, and the constructor reads it at
        // this same position.
        dest.writeInt(orderType);
        dest.writeDouble(ticketPrice);
        dest.writeLong(travelTime);
        dest.writeString(userPhone);
        dest.writeLong(waitTime);
        dest.writeString(gpsType);
        dest.writeLong(endStopId);
        dest.writeLong(startStopId);
    }
}
