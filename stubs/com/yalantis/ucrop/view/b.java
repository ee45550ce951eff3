// Stand-in for uCrop 1.x crop views (com.yalantis.ucrop.view), written from the app's calls.
package com.yalantis.ucrop.view;

/** Holder of the image listener the app implements as b.b_2. */
public final class b {
    private b() {
    }

    /** a = image failed to load, b = rotated (degrees), c = scaled (factor), d = image loaded. */
    public interface b_2 {
        void a(Exception e);

        void b(float angle);

        void c(float scale);

        void d();
    }
}
