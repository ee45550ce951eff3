// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    public GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
