/*
 * Describes one row of the share sheet. Its id is the platform code that the sheet's adapter
 * reports as the row's item id, and an item given no icon keeps iconRes 0.
 */
package com.calridex.country.driver.share;

public class ShareItem {
    private int id;
    private String title;
    private int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ShareItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ShareItem setId(int id) {
        this.id = id;
        return this;
    }

    public ShareItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
