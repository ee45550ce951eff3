/*
 * Receives the user's choice from the privacy dialog's two buttons.
 */
package com.calridex.country.driver.responsiveBus.splash;

public interface PrivacyActionListener {

    void onAgree();


    void onDisagree();

}
