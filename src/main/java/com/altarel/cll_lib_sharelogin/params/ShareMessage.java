/*
 * Collects what to share in one mutable message: text, summary, title, target, image, video and
 * music URLs, a local image path, an integer flag and a content kind. Setters return this, so a
 * message can be built in one chained expression and then read through the getters.
 */
package com.altarel.cll_lib_sharelogin.params;

public class ShareMessage{
    private String text;
    private String summary;
    private String imageLocalUrl;
    private String videoUrl;
    private String musicUrl;
    private String targetUrl;
    private String title;
    private String imageUrl;
    /**
     * Stays 0 unless setShareFlag is called.
     */
    private int shareFlag = 0;
    /**
     * Defaults to Text, so a message built without setContentType is treated as plain text by
     * anything switching on getContentType.
     */
    private ShareContentType contentType = ShareContentType.Text;

    public String getText() {
        return text;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
    /**
     * Seven content kinds; declaration order fixes each constant's ordinal, so reordering changes
     * ordinal values.
     */
    public enum ShareContentType{
        Text,Image,Music,Video,WebPage,Appdata,Emoji
    }

    public ShareContentType getContentType() {
        return contentType;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareMessage setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
        return this;
    }

    public ShareMessage setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public ShareMessage setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
        return this;
    }

    public ShareMessage setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }
    /**
     * Passing null replaces the Text default, and getContentType then returns null.
     */
    public ShareMessage setContentType(ShareContentType contentType) {
        this.contentType = contentType;
        return this;
    }


    public ShareMessage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
