package com.calridex.country.driver.api.model;

public class SaveState {
    public int getStateCode() {
        throw null;
    }
}
