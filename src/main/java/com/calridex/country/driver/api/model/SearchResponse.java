/*
 * Response body mapping the searchRes key to a list of Station results, returned by
 * getSearchResults.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class SearchResponse extends BaseData {
    @SerializedName("searchRes")
    private List<Station> searchResults;

    public List<Station> getSearchResults() {
        return searchResults;
    }
}
