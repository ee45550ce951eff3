// Replacement of the maker's androidkit library (view lookup and click binding), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.app.Activity;
import android.view.View;

/** Ids with no view in the screen are passed over. */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findInView(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static void setOnClickListeners(Activity activity, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setOnClickListeners(View.OnClickListener listener, View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
