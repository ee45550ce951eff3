/*
 * Builds user profile request parameters through chained setters; each stores one named value via
 * addParam and returns this. Numeric arguments are turned into text with String.valueOf before
 * storing, so every parameter is passed as a string.
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class UserProfileParams extends ParamsHolder {

    public UserProfileParams setType(int type) {
        addParam("type", String.valueOf(type));
        return this;
    }

    public UserProfileParams setVerifyCode(String verifyCode) {
        addParam("verifyCode", verifyCode);
        return this;
    }

    public UserProfileParams setName(String name) {
        addParam("name", name);
        return this;
    }

    public UserProfileParams setPhoto(String photo) {
        addParam("photo", photo);
        return this;
    }

    public UserProfileParams setMobile(String mobile) {
        addParam("mobile", mobile);
        return this;
    }

    public UserProfileParams setPayAccount(String payAccount) {
        addParam("payAccount", payAccount);
        return this;
    }

    /**
     * The page number arrives as a string and is stored unchanged, with no numeric check.
     */
    public UserProfileParams setPageNo(String pageNo) {
        addParam("pageNo", pageNo);
        return this;
    }

    public UserProfileParams setRealName(String realName) {
        addParam("realName", realName);
        return this;
    }

    /**
     * The long is written in decimal, so 1500 is stored as "1500"; no unit conversion happens
     * here.
     */
    public UserProfileParams setLrt(long lrt) {
        addParam("lrt", String.valueOf(lrt));
        return this;
    }

    public UserProfileParams setInviteCode(String inviteCode) {
        addParam("inviteCode", inviteCode);
        return this;
    }

    /**
     * The int code is stored as given, with no check of its range.
     */
    public UserProfileParams setGender(int gender) {
        addParam("gender", String.valueOf(gender));
        return this;
    }

    public UserProfileParams setContactMobile(String contactMobile) {
        addParam("contactMobile", contactMobile);
        return this;
    }

    public UserProfileParams setBirthday(long birthday) {
        addParam("birthday", String.valueOf(birthday));
        return this;
    }

    /**
     * Takes no argument and always stores channel as the fixed value "2".
     */
    public UserProfileParams setChannel() {
        addParam("channel", String.valueOf(2));
        return this;
    }
}
