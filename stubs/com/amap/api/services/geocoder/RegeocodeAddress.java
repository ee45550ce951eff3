// Stand-in for the AMap SDK (search: geocoder), written from the app's calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** What a reverse geocode found: the places near the point and the area they lie in. */
public class RegeocodeAddress {
    private final List<PoiItem> pois;
    private final String city;
    private final String cityCode;

    public RegeocodeAddress(List<PoiItem> pois, String city, String cityCode) {
        this.pois = pois;
        this.city = city;
        this.cityCode = cityCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
