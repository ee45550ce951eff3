package com.calridex.country.driver.api.model;

import java.util.List;

public class ShortBusLineInfo {

    public List<BusInfo3> getBuses() {
        throw null;
    }
}
