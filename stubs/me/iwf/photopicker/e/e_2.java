// Stand-in for the PhotoPicker library (me.iwf.photopicker), written from the app's calls.
package me.iwf.photopicker.e;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PickerActivity;

/** Starts the plain chooser and reads its answer (a list of image file paths). */
public final class e_2 {
    private e_2() {
    }

    /** The chosen paths of a picker result, or null. */
    public static List<String> a(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(PickerActivity.EXTRA_SELECTED);
    }

    /** Choose up to maxCount images from the device. */
    public static void b(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(PickerActivity.pick(activity, maxCount), requestCode);
    }

    /** Choose one image from the device. */
    public static void c(Activity activity, int requestCode) {
        b(activity, 1, requestCode);
    }

    /** Review already chosen photos (optionally removing some), starting at position. */
    public static void d(Activity activity, List<String> photos, boolean canDelete, int position, int requestCode) {
        activity.startActivityForResult(PickerActivity.review(activity, new ArrayList<>(photos), canDelete, position), requestCode);
    }
}
