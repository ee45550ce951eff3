/*
 * Carries the paging parameters for fetchRecords. Both values are taken as text and added as they
 * are, so the caller formats the numbers.
 */
package com.calridex.country.driver.api;

import app.net.response.ParamsHolder;

public class PageQuery extends ParamsHolder {
    public PageQuery setPageNo(String pageNo) {
        addParam("pageNo", pageNo);
        return this;
    }

    public PageQuery setPageSize(String pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }


}
