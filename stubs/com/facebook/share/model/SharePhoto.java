// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharePhoto {
    public final Uri imageUrl;
    public final Bitmap bitmap;

    private SharePhoto(Builder b) {
        imageUrl = b.imageUrl;
        bitmap = b.bitmap;
    }

    public static class Builder {
        private Uri imageUrl;
        private Bitmap bitmap;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
