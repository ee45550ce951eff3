// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook;

public class Profile {
    private static Profile current;

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public static Profile getCurrentProfile() {
        return current;
    }
}
