// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }
}
