package com.calridex.country.driver.api.model;

import java.util.List;

public class LineMeta {
    public int getVersion() {throw null;}
    public List<String> getTags() {throw null;}
    public Placeholder getExtra() {throw null;}
}
