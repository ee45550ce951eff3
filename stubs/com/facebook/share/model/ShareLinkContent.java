// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    public final String title;
    public final String description;
    public final Uri url;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        url = b.url;
    }

    /** The app calls q = title, p = description, g = link. */
    public static class Builder {
        private String title;
        private String description;
        private Uri url;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
