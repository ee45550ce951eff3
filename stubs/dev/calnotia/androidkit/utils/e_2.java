// Replacement of the maker's androidkit library (bitmap helpers), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class e_2 {

    /**
     * The image's size read without decoding it (outWidth and outHeight are -1 when the file is no
     * image); null for an empty path.
     */
    public static BitmapFactory.Options b(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** The bitmap scaled to width by height (filtered if filter), or null for no bitmap. */
    public static Bitmap d(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /** Writes the bitmap as a JPEG file in the temporary directory; its path, or "" on failure. */
    public static String g(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        try {
            File file = File.createTempFile("img_", ".jpeg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    file.delete();
                    return "";
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /** Frees the bitmap. */
    public static void c(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
