// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook;

import android.content.Intent;

/** Answers here never come through activity results, so onActivityResult handles nothing. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, whereas the Facebook SDK's manager returns true for the result
                    // of one of its own requests.
                    return false;
                }
            };
        }
    }
}
