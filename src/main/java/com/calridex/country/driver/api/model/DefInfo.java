package com.calridex.country.driver.api.model;

public class DefInfo {
    public Line getLine() {
        throw null;
    }
}
