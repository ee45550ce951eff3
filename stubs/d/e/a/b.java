// Stand-in for the analytics SDK's page tracker (obfuscated d.e.a.b: onPause/onResume of a screen), written from the app's calls; it records nothing.
package d.e.a;

import android.content.Context;

public class b {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
