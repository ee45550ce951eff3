// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written from the app's calls.
package com.tencent.mm.sdk.modelmsg;

/** The content of a share: title, description and one media object. */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
