/*
 * Response body extending BaseData that carries the list of BusOrder entries under the orders key.
 */
package com.calridex.country.driver.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.net.response.BaseData;

public class OrdersResponse extends BaseData {

    @SerializedName("orders")
    private List<BusOrder> orders;

    public List<BusOrder> getOrders() {
        return orders;
    }
}
