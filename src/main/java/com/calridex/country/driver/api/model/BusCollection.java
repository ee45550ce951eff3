package com.calridex.country.driver.api.model;

import java.util.List;

/**
 * Holds the list of buses reached from BusListResult.
 */
public class BusCollection {
    public List<BusInfo2> getBusList() {
        throw null;
    }
}
