package com.calridex.country.driver.api.model;

public class DepartTime {
    public int getMinutes() {
        throw null;
    }
}
