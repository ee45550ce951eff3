/*
 * Full driver account as returned under "user" in DriverDetail, filled by Gson and passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle all fifteen
 * fields in one fixed order, ending with driverType, and the two must change together. Plain
 * setters let callers update a copy locally after an edit. isAuthenticated turns the integer
 * authent into a yes or no.
 */
package com.calridex.country.driver.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DriverUser implements Parcelable {

    @SerializedName("userId")
    private String userId;
    @SerializedName("photo")
    private String photo;
    @SerializedName("qrCode")
    private String qrCode;
    @SerializedName("realName")
    private String realName;
    @SerializedName("income")
    private int income;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("contactMobile")
    private String contactMobile;
    @SerializedName("gender")
    private int gender;
    @SerializedName("birthday")
    private int birthday;
    @SerializedName("secret")
    private String secret;
    @SerializedName("lineCount")
    private int lineCount;
    @SerializedName("busName")
    private String busName;
    @SerializedName("authent")
    private int authent;
    @SerializedName("inviteCode")
    private String inviteCode; //邀请码
    /**
     * Starts at -1. Because a public no-argument constructor exists, Gson uses it, so -1 is kept
     * when the key is absent and can be told apart from a real code of 0.
     */
    @SerializedName("driverType")
    private int driverType = -1;
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<DriverUser> CREATOR = new Creator<DriverUser>() {
        @Override
        public DriverUser createFromParcel(Parcel parcel) {
            return new DriverUser(parcel);
        }

        @Override
        public DriverUser[]  newArray(int i) {
            return new DriverUser[i];
        }
    };

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }
    public void setIncome(int income) {
        this.income = income;
    }
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    public void setRealName(String realName) {
        this.realName = realName;
    }
    public void setBusName(String busName) {
        this.busName = busName;
    }
    public void setDriverType(int driverType) {
        this.driverType = driverType;
    }
    public void setAuthent(int authent) {
        this.authent = authent;
    }
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * True only when authent is exactly 1, so 0, 2 or any other value counts as not authenticated.
     */
    public boolean isAuthenticated() {
        return authent == 1;
    }
    
    public int getDriverType() {
        return driverType;
    }

    public int getAuthent() {
        return authent;
    }


    public String getBusName() {
        return busName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getInviteCode() {
        return inviteCode;
    }


    public String getMobile() {
        return mobile;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getIncome() {
        return income;
    }

    public int getLineCount() {
        return lineCount;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getSecret() {
        return secret;
    }

    public String getUserId() {
        return userId;
    }


    public int getGender() {
        return gender;
    }

    public DriverUser() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means adding
     * it at the same position in both.
     */
    protected DriverUser(Parcel in) {
        userId = in.readString();
        photo = in.readString();
        qrCode = in.readString();
        realName = in.readString();
        income = in.readInt();
        mobile = in.readString();
        contactMobile = in.readString();
        gender = in.readInt();
        birthday = in.readInt();
        secret = in.readString();
        lineCount = in.readInt();
        busName = in.readString();
        authent = in.readInt();
        inviteCode = in.readString();
        driverType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(photo);
        parcel.writeString(qrCode);
        parcel.writeString(realName);
        parcel.writeInt(income);
        parcel.writeString(mobile);
        parcel.writeString(contactMobile);
        parcel.writeInt(gender);
        parcel.writeInt(birthday);
        parcel.writeString(secret);
        parcel.writeInt(lineCount);
        parcel.writeString(busName);
        parcel.writeInt(authent);
        parcel.writeString(inviteCode);
        // Written last, to match the last read in the Parcel constructor.
        parcel.writeInt(driverType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
