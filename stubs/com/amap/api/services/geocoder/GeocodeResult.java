// Stand-in for the AMap SDK (search: geocoder), written from the app's calls.
package com.amap.api.services.geocoder;

/** Forward-geocode result; the app never asks for forward geocoding, so it carries nothing. */
public class GeocodeResult {
}
