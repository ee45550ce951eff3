// Replacement of the maker's androidkit library (a width and height), written from the app's calls.
package dev.calnotia.androidkit.utils;

public class i {
    private final int width;
    private final int height;

    public i(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height. */
    public int a() {
        return height;
    }

    /** The width. */
    public int b() {
        return width;
    }
}
