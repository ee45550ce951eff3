/*
 * Holds one static, mutable flag that starts out enabled.
 */
package app.navi.view;

public final class PlaybackFlags {
    public static boolean enabled = true;
}
