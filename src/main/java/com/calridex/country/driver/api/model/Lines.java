package com.calridex.country.driver.api.model;

import java.util.List;

public class Lines {
    public List<Line> getLines() {
        throw null;
    }
}
