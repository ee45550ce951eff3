/*
 * Describes one line as parsed by Gson: id, name, notice, type, a def value, its list of Station
 * entries, and the first and last vehicle times held as strings. It is Parcelable, so a line and
 * all its stations can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep one field order. isChoosed is a local flag with no JSON name; it is
 * toggled through setChoosed and carried along in the parcel.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Line implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("notice")
    private String notice;
    @SerializedName("type")
    private int type;
    @SerializedName("def")
    private int def;
    @SerializedName("stations")
    private List<Station> stations;

    /**
     * Starts false and changes only through setChoosed or when restored from a parcel.
     */
    private boolean isChoosed;
    @SerializedName("firstVehicleHour")
    private String firstVehicleHour;
    @SerializedName("finalVehicleHour")
    private String finalVehicleHour;

    public Line() {
    }

    /**
     * Reads in the same order writeToParcel writes; note that isChoosed sits between the stations
     * and the two vehicle hours.
     */
    protected Line(Parcel in) {
        id = in.readLong();
        name = in.readString();
        notice = in.readString();
        type = in.readInt();
        def = in.readInt();
        // Pairs with writeTypedList: each Station is rebuilt through Station.CREATOR, and a list
        // written as null comes back as null rather than as an empty list.
        stations = in.createTypedArrayList(Station.CREATOR);
        // Any non-zero byte reads as true, which matches the 1 or 0 that is written.
        isChoosed = in.readByte() != 0;
        firstVehicleHour = in.readString();
        finalVehicleHour = in.readString();
    }

    /**
     * Required by Parcelable: Android uses this static CREATOR to rebuild single lines and arrays
     * of lines.
     */
    public static final Creator<Line> CREATOR = new Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };

    public String getFinalVehicleHour() {
        return finalVehicleHour;
    }

    public String getFirstVehicleHour() {
        return firstVehicleHour;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotice() {
        return notice;
    }

    public int getDef() {
        return def;
    }

    public int getType() {
        return type;
    }

    public List<Station> getStations() {
        return stations;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public void setFinalVehicleHour(String finalVehicleHour) {
        this.finalVehicleHour = finalVehicleHour;
    }

    public void setFirstVehicleHour(String firstVehicleHour) {
        this.firstVehicleHour = firstVehicleHour;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }

    /**
     * The labels differ from the field names: id prints as lineId, def prints as lineState, and
     * the class prints as LineEntity. stations prints through List.toString, which calls each
     * element's toString.
     */
    @Override
    public String toString() {
        return "LineEntity{" +
                "lineId=" + id +
                ", lineName='" + name + '\'' +
                ", lineNotice='" + notice + '\'' +
                ", lineType=" + type +
                ", lineState=" + def +
                ", stations=" + stations +
                ", firstVehicleHour='" + firstVehicleHour + '\'' +
                ", finalVehicleHour='" + finalVehicleHour + '\'' +
                ", isChoosed=" + isChoosed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(notice);
        dest.writeInt(type);
        dest.writeInt(def);
        // A null stations list is written as a length of -1, which the reading side turns back
        // into null.
        dest.writeTypedList(stations);
        dest.writeByte((byte) (isChoosed ? 1 : 0));
        dest.writeString(firstVehicleHour);
        dest.writeString(finalVehicleHour);
    }
}
