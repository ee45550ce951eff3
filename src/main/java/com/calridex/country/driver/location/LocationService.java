/*
 * Lifecycle for continuous location updates: start, stop, and destroy to release.
 */
package com.calridex.country.driver.location;

public interface LocationService {

    void start();

    void stop();

    void destroy();
}
