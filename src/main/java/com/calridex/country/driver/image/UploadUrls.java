/*
 * Holds the image upload endpoint in a non-final static field, so it can be reassigned at runtime.
 */
package com.calridex.country.driver.image;

public final class UploadUrls {
    public static String uploadImageUrl = "http://api.busapp.example/wow/upd!updImage.action";
}
