/*
 * Fluent builder for per-call driver parameters: each setter stores one value under a fixed key
 * through the inherited addParam and returns this, so calls chain, for example new
 * DriverRequestParams().setDriverId(7).setStatus(2). DriverApiImpl reads the result through
 * getParams and merges it into the common parameters before building the query string.
 */
package com.calridex.country.driver.api2;

import app.net.response.ParamsHolder;

public class DriverRequestParams extends ParamsHolder {
    public DriverRequestParams setAreaId(long value) {
        addParam("areaId", value);
        return this;
    }

    public DriverRequestParams setBusId(long value) {
        addParam("busId", value);
        return this;
    }

    public DriverRequestParams setBusLicense(String value) {
        addParam("busLicense", value);
        return this;
    }

    public DriverRequestParams setBusLicenseSearchKey(String value) {
        addParam("busLicenseSearchKey", value);
        return this;
    }

    public DriverRequestParams setCityId(String value) {
        addParam("cityId", value);
        return this;
    }

    public DriverRequestParams setDriverId(long value) {
        addParam("driverId", value);
        return this;
    }

    /**
     * Latitude and longitude go under the separate keys "lat" and "lng", so both setters are
     * needed to send one position.
     */
    public DriverRequestParams setLat(double value) {
        addParam("lat", value);
        return this;
    }

    public DriverRequestParams setLng(double value) {
        addParam("lng", value);
        return this;
    }

    public DriverRequestParams setEndDate(String value) {
        addParam("endDate", value);
        return this;
    }

    public DriverRequestParams setOrderId(long value) {
        addParam("orderId", value);
        return this;
    }

    public DriverRequestParams setStartDate(String value) {
        addParam("startDate", value);
        return this;
    }

    /**
     * status and orderType are plain ints; no range is checked here, and whatever value is given
     * is sent.
     */
    public DriverRequestParams setStatus(int value) {
        addParam("status", value);
        return this;
    }

    public DriverRequestParams setOrderType(int value) {
        addParam("orderType", value);
        return this;
    }

    public DriverRequestParams setPhone(String value) {
        addParam("phone", value);
        return this;
    }

    /**
     * Stores the code under "verifyCode", which ends up in the URL query like every other value
     * set here.
     */
    public DriverRequestParams setVerifyCode(String value) {
        addParam("verifyCode", value);
        return this;
    }
}
