/*
 * Builds the query parameters for the line calls through chainable setters, each adding one named
 * string parameter and returning this.
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class LineQuery extends ParamsHolder {

    /**
     * The id is sent as its decimal text, for example 42 becomes "42".
     */
    public LineQuery setId(long id) {
        addParam("id", String.valueOf(id));
        return this;
    }

    public LineQuery setDef(String def) {
        addParam("def", def);
        return this;
    }

    public LineQuery setLine(String line) {
        addParam("line", line);
        return this;
    }

    public LineQuery setDepId(String depId) {
        addParam("depId", depId);
        return this;
    }
}
