/*
 * Gson target grouping four ShareModeData entries, a QR entry and a web-page entry for each of the
 * driver and client sides. Each field is null when its key is absent.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseData;

public class QrCodeInfo extends BaseData {
    @SerializedName("driverQr")
    private ShareModeData driverQr;
    /**
     * Gson matches the annotated key, which is spelled differently from the field name. Renaming
     * the key changes which response value is read.
     */
    @SerializedName("dirverH5")
    private ShareModeData driverH5;
    @SerializedName("clientQr")
    private ShareModeData clientQr;
    @SerializedName("clientH5")
    private ShareModeData clientH5;

    public ShareModeData getDriverQr() {
        return driverQr;
    }

    public ShareModeData getDriverH5() {
        return driverH5;
    }

    public ShareModeData getClientQr() {
        return clientQr;
    }

    public ShareModeData getClientH5() {
        return clientH5;
    }
}
